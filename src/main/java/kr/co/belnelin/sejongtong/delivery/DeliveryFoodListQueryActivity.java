/*
 * Shows a paged list of stores fetched from a web service, in one of two modes chosen by the
 * launching intent: a manual search by typed text, or a preset theme search driven by keyword
 * extras. The search button, the three filter spinners and the adapter's load-more callback each
 * rebuild a query from shared fields (query type, dong code, sort order, last searched text, GPS
 * point), clear the list and reset the page counter or keep them, and then start a background
 * worker. The two list workers call the service off the main thread, and only the one built last
 * hands its parsed page on. handler2 then runs on the main thread, appends ad banner rows and the
 * page's stores to the single StoreListData the adapter shows, and advances the page counter after
 * a non-empty page.
 */
package kr.co.belnelin.sejongtong.delivery;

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
import kr.co.belnelin.sejongtong.data.GPoint;
import kr.co.belnelin.sejongtong.data.ListBannerData;
import kr.co.belnelin.sejongtong.data.StoreListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * Implements View.OnClickListener only for the back button; the search button gets its own
 * anonymous listener in onCreate.
 */
public class DeliveryFoodListQueryActivity extends AppCompatActivity
        implements View.OnClickListener {

    private static final String TAG = DeliveryFoodListQueryActivity.class.getSimpleName();

    /**
     * Shows the total reported by each successful page's getCount(), formatted as "검색결과 (%d건)",
     * not the number of rows in the list.
     */
    private TextView mResultCount;

    /**
     * Created in onCreate on the main thread; its only use is to delay the load-more request by 10
     * ms.
     */
    protected Handler handler;

    /**
     * Message codes sent from the workers' onPostExecute to handler2. Only
     * STORELIST_DATA_LOADING_SUCCESS changes the list; for the other three codes handler2 does
     * nothing and returns false.
     */
    public final int STORELIST_DATA_LOADING_SUCCESS = 20;
    public final int STORELIST_DATA_LOADING_FAIL = 21;
    public final int STORELIST_RECOMMEND_DATA_LOADING_SUCCESS = 30;
    public final int STORELIST_RECOMMEND_DATA_LOADING_FAIL = 31;

    private RecyclerView mRecyclerView;
    private DeliveryFoodListQueryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Wait panel: made visible in a list worker's onPreExecute only while the list is empty, that
     * is, while a first page loads.
     */
    private LinearLayout mLinearLayout;
    /**
     * Message panel: made visible by handler2 when a successful load still leaves the list with no
     * rows, and hidden again by every list worker's onPostExecute.
     */
    private LinearLayout mLinearLayoutMsg;

    private LocationManager mLocationManager = null;

    /**
     * True only when the NAME extra is present and empty. It stays fixed for the activity and
     * picks the theme worker, the theme query-type list and MenuRecommendYN, rather than
     * RecommendYN, as the flag for recommended stores.
     */
    private boolean isKeywordThemeModeQuery = false;
    /**
     * The one list shared with the adapter. Pages and banner rows are appended to it, and each new
     * search clears it in place instead of replacing it, so the adapter keeps the same reference
     * throughout.
     */
    private StoreListData storeListData = null;
    /**
     * Next page to request, counting from 1. It is reset to 1 whenever the list is cleared and
     * raised by one in handler2 after each page that holds at least one store.
     */
    protected int icurrentPage = 1;
    /**
     * The list task started last. Results of any earlier list task are dropped.
     */
    private AsyncTask<String, String, Boolean> mLatestListTask = null;
    /**
     * Page size, sent as iItemsPerPage with every list request; each worker reads it when it runs.
     */
    protected int iItemsPerPage = 15;
    private String mTitle = null;
    /**
     * Holds "상호", "메뉴", "테마" or "". The first three decide which filter receives the search text.
     * "" is set on purpose so that the next query-type selection counts as a change and reloads.
     */
    private String mQueryType = "";
    /**
     * Starts as "동전체" and, after the dong spinner changes, holds the code taken from
     * dong_list_code. getSelectedDongCode turns the all-dongs code into "".
     */
    private String mDongType = "동전체";
    /**
     * Only "거리순" makes requests carry converted GPS coordinates; with any other value both
     * coordinates are sent as 0.
     */
    private String mOrderType = "상호순";
    /**
     * Copy of the application's GPS point, taken at the last search or spinner event. Load-more
     * requests reuse it and do not read the GPS again.
     */
    private double mXPos = 0;
    private double mYPos = 0;
    private String mStoreType = "";
    private String mStoreName = "";                    // 상호검색 조건
    /**
     * mMenuSeq is sent as iMenuSeq by the theme worker. mMenuSeq_0, _1 and _3 select which banners
     * of levels 0, 1 and 3 qualify. A MENUSEQ_1 of -1 turns off the top banner block in onCreate.
     */
    private int mMenuSeq = 0;
    private int mMenuSeq_0 = 0;
    private int mMenuSeq_1 = 0;
    private int mMenuSeq_2 = 0;
    private int mMenuSeq_3 = 0;
    /**
     * Set once the banner counts and random picks have been made, so the draw happens only once
     * for the activity even across new searches.
     */
    private Boolean mCategoryBannerCountered = false;
    /**
     * Set once the level-1 and level-3 banners have been appended. It starts true when MENUSEQ_1
     * is -1, which skips them entirely.
     */
    private Boolean mCategoryBannerInserted = false;
    /**
     * Counts non-recommended stores appended across all pages, and is never reset. The level-0
     * banner goes in at the one moment it reads 5.
     */
    private int m1stCategoryBannerPosition = 0;
    /**
     * Number of banners in the application's banner list that match each level with its menu seq;
     * filled once by handler2.
     */
    int bannerCnt_0 = 0;
    int bannerCnt_1 = 0;
    int bannerCnt_2 = 0;
    int bannerCnt_3 = 0;
    /**
     * Chosen 0-based rank among the matching banners, or -1 when none was chosen. bannerIndex_3
     * holds up to three distinct ranks, and unused slots stay -1.
     */
    int bannerIndex_0 = -1;
    int bannerIndex_1 = -1;
    int bannerIndex_3[] = {-1, -1, -1};
    /**
     * All three are sent as vcKeyword1 to vcKeyword3 in every theme request. mKeyWord1 is also
     * sent as the menu name when the theme query type is "메뉴".
     */
    private String mKeyWord1 = null;            // 세부테마 키워드 1
    private String mKeyWord2 = null;            // 세부테마 키워드 2
    private String mKeyWord3 = null;            // 세부테마 키워드 3

    private String mInitQueryType = null;

    private TextView mTvTitle = null;
    private Spinner mQueryTypeSpinner = null;
    private Spinner mDongListSpinner = null;
    private Spinner mOrderTypeSpinner = null;
    private EditText mEtSearch = null;
    private ImageButton mBtnSearch = null;
    /**
     * The application object cast to WebServiceCall. It supplies the service call, GPS state and
     * position, the banner list and the account.
     */
    private WebServiceCall wsCall = null;

    private InputMethodManager imm = null;

    /**
     * Reassigned for each of the three spinners. Each spinner keeps the adapter it was given, so
     * afterwards the field refers to the sort-order adapter.
     */
    private ArrayAdapter<String> mSpinnerAdapter = null;

    private final int MY_PERMISSIONS_REQUEST_LOCATION_CONTACTS = 1;

    /**
     * Reads the intent, picks the mode, wires the views and listeners, then starts the first
     * query. The whole body sits in one try, so any exception, for example from missing extras,
     * stops setup at that point and shows its message as a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list_query);

        try {
            Intent intent = getIntent();
            // getExtras() returning null throws here and lands in the catch at the end. getInt
            // gives 0 for any MENUSEQ key that is absent.
            mTitle = intent.getExtras().getString("TITLE");
            mStoreName = intent.getExtras().getString("NAME");
            mMenuSeq = intent.getExtras().getInt("MENUSEQ");
            mMenuSeq_0 = intent.getExtras().getInt("MENUSEQ_0");
            mMenuSeq_1 = intent.getExtras().getInt("MENUSEQ_1");
            mMenuSeq_2 = intent.getExtras().getInt("MENUSEQ_2");
            mMenuSeq_3 = intent.getExtras().getInt("MENUSEQ_3");
            mKeyWord1 = intent.getExtras().getString("KEYWORD1");
            mKeyWord2 = intent.getExtras().getString("KEYWORD2");
            mKeyWord3 = intent.getExtras().getString("KEYWORD3");
            mQueryType = intent.getExtras().getString("QUERYTYPE");

            // Marking the top banners as already inserted makes handler2 skip levels 1 and 3. The
            // level-0 banner inside the store list is unaffected.
            if (mMenuSeq_1 == -1) mCategoryBannerInserted = true;

            wsCall = (WebServiceCall) getApplicationContext();
            // Uses the same gpsOn test that sets the order spinner's starting position further
            // down.
            if (wsCall.gpsOn)
                mOrderType = "거리순";
            else
                mOrderType = "상호순";

            imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);


            // A null NAME keeps manual mode; only a present but empty NAME switches to theme mode.
            if (mStoreName != null) {
                if (mStoreName.length() == 0) {
                    isKeywordThemeModeQuery = true;
                }
            }

            mResultCount = (TextView) findViewById(R.id.result_count);
            this.mTvTitle = (TextView) findViewById(R.id.titleTv);
            this.mEtSearch = (EditText) findViewById(R.id.tvSearch);
            this.mBtnSearch = (ImageButton) findViewById(R.id.btnSearch);



            // Theme mode shows the fixed TITLE and hides the search box and button. Manual mode
            // shows the box prefilled with NAME.
            if (isKeywordThemeModeQuery) {
                mTvTitle.setText(mTitle);
                mTvTitle.setVisibility(View.VISIBLE);
                mEtSearch.setVisibility(View.GONE);
                mBtnSearch.setVisibility(View.GONE);
            } else {
                mEtSearch.setText(mStoreName);
                mEtSearch.setVisibility(View.VISIBLE);
                mBtnSearch.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);

                mBtnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty box only shows the hint toast; the current list, page and
                        // mStoreName stay as they were.
                        String storeName = mEtSearch.getText().toString();
                        if (storeName == null || storeName.length() == 0) {
                            Toast.makeText(DeliveryFoodListQueryActivity.this, R.string.hint_tab_store_keyword, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // hide virtual keyboard
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        // Stored so that load-more requests keep using this text even if the box
                        // is edited later.
                        mStoreName = storeName;

                        String businessName = "";
                        String menuName = "";
                        String keyword = "";
                        // The text goes to exactly one filter, chosen by mQueryType. For "" or any
                        // other value all three filters stay empty.
                        switch (mQueryType) {
                            case "상호":
                                businessName = storeName;
                                break;
                            case "메뉴":
                                menuName = storeName;
                                break;
                            case "테마":
                                keyword = storeName;
                                break;
                        }

                        // The list must be cleared and icurrentPage reset before the task starts.
                        // The task reads icurrentPage when it is built, and its results are appended
                        // to storeListData.
                        storeListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();
                        icurrentPage = 1;

                        // Refreshes the stored GPS point, which later load-more requests reuse.
                        mXPos = wsCall.mGPSXPos;
                        mYPos = wsCall.mGPSYPos;

                        double dXPos = 0;
                        double dYPos = 0;
                        // Converts only when the order is "거리순" and both components are positive;
                        // in every other case the request sends 0 and 0.
                        if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                            GPoint dPoint = new GPoint(mXPos, mYPos);
                            GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                            dXPos = cPoint.getX();
                            dYPos = cPoint.getY();
                        }

                        // Building the task makes it mLatestListTask, so any list task still
                        // running is dropped when it finishes.
                        new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keyword, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }

            ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);
            backButton.setOnClickListener(this);

            handler = new Handler();
            storeListData = new StoreListData();

            mRecyclerView = (RecyclerView) findViewById(R.id.food_store_recycler_view);
            mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);

            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);
            mAdapter = new DeliveryFoodListQueryAdapter(DeliveryFoodListQueryActivity.this, storeListData, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);

            // 검색조건
            this.mQueryTypeSpinner = (Spinner) findViewById(R.id.sp_querytype);

            if (!isKeywordThemeModeQuery) {
                // Manual mode offers store_manual_query_type. Theme mode offers
                // store_theme_query_type and forces mQueryType to "테마", the value this spinner's
                // callback compares against.
                mSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.store_manual_query_type));
            } else {
                mSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.store_theme_query_type));
                mQueryType = "테마";
            }
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mQueryTypeSpinner.setAdapter(mSpinnerAdapter);
            mQueryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    // Runs on the spinner's first layout and on every user pick, and reloads only
                    // when the picked type differs from mQueryType.
                    String queryType = (String) av.getItemAtPosition(pos);

                    String searchName = mEtSearch.getText().toString();

                    if (!mQueryType.equals(queryType)) {
                        mXPos = wsCall.mGPSXPos;
                        mYPos = wsCall.mGPSYPos;

                        // Manual mode moves the current box text into the filter for the new type
                        // and stores both the type and the text for load-more.
                        if (!isKeywordThemeModeQuery) {
                            String businessName = "";
                            String menuName = "";
                            String keyword = "";
                            switch (queryType) {
                                case "상호":
                                    businessName = searchName;
                                    break;
                                case "메뉴":
                                    menuName = searchName;
                                    break;
                                case "테마":
                                    keyword = searchName;
                                    break;
                            }

                            mQueryType = queryType;
                            mStoreName = searchName;

                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();
                            icurrentPage = 1;

                            double dXPos = 0;
                            double dYPos = 0;

                            if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                                GPoint dPoint = new GPoint(mXPos, mYPos);
                                GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                                dXPos = cPoint.getX();
                                dYPos = cPoint.getY();
                            }

                            new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keyword, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // Theme mode sends a menu name only for "메뉴", and that name is
                            // mKeyWord1. Other types send an empty name, and mStoreName is left
                            // untouched.
                            String menuName = "";
                            switch (queryType) {
                                case "메뉴":
                                    menuName = mKeyWord1;
                                    break;
                            }

                            mQueryType = queryType;

                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();
                            icurrentPage = 1;

                            double dXPos = 0;
                            double dYPos = 0;

                            if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                                GPoint dPoint = new GPoint(mXPos, mYPos);
                                GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                                dXPos = cPoint.getX();
                                dYPos = cPoint.getY();
                            }

                            // The business name is always empty on the theme path; the keywords
                            // are added by the worker itself.
                            new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", menuName, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // 동 검색
            this.mDongListSpinner = (Spinner) findViewById(R.id.sp_filter_dong);
            mSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.dong_list_text));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDongListSpinner.setAdapter(mSpinnerAdapter);
            mDongListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    // Reloads only when the selected label differs from mDongType. mDongType is
                    // "동전체" at first and later holds a code, not a label.
                    String dongTypeText = (String) av.getItemAtPosition(pos);
                    String searchName = mEtSearch.getText().toString();

                    if (!mDongType.equals(dongTypeText)) {
                        // The label and code arrays are matched by index: position pos in
                        // dong_list_text maps to position pos in dong_list_code.
                        List<String> dongList = Arrays.asList(getResources().getStringArray(R.array.dong_list_code));
                        mDongType = dongList.get(pos);
                        mStoreName = searchName;

                        mXPos = wsCall.mGPSXPos;
                        mYPos = wsCall.mGPSYPos;

                        String businessName = "";
                        String menuName = "";
                        String keyword = "";
                        switch (mQueryType) {
                            case "상호":
                                businessName = searchName;
                                break;
                            case "메뉴":
                                // In theme mode "메뉴" sends mKeyWord1 rather than the typed text.
                                menuName = isKeywordThemeModeQuery ? mKeyWord1 : searchName;
                                break;
                            case "테마":
                                keyword = searchName;
                                break;
                        }

                        storeListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();
                        icurrentPage = 1;

                        double dXPos = 0;
                        double dYPos = 0;

                        if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                            GPoint dPoint = new GPoint(mXPos, mYPos);
                            GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                            dXPos = cPoint.getX();
                            dYPos = cPoint.getY();
                        }

                        if (!isKeywordThemeModeQuery) {
                            new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keyword, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // The theme path passes businessName, which carries the box text only
                            // when mQueryType is "상호".
                            new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), businessName, menuName, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // 정렬순서
            this.mOrderTypeSpinner = (Spinner) findViewById(R.id.sp_orderby);
            mSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.store_sort_type));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOrderTypeSpinner.setAdapter(mSpinnerAdapter);
            mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    // Runs on the first layout and on every pick. The starting selection at the
                    // end of onCreate makes this first call run as well.
                    String orderTypeText = (String) av.getItemAtPosition(pos);

                    // The GPS point is copied on every call, even when the order has not changed.
                    mXPos = wsCall.mGPSXPos;
                    mYPos = wsCall.mGPSYPos;

                    if (!mOrderType.equals(orderTypeText)) {
                        mOrderType = orderTypeText;

                        // Picking "거리순" while GPS is off moves the spinner back to position 0 and
                        // shows a toast, but this call carries on with mOrderType set to "거리순".
                        if (mOrderType.equals("거리순") && !wsCall.gpsOn) {
                            mOrderTypeSpinner.setSelection(0);
                            Toast.makeText(DeliveryFoodListQueryActivity.this, "위치확인 기능이 꺼져 있습니다.", Toast.LENGTH_SHORT).show();
                        }

                        if (!isKeywordThemeModeQuery) {
                            String searchName = mEtSearch.getText().toString();
                            String businessName = "";
                            String menuName = "";
                            String keyword = "";
                            switch (mQueryType) {
                                case "상호":
                                    businessName = searchName;
                                    break;
                                case "메뉴":
                                    menuName = searchName;
                                    break;
                                case "테마":
                                    keyword = searchName;
                                    break;
                            }

                            double dXPos = 0;
                            double dYPos = 0;

                            // There are three outcomes. A positive fix is converted and used. A
                            // point of exactly 0 and 0 posts a reset and returns with the list
                            // unchanged. Any other mix, for example x 127 and y 0, falls through
                            // and reloads with 0 and 0.
                            if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                                GPoint dPoint = new GPoint(mXPos, mYPos);
                                GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                                dXPos = cPoint.getX();
                                dYPos = cPoint.getY();
                            } else if (mOrderType.equals("거리순") && (mXPos == 0 && mYPos == 0)) {
                                // The posted setSelection(0) calls this listener again with the
                                // item at position 0. If that item differs from mOrderType, the
                                // later call switches the order and reloads.
                                mOrderTypeSpinner.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOrderTypeSpinner.setSelection(0);
                                    }
                                }, 100);
                                return;
                            }

                            mStoreName = searchName;
                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();
                            icurrentPage = 1;

                            new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keyword, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // Theme mode sends mKeyWord1 as the menu name only when the type is
                            // "메뉴".
                            String menuName = "";
                            switch (mQueryType) {
                                case "메뉴":
                                    menuName = mKeyWord1;
                                    break;
                            }

                            double dXPos = 0;
                            double dYPos = 0;

                            if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                                GPoint dPoint = new GPoint(mXPos, mYPos);
                                GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                                dXPos = cPoint.getX();
                                dYPos = cPoint.getY();
                            } else if (mOrderType.equals("거리순") && (mXPos == 0 && mYPos == 0)) {
                                mOrderTypeSpinner.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOrderTypeSpinner.setSelection(0);
                                    }
                                }, 100);
                                return;
                            }

                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();
                            icurrentPage = 1;

                            new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", menuName, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // This starting selection also fires the order listener once, which copies the GPS
            // point into mXPos and mYPos.
            if (wsCall.gpsOn)
                mOrderTypeSpinner.setSelection(1);
            else
                mOrderTypeSpinner.setSelection(0);

            if (!isKeywordThemeModeQuery) {
                if (mQueryType.equals("상호")) { // 일반 상호 조회
                    // "상호" starts the first page here, with the GPS point whenever a fix exists,
                    // whatever the order spinner shows. NAME is passed as the business name.
                    if (wsCall.gpsOn && wsCall.mGPSXPos > 0 && wsCall.mGPSYPos > 0) {
                        GPoint dPoint = new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos);
                        GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                        new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), mStoreName, "", "", cPoint.getX(), cPoint.getY()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), mStoreName, "", "", 0, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (mQueryType.equals("테마")) {
                    // Clearing mQueryType makes the query-type callback treat the selection below
                    // as a change, so that callback runs the first query for "테마" and "메뉴". Any
                    // other QUERYTYPE starts no query here.
                    mQueryType = "";
                    mQueryTypeSpinner.setSelection(2);    // store_manual_query_type: 상호, 메뉴, 테마
                } else if (mQueryType.equals("메뉴")) {
                    mQueryType = "";
                    mQueryTypeSpinner.setSelection(1);
                }
            } else { // 테마별 상가 조회
                // The first preset-theme page uses the GPS point whenever GPS is on with a fix,
                // whatever the order spinner shows.
                if (wsCall.gpsOn && wsCall.mGPSXPos > 0 && wsCall.mGPSYPos > 0) {
                    GPoint dPoint = new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos);
                    GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);

                    new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", "", cPoint.getX(), cPoint.getY()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", "", 0, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            // Called by the adapter when more rows are wanted. It shows a footer row, then
            // requests the page numbered icurrentPage with the filters used last.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    storeListData.arrayList.add(null);
                    // Reports the null row at its index, which is the new size minus one.
                    mAdapter.notifyItemInserted(storeListData.arrayList.size() - 1);

                    // The request itself runs 10 ms later on the main thread, through the same
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (storeListData.getCount() < storeListData.arrayList.size()) {
                                // remove progress item
                                storeListData.arrayList.remove(storeListData.arrayList.size() - 1);
                                // After the removal the size equals the index the removed row had.
                                // For example, 16 rows with the null at 15 leave 15, and 15 is the
                                // position reported.
                                mAdapter.notifyItemRemoved(storeListData.arrayList.size());
                            }

                            // Next-page requests rebuild the filters from the last searched text
                            // and the current spinner state. They reuse mXPos and mYPos from the
                            // last search or spinner change.
                            if (!isKeywordThemeModeQuery) {
                                String searchName = mStoreName;
                                String businessName = "";
                                String menuName = "";
                                String keyword = "";
                                switch (mQueryType) {
                                    case "상호":
                                        businessName = searchName;
                                        break;
                                    case "메뉴":
                                        menuName = searchName;
                                        break;
                                    case "테마":
                                        keyword = searchName;
                                        break;
                                }

                                double dXPos = 0;
                                double dYPos = 0;

                                if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                                    GPoint dPoint = new GPoint(mXPos, mYPos);
                                    GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                                    dXPos = cPoint.getX();
                                    dYPos = cPoint.getY();
                                }

                                // The page number is read from icurrentPage now, and handler2 has
                                // already advanced it past the last page received.
                                new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keyword, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                String menuName = "";
                                switch (mQueryType) {
                                    case "메뉴":
                                        menuName = mKeyWord1;
                                        break;
                                }

                                double dXPos = 0;
                                double dYPos = 0;

                                if (mOrderType.equals("거리순") && (mXPos > 0 && mYPos > 0)) {
                                    GPoint dPoint = new GPoint(mXPos, mYPos);
                                    GPoint cPoint = MapCoordinateTransform.convert(0, 2, dPoint);
                                    dXPos = cPoint.getX();
                                    dYPos = cPoint.getY();
                                }

                                // The theme load-more sends no business name, and a menu name only
                                // for "메뉴".
                                new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", menuName, dXPos, dYPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }, 10);
                }
            });
        } catch (Exception e) {
            // Any setup failure is shown as a long toast carrying the exception message, and the
            // activity stays open.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns "" when mDongType equals the store_dong_all_code resource, and mDongType otherwise.
     * The result is sent as cDongCode, so "" is what the service receives for all dongs.
     */
    private String getSelectedDongCode () {
        String dongCode = "";

        String all_code = this.getResources().getString(R.string.store_dong_all_code);
        dongCode =  mDongType.equals(all_code) ? "" : mDongType;

        return dongCode;
    }

    /**
     * Back pressed on ACTION_DOWN finishes the activity and reports it handled. Every other key
     * returns false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {//키가 눌러졌다면

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();

                return true;
            }
        }

        return false;
    }

    /**
     * Only the back button is registered with this listener. finish() is wrapped in a try that
     * shows any exception as a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                try {
                    finish();
                } catch (Exception e) {
                    Toast.makeText(DeliveryFoodListQueryActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // 추천업소 목록 조회용 작업쓰레드
    @SuppressWarnings("rawtypes")
    private class AsyncGetStoreRecommendListTask extends AsyncTask<String, String, Boolean> {

        /**
         * Asks the service for recommended stores under menuSeq at menu level 3. Unlike the list
         * tasks it neither reads the page counter nor registers as mLatestListTask, so its result
         * is never dropped as stale.
         */
        private final String METHOD_NAME = "GetBusinessRecommendList";
        private StoreListData storeListDatas = null;
        private double   xPos;
        private double   yPos;
        private int      menuSeq;

        public AsyncGetStoreRecommendListTask(int menuSeq, double xPos, double yPos) {
            this.menuSeq = menuSeq;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        @Override
        protected void onPreExecute() {
            // The wait panel replaces the list only while the list is empty.
            if (storeListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both panels are hidden and the list shown before the result is passed on, whether
            // the call succeeded or not.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            // handler2 takes no action for either recommend code.
            if (result) {
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = STORELIST_RECOMMEND_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);
            } else {
                handler2.sendEmptyMessage(STORELIST_RECOMMEND_DATA_LOADING_FAIL);
                Toast.makeText(DeliveryFoodListQueryActivity.this, TAG + "추천업소목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;

            try {
                // Every value is joined into "name=value" text; the coordinates are sent as the
                // doubles they were built with.
                String[] paramArray = { "cClubCode=T1200001", "iMenuSeq=" + menuSeq, "iMenuLevel=3" , "fX=" + xPos, "fY=" + yPos };

                String responseXml = wsCall.callWebService(METHOD_NAME, paramArray);

                XMLParserFactory factory = new XMLParserFactory(responseXml);
                storeListDatas = (StoreListData) factory.parse("STORE", METHOD_NAME);

            } catch (final Exception e) {
                // On failure the exception message is toasted through runOnUiThread, and
                // onPostExecute then shows a second failure toast.
                success = false;
                // Toast는 UI 쓰레드에서만 표시 가능
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DeliveryFoodListQueryActivity.this, TAG + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return success;
        }
    }

    // 상가정보 리스트 조회용 작업쓰레드
    @SuppressWarnings("rawtypes")
    private class AsyncGetStoreManualQueryListTask extends AsyncTask<String, String, Boolean> {

        /**
         * Worker for one page of a manual search. Callers fill at most one of business name, menu
         * name or keyword. The page number is read from the activity field when it is built,
         * and the page size when it runs.
         */
        private final String METHOD_NAME = "GetBusinessNameList";
        /**
         * The parsed page, left null until doInBackground succeeds; it is handed to handler2 as
         * msg.obj.
         */
        private StoreListData storeListDatas = null;
        private String dongCode          = "";     // 동코드
        private String businessName      = "";     // 상호명
        private String menuName          = "";     // 메뉴명
        private String keywordName       = "";     // 키워드명
        /**
         * The page requested, captured from icurrentPage on the main thread.
         */
        private int page;
        private double xPos;
        private double yPos;

        public AsyncGetStoreManualQueryListTask(String dongCode, String businessName, String menuName, String keywordName, double xPos, double yPos) {
            this.dongCode = dongCode;
            this.businessName = businessName;
            this.menuName = menuName;
            this.keywordName = keywordName;
            this.page = icurrentPage;
            // Registering in the constructor means that merely building a list task marks any
            // earlier list task as stale, even before it is executed.
            mLatestListTask = this;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        @Override
        protected void onPreExecute() {
            // Later pages keep the list visible; only a first page shows the wait panel.
            if (storeListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A task that is no longer the latest touches no views and posts nothing. A newer
            // task's onPreExecute may have shown the wait panel, so that panel stays until the
            // newer task finishes.
            if (this != mLatestListTask) return;
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            // Success posts the parsed page for handler2 to append. Failure posts a code that
            // handler2 ignores, plus a toast.
            if (result) {
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = STORELIST_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);
            } else {
                handler2.sendEmptyMessage(STORELIST_DATA_LOADING_FAIL);
                Toast.makeText(DeliveryFoodListQueryActivity.this, TAG + "생활정보목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;

            try {
                // Values are joined as they are, so a null name or code is sent as the text
                // "null". The page number was read on the main thread when the task was built.
                String[] paramArray = { "iCurrentPage=" + page, "iItemsPerPage=" + iItemsPerPage, "cClubCode=T1200001", "cDongCode=" + dongCode, "fX=" + xPos, "fY=" + yPos,
                										"vcBusinessName=" + businessName, "vcMenuName=" + menuName, "vcKeyword=" + keywordName};

                // Runs on the worker thread, so the service call does not block the screen.
                String responseXml = wsCall.callWebService(METHOD_NAME, paramArray);

                XMLParserFactory factory = new XMLParserFactory(responseXml);
                // A parse error, or a result that is not StoreListData, throws a
                // ClassCastException that ends in the catch and fails the task.
                storeListDatas = (StoreListData) factory.parse("STORE", METHOD_NAME);
            } catch (final Exception e) {
                // The same double toast on failure as in the recommend task.
                success = false;
                // Toast는 UI 쓰레드에서만 표시 가능
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DeliveryFoodListQueryActivity.this, TAG + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return success;
        }
    }

    // 상가정보 리스트 조회용 작업쓰레드
    @SuppressWarnings("rawtypes")
    private class AsyncGetStoreThemeQueryListTask extends AsyncTask<String, String, Boolean> {

        /**
         * Pages through stores for the theme given by menuSeq. It adds the three activity keywords
         * to each request and reads them when it runs, not when it is built.
         */
        private final String METHOD_NAME = "GetBusinessKeywordList_V02";
        /**
         * The parsed page, left null until doInBackground succeeds.
         */
        private StoreListData      storeListDatas = null;
        private int                menuSeq;
        private String             dongCode = "";              // 동코드
        private String             businessName = "";                   // 상호명
        private String             menuName = "";          // 메뉴명
        /**
         * The page requested, captured from icurrentPage on the main thread.
         */
        private int                page;
        private double             xPos;
        private double             yPos;

        public AsyncGetStoreThemeQueryListTask(int menuSeq, String dongCode, String businessName, String menuName, double xPos, double yPos) {
            this.menuSeq = menuSeq;
            this.dongCode = dongCode;
            this.page = icurrentPage;
            // Both list task classes share mLatestListTask, so a theme task also makes a pending
            // manual task stale, and the reverse holds too.
            mLatestListTask = this;
            this.businessName = businessName;
            this.menuName = menuName;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        @Override
        protected void onPreExecute() {
            // As with the manual task, only a first page shows the wait panel.
            if (storeListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Drops results from any task built before the latest one.
            if (this != mLatestListTask) return;
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            if (result) {
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = STORELIST_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);
            } else {
                handler2.sendEmptyMessage(STORELIST_DATA_LOADING_FAIL);
                Toast.makeText(DeliveryFoodListQueryActivity.this, TAG + "생활정보목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;

            try {
                // mKeyWord1 to mKeyWord3 are read here on the worker thread, and a null keyword is
                // joined as the text "null".
                String[] paramArray = { "iCurrentPage=" + page, "iItemsPerPage=" + iItemsPerPage, "cClubCode=T1200001",
                                        "iMenuSeq=" + menuSeq, "cDongCode=" + dongCode, "fX=" + xPos, "fY=" + yPos,
                                        "vcBusinessName=" + businessName, "vcMenuName=" + menuName, "vcKeyword1=" + mKeyWord1, "vcKeyword2=" + mKeyWord2,
                                        "vcKeyword3=" + mKeyWord3 };

                String responseXml = wsCall.callWebService(METHOD_NAME, paramArray);

                XMLParserFactory factory = new XMLParserFactory(responseXml);
                // A parse failure or a wrong result type falls into the catch and fails the task.
                storeListDatas = (StoreListData) factory.parse("STORE", METHOD_NAME);
            } catch (final Exception e) {
                success = false;
                // Toast는 UI 쓰레드에서만 표시 가능
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DeliveryFoodListQueryActivity.this, TAG + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return success;
        }
    }

    /**
     * Created with the activity on the main thread, so every message is handled there. It returns
     * true only for STORELIST_DATA_LOADING_SUCCESS, and that is the only code that changes the
     * list.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Recommend-list codes are accepted but change nothing, and fall through to return
            // false.
            if(msg.what == STORELIST_RECOMMEND_DATA_LOADING_SUCCESS || msg.what == STORELIST_RECOMMEND_DATA_LOADING_FAIL) {

            } else if (msg.what == STORELIST_DATA_LOADING_SUCCESS) {
                StoreListData storeList = (StoreListData) msg.obj;

                // The count comes from the service total for the query, so it can exceed the rows
                // already loaded.
                mResultCount.setText(String.format("검색결과 (%d건)", storeList.getCount()));

                Random rand = new Random();
                ArrayList<ListBannerData.ListBannerDataItem> arrayList_ListBanner = wsCall.getListBannerList();

                // Banners are used only when a banner list exists and the user is either not
                // logged in or has getListBannerPayYN false.
                if (arrayList_ListBanner != null && (!wsCall.getAccount().isLogin() || !wsCall.getAccount().getListBannerPayYN())) {
                    if (!mCategoryBannerCountered) {
                        // The else-if chain counts each banner for at most one level, checked in
                        // the order 0, then 1, then 3.
                        for (int i = 0; i < arrayList_ListBanner.size(); i++) {
                            if (arrayList_ListBanner.get(i).getLevel() == 0 && arrayList_ListBanner.get(i).getMenuSeq() == mMenuSeq_0 ) {
                                bannerCnt_0++;
                            } else if (arrayList_ListBanner.get(i).getLevel() == 1 && arrayList_ListBanner.get(i).getMenuSeq() == mMenuSeq_1 ) {
                                bannerCnt_1++;
                            } else if (arrayList_ListBanner.get(i).getLevel() == 3 && arrayList_ListBanner.get(i).getMenuSeq() == mMenuSeq_3 ) {
                                bannerCnt_3++;
                            }
                        }

                        if (bannerCnt_1 > 0) {
                            // Picks a rank in 0 to bannerCnt_1 minus 1; for example, 4 matching
                            // banners give 0, 1, 2 or 3.
                            bannerIndex_1 = rand.nextInt(bannerCnt_1);
                        }

                        if (bannerCnt_3 > 0) {
                            // Draws up to three distinct ranks by redrawing any value already
                            // taken. With bannerCnt_3 at 2, slots 0 and 1 get 0 and 1 in some
                            // order and slot 2 stays -1. The loop ends because a free value
                            // remains while j is below bannerCnt_3.
                            for (int j = 0; j < bannerCnt_3 && j < 3; j++) {
                                while (true) {
                                    bannerIndex_3[j] = rand.nextInt(bannerCnt_3);

                                    boolean bFlag = true;

                                    for (int k = 0; k < j; k++) {
                                        if (bannerIndex_3[j] == bannerIndex_3[k]) {
                                            bFlag = false;
                                            break;
                                        }
                                    }

                                    if (bFlag) break;
                                }
                            }
                        }

                        if (bannerCnt_0 > 0) {
                            bannerIndex_0 = rand.nextInt(bannerCnt_0);
                        }

                        mCategoryBannerCountered = true;
                    }

                    // Runs once per activity, on the first successful page. A later search that
                    // clears the list gets no level-1 or level-3 banners again.
                    if (!mCategoryBannerInserted) {
                        if (bannerIndex_1 != -1) {
                            // nCnt counts matching banners from -1, so it equals each match's
                            // rank. With matches at list positions 2, 5 and 9 and bannerIndex_1 at
                            // 1, the banner at position 5 is used.
                            int nCnt = -1;
                            for (int i = 0; i < arrayList_ListBanner.size(); i++) {
                                if (arrayList_ListBanner.get(i).getLevel() == 1 && arrayList_ListBanner.get(i).getMenuSeq() == mMenuSeq_1 ) {
                                    nCnt++;
                                } else {
                                    continue;
                                }

                                if (nCnt == bannerIndex_1) {
                                    String strAdUrl = "";
                                    strAdUrl = arrayList_ListBanner.get(i).getImageDir() + arrayList_ListBanner.get(i).getImageFile();

                                    // 카테고리 배너 광고 삽입
                                    StoreListData.StoreListItem item = storeList.new StoreListItem();
                                    // Banner rows reuse StoreListItem: business code "_banner_",
                                    // link type as the name, link URL as the summary, and image
                                    // directory plus file as the photo.
                                    item.setBusinessCode("_banner_");
                                    item.setBusinessName(arrayList_ListBanner.get(i).getLinkUrlType().toString());
                                    item.setBusinessSummary(arrayList_ListBanner.get(i).getLinkUrl().toString());
                                    item.setPhotoMFileName(strAdUrl);

                                    // Appended before this page's stores, so on a freshly cleared
                                    // list these banners come first. They are added even when the
                                    // page itself has no stores.
                                    storeListData.arrayList.add(item);
                                    break;
                                }
                            }
                        }

                        if (bannerCnt_3 > 0) {
                            for (int j = 0; j < bannerCnt_3 && j < 3; j++) {
                                // Each filled slot of bannerIndex_3 adds one banner, chosen by the
                                // same rank walk used for level 1.
                                if (bannerIndex_3[j] != -1) {
                                    int nCnt = -1;
                                    for (int i = 0; i < arrayList_ListBanner.size(); i++) {
                                        if (arrayList_ListBanner.get(i).getLevel() == 3 && arrayList_ListBanner.get(i).getMenuSeq() == mMenuSeq_3 ) {
                                            nCnt++;
                                        } else {
                                            continue;
                                        }

                                        if (nCnt == bannerIndex_3[j]) {
                                            String strAdUrl = "";
                                            strAdUrl = arrayList_ListBanner.get(i).getImageDir() + arrayList_ListBanner.get(i).getImageFile();

                                            // 카테고리 배너 광고 삽입
                                            StoreListData.StoreListItem item = storeList.new StoreListItem();
                                            item.setBusinessCode("_banner_");
                                            item.setBusinessName(arrayList_ListBanner.get(i).getLinkUrlType().toString());
                                            item.setBusinessSummary(arrayList_ListBanner.get(i).getLinkUrl().toString());
                                            item.setPhotoMFileName(strAdUrl);

                                            storeListData.arrayList.add(item);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Never cleared, which is what limits the insertion to one time.
                        mCategoryBannerInserted = true;
                    }
                }

                if (storeList != null) {
                    // Only a page with at least one store advances the page counter and adds rows;
                    // an empty page leaves icurrentPage unchanged.
                    if (storeList.arrayList != null && storeList.arrayList.size() > 0) {
                        icurrentPage++;

                        // Counts this page's recommended stores, using MenuRecommendYN in theme
                        // mode and RecommendYN in manual mode.
                        int nCnt = 0;
                        for (int i = 0; i < storeList.arrayList.size(); i++) {
                            if (isKeywordThemeModeQuery) {
                                if (storeList.arrayList.get(i).getMenuRecommendYN() == true) {
                                    nCnt++;
                                }
                            } else {
                                if (storeList.arrayList.get(i).getRecommendYN() == true) {
                                    nCnt++;
                                }
                            }
                        }

                        // randomNum becomes a random order of 0 to nCnt minus 1, built by
                        // redrawing repeats. With nCnt 3, draws of 2, 2, 0, 1 give {2, 0, 1}. A
                        // page with no recommended stores skips this step.
                        int randomNum[] = new int[nCnt];

                        for (int i = 0; i < nCnt; i++) {
                            while (true) {
                                randomNum[i] = rand.nextInt(nCnt);

                                boolean bFlag = true;

                                for (int j = 0; j < i; j++) {
                                    if (randomNum[i] == randomNum[j]) {
                                        bFlag = false;
                                        break;
                                    }
                                }

                                if (bFlag) {
                                    String strAdUrl = "";

                                    if (!storeList.arrayList.get(randomNum[i]).getPhotoMFileName().isEmpty())
                                        strAdUrl = "http://store.example" + storeList.arrayList.get(randomNum[i]).getPhotoMFileName();

                                    StoreListData.StoreListItem item = storeList.new StoreListItem();
                                    item.setBusinessCode(storeList.arrayList.get(randomNum[i]).getBusinessCode());
                                    item.setBusinessName(storeList.arrayList.get(randomNum[i]).getBusinessName());
                                    item.setBusinessSummary(storeList.arrayList.get(randomNum[i]).getBusinessSummary());
                                    item.setGPhone(storeList.arrayList.get(randomNum[i]).getGPhone());
                                    item.setAddr(storeList.arrayList.get(randomNum[i]).getAddr());
                                    item.setAddrDesc(storeList.arrayList.get(randomNum[i]).getAddrDesc());
                                    item.setPhotoMFileName(storeList.arrayList.get(randomNum[i]).getPhotoMFileName());
                                    item.setPhotoLFileName(storeList.arrayList.get(randomNum[i]).getPhotoLFileName());
                                    item.setMenuRecommendYN(storeList.arrayList.get(randomNum[i]).getMenuRecommendYN() ? "1" : "0");    // 추천메뉴 여부
                                    item.setRecommendYN(storeList.arrayList.get(randomNum[i]).getRecommendYN() ? "1" : "0"); // 추천상가 여부
                                    item.setCouponYN(storeList.arrayList.get(randomNum[i]).getCouponYN() ? "1" : "0"); // 쿠폰여부
                                    item.setDistance(storeList.arrayList.get(randomNum[i]).getDistance());
                                    storeListData.arrayList.add(item);

                                    break;
                                }
                            }
                        }

                        // Second pass over the page: recommended stores are skipped here, because
                        // the pass above already appended rows in their place.
                        for (int i = 0; i < storeList.arrayList.size(); i++) {
                            if (isKeywordThemeModeQuery) {
                                if (storeList.arrayList.get(i).getMenuRecommendYN() == true) {
                                    continue;
                                }
                            } else {
                                if (storeList.arrayList.get(i).getRecommendYN() == true) {
                                    continue;
                                }
                            }

                            if (bannerIndex_0 != -1) {
                                // Post-increment compares the old value, so the counter reads 5 on
                                // the sixth non-recommended store since the activity started. The
                                // banner then goes just before that store, even when that store
                                // falls on a later page, and it happens only once.
                                if (m1stCategoryBannerPosition++ == 5) {
                                    int nCnt_0 = -1;
                                    // The same rank walk as for level 1, applied to level-0
                                    // banners with mMenuSeq_0.
                                    for (int j = 0; j < arrayList_ListBanner.size(); j++) {
                                        if (arrayList_ListBanner.get(j).getLevel() == 0 && arrayList_ListBanner.get(j).getMenuSeq() == mMenuSeq_0) {
                                            nCnt_0++;
                                        } else {
                                            continue;
                                        }

                                        if (nCnt_0 == bannerIndex_0) {
                                            String strAdUrl = "";
                                            strAdUrl = arrayList_ListBanner.get(j).getImageDir() + arrayList_ListBanner.get(j).getImageFile();

                                            // 카테고리 배너 광고 삽입
                                            StoreListData.StoreListItem item = storeList.new StoreListItem();
                                            item.setBusinessCode("_banner_");
                                            item.setBusinessName(arrayList_ListBanner.get(j).getLinkUrlType().toString());
                                            item.setBusinessSummary(arrayList_ListBanner.get(j).getLinkUrl().toString());
                                            item.setPhotoMFileName(strAdUrl);

                                            storeListData.arrayList.add(item);

                                            break;
                                        }
                                    }
                                }
                            }

                            String strAdUrl = "";

                            if (!storeList.arrayList.get(i).getPhotoMFileName().isEmpty())
                                strAdUrl = "http://store.example" + storeList.arrayList.get(i).getPhotoMFileName();

                            // Each store is copied into a new item appended to the shared list, so
                            // the page object received from the worker is not kept.
                            StoreListData.StoreListItem item = storeList.new StoreListItem();
                            item.setBusinessCode(storeList.arrayList.get(i).getBusinessCode());
                            item.setBusinessName(storeList.arrayList.get(i).getBusinessName());
                            item.setBusinessSummary(storeList.arrayList.get(i).getBusinessSummary());
                            item.setGPhone(storeList.arrayList.get(i).getGPhone());
                            item.setAddr(storeList.arrayList.get(i).getAddr());
                            item.setAddrDesc(storeList.arrayList.get(i).getAddrDesc());
                            item.setPhotoMFileName(storeList.arrayList.get(i).getPhotoMFileName());
                            item.setPhotoLFileName(storeList.arrayList.get(i).getPhotoLFileName());
                            item.setRecommendYN(storeList.arrayList.get(i).getRecommendYN() ? "1" : "0"); // 추천상가 여부
                            item.setCouponYN(storeList.arrayList.get(i).getCouponYN() ? "1" : "0"); // 쿠폰여부
                            item.setDistance(storeList.arrayList.get(i).getDistance());
                            storeListData.arrayList.add(item);
                        }

                        // Pairs with the setUnLoaded call made when a search clears the list, then
                        // redraws every row.
                        mAdapter.setLoaded();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // Shows the message panel when, after this page, the list still has no rows, for
                // example a first page with no stores and no banners.
                if (storeListData == null || (storeListData != null && storeListData.arrayList.size() < 1)) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLinearLayout.setVisibility(View.GONE);
                    mLinearLayoutMsg.setVisibility(View.VISIBLE);
                }

                // Success codes are consumed here. The remaining codes reach return false below,
                // unhandled.
                return true;
            }

            return false;
        }
    });
}
