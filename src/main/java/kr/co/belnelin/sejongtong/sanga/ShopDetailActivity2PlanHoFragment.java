/*
 * Shows a shop's floor plan as a tabbed pager with one child page per floor, but only after login
 * and broker checks pass. onCreateView reads the application-wide WebServiceCall and picks one of
 * three results: a login prompt, a broker-join prompt, or the pager built by initLayout and filled
 * by showShopDetailPlanHo. When the login screen started from the prompt returns with request code
 * 1004, onActivityResult repeats the broker check on the saved page view and builds the pager if
 * it passes. Floor and unit lists arrive through setPlanHo and are read only at the moment the
 * pager is filled.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ShopDetailActivity2PlanHoFragment extends Fragment {
    /**
     * TAG is also the menu key passed to isFragmentMenuChargeService and
     * isFragmentMenuLoginService and the prefix of error toasts, so renaming it changes which menu
     * settings apply to this page.
     */
    private final static String TAG = "ShopDetailActivity2PlanHoFragment";

    /**
     * Drives the pages, one tab per entry; it starts empty, so showShopDetailPlanHo does nothing
     * until setPlanHo supplies floors.
     */
    private ArrayList<ShopData.FloorData> mFloorDataList = new ArrayList<>();
    /**
     * Unit data for all floors together; setupViewPager hands each entry to the page whose floor
     * has the same shopFloorSeq.
     */
    private ArrayList<ShopData.HoByFloorData> mHoByFloorDataList = new ArrayList<>();

    /**
     * Created by initLayout and attached to the pager there; setupViewPager appends pages to it,
     * so only pages added to the attached instance become visible.
     */
    private ShopDetailPlanHoAdapter adapterShopDetailPlanHoPage = null;

    /**
     * Kept so onActivityResult can change the same views after the login screen returns.
     */
    private View pageView = null;

    private WebServiceCall wsCall = null;

    private ViewPager viewPager_detail = null;
    private TabLayout tabLayout_detail = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The application object must be a WebServiceCall; both the menu settings and the account
        // state checked below come from it.
        wsCall = ((WebServiceCall) getContext().getApplicationContext());

        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_planho_menu, null);

        // Login prompt when the menu is marked as a charge or login service for key "1" and this
        // TAG while nobody is logged in.
        if(
                (
                 wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) ||
                 wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)
                ) && !wsCall.getAccount().isLogin()
          ){
            initLayoutPermissionDenied(1, pageView);
        } else if(
                  !wsCall.getAccount().getRoleID().equals("101") &&
                  wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) &&
                  !wsCall.getAccount().getBrokerYN()
                 ){
            // The first branch already catches logged-out users of a charge service, so this one
            // fires only for a logged-in user whose role ID is not "101" and who is not a broker.
            initLayoutPermissionDenied(2, pageView);
        } else {
            // Runs only when access is allowed; any exception from building or filling the pager
            // becomes a long toast prefixed with TAG, and the inflated view is still returned.
            try {
                initLayout(pageView);
                showShopDetailPlanHo();
            } catch (Exception e1) {
                Toast.makeText(getActivity(), TAG + e1.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        return pageView;

    }

    /**
     * Mode 1 shows the login prompt and mode 2 the broker-join prompt, both hiding the tab area;
     * any other value changes nothing. The layouts are null-checked, but the button for the chosen
     * mode is used directly, so it must exist in the layout.
     */
    private void initLayoutPermissionDenied(int loginCheck, View view) {

        if (loginCheck == 1) {
            LinearLayout tabViewAreaLayout = (LinearLayout) view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
            if (tabViewAreaLayout != null) {
                tabViewAreaLayout.setVisibility(View.GONE);
            }

            LinearLayout requiredLoginContentLayout = (LinearLayout) view.findViewById(R.id.ll_requiredLoginContent);
            if (requiredLoginContentLayout != null) {
                requiredLoginContentLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout requiredBrokerContentLayout = (LinearLayout) view.findViewById(R.id.ll_requiredBrokerContent);
            if (requiredBrokerContentLayout != null) {
                requiredBrokerContentLayout.setVisibility(View.GONE);
            }

            ImageButton btnLoginService = (ImageButton) view.findViewById(R.id.btnLoginService);
            btnLoginService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(),  AccountLoginActivity.class);
                    intent.putExtra("MODE", "login");
                    // Request code 1004 is the one onActivityResult matches to re-check access
                    // after login.
                    startActivityForResult(intent, 1004);
                }
            });
        } else if (loginCheck == 2) {
            LinearLayout tabViewAreaLayout = (LinearLayout) view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
            if (tabViewAreaLayout != null) {
                tabViewAreaLayout.setVisibility(View.GONE);
            }

            LinearLayout requiredLoginContentLayout = (LinearLayout) view.findViewById(R.id.ll_requiredLoginContent);
            if (requiredLoginContentLayout != null) {
                requiredLoginContentLayout.setVisibility(View.GONE);
            }

            LinearLayout requiredBrokerContentLayout = (LinearLayout) view.findViewById(R.id.ll_requiredBrokerContent);
            if (requiredBrokerContentLayout != null) {
                requiredBrokerContentLayout.setVisibility(View.VISIBLE);
            }
            ImageButton btnBrokerJoinService = (ImageButton) view.findViewById(R.id.btnBrokerJoinService);
            btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                    // Started without a result, so coming back from broker sign-up does not
                    // refresh this page by itself.
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not read; success is judged from the account, so a login screen left while
        // still logged out ends in the toast below.
        if(requestCode == 1004) {
            if(wsCall.getAccount().isLogin()) {
                LinearLayout requiredLoginContentLayout = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
                if (requiredLoginContentLayout != null) {
                    requiredLoginContentLayout.setVisibility(View.GONE);
                }

                //로그인은 했지만, 중개사 회원에게만 제공되는 서비스라면
                if(!wsCall.getAccount().getRoleID().equals("101") &&
                   wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) &&
                   !wsCall.getAccount().getBrokerYN()){
                    LinearLayout requiredBrokerContentLayout = (LinearLayout) pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if(requiredBrokerContentLayout != null){
                        requiredBrokerContentLayout.setVisibility(View.VISIBLE);
                    }

                    ImageButton btnBrokerJoinService = (ImageButton) pageView.findViewById(R.id.btnBrokerJoinService);
                    btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Access now passes: the tab area is shown again, both prompts are hidden and
                    // the pager is built from scratch with a fresh adapter.
                    LinearLayout tabViewAreaLayout = (LinearLayout) pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                    if (tabViewAreaLayout != null) {
                        tabViewAreaLayout.setVisibility(View.VISIBLE);
                    }

                    LinearLayout requiredLoginContentLayout_ = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
                    if(requiredLoginContentLayout_ != null){
                        requiredLoginContentLayout_.setVisibility(View.GONE);
                    }

                    LinearLayout requiredBrokerContentLayout = (LinearLayout) pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if(requiredBrokerContentLayout != null){
                        requiredBrokerContentLayout.setVisibility(View.GONE);
                    }

                    try {
                        initLayout(pageView);
                        showShopDetailPlanHo();
                    } catch (Exception e1) {
                        Toast.makeText(getActivity(), TAG + e1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                Toast.makeText(getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call creates a new adapter and links the tabs to the pager, so tab labels come from
     * getPageTitle; no pages are added here, showShopDetailPlanHo does that.
     */
    private void initLayout(View view) {

        viewPager_detail = (ViewPager) view.findViewById(R.id.viewpager_detail);
        adapterShopDetailPlanHoPage = new ShopDetailPlanHoAdapter(getChildFragmentManager());
        viewPager_detail.setAdapter(adapterShopDetailPlanHoPage);

        tabLayout_detail = (TabLayout) view.findViewById(R.id.tabs_detail);
        tabLayout_detail.setupWithViewPager(viewPager_detail);
    }

    /**
     * Stores the given list references as they are; passing null makes showShopDetailPlanHo throw
     * when it reads the size.
     */
    public void setPlanHo(ArrayList<ShopData.FloorData> fList, ArrayList<ShopData.HoByFloorData> hList){
        mFloorDataList = fList; mHoByFloorDataList = hList;
    }

    /**
     * No-op until the pager exists and at least one floor is known, so data set after the view is
     * created needs a further call to appear.
     */
    public void showShopDetailPlanHo(){

        if(mFloorDataList.size() > 0 && viewPager_detail != null){
            setupViewPager(viewPager_detail);
        }

    }

    private void setupViewPager(ViewPager viewPager) {

        if (adapterShopDetailPlanHoPage == null) {
            adapterShopDetailPlanHoPage = new ShopDetailPlanHoAdapter(getChildFragmentManager());
        }

        // Each call appends one page per floor to the current adapter without clearing the pages
        // already there.
        for(int i = 0; i < mFloorDataList.size(); i++) {
            SubFragmentShopDetailPlanHo mSubFragmentShopDetailPlanHo = new SubFragmentShopDetailPlanHo();
            mSubFragmentShopDetailPlanHo.setFloorData(mFloorDataList.get(i).getEmptyCnt(),
                    mFloorDataList.get(i).getEmptyHo(),
                    mFloorDataList.get(i).getShopNo(),
                    mFloorDataList.get(i).getFloorAreaMeter(),
                    mFloorDataList.get(i).getPhoto());

            // Every unit entry whose shopFloorSeq equals this floor's is passed to
            // setHoByFloorData, one call per match; a floor with no matching entry gets no call at
            // all.
            for(ShopData.HoByFloorData rs : mHoByFloorDataList) {
                if(rs.getShopFloorSeq() == mFloorDataList.get(i).getShopFloorSeq()){
                    mSubFragmentShopDetailPlanHo.setHoByFloorData(rs);
                }
            }

            // Below-ground floors (groundYN "false") get a "B" prefix and no suffix, all others
            // the "층" suffix: floor 2 above ground gives "2층", floor 1 below ground gives "B1".
            adapterShopDetailPlanHoPage.addFragment(mSubFragmentShopDetailPlanHo,  String.format("%s%s%s",
                    mFloorDataList.get(i).getGroundYN().equals("false") ? "B" : "", mFloorDataList.get(i).getSelFloor(), mFloorDataList.get(i).getGroundYN().equals("false") ? "" : "층"));
        }

        // With POSITION_NONE in the adapter, this makes the pager drop and rebuild its pages, so
        // the new tabs appear.
        adapterShopDetailPlanHoPage.notifyDataSetChanged();

    }

    /**
     * Pages and titles sit in two parallel lists filled only by addFragment, so index i of one
     * always matches index i of the other.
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
            // Reporting every page as gone forces the pager to recreate all pages on each
            // notifyDataSetChanged instead of keeping earlier ones.
            return POSITION_NONE;
        }

    }

}
