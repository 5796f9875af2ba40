/*
 * Shows a shop's photo list in a vertical RecyclerView, but first gates the page on login and
 * broker status read from the application-wide WebServiceCall. onCreateView either swaps in a
 * login or broker prompt and returns early, or builds the list through initLayout and refreshes it
 * through showShopDetailBunyang. The login prompt starts a login screen for a result, and
 * onActivityResult re-runs the broker gate before revealing the list. Photos are pushed in through
 * setPhoto into a list the adapter shares, and they appear only after showShopDetailBunyang
 * notifies the adapter.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

public class ShopDetailActivity2BunyangFragment extends Fragment {

    /**
     * Used both as the menu key passed to the permission lookups and as the prefix of error
     * toasts.
     */
    private static final String TAG = ShopDetailActivity2BunyangFragment.class.getSimpleName();

    // RecyclerView 관련
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager = null;
    private ShopPhotoListDataAdapter mAdapter;
    /**
     * Created with the fragment, so setPhoto can add items before the view exists; initLayout
     * passes this same list object to the adapter.
     */
    private ArrayList<ShopData.PhotoData> mBunyangPhotoList = new ArrayList<>();

    /**
     * Root view is kept so onActivityResult can find the prompt and content blocks after the login
     * screen returns.
     */
    private View pageView = null;

    /**
     * Filled by casting the application context, so the application class must be a WebServiceCall
     * or onCreateView throws ClassCastException; it supplies the account and menu-permission
     * state.
     */
    private WebServiceCall wsCall = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        wsCall = (WebServiceCall) getContext().getApplicationContext();

        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_bunyang_menu, null);

        // 프래그먼트 메뉴 권한 처리
        // 1. 로그인 권한
        if (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)) {
            // First gate: if this menu is marked as charged or login-only, a logged-out user gets
            // the login prompt. Returning early skips initLayout, so mAdapter stays null and
            // showShopDetailBunyang does nothing until login succeeds.
            if (wsCall.getAccount().isLogin() == false) {
                initLayoutPermissionDenied(1, pageView);
                
                return pageView;
            }
        }

        // 2. 중개사 권한
        if (wsCall.getAccount().getRoleID().equals("101") == false && wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)) {
            // Second gate, reached only by users who passed the first: when the role ID is
            // anything other than "101" and the menu is charged, a user whose broker flag is false
            // gets the broker prompt instead of the list.
            if (wsCall.getAccount().getBrokerYN() == false) {
                initLayoutPermissionDenied(2, pageView);

                return pageView;
            }
        }


        // Any exception from building or refreshing the list is shown as a long toast prefixed
        // with TAG, and the inflated view is still returned.
        try {

            initLayout(pageView);

            showShopDetailBunyang();

        } catch (Exception e) {

            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();

        }

        return pageView;
    }

    /**
     * Replaces the content with a prompt: mode 1 shows the login block, mode 2 the broker block,
     * and both hide the content area and the other block; any other mode leaves the view
     * unchanged.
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

                // Request code 1004 is the one onActivityResult checks, so only this login launch
                // triggers the re-check.
                ImageButton btnLoginService = (ImageButton) view.findViewById(R.id.btnLoginService);
                btnLoginService.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent iLoginAct = new Intent(getContext(), AccountLoginActivity.class);
                        iLoginAct.putExtra("MODE", "login");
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
                        // Started without a result, so closing the agreement screen does not
                        // re-run the gates; the prompt stays until onCreateView builds the view
                        // again.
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

        // The result code is ignored; success is judged only by the account's current login state.
        if (requestCode == 1004) {
            if (wsCall.getAccount().isLogin() == true) {
                /*  로그인 처리  */
                LinearLayout ll_requiredLoginContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                    ll_requiredLoginContent.setVisibility(View.GONE);

                if (wsCall.getAccount().getRoleID().equals("101") == false && wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)) {
                    // Repeats the onCreateView broker gate, since a freshly logged-in user may
                    // still lack broker status; then the broker prompt replaces the login prompt
                    // and the content area stays hidden.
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
                // Both gates passed: reveal the content area and hide both prompts before building
                // the list.
                if (ll_aptDetailFirstTabViewArea != null)
                    ll_aptDetailFirstTabViewArea.setVisibility(View.VISIBLE);

                ll_requiredLoginContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                    ll_requiredLoginContent.setVisibility(View.GONE);

                LinearLayout ll_requiredBrokerContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredBrokerContent);
                if (ll_requiredBrokerContent != null)
                    ll_requiredBrokerContent.setVisibility(View.GONE);

                // The list is built here for the first time, because onCreateView returned before
                // initLayout while the user was blocked.
                try {

                    initLayout(pageView);

                    showShopDetailBunyang();

                } catch (Exception e) {

                    Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();

                }
            } else {
                // The login screen returned without a logged-in account, so the login prompt stays
                // in place.
                Toast.makeText(getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initLayout(View view) {

        // Each call creates a new layout manager and adapter and replaces any earlier ones on the
        // same RecyclerView.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.photo_recycler_view);
        mRecyclerView.setHasFixedSize(true); // item의 높이가 변경되지 않음을 의미

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives mBunyangPhotoList itself, so later setPhoto calls change its data
        // without needing a new adapter.
        mAdapter = new ShopPhotoListDataAdapter(getActivity(), mBunyangPhotoList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Appends one photo, duplicates included, without notifying the adapter; call
     * showShopDetailBunyang afterwards to display it.
     */
    public void setPhoto(ShopData.PhotoData aPhotoData) {

        mBunyangPhotoList.add(aPhotoData);

    }

    public void showShopDetailBunyang() {

        // Nothing happens for an empty list or when initLayout has not run (mAdapter null), as
        // when a gate blocked the view; with three photos added and the adapter present, setLoaded
        // is called and the whole list is redrawn.
        if (mBunyangPhotoList.size() > 0) {
            if (mAdapter != null) {
                mAdapter.setLoaded();
                mAdapter.notifyDataSetChanged();
            }
        }

    }

}
