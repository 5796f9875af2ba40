/*
 * Shows a paged list of shops near one apartment complex, filtered by shop type, dong and sort
 * order chosen in three spinners. onCreateView first uses the account and menu settings to decide
 * whether to build the list or show a login or broker-membership lock screen; a login that returns
 * to onActivityResult can unlock it later. Each filter change clears the list, resets the page to
 * 1, bumps mListGeneration and starts AsyncGetAptNearShopListTask. That task calls the
 * GetAptNearShopList web service off the main thread and hands the parsed page to handler, which
 * appends the rows and advances the page. Results whose generation no longer matches are dropped,
 * so only pages for the newest filters reach the list.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.data.ApartData;
import kr.co.belnelin.sejongtong.data.ShopListData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.sanga.ShopListDataAdapter;
import kr.co.belnelin.sejongtong.sanga.ShopListItem;

/**
 * 주변상가(리스트)형식
 */

public class DetailActivityNearSangaFragment extends Fragment{
    /**
     * Also passed as the menu key to isFragmentMenuChargeService and isFragmentMenuLoginService,
     * so changing this string changes which menu settings gate the screen.
     */
    private static final String TAG = "DetailActivityNearSangaFragment";
    /**
     * Root view inflated in onCreateView; onActivityResult looks up the lock-screen layouts in it.
     */
    private View pageView = null;
    /**
     * Application object cast to WebServiceCall; it supplies the account, the menu gating and the
     * web service call used by the fetch task.
     */
    private WebServiceCall wsCall = null;
    /**
     * Complex code sent as cApartCode; it stays empty unless setParam runs before a fetch.
     */
    private String apartCode = "";
    private Context context;
    private Context applicationContext;


    // ----------------------------------------------------------------------------
    //value
    //## start ##
    public final int SANGALIST_DATA_LOADING_SUCCESS = 20;
    /**
     * Message codes for handler: a success carries the parsed page in obj and the request
     * generation in arg1, a failure carries neither.
     */
    public final int SANGALIST_DATA_LOADING_FAIL = 21;
    /**
     * Rows backing the adapter; a null entry at the end is the loading placeholder added by
     * onLoadMore.
     */
    private ArrayList<ShopListItem> sangaListitems = new ArrayList<>();
    /**
     * One-based page number sent as iCurrentPage, reset to 1 on every filter change and raised by
     * one after each non-empty page arrives, e.g. 1 for the first request and 2 for the next
     * load-more.
     */
    protected int icurrentPage = 1;
    /**
     * Page size sent as iItemsPerPage.
     */
    protected int iItemsPerPage = 15;
    /**
     * Total reported by the server for the current filters, shown in mResultCount and compared
     * with the row count in onLoadMore.
     */
    private int totalRecordCount = 0;
    private String mQueryType = "";     //상가 검색조건 종류
    private String mDongType = "동전체";   //동 검색조건
    private String mOrderType = "거리순";   //정렬 종류
    /**
     * Each new task copies this value when constructed, and onPostExecute and handler compare
     * against it to discard pages fetched for older filters.
     */
    private int mListGeneration = 0;     //목록 요청 세대 (검색조건 변경시 증가)

    //## end ##-------------------------------------------------------------------
    //control
    //## start ##
    private TextView mResultCount;
    private RecyclerView mRecyclerView;
    private ShopListDataAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * mLinearLayout and mLinearLayoutWait are both bound to wait_LinearLayout in initLayout, so
     * they refer to the same view.
     */
    private LinearLayout mLinearLayout;
    /**
     * Shown only when a successful page is empty and no rows are listed yet.
     */
    private LinearLayout mLinearLayoutMsg;
    private LinearLayout mLinearLayoutWait;     //아파트 정보 수신중
    private Spinner mQueryTypeSpinner = null;
    private Spinner mDongListSpinner = null;
    private Spinner mOrderTypeSpinner = null;
    /**
     * Reused for all three spinners; after initLayout it holds the sort-order adapter.
     */
    private ArrayAdapter<String>    mSpinnerAdapter = null;
    //## end ##-------------------------------------------------------------------


    public DetailActivityNearSangaFragment(){
        // Keeps this instance, with its rows, page number and filter values, across configuration
        // changes; onCreateView still builds a new view each time.
        this.setRetainInstance(true);
    }

    /**
     * 단지개요로 부터 전달 받은 단지코드를 할당 한다
     * @param output
     */
    public void setParam(ApartData output) {
        // output.summaryFeatureData must be non-null; call this before the first fetch, since the
        // task reads apartCode only when it runs.
        apartCode = output.summaryFeatureData.getApartCode();
    }


    /**
     * When menu "1" for TAG is a charge or login service, a logged-in account unlocks if its role
     * ID is "101", if the menu is not a charge service, or if it is a broker; other logged-in
     * accounts get the broker lock (mode 2) and logged-out users the login lock (mode 1). For
     * example, on a login-only menu an ordinary logged-in user passes through the
     * !isFragmentMenuChargeService test and unlocks. Menus that are neither go straight to
     * initLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLog.d(TAG + "- onCreateView called");
        // The application object must be a WebServiceCall, otherwise this cast throws
        // ClassCastException.
        wsCall = (WebServiceCall) getContext().getApplicationContext();
        pageView = inflater.inflate(R.layout.fragment_apart_detail_near_sanga_menu, null);
        if(wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) ||
                wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)) {
            //잠금화면 단계
            if(wsCall.getAccount().isLogin()) {
                //계정 존재
                if(wsCall.getAccount().getRoleID().equals("101") ||
                   !wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) ||
                   wsCall.getAccount().getBrokerYN()) {
                    //잠금화면 해제
                    initLayout(pageView);
                } else {
                    initLayoutPermissionDenied(2, pageView);
                }
            } else {
                //계정 미존재
                initLayoutPermissionDenied(1, pageView);
            }
        } else {
            initLayout(pageView);
        }
        return pageView;
    }


    /**
     * 상가 동코드 전송값
     * @return 전체==>"" 해당 동:동코드
     */
    private String getSelectedDongCode() {
        // A match with the store_dong_all_code string sends an empty dong code, meaning all dongs;
        // any other value is sent as mDongType itself.
        return mDongType.equals(getResources().getString(R.string.store_dong_all_code)) ? "" : mDongType;
    }


    /**
     * 거리순 최신순 TYPE
     * @return 거리순:0 최신순:1
     */
    private String getOrderByCode() {
        // Only the exact label 거리순 gives "0"; any other label, including an empty one, gives "1".
        return "거리순".equals(mOrderType) ? "0" : "1";
    }


    /**
     * 상가 TYPE 전송값
     * @return 전체:"" 근린상가:101, 단지내상가:102, 복합상가:103
     *         테마쇼핑몰:104, 주상복합:105, 오피스:106, 기타:901
     */
    private String getSangaGubunCode() {
        // Translates the shop-type label into the cShopType code, e.g. 단지내상가 gives "102"; 전체 and
        // any unlisted label give an empty string.
        String result = "";
        switch (mQueryType){
            case "전체":
                result = "";
                break;
            case "근린상가":
                result = "101";
                break;
            case "단지내상가":
                result = "102";
                break;
            case "복합상가":
                result = "103";
                break;
            case "테마쇼핑몰":
                result = "104";
                break;
            case "주상복합":
                result = "105";
                break;
            case "오피스":
                result = "106";
                break;
            case "기타":
                result = "901";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }


    /**
     * 잠금화면
     * @param mode 비로그인:1  일반회원:2
     */
    private void initLayoutPermissionDenied(int mode, View v) {
        // Each mode hides the tab area, shows its own prompt and hides the other one; a mode other
        // than 1 or 2 changes nothing.
        switch (mode) {
            case 1: //로그인
            {
                final View view = v;    
                LinearLayout LinearLayout_tempTabArea = 
                    (LinearLayout)view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if(LinearLayout_tempTabArea != null) {
                    LinearLayout_tempTabArea.setVisibility(View.GONE);
                }
                LinearLayout LinearLayout_loginPermissionDenied = 
                    (LinearLayout)view.findViewById(R.id.ll_requiredLoginContent);
                if(LinearLayout_loginPermissionDenied != null) {
                    LinearLayout_loginPermissionDenied.setVisibility(View.VISIBLE);
                }
                LinearLayout LinearLayout_brokerPermissionDenied = 
                    (LinearLayout)view.findViewById(R.id.ll_requiredBrokerContent);
                if(LinearLayout_brokerPermissionDenied != null) {
                    LinearLayout_brokerPermissionDenied.setVisibility(View.GONE);
                }
                ImageButton BTN_login = (ImageButton)view.findViewById(R.id.btnLoginService);
                BTN_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), AccountLoginActivity.class);
                        intent.putExtra("MODE", "login");
                        // onActivityResult matches request code 1004 to re-run the access check
                        // after the login screen closes.
                        startActivityForResult(intent, 1004);
                    }
                });
            }
                break;
            case 2: //중개사회원 가입
            {
                final View view = v;
                LinearLayout LinearLayout_tempTabArea =
                    (LinearLayout)view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if(LinearLayout_tempTabArea != null) {
                    LinearLayout_tempTabArea.setVisibility(View.GONE);
                }
                LinearLayout LinearLayout_loginPermissionDenied =
                    (LinearLayout)view.findViewById(R.id.ll_requiredLoginContent);
                if(LinearLayout_loginPermissionDenied != null) {
                    LinearLayout_loginPermissionDenied.setVisibility(View.GONE);
                }
                LinearLayout LinearLayout_brokerPermissionDenied =
                    (LinearLayout)view.findViewById(R.id.ll_requiredBrokerContent);
                if(LinearLayout_brokerPermissionDenied != null) {
                    LinearLayout_brokerPermissionDenied.setVisibility(View.VISIBLE);
                }
                ImageButton BTN_joinBroker = (ImageButton)view.findViewById(R.id.btnBrokerJoinService);
                BTN_joinBroker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                        // Started without a result, so returning from the membership screen does
                        // not re-check access here.
                        startActivity(intent);
                    }
                });
            }
                break;
        }
    }


    /**
     * Handles only request 1004; it checks the stored login state rather than resultCode, then
     * applies the same unlock rule as onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1004: {
                if(wsCall.getAccount().isLogin()) {
                    //로그인 완료
                    LinearLayout LinearLayout_loginPermissionDenied =
                            (LinearLayout)pageView.findViewById(R.id.ll_requiredLoginContent);
                    if(LinearLayout_loginPermissionDenied != null) {
                        LinearLayout_loginPermissionDenied.setVisibility(View.GONE);
                    }
                    // On success the tab area is shown, both prompts are hidden and the list is
                    // built.
                    if(wsCall.getAccount().getRoleID().equals("101") ||
                            !wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) ||
                            wsCall.getAccount().getBrokerYN()) {
                        LinearLayout LinearLayout_tempTabArea =
                                (LinearLayout)pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                        if(LinearLayout_tempTabArea != null) {
                            LinearLayout_tempTabArea.setVisibility(View.VISIBLE);
                        }
                        LinearLayout LinearLayout_loginContent =
                                (LinearLayout)pageView.findViewById(R.id.ll_requiredLoginContent);
                        if(LinearLayout_loginContent != null) {
                            LinearLayout_loginContent.setVisibility(View.GONE);
                        }
                        LinearLayout LinearLayout_brokerContent =
                                (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
                        if(LinearLayout_brokerContent != null) {
                            LinearLayout_brokerContent.setVisibility(View.GONE);
                        }
                        // The list is built only now, so no fetch ran while the screen was locked.
                        initLayout(pageView);
                    } else {
                        // Logged in but not allowed: the login prompt was already hidden above, so
                        // the broker prompt takes its place.
                        LinearLayout LinearLayout_brokerPermissionDenied =
                                (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
                        if(LinearLayout_brokerPermissionDenied != null) {
                            LinearLayout_brokerPermissionDenied.setVisibility(View.VISIBLE);
                        }
                        ImageButton BTN_joinBroker = (ImageButton)pageView.findViewById(R.id.btnBrokerJoinService);
                        BTN_joinBroker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    //로그인이 되지 않았습니다.
                    Toast.makeText(getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Binds the views, builds the adapter and spinners and hooks up load-more; the spinner
     * selection callbacks start the fetches. Any exception is shown as a long toast instead of
     * being thrown.
     */
    private void initLayout(View pageView){
        try{
            context = getContext();
            // Application context used by the toasts in onPostExecute and in the catch block
            // below.
            applicationContext = getActivity().getApplicationContext();
            mResultCount = (TextView) pageView.findViewById(R.id.result_count);
            mRecyclerView = (RecyclerView) pageView.findViewById(R.id.recycler_view);
            mLinearLayout = (LinearLayout) pageView.findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) pageView.findViewById(R.id.msg_LinearLayout);
            mLinearLayoutWait = (LinearLayout) pageView.findViewById(R.id.wait_LinearLayout);        //아파트 정보 수신중

            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);

            // sangaListitems is passed to the adapter and afterwards changed in place, each change
            // followed by a notify call.
            mAdapter = new ShopListDataAdapter(context,sangaListitems,mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);


            mQueryTypeSpinner = (Spinner) pageView.findViewById(R.id.sp_querytype);
            mSpinnerAdapter = new ArrayAdapter<String>(
                    getContext(),
                    android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.shoptype));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mQueryTypeSpinner.setAdapter(mSpinnerAdapter);
            // mQueryType starts as an empty string, so the first selection of any non-empty type
            // counts as a change and starts a fetch.
            mQueryTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedType = (String) adapterView.getItemAtPosition(i);
                    // Reselecting the current value does nothing, so a repeated selection does not
                    // reload the list.
                    if(!mQueryType.equals(selectedType)) {
                        mQueryType = selectedType;
                        sangaListitems.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();
                        icurrentPage = 1;
                        // Bumped before the task is created, so the new task captures the new
                        // value and any earlier task's result is dropped.
                        mListGeneration++;
                        // The parallel executor keeps this fetch from waiting behind other
                        // AsyncTasks in the app. Each result of the latest request is appended
                        // through the handler when it arrives.
                        new AsyncGetAptNearShopListTask(getSelectedDongCode(),getSangaGubunCode(), getOrderByCode())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            mDongListSpinner = (Spinner) pageView.findViewById(R.id.sp_filter_dong);
            mSpinnerAdapter = new ArrayAdapter<String>(
                    getContext(),
                    android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.dong_list_text));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDongListSpinner.setAdapter(mSpinnerAdapter);
            mDongListSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedType = (String) adapterView.getItemAtPosition(i);
                    if(!mDongType.equals(selectedType)) {
                        // mDongType takes the entry at the same position in dong_list_code, so the
                        // text and code arrays must line up by index; a shorter code array throws
                        // IndexOutOfBoundsException here.
                        List<String> dongCodes = Arrays.asList(getResources().getStringArray(R.array.dong_list_code));
                        mDongType = dongCodes.get(i);
                        sangaListitems.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();
                        icurrentPage = 1;
                        mListGeneration++;
                        new AsyncGetAptNearShopListTask(getSelectedDongCode(),getSangaGubunCode(), getOrderByCode())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            mOrderTypeSpinner = (Spinner) pageView.findViewById(R.id.sp_orderby);
            mSpinnerAdapter = new ArrayAdapter<String>(
                    getContext(),
                    android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.store_sort_type));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOrderTypeSpinner.setAdapter(mSpinnerAdapter);
            mOrderTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedType = (String) adapterView.getItemAtPosition(i);
                    if(!mOrderType.equals(selectedType)) {
                        mOrderType = selectedType;
                        sangaListitems.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();
                        icurrentPage = 1;
                        mListGeneration++;
                        new AsyncGetAptNearShopListTask(getSelectedDongCode(),getSangaGubunCode(),getOrderByCode())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Selects the second sort entry; if its label differs from mOrderType, the listener
            // clears the list and fetches with that order.
            mOrderTypeSpinner.setSelection(1);

            //다음페이지
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Null row that serves as the loading placeholder at the end of the list.
                    sangaListitems.add(null);
                    mAdapter.notifyItemInserted(sangaListitems.size() - 1);
                    // Runs 10 ms later on handler's thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder stays while more records exist. With a total of 20,
                            // 15 rows plus the placeholder make 16 entries, so it stays and page 2
                            // is fetched; with a total of 15 and 16 entries it is removed. A fetch
                            // starts in both cases.
                            if(totalRecordCount < sangaListitems.size()){
                                sangaListitems.remove(sangaListitems.size() - 1);
                                mAdapter.notifyItemRemoved(sangaListitems.size());
                            }
                            new AsyncGetAptNearShopListTask(getSelectedDongCode(),getSangaGubunCode(),getOrderByCode())
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, 10);
                }
            });

        }catch(Exception e){
            Toast.makeText(applicationContext,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Built together with the fragment, so its callbacks run on the looper of the thread that
     * created it; it takes the task results and also runs onLoadMore's delayed post.
     */
    public final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == SANGALIST_DATA_LOADING_SUCCESS){
                // A filter change can happen after onPostExecute sends this message but before it
                // is handled; the arg1 check drops that stale page.
                if(msg.arg1 != mListGeneration) return true;
                ShopListData sangalistdata = (ShopListData) msg.obj;
                // The count is updated even when the page holds no rows.
                totalRecordCount = sangalistdata.getCount();
                mResultCount.setText(String.format("검색결과 (%d건)",totalRecordCount));
                if (sangalistdata != null && sangalistdata.arrayList != null && sangalistdata.arrayList.size() > 0) {
                    icurrentPage +=1;
                    // When rows exist, the last one is removed before appending; after onLoadMore
                    // that row is the null placeholder.
                    if(sangaListitems.size() > 0) sangaListitems.remove(sangaListitems.size() - 1);
                    for (int i = 0; i < sangalistdata.arrayList.size(); i++) {
                        ShopListItem shopItem = new ShopListItem();
                        shopItem.setDistance(sangalistdata.arrayList.get(i).getDistance());
                        shopItem.setAddr(sangalistdata.arrayList.get(i).getAddr());
                        shopItem.setBsmtFloor(sangalistdata.arrayList.get(i).getBsmtFloor());
                        shopItem.setBunyangType(sangalistdata.arrayList.get(i).getBunyangType());
                        shopItem.setBunyangTypeNm(sangalistdata.arrayList.get(i).getBunyangTypeNm());
                        shopItem.setConstructionName(sangalistdata.arrayList.get(i).getConstructionName());
                        shopItem.setGrossAreaMeter(sangalistdata.arrayList.get(i).getGrossAreaMeter());
                        shopItem.setGroundFloor(sangalistdata.arrayList.get(i).getGroundFloor());
                        // An empty photo path gets a fixed no-image address; any other path is
                        // appended to the image host.
                        shopItem.setPhoto((sangalistdata.arrayList.get(i).getPhoto().isEmpty())
                                ? "http://tong.host.example/Images/common_property/noimg_120x90.gif"
                                : "http://tong.host.example"+sangalistdata.arrayList.get(i).getPhoto());
                        shopItem.setShopCode(sangalistdata.arrayList.get(i).getShopCode());
                        shopItem.setShopName(sangalistdata.arrayList.get(i).getShopName());
                        shopItem.setShopTypeNm(sangalistdata.arrayList.get(i).getShopTypeNm());
                        shopItem.setTotalShopNo(sangalistdata.arrayList.get(i).getTotalShopNo());
                        sangaListitems.add(shopItem);
                    }
                    // Clears the adapter's loading state and redraws every row.
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();

                } else {
                    // An empty page with no rows listed shows the message layout; an empty later
                    // page leaves the list as it is.
                    if(sangaListitems.size() <= 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.GONE);
                        mLinearLayoutMsg.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            }
            // For the failure code the trailing placeholder row is dropped and the adapter is set
            // loaded again. Any other unknown code is reported as handled.
            if(msg.what == SANGALIST_DATA_LOADING_FAIL) {
                // Fail messages carry no generation; they are sent only by a task whose
                // onPostExecute passed the generation check.
                if(sangaListitems.size() > 0 && sangaListitems.get(sangaListitems.size() - 1) == null) {
                    sangaListitems.remove(sangaListitems.size() - 1);
                    mAdapter.notifyItemRemoved(sangaListitems.size());
                }
                // The loading state is reset even when no placeholder was present.
                mAdapter.setLoaded();
            }
            return true;
        }
    });



    /**
     * 아파트 주변 상가 리스트 가져오기
     */
    private class AsyncGetAptNearShopListTask extends AsyncTask<String,String,Boolean>{
        /**
         * Parsed page, written in doInBackground and read in onPostExecute.
         */
        private ShopListData sangaListDatas = null;
        /**
         * Web service method name, also passed to the parser's parse call.
         */
        private final String METHOD_NAME = "GetAptNearShopList";    //호출해야 하는 함수명
        private String dongCode = "";
        private String shopType = "";
        private String orderBy = "";
        /**
         * This initializer runs at construction on the thread that creates the task, capturing the
         * generation of the filters the task was made for.
         */
        private final int generation = mListGeneration;

        /**
         * The filter codes are fixed at construction, while apartCode, the page number and the
         * page size are read later in doInBackground.
         */
        public AsyncGetAptNearShopListTask(String pDongCode, String pShopType, String pOrderBy) {
            dongCode = pDongCode;
            shopType = pShopType;
            orderBy = pOrderBy;
        }

        @Override
        protected void onPreExecute() {
            // Only an empty list, that is a first page, swaps the list for the waiting layout;
            // load-more keeps the rows visible.
            if(sangaListitems.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Boolean output) {
            super.onPostExecute(output);
            // A stale task ends here without touching views or sending messages.
            if(generation != mListGeneration) return;
            // Every current fetch, even a failed one, hides the waiting and message layouts and shows the
            // list. The handler may then hide the list again on an empty result.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);
            mLinearLayoutWait.setVisibility(View.GONE);
            if(output) {
                Message msg = new Message();
                msg.obj = sangaListDatas;
                msg.arg1 = generation;
                msg.what = SANGALIST_DATA_LOADING_SUCCESS;
                // Delivered to handler, which adds the rows; arg1 lets it check the generation
                // again.
                handler.sendMessage(msg);
            } else {
                // A failure also shows a long toast prefixed with TAG.
                handler.sendEmptyMessage(SANGALIST_DATA_LOADING_FAIL);
                Toast.makeText(applicationContext, TAG+"주변상가목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }
        /**
         * The varargs are ignored; every input comes from fields.
         */
        @Override
        protected Boolean doInBackground(String... str) {
            boolean isOK = true;
            try {
                // For example, the first request after a filter change sends iCurrentPage=1 and
                // iItemsPerPage=15.
                String[] pageInfo = {"iCurrentPage="+icurrentPage, "iItemsPerPage="+iItemsPerPage,
                        "cClubCode=T1200001",
                        "cApartCode="+apartCode, "cDongCode="+dongCode,         //	읍면동 코드
                        "cShopType="+shopType, "cOrderByType="+orderBy};        //거리순:0(Default), 최신순:1
                String result = wsCall.callWebService(METHOD_NAME,pageInfo);
                // A parse result of another type throws ClassCastException, which the catch below
                // treats as a failure.
                sangaListDatas = (ShopListData)
                        new XMLParserFactory(result).parse("APART", METHOD_NAME);
            } catch (Exception e) {
                // background thread: no Toast here, the failure is shown in onPostExecute
                SLog.d(TAG+e.getMessage());
                // false makes onPostExecute send the fail message.
                isOK = false;
            }
            return isOK;
        }
    }


}
