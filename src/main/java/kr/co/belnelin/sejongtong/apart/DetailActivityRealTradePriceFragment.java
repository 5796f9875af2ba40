/*
 * Shows the real-transaction price list for one apartment complex as a paged, filterable list that
 * loads from a web service. onCreateView first checks login and role gates, then either shows a
 * login or broker prompt or builds the list through initLayout. Each load runs
 * AsyncGetApartRealTradePriceListTask, which reads the current page and filter fields. Its result
 * goes through handler2, which appends rows to the list shared with the adapter and advances the
 * page. Filter spinners reset the page and list and bump mRequestGen, so a response from an
 * earlier filter is dropped when it arrives.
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
import java.util.Calendar;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.data.ApartData;
import kr.co.belnelin.sejongtong.data.RealTradePriceListData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

public class DetailActivityRealTradePriceFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DetailActivityRealTradePriceFragment";

    /**
     * Message codes passed from the task's onPostExecute to handler2; only the success code has a
     * branch in the handler.
     */
    private final int APART_DANJI_TRADE_REAL_PRICE_LOADING_SUCCESS = 10;
    private final int APART_DANJI_TRADE_REAL_PRICE_LOADING_FAIL = 11;

    private View pageView = null;
    private WebServiceCall wsCall = null;
    private Context mContext = null;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private TradeRealPriceListAdapter mAdapter;
    private LinearLayout mLinearLayout;
    private LinearLayout mLinearLayoutMsg;
    /**
     * The one row list bound to the adapter: handler2 appends to it, and filter changes and
     * initLayout clear it in place, so the adapter keeps the same instance throughout.
     */
    private ArrayList<RealTradePriceListData.RealTradePriceListItem> apartRealTradePriceList = new ArrayList<RealTradePriceListData.RealTradePriceListItem>();
    /**
     * Next page to request; set to 1 on every filter change and increased only after a response
     * whose count is above zero.
     */
    protected int icurrentPage = 1;
    /**
     * Page size sent with each request; onCreateView replaces this default with 30 before any
     * request is built.
     */
    protected int iItemsPerPage = 20;
    /**
     * Last parsed response, kept so handler2 can read its count and items.
     */
    private RealTradePriceListData apartRealTradePrice;
    private String mApartCode;

    private ApartData apartData = null;
    private int mApartPySeq = 0;
    private TextView mResultCount = null;
    private Spinner mFilterTypeSpinner = null;
    private Spinner mFilterAreaSpinner = null;
    private Spinner mOrderTypeSpinner = null;
    /**
     * Current filter values; the task reads them as they are when it runs, and each spinner
     * compares against them before reloading.
     */
    private String mTradeType = "매매";
    private String mOrderType = "전체기간";
    private String mAreaType = "전체평형";
    /**
     * Request generation; each task copies it when constructed, and every filter change increments
     * it so older tasks' results are ignored.
     */
    private int mRequestGen = 0;

    /**
     * Must be called before the view is created: initLayout reads apartData.floorPlanDataList, and
     * the task casts mContext to WebServiceCall and sends mApartCode.
     */
    public void setParam(Context context, ApartData apartData) {
        mContext = context;
        mApartCode = apartData.summaryFeatureData.getApartCode();
        this.apartData = apartData;
    }

    /**
     * Chooses between the full list and a prompt. When menu "1" is marked as a charge or login
     * service, a logged-out user gets the login prompt. A logged-in user gets the list if the role
     * ID is "101", the menu is not a charge service, or the account is a broker; anyone else gets
     * the broker prompt. Menus with neither flag go straight to the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SLog.d(TAG + "- onCreateView called");

        // Resets paging so a recreated view starts again from the first page with 30 rows per
        // page.
        icurrentPage = 1;
        iItemsPerPage = 30;
        wsCall = (WebServiceCall) getContext().getApplicationContext();
        pageView = inflater.inflate(R.layout.fragment_apt_detail_real_trade_price_menu, null);

        if(wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG)) {
            if(!wsCall.getAccount().isLogin()) {
                initLayoutPermissionDenied(1, pageView);
                return pageView;
            }
            else {
                if (wsCall.getAccount().getRoleID().equals("101") || !wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getAccount().getBrokerYN()) {
                    initLayout(pageView);
                    return pageView;
                }
                else {
                    initLayoutPermissionDenied(2, pageView);
                    return pageView;
                }
            }
        }
        initLayout(pageView);
        return pageView;
    }

    /**
     * Hides the content area and shows one of two prompts. Mode 1 is the login prompt, whose
     * button opens AccountLoginActivity for a result. Mode 2 is the broker prompt, whose button
     * opens the agreement screen without waiting for a result. Any other mode changes nothing.
     */
    private void initLayoutPermissionDenied(int mode, View pageView) {
        switch(mode) {
            case 1:

                LinearLayout areaView = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if(areaView != null) {
                    areaView.setVisibility(View.GONE);
                }

                LinearLayout requiredLoginMainLayout = pageView.findViewById(R.id.ll_requiredLoginContent);
                if(requiredLoginMainLayout != null) {
                    requiredLoginMainLayout.setVisibility(View.VISIBLE);
                }

                LinearLayout requiredBrokerMainLayout = pageView.findViewById(R.id.ll_requiredBrokerContent);
                if(requiredBrokerMainLayout != null) {
                    requiredBrokerMainLayout.setVisibility(View.GONE);
                }

                ImageButton loginButton = pageView.findViewById(R.id.btnLoginService);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loginIntent = new Intent(getContext(), AccountLoginActivity.class);
                        loginIntent.putExtra("MODE", "login");

                        // Request code 1004 is the one onActivityResult checks to rerun the access
                        // check after the login screen closes.
                        startActivityForResult(loginIntent, 1004);
                    }
                });

                break;
            case 2:

                areaView = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if(areaView != null) {
                    areaView.setVisibility(View.GONE);
                }

                requiredLoginMainLayout = pageView.findViewById(R.id.ll_requiredLoginContent);
                if(requiredLoginMainLayout != null) {
                    requiredLoginMainLayout.setVisibility(View.GONE);
                }

                requiredBrokerMainLayout = pageView.findViewById(R.id.ll_requiredBrokerContent);
                if(requiredBrokerMainLayout != null) {
                    requiredBrokerMainLayout.setVisibility(View.VISIBLE);
                }

                ImageButton brokerButton = pageView.findViewById(R.id.btnBrokerJoinService);
                brokerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loginIntent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                        startActivity(loginIntent);
                    }
                });
                break;
        }
    }

    /**
     * After the login screen returns with code 1004, repeats the access rule used in onCreateView.
     * A passing user gets the content area shown and the first load started through initLayout. A
     * logged-in user who fails the rule gets the broker prompt with its button wired here. A user
     * still logged out only sees a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1004) {
            if(wsCall.getAccount().isLogin()) {
                LinearLayout requiredLoginMainLayout = pageView.findViewById(R.id.ll_requiredLoginContent);
                if(requiredLoginMainLayout != null) {
                    requiredLoginMainLayout.setVisibility(View.GONE);
                }

                if (wsCall.getAccount().getRoleID().equals("101") || !wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getAccount().getBrokerYN()) {
                    LinearLayout areaView = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                    if(areaView != null) {
                        areaView.setVisibility(View.VISIBLE);
                    }

                    requiredLoginMainLayout = pageView.findViewById(R.id.ll_requiredLoginContent);
                    if(requiredLoginMainLayout != null) {
                        requiredLoginMainLayout.setVisibility(View.GONE);
                    }

                    LinearLayout requiredBrokerMainLayout = pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if(requiredBrokerMainLayout != null) {
                        requiredBrokerMainLayout.setVisibility(View.GONE);
                    }

                    // The list was never built for a user who first saw the login prompt, so
                    // initLayout runs here; it also clears the list and starts the page-one
                    // request.
                    initLayout(pageView);
                }
                else {
                    // The content area is still hidden from mode 1, so only the broker prompt
                    // needs to become visible.
                    LinearLayout requiredBrokerMainLayout = pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if(requiredBrokerMainLayout != null) {
                        requiredBrokerMainLayout.setVisibility(View.VISIBLE);
                    }

                    ImageButton brokerButton = pageView.findViewById(R.id.btnBrokerJoinService);
                    brokerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent loginIntent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
                            startActivity(loginIntent);
                        }
                    });
                }
            }
            else {
                Toast.makeText(getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the views, attaches the adapter to the shared list, fills the three filter spinners
     * with change listeners, and starts the first request. It also installs the load-more
     * callback. Any exception here is shown as a long toast rather than thrown.
     */
    private void initLayout(View pageView) {
        try {
            mRecyclerView = (RecyclerView) pageView.findViewById(R.id.naver_realesate_list_recycler_view);
            mLinearLayout = (LinearLayout) pageView.findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) pageView.findViewById(R.id.msg_LinearLayout);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);
            mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter gets the fragment's own list object, so rows added by handler2 appear
            // after notifyDataSetChanged without passing a new list.
            mAdapter = new TradeRealPriceListAdapter(getContext(), apartRealTradePriceList, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            mResultCount = (TextView) pageView.findViewById(R.id.result_count);
            // Emptied here as well because onActivityResult can call initLayout on a fragment that
            // already has state.
            apartRealTradePriceList.clear();

            // Set spinner
            mFilterAreaSpinner = (Spinner) pageView.findViewById(R.id.sp_filter_area);
            mOrderTypeSpinner = (Spinner) pageView.findViewById(R.id.sp_orderby);
            mFilterTypeSpinner = (Spinner) pageView.findViewById(R.id.sp_filter_type);
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (getContext(), android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.trade_real_price_list_trade_type));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mFilterTypeSpinner.setAdapter(adapter);
            mFilterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tradeType = (String) parent.getItemAtPosition(position);
                    // The equality check means a selection matching the current value starts no
                    // request, including the selection a spinner reports when it is first laid
                    // out.
                    if(!mTradeType.equals(tradeType)) {
                        mTradeType = tradeType;
                        // The order of steps matters: bumping the generation, clearing rows and
                        // resetting the page must happen before the new task is constructed. The
                        // task copies mRequestGen when it is created and reads icurrentPage when
                        // it runs.
                        mRequestGen++;
                        apartRealTradePriceList.clear();
                        icurrentPage = 1;
                        mAdapter.setLoaded(true);
                        mAdapter.notifyDataSetChanged();
                        new AsyncGetApartRealTradePriceListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Builds the area choices from the floor plans, skipping a name only when it equals
            // the one just before it. For example, names A, A, B, A give the entries 전체평형, A, B,
            // A.
            String lastPyName = "";
            List<String> areaList = new ArrayList<String>();
            areaList.add("전체평형");
            for(int i = 0; i < apartData.floorPlanDataList.size(); i++) {
                if(!apartData.floorPlanDataList.get(i).getPyName().equals(lastPyName)) {
                    lastPyName = apartData.floorPlanDataList.get(i).getPyName();
                    areaList.add(lastPyName);
                }
            }
            adapter = new ArrayAdapter<String> (getContext(), android.R.layout.simple_spinner_item, areaList.toArray(new String[0]));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mFilterAreaSpinner.setAdapter(adapter);
            mFilterAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String areaType = (String) parent.getItemAtPosition(position);
                    // Same reset-and-reload sequence as the trade type spinner, keyed on the area
                    // name that getApartPySeqNo later turns into a sequence number.
                    if(!mAreaType.equals(areaType)) {
                        mAreaType = areaType;
                        mRequestGen++;
                        apartRealTradePriceList.clear();
                        icurrentPage = 1;
                        mAdapter.setLoaded(true);
                        mAdapter.notifyDataSetChanged();
                        new AsyncGetApartRealTradePriceListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Builds the period choices: the all-period entry first, then each year from the
            // current one down to 2006. For a current year Y this adds Y minus 2005 entries, each
            // formatted as a four-digit year followed by 년.
            List<String> orderList = new ArrayList<String>();
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            orderList.add("전체기간");
            while(curYear > 2005) {
                orderList.add(String.format("%4d년", curYear));
                curYear--;
            }
            adapter = new ArrayAdapter<String> (getContext(), android.R.layout.simple_spinner_item, orderList.toArray(new String[0]));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOrderTypeSpinner.setAdapter(adapter);
            mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String orderType = (String) parent.getItemAtPosition(position);
                    // A year entry is sent as vcCtDate exactly as displayed, while the all-period
                    // entry is sent as an empty value.
                    if(!mOrderType.equals(orderType)) {
                        mOrderType = orderType;
                        mRequestGen++;
                        apartRealTradePriceList.clear();
                        icurrentPage = 1;
                        mAdapter.setLoaded(true);
                        mAdapter.notifyDataSetChanged();
                        new AsyncGetApartRealTradePriceListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The first page load for the default filters; the spinner listeners only start later
            // loads, when a value changes.
            new AsyncGetApartRealTradePriceListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Further pages are started through handler2 after a 50 ms delay. The task
                    // reads icurrentPage, which handler2 has already increased after the previous
                    // successful page.
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new AsyncGetApartRealTradePriceListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // Runs right after the next request is started; handler2 sets the flag
                            // back to true once that page's rows have been added.
                            mAdapter.setLoaded(false);
                        }
                    }, 50);
                }
            });
        }
        catch(Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            default:
                break;
        }
    }

    /**
     * Turns the selected area name into the floor plan sequence the service expects. It returns
     * "0" for the all-area entry and also when no plan has that name.
     */
    private String getApartPySeqNo() {
        if(mAreaType.equals("전체평형")) {
            return "0"; // All area
        }

        // When several plans share a name, the first matching plan's sequence is used.
        for(int i = 0; i < apartData.floorPlanDataList.size(); i++) {
            if(apartData.floorPlanDataList.get(i).getPyName().equals(mAreaType)) {
                return String.valueOf(apartData.floorPlanDataList.get(i).getApartPySeq());
            }
        }

        return "0";
    }

    /**
     * Runs one page request off the UI thread and hands the parsed result to handler2 on
     * completion. Its wsCall and apartRealTradePriceList fields hide the fragment's fields of the
     * same names; here apartRealTradePriceList holds the parsed response, not the shown rows.
     */
    private class AsyncGetApartRealTradePriceListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetApartRealPricePyList";
        private WebServiceCall wsCall = null;
        private RealTradePriceListData apartRealTradePriceList = null;
        /**
         * Captured when the task is constructed on the UI thread, so it records the filter
         * generation in effect when the load was requested.
         */
        private final int mGen = mRequestGen;

        @Override
        protected Boolean doInBackground(String... params) {
            String requestServiceResponse;
            boolean flag = true;

            try {
                // Uses the context passed to setParam; if it is not a WebServiceCall the cast
                // throws, which is caught below and reported as a failed load.
                wsCall = (WebServiceCall) mContext;
                // Parameters are sent as key=value strings. Page, page size and the filters are
                // read now, on the background thread, from the fragment's current fields.
                String[] requestString = new String[]{
                        "iCurrentPage=" + String.valueOf(icurrentPage),
                        "iItemsPerPage=" + String.valueOf(iItemsPerPage),
                        "cClubCode=T1200001",
                        "cApartCode=" + mApartCode,
                        "iApartPySeq=" + getApartPySeqNo(),
                        "vcTradeTpNm=" + mTradeType,
                        "vcCtDate=" + (mOrderType.equals("전체기간") ? "" : mOrderType)
                };

                // Any exception from the call or the XML parse sets the result to false, so
                // onPostExecute takes the failure path.
                requestServiceResponse = wsCall.callWebService(METHOD_NAME, requestString);
                apartRealTradePriceList = (RealTradePriceListData) new XMLParserFactory(requestServiceResponse).parse("APART", METHOD_NAME);
            } catch (Exception e) {
                // Runs off the UI thread, so the error is logged; onPostExecute shows the failure toast
                SLog.d(TAG + e.getMessage());
                flag = false;
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean backgroundExeSuccess) {
            super.onPostExecute(backgroundExeSuccess);
            // A filter changed after this task was created, so its result belongs to an older
            // query. It is dropped without appending rows or showing a toast.
            if (mGen != mRequestGen) {
                return;
            }

            // Successful data is routed through handler2, so appending rows and updating the views
            // happen in one place for every load.
            if (backgroundExeSuccess) {
                Message msg = new Message();
                msg.obj = apartRealTradePriceList;
                msg.what = APART_DANJI_TRADE_REAL_PRICE_LOADING_SUCCESS;
                handler2.sendMessage(msg);
            } else {
                handler2.sendEmptyMessage(APART_DANJI_TRADE_REAL_PRICE_LOADING_FAIL);
                Toast.makeText(mContext, TAG + "아파트 단지 면적 목록 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Applies a successful page: it records the response, updates the adapter's maximum and the
     * result text, and appends the rows. It then switches between the list and the empty message.
     */
    private final Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case APART_DANJI_TRADE_REAL_PRICE_LOADING_SUCCESS:
                    apartRealTradePrice = ((RealTradePriceListData) message.obj);
                    // The adapter's maximum comes from the response count, set on every page.
                    mAdapter.setMaxItems(apartRealTradePrice.getCount());
                    // The no-results text appears only when nothing has been shown and the
                    // response count is zero; otherwise the count is shown. For example, a count
                    // of 75 shows 검색결과 ( 75건 ).
                    if(apartRealTradePriceList.size() == 0 && apartRealTradePrice.getCount() == 0) {
                        mResultCount.setText("검색결과가 없습니다.");
                    }
                    else {
                        mResultCount.setText(String.format("검색결과 ( %d건 )", apartRealTradePrice.getCount()));
                    }
                    // Only a response with a positive count advances the page and appends rows.
                    // For example, on page 1 with count 75 and 30 returned items, the page becomes
                    // 2 and the list holds 30 rows.
                    if(apartRealTradePrice.getCount() > 0) {
                        icurrentPage++;
                        for (int i = 0; i < apartRealTradePrice.arrayList.size(); i++) {
                            // Each parsed item is copied field by field into a new item created
                            // through the response object, since the item type is an inner class
                            // of RealTradePriceListData.
                            RealTradePriceListData.RealTradePriceListItem item = apartRealTradePrice.new RealTradePriceListItem(
                                    apartRealTradePrice.arrayList.get(i).getRownum(),
                                    apartRealTradePrice.arrayList.get(i).getCtDate(),
                                    apartRealTradePrice.arrayList.get(i).getCtDay(),
                                    apartRealTradePrice.arrayList.get(i).getExclusiveAreaMeter(),
                                    apartRealTradePrice.arrayList.get(i).getTradeTpNm(),
                                    apartRealTradePrice.arrayList.get(i).getTradeAmt(),
                                    apartRealTradePrice.arrayList.get(i).getWarmtAmt(),
                                    apartRealTradePrice.arrayList.get(i).getLeaseAmt(),
                                    apartRealTradePrice.arrayList.get(i).getSelFloor(),
                                    apartRealTradePrice.arrayList.get(i).getPy(),
                                    apartRealTradePrice.arrayList.get(i).getPyType(),
                                    apartRealTradePrice.arrayList.get(i).getPyName()
                            );

                            apartRealTradePriceList.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded(true);   // 다음 페이지를 다시 받을 수 있게
                    }

                    // The empty message shows only when no rows have been loaded at all. The
                    // loading layout is hidden in both branches once any response arrives.
                    if (apartRealTradePriceList.size() < 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.GONE);
                        mLinearLayoutMsg.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLinearLayout.setVisibility(View.GONE);
                        mLinearLayoutMsg.setVisibility(View.GONE);
                    }
                    return true;
            }
            return false;
        }
    });

    /**
     * Sets each row's indent level by comparing it with the previous non-null row. Level 1 marks a
     * new area, 2 a new date within the same area, 3 a new day within the same date, and 4 a row
     * matching the previous one in all three. For example, rows (84,D1,05), (84,D1,05),
     * (84,D1,12), (84,D2,12), (59,D2,12) get 1, 4, 3, 2, 1.
     */
    private void refineDuplicateText() {
        String oldArea = "";
        String oldCtDate = "";
        String oldCtDay = "";

        for(int i = 0; i < apartRealTradePriceList.size(); i++) {
            RealTradePriceListData.RealTradePriceListItem curItem = apartRealTradePriceList.get(i);
            if(curItem != null) {
                int intendPos = 0;
                // A change of area resets the date and day trackers, so the next checks also see
                // changes but keep level 1.
                if(!oldArea.equals(curItem.getExclusiveAreaMeter())) {
                    oldArea = curItem.getExclusiveAreaMeter();
                    oldCtDate = oldCtDay = "";
                    intendPos = 1;
                }

                // A new date resets the day tracker, so the first day under each date counts as
                // new.
                if(!oldCtDate.equals(curItem.getCtDate())) {
                    oldCtDate = curItem.getCtDate();
                    if(intendPos == 0) {
                        intendPos = 2;
                    }
                    oldCtDay = "";
                }

                if(!oldCtDay.equals(curItem.getCtDay())) {
                    oldCtDay = curItem.getCtDay();
                    if(intendPos == 0) {
                        intendPos = 3;
                    }
                }

                // Nothing differed from the previous row, so the row takes the deepest level, 4.
                if(intendPos == 0) {
                    intendPos = 4;
                }

                curItem.setIntendPos(intendPos);
            }
        }
    }
}
