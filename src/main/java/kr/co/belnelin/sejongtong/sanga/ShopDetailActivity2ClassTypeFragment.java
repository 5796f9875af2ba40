/*
 * Shows a shop's class types as swipeable pages under a tab strip, one page per class type name,
 * behind login and broker gates read from the application-wide WebServiceCall. onCreateView either
 * shows a login or broker prompt and returns early, or builds the pager through initLayout and
 * fills it through showShopDetailClassType. The data must arrive first through setClassTypeData;
 * setupViewPager then creates one SubFragmentShopDetailClassType2 per name, each given that name
 * plus both full lists. A login started from the prompt comes back through onActivityResult, which
 * re-checks the broker gate before building the pager.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

public class ShopDetailActivity2ClassTypeFragment extends Fragment {

    /**
     * Serves as the menu key for the permission lookups and as the prefix of error toasts.
     */
    private static final String TAG = ShopDetailActivity2ClassTypeFragment.class.getSimpleName();

    // adapter for detail page
    private ShopDetailClassTypeAdapter adapterShopDetailClassTypePage = null;

    /**
     * Root view is kept so onActivityResult can reach the prompt and content blocks after login.
     */
    private View pageView = null;

    /**
     * Obtained by casting the application context; it holds the account and menu-permission state
     * that both gates read.
     */
    private WebServiceCall wsCall = null;

    /**
     * Pager and tabs are created in initLayout; viewPager_detail stays null while a gate blocks
     * the view, and showShopDetailClassType checks for that.
     */
    private ViewPager viewPager_detail = null;
    private TabLayout tabLayout_detail = null;

    /**
     * Set only by setClassTypeData and null until then; setupViewPager calls size() on it, so it
     * must be set before the pager is filled.
     */
    private ArrayList<String> classTypeList = null;
    /**
     * This list and bizDataList are handed whole to every page rather than split per class type
     * here.
     */
    private ArrayList<ShopData.ClassTypeData> classTypeDataList = null;
    private ArrayList<ShopData.BizData> bizDataList = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        wsCall = (WebServiceCall) getContext().getApplicationContext();

        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_class_type_menu, null);

        // 프래그먼트 메뉴 권한 처리
        // 1. 로그인 권한
        if (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)) {
            // Login gate: for a menu marked as charged or login-only, a logged-out user sees the
            // login prompt, and the early return leaves the pager uncreated.
            if (wsCall.getAccount().isLogin() == false) {
                initLayoutPermissionDenied(1, pageView);

                return pageView;
            }
        }

        // 2. 중개사 권한
        if (wsCall.getAccount().getRoleID().equals("101") == false && wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)) {
            // Broker gate, checked only after the login gate passes: a role ID other than "101" on
            // a charged menu with a false broker flag shows the broker prompt.
            if (wsCall.getAccount().getBrokerYN() == false) {
                initLayoutPermissionDenied(2, pageView);

                return pageView;
            }
        }


        // Exceptions from building or filling the pager become a long toast prefixed with TAG; the
        // view is returned either way.
        try {

            initLayout(pageView);

            showShopDetailClassType();

        } catch (Exception e) {

            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();

        }

        return pageView;
    }

    /**
     * Swaps the content area for a prompt: mode 1 shows the login block, mode 2 the broker block,
     * each hiding the other block; other modes change nothing.
     */
    private void initLayoutPermissionDenied(int nMode, View view) {
        switch (nMode) {
            case 1: {
                // 1. 로그인 권한
                LinearLayout ll_aptDetailFirstTabViewArea = (LinearLayout) view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if (ll_aptDetailFirstTabViewArea != null)
                    ll_aptDetailFirstTabViewArea.setVisibility(View.GONE);

                LinearLayout ll_requiredLoginContent = (LinearLayout) view.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                    ll_requiredLoginContent.setVisibility(View.VISIBLE);

                LinearLayout ll_requiredBrokerContent = (LinearLayout) view.findViewById(R.id.ll_requiredBrokerContent);
                if (ll_requiredBrokerContent != null)
                    ll_requiredBrokerContent.setVisibility(View.GONE);

                ImageButton btnLoginService = (ImageButton) view.findViewById(R.id.btnLoginService);
                btnLoginService.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent iLoginAct = new Intent(getContext(), AccountLoginActivity.class);
                        iLoginAct.putExtra("MODE", "login");
                        // onActivityResult acts only on request code 1004, tying the re-check to
                        // this login launch.
                        startActivityForResult(iLoginAct, 1004);
                    }
                });

                break;
            }
            case 2: {
                // 2. 중개사 권한
                LinearLayout ll_aptDetailFirstTabViewArea = (LinearLayout) view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if (ll_aptDetailFirstTabViewArea != null)
                    ll_aptDetailFirstTabViewArea.setVisibility(View.GONE);

                LinearLayout ll_requiredLoginContent = (LinearLayout) view.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                    ll_requiredLoginContent.setVisibility(View.GONE);

                LinearLayout ll_requiredBrokerContent = (LinearLayout) view.findViewById(R.id.ll_requiredBrokerContent);
                if (ll_requiredBrokerContent != null)
                    ll_requiredBrokerContent.setVisibility(View.VISIBLE);

                ImageButton btnBrokerJoinService = (ImageButton) view.findViewById(R.id.btnBrokerJoinService);
                btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // No result is requested here, so returning from the agreement screen does
                        // not clear the broker prompt.
                        Intent iBrokerAgree = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                        startActivity(iBrokerAgree);
                    }
                });

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not consulted; only whether the account is now logged in matters.
        if (requestCode == 1004) {
            if (wsCall.getAccount().isLogin() == true) {
                /*  로그인 처리  */
                LinearLayout ll_requiredLoginContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                    ll_requiredLoginContent.setVisibility(View.GONE);

                if (wsCall.getAccount().getRoleID().equals("101") == false && wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)) {
                    // Same broker gate as in onCreateView: a newly logged-in user without broker
                    // status sees the broker prompt and the content area stays hidden.
                    if (wsCall.getAccount().getBrokerYN() == false) {
                        LinearLayout ll_requiredBrokerContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredBrokerContent);
                        if (ll_requiredBrokerContent != null)
                            ll_requiredBrokerContent.setVisibility(View.VISIBLE);

                        ImageButton btnBrokerJoinService = (ImageButton) pageView.findViewById(R.id.btnBrokerJoinService);
                        btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent iBrokerAgree = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                                startActivity(iBrokerAgree);
                            }
                        });

                        return;
                    }
                }

                /*  권한 획득후 뷰 처리  */
                LinearLayout ll_aptDetailFirstTabViewArea = (LinearLayout) pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                // With both gates passed, the content area is shown and both prompts are hidden.
                if (ll_aptDetailFirstTabViewArea != null)
                    ll_aptDetailFirstTabViewArea.setVisibility(View.VISIBLE);

                ll_requiredLoginContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                    ll_requiredLoginContent.setVisibility(View.GONE);

                LinearLayout ll_requiredBrokerContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredBrokerContent);
                if (ll_requiredBrokerContent != null)
                    ll_requiredBrokerContent.setVisibility(View.GONE);

                // A null classTypeList makes setupViewPager throw here, and the catch turns that
                // into a toast, leaving an empty pager.
                try {

                    initLayout(pageView);

                    showShopDetailClassType();

                } catch (Exception e) {

                    Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();

                }
            } else {
                // The login screen came back with no logged-in account, so the login prompt
                // remains.
                Toast.makeText(getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initLayout(View view) {

        // Each call builds a fresh adapter on the child fragment manager, because the pages are
        // nested inside this fragment; the pager therefore starts from an empty page set.
        viewPager_detail = (ViewPager) view.findViewById(R.id.viewpager_detail);
        adapterShopDetailClassTypePage = new ShopDetailClassTypeAdapter(getChildFragmentManager());
        viewPager_detail.setAdapter(adapterShopDetailClassTypePage);

        tabLayout_detail = (TabLayout) view.findViewById(R.id.tabs_detail);
        // Tabs take their labels from getPageTitle and follow the pager's page changes.
        tabLayout_detail.setupWithViewPager(viewPager_detail);

    }

    /**
     * Stores the three list references as given; they take effect only at the next
     * showShopDetailClassType call.
     */
    public void setClassTypeData(ArrayList<String> aClassTypeList,
                                 ArrayList<ShopData.ClassTypeData> aClassTypeDataList,
                                 ArrayList<ShopData.BizData> aBizDataList) {

        classTypeList = aClassTypeList;
        classTypeDataList = aClassTypeDataList;
        bizDataList = aBizDataList;

    }

    public void showShopDetailClassType() {

        // Skipped when initLayout has not run, as while a gate blocks the view.
        if (viewPager_detail != null) {

            setupViewPager(viewPager_detail);

        }

    }

    private void setupViewPager(ViewPager viewPager) {

        if (adapterShopDetailClassTypePage == null) {

            adapterShopDetailClassTypePage = new ShopDetailClassTypeAdapter(getChildFragmentManager());

        }

        // add sub fragment to the adapter for detail page
        for (int i = 0; i < classTypeList.size(); i++) {
            // Example: for names [A, B] this adds two pages titled A and B, each holding its own
            // name plus the full classTypeDataList and bizDataList. Pages are appended, so each
            // call on the same adapter adds another full set.
            SubFragmentShopDetailClassType2 subFragmentShopDetailClassType = new SubFragmentShopDetailClassType2();
            subFragmentShopDetailClassType.setClassTypeData(classTypeList.get(i), classTypeDataList, bizDataList);
            adapterShopDetailClassTypePage.addFragment(subFragmentShopDetailClassType, classTypeList.get(i));
        }

        // adapter notify the changes.
        adapterShopDetailClassTypePage.notifyDataSetChanged();

    }

    /**
     * Holds pages and titles in two parallel lists filled together by addFragment, so index i in
     * each belongs to the same tab.
     */
    static class ShopDetailClassTypeAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ShopDetailClassTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {

            mFragments.add(fragment);
            mFragmentTitles.add(title);

        }

        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance rather than creating one, so each page keeps the data
            // set on it in setupViewPager.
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

        /**
         * Returning POSITION_NONE makes the pager treat every current page as gone on
         * notifyDataSetChanged and fetch them again through getItem, so pages added after the
         * first layout appear.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // refresh all fragments when data set changed
            return PagerAdapter.POSITION_NONE;
        }

    }

}
