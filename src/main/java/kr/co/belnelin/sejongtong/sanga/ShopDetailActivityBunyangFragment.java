/*
 * Shows a shop's sale photos in a vertical list, behind the same login and broker gate as the
 * floor plan page. onCreateView chooses a login prompt, a broker-join prompt, or builds the list
 * with initLayout and refreshes it with showShopDetailBunyang. Photos are collected by setPhoto
 * into the list field that initLayout passes to the adapter, and showShopDetailBunyang then asks
 * the adapter to redraw. After the login screen returns with request code 1004, onActivityResult
 * re-runs the broker check on the saved view and builds the list if access is granted.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

public class ShopDetailActivityBunyangFragment extends Fragment {
    /**
     * Serves as the menu key in the access checks and as the prefix of error toasts.
     */
    private final static String TAG = "ShopDetailActivityBunyangFragment";

    /**
     * Never replaced, only appended to by setPhoto; it starts empty, so showShopDetailBunyang does
     * nothing until at least one photo is added.
     */
    private ArrayList<ShopData.PhotoData> mBunyangPhotoList = new ArrayList<>();

    private ShopPhotoListDataAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Saved so onActivityResult can show or hide the prompts on this same view after login.
     */
    private View pageView = null;
    private WebServiceCall wsCall = null;
    private LinearLayoutManager mLayoutManager = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The application object is cast to WebServiceCall; the account and menu settings read
        // below come from it.
        wsCall = ((WebServiceCall) getContext().getApplicationContext());

        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_bunyang_menu, null);

        // Login prompt: the menu is a charge or login service for key "1" and this TAG while no
        // one is logged in.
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
            // Broker prompt: logged-out users of a charge service were caught above, so this
            // applies to logged-in users whose role ID is not "101" and who are not brokers.
            initLayoutPermissionDenied(2, pageView);
        } else {
            // Errors while building or refreshing the list become a long toast with the TAG
            // prefix, and the inflated view is still returned.
            try {
                initLayout(pageView);
                showShopDetailBunyang();
            } catch (Exception e1) {
                Toast.makeText(getActivity(), TAG + e1.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        return pageView;

    }

    /**
     * Picks which prompt stays visible, 1 for login and 2 for broker sign-up, hiding the content
     * area in both; other values leave the layout as inflated. The button for the chosen mode must
     * exist in the layout.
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
                    // onActivityResult reacts only to request code 1004, which is set here.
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
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login success is read from the account state, not from resultCode; still logged out
        // leads to the short toast below.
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
                    // All gates pass: show the content area, hide both prompts, then build and
                    // refresh the list.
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
                        showShopDetailBunyang();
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
     * setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, and
     * nested scrolling is turned off so the list takes no part in nested scrolling with a parent.
     */
    private void initLayout(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.photo_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is given the photo list field together with the RecyclerView, and is created
        // anew on each initLayout call.
        mAdapter = new ShopPhotoListDataAdapter(getActivity(), mBunyangPhotoList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Appends one photo per call; duplicates are kept and nothing in this class clears the list.
     */
    public void setPhoto(ShopData.PhotoData photo){
         mBunyangPhotoList.add(photo);
    }
    /**
     * Does nothing when there are no photos or initLayout has not run; otherwise calls setLoaded
     * on the adapter and asks it to redraw every row.
     */
    public void showShopDetailBunyang(){

        if(mBunyangPhotoList.size() > 0 && mAdapter != null){
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }

    }

}
