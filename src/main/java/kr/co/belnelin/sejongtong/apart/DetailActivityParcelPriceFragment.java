/*
 * Shows an apartment's picture entries of photo type "110" in a vertical list, but only after
 * checking login and broker status held by the application-wide WebServiceCall. setParam must be
 * called before the view is built, because initLayout hands pPriceList to ParcelPriceListAdapter.
 * onCreateView picks one of three screens: a login prompt, the list, or a broker-membership
 * prompt. The login prompt starts the login activity with request code 1004, and onActivityResult
 * repeats the checks on return, then reveals either the list or the broker prompt.
 */
package kr.co.belnelin.sejongtong.apart;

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
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.data.ApartData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

public class DetailActivityParcelPriceFragment extends Fragment {
    private final static String TAG = "DetailActivityParcelPriceFragment";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 넘어 온 결과 처리
        if (requestCode == 1004)
        {
            // Only the result of the login started with request code 1004 is handled; other codes
            // are ignored. Login state is read again from the shared account, not from the
            // returned Intent.
            if (wsCall.getAccount().isLogin())
            {
                LinearLayout ll_requiredLoginContent = pageView.findViewById(R.id.ll_requiredLoginContent);
                if (ll_requiredLoginContent != null)
                {
                    ll_requiredLoginContent.setVisibility(View.GONE);
                }

                // 기능별중개사회원(중개사로그인) 여부 판단
                if (!wsCall.getAccount().getRoleID().equals("101") && (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) && wsCall.getAccount().getBrokerYN() == false) )
                {
                    // Role "101" skips the broker gate; otherwise a charged menu "1" on a
                    // non-broker account swaps in the broker prompt. The early return keeps
                    // initLayout from running, so the list stays unbuilt.
                    LinearLayout ll_requiredBrokerContent = pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if (ll_requiredBrokerContent != null)
                    {
                        ll_requiredBrokerContent.setVisibility(View.VISIBLE);
                    }

                    ImageButton btnBrokerJoinService = (ImageButton) pageView.findViewById(R.id.btnBrokerJoinService);
                    btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent brokerIntent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                            startActivity(brokerIntent);
                        }
                    });

                    return;
                }
                else
                {
                    // Access is granted here: show the content area, hide both prompts, then build
                    // the list from the pPriceList already filled by setParam.
                    LinearLayout ll_viewContent = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                    if (ll_viewContent != null)
                    {
                        ll_viewContent.setVisibility(View.VISIBLE);
                    }

                    ll_requiredLoginContent = pageView.findViewById(R.id.ll_requiredLoginContent);
                    if (ll_requiredLoginContent != null)
                    {
                        ll_requiredLoginContent.setVisibility(View.GONE);
                    }

                    LinearLayout ll_requiredBrokerContent = pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if (ll_requiredBrokerContent != null)
                    {
                        ll_requiredBrokerContent.setVisibility(View.GONE);
                    }

                    // 현재 페이지 뷰 다시 그리기 함수 호출
                    initLayout();
                }
            }
            else
            {
                // The login prompt stays visible, so the user can try again.
                Toast.makeText(getContext(),"로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Because the instance is retained, pPriceList from setParam survives activity recreation,
     * while onCreateView still inflates a fresh pageView each time.
     */
    public DetailActivityParcelPriceFragment() {
        // Fragment state is retained when using setRetainInstance(true)
        setRetainInstance(true);
    }

    /**
     * Set in onCreateView, and every view lookup goes through it, so onActivityResult and
     * initLayout assume onCreateView has already run.
     */
    private View pageView = null;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ParcelPriceListAdapter mAdapter;

    /**
     * Holds the Application cast in onCreateView; it stays null before that.
     */
    private WebServiceCall wsCall = null;

    /**
     * Each call replaces pPriceList with a new list holding copies of only the type "110"
     * pictures, carrying over file name, type and apartment code. For example, pictures typed 110,
     * 120, 110 give a list of two entries.
     */
    public void setParam(ApartData apartDataCombine)
    {
        pPriceList = new ArrayList<ApartData.ApartPictureData>();
        for (int i = 0 ; i < apartDataCombine.pictureDataList.size() ; i++)
        {
            if (apartDataCombine.pictureDataList.get(i).getPhotoType().equals("110")) {
                ApartData.ApartPictureData newPictureData = apartDataCombine.new ApartPictureData();
                newPictureData.setPhotoLFileName(apartDataCombine.pictureDataList.get(i).getPhotoLFileName());
                newPictureData.setPhotoType(apartDataCombine.pictureDataList.get(i).getPhotoType());
                newPictureData.setApartCode(apartDataCombine.pictureDataList.get(i).getApartCode());
                pPriceList.add(newPictureData);
            }
        }
    }

    /**
     * Stays null until setParam runs; initLayout passes it to the adapter unchanged.
     */
    private ArrayList<ApartData.ApartPictureData> pPriceList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLog.d(TAG + "- onCreateView called");
        // The application context is expected to be the WebServiceCall subclass; any other
        // Application type would throw ClassCastException here.
        wsCall = (WebServiceCall) getContext().getApplicationContext();
        
        pageView = inflater.inflate(R.layout.fragment_apt_detail_parcelprice_menu, null);

        // If menu "1" is either charged or login-only and nobody is logged in, the login prompt is
        // shown and the list is never built.
        if ((wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) ||
                wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)) && (wsCall.getAccount().isLogin() == false) )
        {
            // 비로그인 시 로그인 안내 화면 표시
            initLayoutPermissionDenied(1, pageView);
            return pageView;
        }
        else if (wsCall.getAccount().getRoleID().equals("101") ||
                (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) == false) ||
                wsCall.getAccount().getBrokerYN())
        {
            // Reached when the user is role "101", menu "1" is not charged, or the account is a
            // broker. A logged-out user reaches this too when the menu is neither charged nor
            // login-only.
            initLayout();
            return pageView;
        }

        // Only case left: logged in, charged menu, role other than "101", not a broker.
        initLayoutPermissionDenied(2, pageView);

        return pageView;
    }


    /**
     * A deniedType of 1 shows the login prompt, 2 the broker prompt, and any other value changes
     * nothing. The parameter shadows the pageView field, although callers pass that same view.
     */
    private void initLayoutPermissionDenied(int deniedType, View pageView)
    {
        if (deniedType == 1)
        {
            LinearLayout ll_viewContent = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
            if (ll_viewContent != null)
            {
                ll_viewContent.setVisibility(View.GONE);
            }

            LinearLayout ll_requiredLoginContent = pageView.findViewById(R.id.ll_requiredLoginContent);
            if (ll_requiredLoginContent != null)
            {
                ll_requiredLoginContent.setVisibility(View.VISIBLE);
            }

            LinearLayout ll_requiredBrokerContent = pageView.findViewById(R.id.ll_requiredBrokerContent);
            if (ll_requiredBrokerContent != null)
            {
                ll_requiredBrokerContent.setVisibility(View.GONE);
            }

            // Started through the fragment's startActivityForResult, so the result comes back to
            // this fragment's onActivityResult with code 1004.
            ImageButton btnLoginService = (ImageButton) pageView.findViewById(R.id.btnLoginService);
            btnLoginService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AccountLoginActivity.class);
                    intent.putExtra("MODE", "login");
                    startActivityForResult(intent, 1004);
                }
            });
        }
        else if (deniedType == 2)
        {
            LinearLayout ll_viewContent = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
            if (ll_viewContent != null)
            {
                ll_viewContent.setVisibility(View.GONE);
            }

            LinearLayout ll_requiredLoginContent = pageView.findViewById(R.id.ll_requiredLoginContent);
            if (ll_requiredLoginContent != null)
            {
                ll_requiredLoginContent.setVisibility(View.GONE);
            }

            LinearLayout ll_requiredBrokerContent = pageView.findViewById(R.id.ll_requiredBrokerContent);
            if (ll_requiredBrokerContent != null)
            {
                ll_requiredBrokerContent.setVisibility(View.VISIBLE);
            }

            // Plain startActivity gets no result back, so finishing broker sign-up does not
            // refresh this screen; the checks run again only when onCreateView next runs.
            ImageButton btnBrokerJoinService = (ImageButton) pageView.findViewById(R.id.btnBrokerJoinService);
            btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Creates a new layout manager and adapter on every call, so calling it again after login
     * rebuilds the list instead of adding to it. setHasFixedSize tells the RecyclerView that
     * adapter changes do not alter its own size.
     */
    private void initLayout()
    {
        mRecyclerView = (RecyclerView) pageView.findViewById(R.id.parcel_price_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ParcelPriceListAdapter(getActivity(), pPriceList, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
    }
}
