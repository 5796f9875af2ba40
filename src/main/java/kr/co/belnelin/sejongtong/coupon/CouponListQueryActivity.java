/*
 * Shows a paged list of coupon and event entries for one menu category, filtered by business type,
 * dong and sort order chosen in three spinners. onCreate reads the title and menu sequence from
 * the launching intent, wires the spinners and the RecyclerView adapter, and starts a
 * business-type fetch. Whether that fetch succeeds or fails, its result reaches handler2, which
 * fills the business-type spinner and issues the first list request. Each spinner change clears
 * the shared couponListData, resets icurrentPage to 1 and starts a new
 * AsyncGetCouponAndEventListTask, while the adapter's load-more listener requests the next page.
 * Finished list tasks pass their parsed page to handler2, which appends shuffled recommended
 * entries ahead of the rest and advances the page counter; a result is used only if no newer list
 * task was created meanwhile, as tracked by mListRequestId.
 */
package kr.co.belnelin.sejongtong.coupon;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.MapCoordinateTransform;
import kr.co.belnelin.sejongtong.data.CouponListData;
import kr.co.belnelin.sejongtong.data.GPoint;
import kr.co.belnelin.sejongtong.data.KeyValueData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * Registered as the click listener of the back button only; all other input arrives through the
 * spinner and adapter listeners set up in onCreate.
 */
public class CouponListQueryActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CouponListQueryActivity";

    /**
     * Message codes for handler2: 20 carries a parsed list page in msg.obj, or null as in the one
     * message sent from onCreate; 21 reports a failed list task and has no branch there, so
     * handleMessage returns false for it.
     */
    public final int COUPON_N_EVENT_LIST_DATA_LOADING_SUCCESS = 20;
    public final int COUPON_N_EVENT_LIST_DATA_LOADING_FAIL = 21;

    /**
     * Codes 10 and 11 are handled alike by handler2: both rebuild the business-type spinner and
     * start a list request, and only the failing task also shows a toast.
     */
    public final int COUPON_N_EVENT_BIZ_TYPE_DATA_LOADING_SUCCESS = 10;
    public final int COUPON_N_EVENT_BIZ_TYPE_DATA_LOADING_FAIL = 11;

    private InputMethodManager imm = null;
    private LocationManager mLocationManager = null;

    private boolean isKeywordThemeModeQuery = false;
    private CouponListData couponListData = null;

    /**
     * Next page to request, starting at 1; reset to 1 whenever a filter changes and raised by one
     * only when handler2 receives a non-empty page.
     */
    protected int icurrentPage = 1; //페이지
    /**
     * Sent to the server as iItemsPerPage with every list request.
     */
    protected int iItemsPerPage = 15; //한 페이지에 보여줄 데이터 수
    /**
     * Incremented in each list task's constructor, which is only called on the main thread from
     * listeners and handler2; a task compares its own id with this value in onPostExecute to tell
     * whether a newer task was created after it.
     */
    private int mListRequestId = 0; // id of the most recently created list task

    private String mTitle = null;
    private String mMenuSeq = null;
    private String mMenuHomeSeq = null;

    /**
     * Label chosen in the business-type spinner; it starts as the title plus "전체", which
     * getSelectedBizTypeCode maps to mMenuHomeSeq.
     */
    private String mQueryType = "";
    /**
     * Starts as a label, but after a dong selection it holds the code at the same position in
     * dong_list_code; getSelectedDongCode turns the all-dong code into an empty string.
     */
    private String mDongType = "동전체";
    /**
     * "거리순" (distance order) is the only value that makes requests carry converted coordinates and
     * switches the adapter to nearest mode.
     */
    private String mOrderType = "상호순";

    /**
     * GPS position copied from the application object when a spinner selection is handled; both
     * values must be above zero for a distance-ordered request to carry coordinates, otherwise 0,
     * 0 is sent.
     */
    private double mXPos = 0;
    private double mYPos = 0;

    private String mKeyWord1 = null;
    private String mKeyWord2 = null;
    private String mKeyWord3 = null;
    private String mInitQueryType = null;

    private TextView mTvTitle = null;


    private Spinner mQueryTypeSpinner = null;
    private Spinner mDongListSpinner = null;
    private Spinner mOrderTypeSpinner = null;

    private EditText mEtSearch = null;
    private ImageButton mBtnSearch = null;

    private WebServiceCall ws = null;

    /**
     * Set by AsyncGetBizTypeListTask from the parsed response; values label the business-type
     * spinner entries after "전체", and keys are the codes sent as cBizTypeCode.
     */
    private ArrayList<KeyValueData> mBizTypeList = null;
    private CouponListQueryAdapter mAdapter;
    /**
     * Reused: it first holds the dong labels and is then replaced by the sort-type adapter; the
     * business-type spinner gets its own adapter in handler2.
     */
    private ArrayAdapter<String> mSpinnerAdapter = null;

    private LinearLayout mLinearLayout;         //조회중 대기화면
    private LinearLayout mLinearLayoutMsg;         //검색결과없을때처리

    /**
     * Main-thread handler used to run the load-more request 10 ms after the loading placeholder
     * row is added.
     */
    protected Handler handler;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Shows "검색결과 (N건)" with listData.getCount() of the latest non-empty page, or 0 when the
     * shared list is empty.
     */
    private TextView mResultCount;

    private final int MY_PERMISSIONS_REQUEST_LOCATION_CONTACTS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_n_event_list_query);

        try {
            Intent extra = getIntent();

            // If the intent carries no extras, getExtras() returns null and this line throws; the
            // catch at the end then only shows the message in a toast and the rest of the setup is
            // skipped.
            mTitle = extra.getExtras().getString("TITLE");
            mQueryType = mTitle + "전체";
            mMenuHomeSeq = extra.getExtras().getString("MENUSEQ");

            // The application object also serves as the web-service client and holds gpsOn and the
            // last GPS coordinates, which are read throughout this class.
            ws = (WebServiceCall) getApplicationContext();
            // The starting sort follows GPS availability; further down, the sort spinner is set to
            // position 1 or 0 by the same test.
            if(ws.gpsOn)
            {
                mOrderType = "거리순";
            }
            else
            {
                mOrderType = "상호순";
            }
            imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            mResultCount = (TextView) findViewById(R.id.result_count);

            mTvTitle = (TextView)findViewById(R.id.titleTv);
            mEtSearch =  (EditText)findViewById(R.id.tvSearch);
            mBtnSearch = (ImageButton)findViewById(R.id.btnSearch);

            mTvTitle.setText(mTitle + " 쿠폰&이벤트");
            mTvTitle.setVisibility(View.VISIBLE);
            // The search box and button stay hidden, and every list request in this class passes
            // an empty business name.
            mEtSearch.setVisibility(View.GONE);
            mBtnSearch.setVisibility(View.GONE);

            ImageButton backBtn = findViewById(R.id.backBtn);
            backBtn.setOnClickListener(this);

            handler = new Handler();
            couponListData = new CouponListData();

            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);


            mRecyclerView.setHasFixedSize(true);

            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);

            // specify an adapter
            mAdapter = new CouponListQueryAdapter(this, couponListData, mRecyclerView);

            // Keeps the adapter's nearest mode in step with the starting mOrderType chosen above.
            if(ws.gpsOn)
                mAdapter.setOrderByNearestMode(true);
            else
                mAdapter.setOrderByNearestMode(false);

            mRecyclerView.setAdapter(mAdapter);

            mQueryTypeSpinner = (Spinner) findViewById(R.id.sp_querytype);
            mQueryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A request starts only when the label differs from mQueryType, so selecting
                    // the current entry again starts nothing; this includes the "전체" entry after
                    // handler2 installs a new adapter.
                    String sel = (String)parent.getItemAtPosition(position);

                    if(!mQueryType.equals(sel))
                    {
                        mXPos = ws.mGPSXPos;
                        mYPos = ws.mGPSYPos;

                        mQueryType = sel;
                        // The shared list is cleared before the task is created so that
                        // onPreExecute, which checks for an empty list, shows the waiting layout
                        // instead of stale rows.
                        couponListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();

                        // The new task copies icurrentPage in its constructor, so this reset must
                        // come before the task is created.
                        icurrentPage = 1;

                        double centerX = 0;
                        double centerY = 0;

                        /*
                            0 : 보통 WTM KATECH 좌표계
                            1 : UTM-K 좌표계
                            2 : 실경위도 좌표계
                         */

                        if(mOrderType.equals("거리순") && mXPos > 0 && mYPos > 0)
                        {
                            //거리순 조회시에는 실경위도 좌표계로 변환해서 넘겨야 한다.
                            GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                            // With distance order and both GPS values above zero, the position is
                            // converted from system 0 to system 2 of the codes listed above and
                            // sent as fX and fY; in every other case 0, 0 is sent.
                            centerX = md.getX();
                            centerY = md.getY();
                        }

                        // Tasks run on the thread pool, so several fetches can be in flight at
                        // once. Only the result of the most recently created task is appended.
                        new AsyncGetCouponAndEventListTask(getSelectedBizTypeCode(), getSelectedDongCode(), centerX, centerY, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mDongListSpinner = (Spinner) findViewById(R.id.sp_filter_dong);

            mSpinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.dong_list_text));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDongListSpinner.setAdapter(mSpinnerAdapter);
            mDongListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String sel = (String) parent.getItemAtPosition(position);
                    String searchWord = mEtSearch.getText().toString();
                    if (!mDongType.equals(sel)) {

                        // The code is picked by the selected label's position, so dong_list_code
                        // needs an entry at every position of dong_list_text, in the same order.
                        List<String> codeList = Arrays.asList(getResources().getStringArray(R.array.dong_list_code));

                        mDongType = codeList.get(position);

                        mXPos = ws.mGPSXPos;
                        mYPos = ws.mGPSYPos;

                        couponListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();

                        icurrentPage = 1;

                        double centerX = 0;
                        double centerY = 0;

                        /*
                            0 : 보통 WTM KATECH 좌표계
                            1 : UTM-K 좌표계
                            2 : 실경위도 좌표계
                         */

                        if (mOrderType.equals("거리순") && mXPos > 0 && mYPos > 0) {
                            //거리순 조회시에는 실경위도 좌표계로 변환해서 넘겨야 한다.
                            GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                            centerX = md.getX();
                            centerY = md.getY();
                        }

                        new AsyncGetCouponAndEventListTask(getSelectedBizTypeCode(), getSelectedDongCode(), centerX, centerY, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mOrderTypeSpinner = (Spinner) findViewById(R.id.sp_orderby);

            mSpinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.store_sort_type));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOrderTypeSpinner.setAdapter(mSpinnerAdapter);
            mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String sel = (String) parent.getItemAtPosition(position);
                    double centerX = 0;
                    double centerY = 0;


                    // Unlike in the other two listeners, the GPS position is copied before the
                    // label check, on every selection.
                    mXPos = ws.mGPSXPos;
                    mYPos = ws.mGPSYPos;

                    if (!mOrderType.equals(sel)) {

                        mOrderType = sel;

                        // With GPS off, the spinner is reset to position 0 and a toast is shown,
                        // but the rest of this call still runs with mOrderType set to the distance
                        // label, so the branches below decide by the stored coordinates alone.
                        if (mOrderType.equals("거리순")) {
                            if (!ws.gpsOn) {
                                mOrderTypeSpinner.setSelection(0);
                                Toast.makeText(CouponListQueryActivity.this, "위치확인 기능이 꺼져 있습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (mOrderType.equals("거리순") && mXPos > 0 && mYPos > 0) {
                            /*
                                0 : 보통 WTM KATECH 좌표계
                                1 : UTM-K 좌표계
                                2 : 실경위도 좌표계
                            */
                            //거리순 조회시에는 실경위도 좌표계로 변환해서 넘겨야 한다.
                            GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                            centerX = md.getX();
                            centerY = md.getY();

                            mAdapter.setOrderByNearestMode(true);

                        } else if (mOrderType.equals("거리순") && mXPos == 0 && mYPos == 0) {

                            // Reached for distance order when both coordinates are exactly 0: no
                            // request is made, the spinner goes back to position 0 after 100 ms,
                            // and the return leaves the list, the page and the nearest mode as
                            // they were, while mOrderType keeps the distance label.
                            mOrderTypeSpinner.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderTypeSpinner.setSelection(0);
                                }
                            }, 100);
                            return;
                        } else {
                            // Also taken for distance order with mixed values, for example x =
                            // 1200.5 and y = 0: nearest mode is turned off and the request carries
                            // 0, 0.
                            mAdapter.setOrderByNearestMode(false);
                        }

                        couponListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();

                        // Reaching this point means the sort label changed and was not rejected
                        // for lack of coordinates.
                        icurrentPage = 1;

                        new AsyncGetCouponAndEventListTask(getSelectedBizTypeCode(), getSelectedDongCode(), centerX, centerY, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // The first list fetch is started from handler2 once the business types arrive, not
            // from here. If this task fails, handler2 still issues it with only the "전체" entry.
            new AsyncGetBizTypeListTask(mMenuHomeSeq).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Follows the same gpsOn test that chose mOrderType above; the spinner listeners are
            // already attached at this point.
            if(ws.gpsOn)
                mOrderTypeSpinner.setSelection(1);
            else
                mOrderTypeSpinner.setSelection(0);

            if (!isKeywordThemeModeQuery) {
                if (mQueryType.equals("상호")) {
                    if (ws.gpsOn) {
                        GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(ws.mGPSXPos, ws.mGPSYPos));
                    }
                } else if (mQueryType.equals("테마")) {
                    mQueryType = "";
                    mQueryTypeSpinner.setSelection(1);

                } else if (mQueryType.equals("메뉴")) {
                    mQueryType = "";
                    mQueryTypeSpinner.setSelection(1);
                }
            }
            else
            {
                if (ws.gpsOn) {
                    GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(ws.mGPSXPos, ws.mGPSYPos));
                }
            }

            // Called by the adapter when more rows are wanted; a null entry is appended as a
            // loading row, and the next page is requested 10 ms later.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    couponListData.arrayList.add(null);
                    mAdapter.notifyItemInserted(couponListData.arrayList.size() - 1);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //   Remove loading item
                            if (couponListData.getCount() < couponListData.arrayList.size()) {
                                // The null row is removed only while the list is longer than
                                // couponListData.getCount(); notifyItemRemoved receives the new
                                // size, which is the index the removed row had.
                                couponListData.arrayList.remove(couponListData.arrayList.size() - 1);
                                mAdapter.notifyItemRemoved(couponListData.arrayList.size());
                            }

                            // The request reuses the filters and stored coordinates from the last
                            // selection; handler2 has already advanced icurrentPage after the
                            // previous page, for example to 2 after the first page, so this asks
                            // for the following page.
                            if (!isKeywordThemeModeQuery) {

                                double centerX = 0;
                                double centerY = 0;

                                String searchWord = mEtSearch.getText().toString();
                                switch (mQueryType) {
                                    case "상호":
                                        break;
                                    case "테마":
                                        break;
                                    case "메뉴":
                                        break;
                                }

                                /*
                                    0 : 보통 WTM KATECH 좌표계
                                    1 : UTM-K 좌표계
                                    2 : 실경위도 좌표계
                                 */
                                if (mOrderType.equals("거리순") && mXPos > 0 && mYPos > 0) {
                                    //거리순 조회시에는 실경위도 좌표계로 변환해서 넘겨야 한다.
                                    GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                    centerX = md.getX();
                                    centerY = md.getY();
                                }
                                new AsyncGetCouponAndEventListTask(getSelectedBizTypeCode(), getSelectedDongCode(), centerX, centerY, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                String fQueryWord = "";
                                double centerX = 0;
                                double centerY = 0;

                                switch (mQueryType) {
                                    case "상호":
                                        break;
                                    case "테마":
                                        // Theme and menu queries prefix the keyword with a tag, so
                                        // mKeyWord1 "abc" becomes "[TYPE]abc" or "[MENU]abc".
                                        fQueryWord = "[TYPE]" + mKeyWord1;
                                        break;
                                    case "메뉴":
                                        fQueryWord = "[MENU]" + mKeyWord1;
                                        break;
                                }

                                /*
                                    0 : 보통 WTM KATECH 좌표계
                                    1 : UTM-K 좌표계
                                    2 : 실경위도 좌표계
                                 */
                                if (mOrderType.equals("거리순") && mXPos > 0 && mYPos > 0) {
                                    //거리순 조회시에는 실경위도 좌표계로 변환해서 넘겨야 한다.
                                    GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                    centerX = md.getX();
                                    centerY = md.getY();
                                }
                            }
                        }
                    }, 10);
                }
            });


            // This message is handled only after onCreate returns; the shared list is still empty
            // then, so handler2 shows the no-result layout and a count of 0 until a list task's
            // onPostExecute hides that layout again.
            Message msg = new Message();
            msg.obj = null;
            msg.what = COUPON_N_EVENT_LIST_DATA_LOADING_SUCCESS;
            handler2.sendMessage(msg);

        } catch (Exception ex) {
            // Any failure during setup, such as missing extras or views, only produces a toast;
            // the activity stays open in whatever state was reached.
            Toast.makeText(CouponListQueryActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the stored dong code, or an empty string when it equals the all-dong code in
     * resources; before any dong selection it returns the starting label "동전체" unless that label
     * equals the resource.
     */
    private String getSelectedDongCode() {
        String dongType = mDongType;

        if(dongType.equals(getResources().getString(R.string.store_dong_all_code)) )
            dongType = "";

        return dongType;
    }

    /**
     * Back finishes the activity directly; every other key returns false here without passing
     * through the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 뒤로가기 버튼 이벤트
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // 뒤로가기 버튼 클릭
        if (v.getId() == R.id.backBtn) {
            try {
                finish();
            } catch (Exception ex) {
                Toast.makeText(CouponListQueryActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps the selected business-type label to the code sent as cBizTypeCode: the "전체" entry maps
     * to the menu sequence from the intent, and any other label maps to the key of the first
     * mBizTypeList entry with that value; an unmatched label or a null list gives an empty string.
     */
    private String getSelectedBizTypeCode()
    {
        String code = "";
        if(mQueryType.equals(mTitle + "전체"))
        {
            code = mMenuHomeSeq;
        }
        else
        {
            if(mBizTypeList != null)
            {
                for(int i  = 0; i < mBizTypeList.size(); i++)
                {
                    if(mQueryType.equals(mBizTypeList.get(i).getValueData()))
                    {
                        code = mBizTypeList.get(i).getKeyData();
                        break;
                    }
                }
            }
        }

        return code;
    }

    /**
     * Created during construction, so it runs on the main thread, and both tasks report here:
     * codes 10 and 11 rebuild the type spinner and start a list request, code 20 merges a page
     * into the shared list, and any other code returns false.
     */
    private final Handler handler2 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == COUPON_N_EVENT_BIZ_TYPE_DATA_LOADING_SUCCESS || msg.what == COUPON_N_EVENT_BIZ_TYPE_DATA_LOADING_FAIL) {
                // The first entry is always the title plus "전체", matching the starting mQueryType;
                // after a failed fetch mBizTypeList is still null, so this is the only entry.
                List<String> typeList = new ArrayList<>();

                typeList.add(mTitle + "전체");

                if(mBizTypeList != null)
                {
                    for(int i  = 0; i < mBizTypeList.size(); i++)
                    {
                        typeList.add(mBizTypeList.get(i).getValueData());
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CouponListQueryActivity.this, android.R.layout.simple_spinner_item
                        , typeList.toArray(new String[0]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mQueryTypeSpinner.setAdapter(adapter);

                String searchWord = "";
                double centerX = 0;
                double centerY = 0;

                /*
                    0 : 보통 WTM KATECH 좌표계
                    1 : UTM-K 좌표계
                    2 : 실경위도 좌표계
                */

                if(mOrderType.equals("거리순") && mXPos > 0 && mYPos > 0)
                {
                    //거리순 조회시에는 실경위도 좌표계로 변환해서 넘겨야 한다.
                    GPoint md = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                    centerX = md.getX();
                    centerY = md.getY();
                }

                // mXPos and mYPos are set only in the spinner listeners, so if none of them has
                // run yet this first request carries 0, 0 even under distance order.
                new AsyncGetCouponAndEventListTask(getSelectedBizTypeCode(), getSelectedDongCode(), centerX, centerY, searchWord).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            else if (msg.what == COUPON_N_EVENT_LIST_DATA_LOADING_SUCCESS) {
                // msg.obj is null for the message sent from onCreate, which skips the merge below
                // and only runs the empty-list check.
                CouponListData listData = (CouponListData) msg.obj;

                if (couponListData == null)
                    couponListData = new CouponListData();

                //기본 검색결과건수
                if (listData != null && listData.arrayList != null && listData.arrayList.size() > 0) {

                    // 검색결과
                    mResultCount.setText(String.format("검색결과 (%d건)", listData.getCount()));

                    // 다음 페이지
                    icurrentPage++;

                    // Recommended entries are counted so they can be shuffled; when there are
                    // none, the array below is empty and the shuffle loop does nothing.
                    int recommendCount = 0;
                    for(int i = 0; i < listData.arrayList.size(); i++)
                    {
                        if(listData.arrayList.get(i).getRecommendYN())
                            recommendCount++;
                    }

                    // 추천 항목은 중복 없는 무작위 순서로 먼저 추가
                    int randomOrder[] = new int[recommendCount];
                    Random random = new Random();

                    // The loop builds a permutation of 0 to recommendCount-1 by repeating each
                    // draw until it differs from all earlier picks; with 3 recommended entries,
                    // the draws 2, 2, 0, 1 give [2, 0, 1].
                    for(int i =0; i < recommendCount; i++)
                    {
                        boolean result = true;

                        while(true)
                        {
                            randomOrder[i] = random.nextInt(recommendCount);
                            result = true;

                            for(int j = 0; j < i; j++)
                            {
                                if(randomOrder[i]==randomOrder[j]) {
                                    result = false;
                                    break;
                                }
                            }

                            if(result)
                                break;
                        }

                        // The shuffled values index listData directly, so the entries copied in
                        // this loop are those at positions 0 to recommendCount-1 of the page.
                        String path = listData.arrayList.get(randomOrder[i]).getImageDir() + listData.arrayList.get(randomOrder[i]).getImageFile();

                        // Each entry is copied field by field into a new item of the shared list,
                        // not taken over from the parsed page.
                        CouponListData.CouponListItem item = couponListData.new CouponListItem();
                        item.setRownum(listData.arrayList.get(randomOrder[i]).getRownum());
                        item.setCouponSeq(listData.arrayList.get(randomOrder[i]).getCouponSeq());
                        item.setBusinessCode(listData.arrayList.get(randomOrder[i]).getBusinessCode());
                        item.setBusinessName(listData.arrayList.get(randomOrder[i]).getBusinessName());
                        item.setRecommendYN(listData.arrayList.get(randomOrder[i]).getRecommendYN());
                        item.setImageDir(listData.arrayList.get(randomOrder[i]).getImageDir());
                        item.setImageFile(listData.arrayList.get(randomOrder[i]).getImageFile());
                        item.setDistance(listData.arrayList.get(randomOrder[i]).getDistance());

                        couponListData.arrayList.add(item);
                    }

                    // After the shuffled block, every entry not flagged as recommended is appended
                    // in the order the page returned it.
                    for(int i =0; i < listData.arrayList.size(); i++) {

                        if(listData.arrayList.get(i).getRecommendYN())
                            continue;

                        String path = listData.arrayList.get(i).getImageDir() + listData.arrayList.get(i).getImageFile();

                        CouponListData.CouponListItem item = couponListData.new CouponListItem();
                        item.setRownum(listData.arrayList.get(i).getRownum());
                        item.setCouponSeq(listData.arrayList.get(i).getCouponSeq());
                        item.setBusinessCode(listData.arrayList.get(i).getBusinessCode());
                        item.setBusinessName(listData.arrayList.get(i).getBusinessName());
                        item.setRecommendYN(listData.arrayList.get(i).getRecommendYN());
                        item.setImageDir(listData.arrayList.get(i).getImageDir());
                        item.setImageFile(listData.arrayList.get(i).getImageFile());
                        item.setDistance(listData.arrayList.get(i).getDistance());

                        couponListData.arrayList.add(item);
                    }
                }

                //결과가 없을 때
                if ( couponListData == null ||
                        couponListData.arrayList == null || couponListData.arrayList.size() == 0) {
                    // Runs only when the shared list is empty after the merge; an empty later page
                    // leaves the existing rows and the last count shown.
                    mResultCount.setText(String.format("검색결과 (%d건)", 0));
                    mRecyclerView.setVisibility(View.GONE);
                    mLinearLayout.setVisibility(View.GONE);
                    mLinearLayoutMsg.setVisibility(View.VISIBLE);
                }

                mAdapter.setLoaded();
                mAdapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setLoaded();
                    }
                }, 1000);

                return true;
            }


            return false;
        }
    });

    /************* 비동기 작업 클래스 정의 *****************/
    private class AsyncGetCouponAndEventListTask extends AsyncTask<String, String, Boolean> {
        /**
         * Server method name, used for the call and also passed to the parser with "COUPON".
         */
        private final String METHOD_NAME = "GetCouponDiscountList";


        private WebServiceCall wsCall = null;
        private CouponListData couponListDatas = null;

        private String cBizTypeCode;
        private String cDongCode;
        private double xPos;
        private double yPos;
        private String cBusinessName;
        private int iPage;
        private int requestId;

        /**
         * The constructor takes a snapshot of icurrentPage and the next request id, so two tasks
         * created from the same state ask for the same page and only the later one's result is
         * used.
         */
        public AsyncGetCouponAndEventListTask(String cBizTypeCode,
                                              String cDongCode,
                                              double xPos, double yPos,
                                              String cBusinessName) {
            this.cBizTypeCode = cBizTypeCode;
            this.cDongCode = cDongCode;
            this.xPos = xPos;
            this.yPos = yPos;
            this.cBusinessName = cBusinessName;
            this.iPage = icurrentPage;
            this.requestId = ++mListRequestId;

        }

        @Override
        protected void onPreExecute() {
            // The waiting layout replaces the list only when no rows are present yet; while
            // further pages load, the existing rows stay visible.
            if (couponListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A result of a task created before a newer list task is dropped.
            if (requestId != mListRequestId)
                return;

            // Both the waiting and the no-result layouts are hidden before handler2 runs; handler2
            // may show the no-result layout again if the list is still empty.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            if (result)	// 작업이 성공했을 경우
            {
                Message msg = new Message();
                msg.obj = couponListDatas;
                msg.what = COUPON_N_EVENT_LIST_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);
            } else {
                // handler2 has no branch for the list fail code. The message returns false there, and
                // the toast is the only visible effect.
                handler2.sendEmptyMessage(COUPON_N_EVENT_LIST_DATA_LOADING_FAIL);

                Toast.makeText(CouponListQueryActivity.this, CouponListQueryActivity.TAG
                        + "쿠폰&이벤트목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSuccess = false;

            try {
                wsCall = (WebServiceCall) getApplicationContext();

                // The page was taken from icurrentPage when the task was created, so later
                // changes to icurrentPage do not change which page is requested.
                String[] param = {
                        "iCurrentPage=" + iPage,
                        "iItemsPerPage=" + iItemsPerPage,
                        "cClubCode=" + "T1200001",
                        "cBizTypeCode=" + cBizTypeCode,
                        "cDongCode=" + cDongCode,
                        "fX=" + xPos,
                        "fY=" + yPos,
                        "vcBusinessName=" + cBusinessName};

                // Parameters are sent as name=value strings, and the coordinates use Java's
                // double-to-string form, so 0 is sent as "fX=0.0".
                String responseXml = wsCall.callWebService(METHOD_NAME, param);

                // An exception from the call or the parse, including a response that does not cast
                // to CouponListData, leaves isSuccess false; a page that parses but is empty still
                // counts as success.
                couponListDatas = (CouponListData) new XMLParserFactory(responseXml).parse("COUPON", METHOD_NAME);
                isSuccess = true;

            } catch (Exception ex) {

            }

            return isSuccess;
        }
    }

    // 쿠폰&이벤트 업종분류정보 비동기 작업 클래스
    private class AsyncGetBizTypeListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBizTypeList";

        private WebServiceCall wsCall = null;

        private String bizLTypeCode;

        /**
         * Receives the menu sequence read from the intent in onCreate, sent as cBizLType.
         */
        public AsyncGetBizTypeListTask(String bizLTypeCode) {
            this.bizLTypeCode = bizLTypeCode;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Either way, handler2 rebuilds the query-type spinner and issues the first list
            // request.
            if (result) {
                handler2.sendEmptyMessage(COUPON_N_EVENT_BIZ_TYPE_DATA_LOADING_SUCCESS);
            } else {
                handler2.sendEmptyMessage(COUPON_N_EVENT_BIZ_TYPE_DATA_LOADING_FAIL);
                Toast.makeText(CouponListQueryActivity.this, CouponListQueryActivity.TAG
                        + "쿠폰&이벤트목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSuccess = false;

            try {
                wsCall = (WebServiceCall) getApplicationContext();

                String[] param = {
                        "cBizLType=" + bizLTypeCode};

                String responseXml = wsCall.callWebService(METHOD_NAME, param);

                XMLParserFactory factory = new XMLParserFactory(responseXml);

                //업종 분류 가져오기
                mBizTypeList = (ArrayList<KeyValueData>) factory.parse("COUPON", METHOD_NAME);

                isSuccess = true;
            } catch (Exception ex) {

            }

            return isSuccess;
        }
    }
}
