/*
 * Shows a shop's floor plans as tabbed pages, one tab per floor, and hides them behind login and
 * broker checks. onCreateView runs the checks first. If the user fails one, it shows a prompt
 * panel and stops. Otherwise initLayout builds the pager and tabs, and showShopDetailPlanHo fills
 * them from the lists passed to setPlanHo. When the login screen opened with request code 1004
 * returns, onActivityResult runs the checks again and builds the pager if the user now passes. The
 * fragment keeps pageView, wsCall, both data lists and the adapter as shared state between these
 * methods.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

public class ShopDetailActivityPlanHoFragment extends Fragment {
    private static final String TAG = "ShopDetailActivityPlanHoFragment";
    /**
     * Floor records from setPlanHo, and each one becomes a tab. The list starts empty so that the
     * size check in showShopDetailPlanHo works before setPlanHo is called.
     */
    private ArrayList<ShopData.FloorData> mFloorDataList = new ArrayList<>();
    /**
     * Unit records for all floors. setupViewPager matches them to floors by floor sequence.
     */
    private ArrayList<ShopData.HoByFloorData> mHoByFloorDataList = new ArrayList<>();
    private ShopDetailPlanHoAdapter adapterShopDetailPlanHoPage = null;
    /**
     * Root view kept from onCreateView so that onActivityResult can later toggle its panels.
     */
    private View pageView = null;

    private WebServiceCall wsCall = null;

    private ViewPager viewPager_detail = null;
    private TabLayout tabLayout_detail = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application object is cast to WebServiceCall, so the application class must be
        // WebServiceCall or this cast throws. All account and menu checks read from it.
        wsCall = (WebServiceCall)getContext().getApplicationContext();
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied.
        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_planho_menu, null);

        // First check: if this menu is flagged as a charge or login service for this TAG and the
        // user is not logged in, the login prompt (step 1) is shown and the pager is never built.
        if(wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)
                || wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)) {
            if(!wsCall.getAccount().isLogin()){
                initLayoutPermissionDenied(1, pageView);
                return pageView;
            }
        }

        // Second check, reached only after the first passes. On a charge-service menu, a user
        // whose role ID is not "101" must have the broker flag, or the step 2 panel with a join
        // button is shown.
        if(!wsCall.getAccount().getRoleID().equals("101") && wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)){
            if(!wsCall.getAccount().getBrokerYN()){
                initLayoutPermissionDenied(2, pageView);
                return pageView;
            }
        }

        // Any exception while building the pager is shown as a long toast prefixed with TAG
        // instead of being thrown, so the view is still returned.
        try {
            initLayout(pageView);
            showShopDetailPlanHo();
        }catch (Exception e){
            Toast.makeText(getActivity(),TAG+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return pageView;
    }

    /**
     * Step 1 hides the main content and the broker panel and shows the login panel. Step 2 hides
     * the content and the login panel and shows the broker panel. Any other step value changes
     * nothing. Panel lookups are null-checked but the buttons are not, so the layout must contain
     * the button for the chosen step.
     */
    private void initLayoutPermissionDenied(int step, View v){
        switch (step){
            case 1:
                LinearLayout llFirstTabContentView = (LinearLayout)v.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if(llFirstTabContentView != null){
                    llFirstTabContentView.setVisibility(View.GONE);
                }
                LinearLayout llLoginServiceContent =  (LinearLayout)v.findViewById(R.id.ll_requiredLoginContent);
                if(llLoginServiceContent != null){
                    llLoginServiceContent.setVisibility(View.VISIBLE);
                }
                LinearLayout llChargeServiceContent =  (LinearLayout)v.findViewById(R.id.ll_requiredBrokerContent);
                if(llChargeServiceContent != null){
                    llChargeServiceContent.setVisibility(View.GONE);
                }
                ImageButton btnLoginService = (ImageButton)v.findViewById(R.id.btnLoginService);
                btnLoginService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getContext(), AccountLoginActivity.class);
                        i.putExtra("MODE", "login");
                        // The same 1004 code is matched in onActivityResult, which re-runs the
                        // checks once the login screen returns.
                        startActivityForResult(i, 1004);
                    }
                });
                break;
            case 2:
                LinearLayout llFirstTabContentView2 = (LinearLayout)v.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if(llFirstTabContentView2 != null){
                    llFirstTabContentView2.setVisibility(View.GONE);
                }
                LinearLayout llLoginServiceContent2 =  (LinearLayout)v.findViewById(R.id.ll_requiredLoginContent);
                if(llLoginServiceContent2 != null){
                    llLoginServiceContent2.setVisibility(View.GONE);
                }
                LinearLayout llChargeServiceContent2 =  (LinearLayout)v.findViewById(R.id.ll_requiredBrokerContent);
                if(llChargeServiceContent2 != null){
                    llChargeServiceContent2.setVisibility(View.VISIBLE);
                }
                ImageButton btnJoinService = (ImageButton)v.findViewById(R.id.btnBrokerJoinService);
                btnJoinService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The agreement screen is started without waiting for a result, so the
                        // broker panel stays until the fragment is created again.
                        Intent i = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                        startActivity(i);
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1004:
                if(wsCall.getAccount().isLogin()){
                    LinearLayout llLoginServiceContent =  (LinearLayout)pageView.findViewById(R.id.ll_requiredLoginContent);
                    if(llLoginServiceContent != null){
                        llLoginServiceContent.setVisibility(View.GONE);
                    }
                    // Same second check as in onCreateView. If the user is still not a broker, the
                    // broker panel replaces the login panel and the content stays hidden.
                    if(!wsCall.getAccount().getRoleID().equals("101") && wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)){
                        if(!wsCall.getAccount().getBrokerYN()){
                            LinearLayout llChargeServiceContent =  (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
                            if(llChargeServiceContent != null){
                                llChargeServiceContent.setVisibility(View.VISIBLE);
                            }
                            ImageButton btnJoinService = (ImageButton)pageView.findViewById(R.id.btnBrokerJoinService);
                            btnJoinService.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                                    startActivity(i);
                                }
                            });
                        }else{
                            // The user is a broker, so the content is shown, the broker panel is
                            // hidden, and the pager that onCreateView skipped is built now.
                            LinearLayout llFirstTabContentView = (LinearLayout)pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                            if(llFirstTabContentView != null){
                                llFirstTabContentView.setVisibility(View.VISIBLE);
                            }
                            LinearLayout llChargeServiceContent =  (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
                            if(llChargeServiceContent != null){
                                llChargeServiceContent.setVisibility(View.GONE);
                            }
                            try {
                                initLayout(pageView);
                                showShopDetailPlanHo();
                            }catch (Exception e){
                                Toast.makeText(getActivity(),TAG+e.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        // The broker check does not apply here, so both prompt panels are hidden
                        // and the content is shown before the pager is built.
                        LinearLayout llFirstTabContentView = (LinearLayout)pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                        if(llFirstTabContentView != null){
                            llFirstTabContentView.setVisibility(View.VISIBLE);
                        }
                        LinearLayout llLoginServiceContentV2 =  (LinearLayout)pageView.findViewById(R.id.ll_requiredLoginContent);
                        if(llLoginServiceContentV2 != null){
                            llLoginServiceContentV2.setVisibility(View.GONE);
                        }
                        LinearLayout llChargeServiceContent =  (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
                        if(llChargeServiceContent != null){
                            llChargeServiceContent.setVisibility(View.GONE);
                        }
                        try {
                            initLayout(pageView);
                            showShopDetailPlanHo();
                        }catch (Exception e){
                            Toast.makeText(getActivity(),TAG+e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    // The user is still not logged in after returning, so only a short toast
                    // appears and the panels are left as they were.
                    Toast.makeText(getContext(),"로그인이 되지 않았습니다",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * A fresh adapter is created on the child fragment manager because the pages are nested inside
     * this fragment. The tabs are linked to the pager so tab labels come from getPageTitle. This
     * must run before showShopDetailPlanHo, which does nothing while viewPager_detail is null.
     */
    private void initLayout(View v){
        viewPager_detail = (ViewPager)v.findViewById(R.id.viewpager_detail);
        adapterShopDetailPlanHoPage = new ShopDetailPlanHoAdapter(getChildFragmentManager());
        viewPager_detail.setAdapter(adapterShopDetailPlanHoPage);
        tabLayout_detail = (TabLayout)v.findViewById(R.id.tabs_detail);
        tabLayout_detail.setupWithViewPager(viewPager_detail);
    }

    /**
     * The list references are stored as given. Call this before the view is created, or call
     * showShopDetailPlanHo afterwards, for pages to appear.
     */
    public void setPlanHo(ArrayList<ShopData.FloorData> floorData, ArrayList<ShopData.HoByFloorData> hoByFloorData){
        this.mFloorDataList = floorData;
        this.mHoByFloorDataList = hoByFloorData;
    }
    /**
     * Pages are built only when at least one floor exists and the pager is set up; otherwise this
     * silently does nothing.
     */
    public void showShopDetailPlanHo(){
        if(this.mFloorDataList.size() > 0){
            if(viewPager_detail != null){
                setupViewPager(viewPager_detail);
            }
        }
    }

    /**
     * 탭메뉴 세팅
     */
    private void setupViewPager(ViewPager viewPager) {
        if(adapterShopDetailPlanHoPage==null){
            adapterShopDetailPlanHoPage = new ShopDetailPlanHoAdapter(getChildFragmentManager());
        }
        // One page is made per floor, in list order, so tab index i matches index i of
        // mFloorDataList.
        for(int i = 0 ; i < mFloorDataList.size() ;i++) {
            SubFragmentShopDetailPlanHo subFragment = new SubFragmentShopDetailPlanHo();
            subFragment.setFloorData(mFloorDataList.get(i).getEmptyCnt(), mFloorDataList.get(i).getEmptyHo(),mFloorDataList.get(i).getShopNo(), mFloorDataList.get(i).getFloorAreaMeter(), mFloorDataList.get(i).getPhoto());
            // Every unit record whose floor sequence equals this floor's is handed to the page,
            // one call per match. Records that match no floor are never passed on.
            for(ShopData.HoByFloorData hoByFloorData : mHoByFloorDataList){
                if(hoByFloorData.getShopFloorSeq() == mFloorDataList.get(i).getShopFloorSeq())
                    subFragment.setHoByFloorData(hoByFloorData);
            }
            // Example: if getGroundYN is "false" and getSelFloor gives 2, the title is "B2". Any
            // other getGroundYN string gives "2" followed by "층". The test compares against the
            // exact string "false".
            String pageTitle = String.format("%s%s%s",mFloorDataList.get(i).getGroundYN().equals("false") ? "B" : "",mFloorDataList.get(i).getSelFloor(), mFloorDataList.get(i).getGroundYN().equals("false") ? "" : "층");
            adapterShopDetailPlanHoPage.addFragment(subFragment, pageTitle);
        }
        // Tells the pager its pages changed. Because getItemPosition returns POSITION_NONE,
        // existing pages are rebuilt, not kept.
        adapterShopDetailPlanHoPage.notifyDataSetChanged();
    }


    /**
     * Pages and titles live in two parallel lists that addFragment appends to together, so index i
     * in each belongs to the same tab. getItem returns the stored instance each time the pager
     * asks for a position.
     */
    static class ShopDetailPlanHoAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ShopDetailPlanHoAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every item makes the pager treat all pages as removed on
            // notifyDataSetChanged and re-create them through getItem, so new list contents
            // appear.
            return POSITION_NONE;
        }
    }
}
