/*
 * Shows a paged list of stores fetched from a web service, searched either by typed text under a
 * chosen query type or by a keyword theme passed in the launching intent. The query type, dong and
 * sort spinners and the search button each clear the shared storeListData list, reset icurrentPage
 * to 1 and start a list task; the end-of-list listener starts the same kind of task for the next
 * page. Each task posts its parsed reply to handler2 on the main thread, which adds category
 * banners, copies recommended entries first in shuffled order and then the rest, and advances
 * icurrentPage. Only the most recently built list task, held in mLatestQueryTask, may deliver its
 * reply.
 */
package kr.co.belnelin.sejongtong.food;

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
 * Acts as its own click listener only for the back button; every other view gets an anonymous
 * listener inside onCreate.
 */
public class FoodStoreListQueryActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = FoodStoreListQueryActivity.class.getSimpleName();

    /**
     * Message codes for handler2: only STORELIST_DATA_LOADING_SUCCESS is acted on, and the other
     * three make handleMessage return false without changing anything.
     */
    public final int STORELIST_DATA_LOADING_SUCCESS         = 20;
    public final int STORELIST_DATA_LOADING_FAIL            = 21;
    public final int STORELIST_RECOMMEND_DATA_LOADING_SUCCESS = 30;
    public final int STORELIST_RECOMMEND_DATA_LOADING_FAIL    = 31;

    private LocationManager mLocationManager=null;
    private InputMethodManager imm = null;
    /**
     * True only when the intent's NAME extra is present and empty; then the title replaces the
     * search bar and queries go to the theme task with mMenuSeq and the three keywords.
     */
    private boolean isKeywordThemeModeQuery = false;
    private TextView mResultCount;

    /**
     * Main-thread handler used only to delay the next-page request in onLoadMore by 10 ms.
     */
    protected Handler handler;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinearLayout, mLinearLayoutMsg;

    private FoodStoreListQueryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The list the adapter shows: handler2 appends banner and store items to it, each new search
     * clears it, and onPreExecute checks its size to decide whether to show the wait layout.
     */
    private StoreListData storeListData = null;
    // The list task built most recently. Replies from older list tasks are dropped.
    private AsyncTask<String, String, Boolean> mLatestQueryTask = null;

    /**
     * Page number sent with each list query. Every new search sets it to 1 and handler2 adds one
     * after each non-empty reply, so the next onLoadMore asks for the following page; for example
     * two non-empty replies leave it at 3.
     */
    protected int icurrentPage = 1;
    /**
     * Page size sent as iItemsPerPage with every list query.
     */
    protected int iItemsPerPage = 15;

    private String mTitle=null;
    /**
     * Query type text as shown in the query type spinner; the listeners compare the chosen entry
     * against it to decide whether anything changed.
     */
    private String mQueryType = "";
    /**
     * Holds display text at first and, after the first dong change, the code from dong_list_code
     * at the chosen position; getSelectedDongCode turns it into the cDongCode value.
     */
    private String mDongType = "동전체";
    /**
     * Current sort entry text; only "거리순" makes queries send converted GPS coordinates, and only
     * when both captured values are positive.
     */
    private String    mOrderType = "상호순";

    /**
     * GPS values last copied from wsCall by a listener or the search button; paging in onLoadMore
     * reuses them instead of reading wsCall again.
     */
    private double mXPos = 0;
    private double mYPos = 0;
    private String mStoreType = "";
    private String mStoreName = "";
    private int    mMenuSeq = 0;
    /**
     * Menu sequence numbers of the category levels, matched against each banner's getMenuSeq for
     * levels 0, 1 and 3. A MENUSEQ_1 of -1 turns off the level 1 and level 3 banners.
     */
    private int mMenuSeq_0 = 0;
    private int mMenuSeq_1 = 0;
    private int mMenuSeq_2 = 0;
    private int mMenuSeq_3 = 0;
    /**
     * Set once the banner counts and random picks are done, so counting runs on one successful
     * reply and the picks stay the same for later pages and later searches.
     */
    private Boolean mCategoryBannerCountered=false;
    /**
     * Set once the level 1 and level 3 banners have been appended; new searches do not reset it,
     * so these banners are added at most once per activity.
     */
    private Boolean mCategoryBannerInserted=false;
    /**
     * Counts non-recommended store items across all replies while a level 0 banner is picked; the
     * banner is placed just before the item on which the old value equals 5.
     */
    private int m1stCategoryBannerPosition=0;
    /**
     * Number of banners matching each level's menu sequence, filled during the one-time count in
     * handler2.
     */
    int bannerCnt_0=0;
    int bannerCnt_1=0;
    int bannerCnt_2=0;
    int bannerCnt_3=0;
    /**
     * Ordinal, among the matching banners of that level, of the banner picked to show, or -1 when
     * none is picked.
     */
    int bannerIndex_0=-1;
    int bannerIndex_1=-1;
    /**
     * Up to three distinct ordinals for level 3 banners; slots not filled stay -1.
     */
    int [] bannerIndex_3={-1,-1,-1};
    /**
     * Theme keywords sent as vcKeyword1 to vcKeyword3 by the theme task; mKeyWord1 is also the
     * menu name when the theme mode query type is "메뉴".
     */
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

    /**
     * Application object cast to WebServiceCall; it supplies the GPS state and values, the banner
     * list, the account and the web service call the tasks use.
     */
    private WebServiceCall wsCall = null;
    /**
     * Reused to build the adapter for each of the three spinners in turn; each spinner keeps the
     * adapter it was given.
     */
    private ArrayAdapter<String> mSpinnerAdapter = null;

    private final int MY_PERMISSIONS_REQUEST_LOCATION_CONTACTS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list_query);

        try {
            // 인텐트에서 키워드와 주소 얻기
            Intent intent = getIntent();

            // 생활정보에 따른 타이틀
            mTitle       = intent.getExtras().getString("TITLE");

            // 업소명 검색시
            mStoreName = intent.getExtras().getString("NAME");

            // 키워드테마키워드 목록
            mMenuSeq = intent.getExtras().getInt("MENUSEQ");
            mMenuSeq_0 = intent.getExtras().getInt("MENUSEQ_0");
            mMenuSeq_1 = intent.getExtras().getInt("MENUSEQ_1");
            mMenuSeq_2 = intent.getExtras().getInt("MENUSEQ_2");
            mMenuSeq_3 = intent.getExtras().getInt("MENUSEQ_3");
            mKeyWord1 = intent.getExtras().getString("KEYWORD1");
            mKeyWord2 = intent.getExtras().getString("KEYWORD2");
            mKeyWord3 = intent.getExtras().getString("KEYWORD3");

            mQueryType = intent.getExtras().getString("QUERYTYPE");

            // Marking the insertion as already done means handler2 never adds level 1 or level 3
            // banners; level 0 banners still depend only on their own picked index.
            if(mMenuSeq_1==-1)//검색일 경우 카테고리 배너 표시하지 않음
            {
                mCategoryBannerInserted=true;
            }

            // Must be set before any listener or the theme task runs, since they read this field
            // rather than fetching the application object themselves.
            wsCall = (WebServiceCall)getApplicationContext();

            // This starts in step with the entry chosen by setSelection below. The order listener
            // sends a query only when the chosen text differs from mOrderType, so a match means no
            // second query at startup.
            if(wsCall.gpsOn) {
                mOrderType = "거리순";
            }
            else {
                mOrderType = "상호순";
            }

            // 입력바 관리
            imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // 업소명이 비어 있으면 키워드테마 조회모드
            if(mStoreName!=null && mStoreName.length() == 0) {
                isKeywordThemeModeQuery = true;
            }

            // 검색결과 건수 텍스트 뷰
            mResultCount = (TextView) findViewById(R.id.result_count);

            // 타이틀 또는 검색
            mTvTitle = (TextView) findViewById(R.id.titleTv);
            mEtSearch = (EditText) findViewById(R.id.tvSearch);
            mBtnSearch = (ImageButton) findViewById(R.id.btnSearch);

            // Theme mode shows the title and hides the search field and button; manual mode shows
            // the field prefilled with NAME.
            if(isKeywordThemeModeQuery) {
                mTvTitle.setText(mTitle);
                mTvTitle.setVisibility(View.VISIBLE);

                mEtSearch.setVisibility(View.GONE);
                mBtnSearch.setVisibility(View.GONE);
            }
            else {
                mEtSearch.setText(mStoreName);
                mEtSearch.setVisibility(View.VISIBLE);
                mBtnSearch.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);

                // Search button: runs a fresh first-page query for the typed text under the
                // current query type.
                mBtnSearch.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String storeName = mEtSearch.getText().toString();
                        String businessName = "";
                        String menuName = "";
                        String keywordName = "";

                        // An empty field only shows a hint toast; the list, page number and
                        // current query are left as they are.
                        if(storeName == null || storeName.length() == 0) {
                            Toast.makeText(FoodStoreListQueryActivity.this, R.string.hint_tab_store_keyword, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 입력바 감추기
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

                        // The typed text fills only one of the three search parameters, chosen by
                        // mQueryType; a type matching no case sends all three empty.
                        switch (mQueryType){
                            case "상호":
                                businessName = storeName;
                                break;
                            case "메뉴":
                                menuName = storeName;
                                break;
                            case "테마":
                                keywordName = storeName;
                                break;
                        }

                        // clean
                        mStoreName = storeName;
                        // Clearing before the task is built makes its onPreExecute see an empty
                        // list and show the wait layout instead of the stale rows.
                        storeListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();

                        icurrentPage = 1;

                        // GPS values are re-read here so this query and its later pages use the
                        // position at the time of the search.
                        mXPos = wsCall.mGPSXPos;
                        mYPos = wsCall.mGPSYPos;
                        double xPos = 0;
                        double yPos = 0;
                        // Coordinates are converted and sent only for "거리순" with both values
                        // positive; otherwise 0 and 0 are sent. For example, an x of 0 with a
                        // positive y still sends 0, 0 under "거리순".
                        if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                            GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                            xPos = gStart.getX();
                            yPos = gStart.getY();
                        }

                        // 업소명 조회
                        new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keywordName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                });
            }

            // The back button is routed to onClick, which finishes the activity.
            ImageButton btnBack = (ImageButton) findViewById(R.id.backBtn);
            btnBack.setOnClickListener(this);

            // 헬퍼객체생성
            handler = new Handler();

            // 상가 정보 초기화
            storeListData = new StoreListData();

            mRecyclerView = (RecyclerView) findViewById(R.id.food_store_recycler_view);
            mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);

            // 고정크기설정
            mRecyclerView.setHasFixedSize(true);

            // 매니저설정
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);

            //recyclerview가 스스로 스크롤 되는 현상을 막는다.
            mRecyclerView.setNestedScrollingEnabled(false);

            // 어댑터설정
            mAdapter = new FoodStoreListQueryAdapter(this, storeListData, mRecyclerView);
            // The adapter wraps the same storeListData object, so handler2's appends and the
            // listeners' clears are what it shows, each followed by a notify call.
            mRecyclerView.setAdapter(mAdapter);

            mQueryTypeSpinner = (Spinner)findViewById(R.id.sp_querytype);
            // Manual mode lists store_manual_query_type; theme mode lists store_theme_query_type
            // and forces mQueryType to "테마".
            if(isKeywordThemeModeQuery == false) {
                mSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.store_manual_query_type));
            }
            else {
                mSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.store_theme_query_type));
                mQueryType = "테마";
            }
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mQueryTypeSpinner.setAdapter(mSpinnerAdapter);

            // Query type listener: acts only when the chosen entry differs from mQueryType, then
            // clears the list and runs page 1 of the matching query.
            mQueryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
                    String queryType = (String) av.getItemAtPosition(pos);
                    String storeName = mEtSearch.getText().toString();

                    if(mQueryType.equals(queryType) == false) {

                        // Positions are re-read on every real type change, in both modes, before
                        // the branch.
                        mXPos = wsCall.mGPSXPos;
                        mYPos = wsCall.mGPSYPos;

                        String businessName = "";
                        String menuName = "";
                        String keywordName = "";
                        // In manual mode the typed text is routed by the newly chosen type, not by
                        // the previous mQueryType.
                        if(isKeywordThemeModeQuery == false) {
                            switch (queryType) {
                                case "상호":
                                    businessName = storeName;
                                    break;
                                case "메뉴":
                                    menuName = storeName;
                                    break;
                                case "테마":
                                    keywordName = storeName;
                                    break;
                            }

                            // mQueryType is updated before the task starts so paging and later
                            // comparisons use the new type.
                            mQueryType = queryType;

                            // clean
                            mStoreName = storeName;
                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();

                            icurrentPage = 1;

                            double xPos = 0;
                            double yPos = 0;
                            if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                                GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                xPos = gStart.getX();
                                yPos = gStart.getY();
                            }

                            new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keywordName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                        else {
                            // In theme mode the typed text is not used: only "메뉴" sets a
                            // parameter, the menu name taken from mKeyWord1.
                            switch (queryType) {
                                case "상호":
                                    break;
                                case "메뉴":
                                    menuName = mKeyWord1;
                                    break;
                                case "테마":
                                    break;
                            }

                            mQueryType = queryType;

                            // clean
                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();

                            icurrentPage = 1;

                            double xPos = 0;
                            double yPos = 0;
                            if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                                GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                xPos = gStart.getX();
                                yPos = gStart.getY();
                            }

                            // keywordName, always empty in this branch, fills the theme task's
                            // businessName slot.
                            new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), keywordName, menuName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> av) {
                }
            });

            mDongListSpinner = (Spinner)findViewById(R.id.sp_filter_dong);
            mSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.dong_list_text));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDongListSpinner.setAdapter(mSpinnerAdapter);

            // Dong listener: runs page 1 again for the chosen dong when the chosen entry's text
            // differs from mDongType.
            mDongListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
                    String dongType = (String) av.getItemAtPosition(pos);
                    String businessName = "";
                    String menuName = "";
                    String keywordName = "";
                    String storeName = mEtSearch.getText().toString();

                    if(mDongType.equals(dongType) == false) {
                        // dong_list_text and dong_list_code are read at the same position, so both
                        // arrays need the same length and order; a shorter code array would throw
                        // here.
                        List<String> dongArr =  Arrays.asList(getResources().getStringArray(R.array.dong_list_code));
                        // From here on mDongType holds the code at pos, which getSelectedDongCode
                        // passes to the query.
                        mDongType = dongArr.get(pos);

                        // position
                        mXPos = wsCall.mGPSXPos;
                        mYPos = wsCall.mGPSYPos;

                        switch (mQueryType){
                            case "상호":
                                businessName = storeName;
                                break;
                            case "메뉴":
                                // In theme mode "메뉴" takes mKeyWord1; in manual mode it takes the
                                // typed text like the other types.
                                menuName = isKeywordThemeModeQuery==true ? mKeyWord1 : storeName;
                                break;
                            case "테마":
                                keywordName = storeName;
                                break;
                        }

                        // clean
                        mStoreName = storeName;
                        storeListData.arrayList.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();

                        // reset
                        icurrentPage = 1;

                        double xPos = 0;
                        double yPos = 0;
                        if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                            GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                            xPos = gStart.getX();
                            yPos = gStart.getY();
                        }

                        // Manual mode uses the name task, theme mode the theme task with mMenuSeq;
                        // in theme mode businessName is filled only for "상호".
                        if(isKeywordThemeModeQuery == false) {
                            new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keywordName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                        else {
                            new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), businessName, menuName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> av) {
                }
            });

            mOrderTypeSpinner = (Spinner)findViewById(R.id.sp_orderby);
            mSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.store_sort_type));
            mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOrderTypeSpinner.setAdapter(mSpinnerAdapter);

            // Sort listener: copies the GPS values on every selection, even an unchanged one, then
            // rebuilds page 1 when the sort text changed.
            mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
                    String orderType = (String)av.getItemAtPosition(pos);

                    // position
                    mXPos = wsCall.mGPSXPos;
                    mYPos = wsCall.mGPSYPos;

                    if(mOrderType.equals(orderType) == false) {
                        mOrderType = orderType;

                        // Choosing "거리순" while GPS is off switches the spinner back to entry 0 and
                        // warns. mOrderType already holds "거리순", so the later selection of entry 0
                        // counts as a change and sends its own query.
                        if(mOrderType.equals("거리순") && !wsCall.gpsOn) {
                            mOrderTypeSpinner.setSelection(0);
                            Toast.makeText(FoodStoreListQueryActivity.this, "위치확인 기능이 꺼져 있습니다.", Toast.LENGTH_SHORT).show();
                        }

                        if(isKeywordThemeModeQuery == false) {
                            String storeName = mEtSearch.getText().toString();
                            String businessName = "";
                            String menuName = "";
                            String keywordName = "";
                            switch (mQueryType){
                                case "상호":
                                    businessName = storeName;
                                    break;
                                case "메뉴":
                                    menuName = storeName;
                                    break;
                                case "테마":
                                    keywordName = storeName;
                                    break;
                            }

                            double xPos = 0;
                            double yPos = 0;
                            // When "거리순" is chosen but both values are 0, the spinner is set back
                            // to entry 0 after 100 ms and nothing is cleared or sent; that later
                            // selection differs from mOrderType and starts the query. If only one
                            // value is 0, neither branch runs and 0, 0 is sent.
                            if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                                GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                xPos = gStart.getX();
                                yPos = gStart.getY();
                            }
                            else if(mOrderType.equals("거리순") && (mXPos==0 && mYPos==0)){
                                //위치를 찾을수 없을때 스피너 값 유지
                                mOrderTypeSpinner.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOrderTypeSpinner.setSelection(0);
                                    }
                                }, 100);

                                return;
                            }

                            // clean
                            mStoreName = storeName;
                            // Clearing happens only after the early return, so a rejected distance
                            // sort leaves the current list in place.
                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();

                            icurrentPage = 1;
                            // icurrentPage is reset just before the task is built; doInBackground
                            // reads it when the task runs.
                            new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keywordName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                        else {
                            // Theme mode again ignores the typed text; keywordName stays empty and
                            // fills the theme task's businessName slot.
                            String menuName = "";
                            String keywordName = "";
                            switch (mQueryType){
                                case "상호":
                                    break;
                                case "메뉴":
                                    menuName = mKeyWord1;
                                    break;
                                case "테마":
                                    break;
                            }

                            double xPos = 0;
                            double yPos = 0;
                            if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                                GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                xPos = gStart.getX();
                                yPos = gStart.getY();
                            }
                            else if(mOrderType.equals("거리순") && (mXPos==0 && mYPos==0)){
                                //위치를 찾을수 없을때 스피너 값 유지
                                mOrderTypeSpinner.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOrderTypeSpinner.setSelection(0);
                                    }
                                }, 100);

                                return;
                            }

                            // clean
                            storeListData.arrayList.clear();
                            mAdapter.setUnLoaded();
                            mAdapter.notifyDataSetChanged();

                            icurrentPage = 1;
                            new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), keywordName, menuName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> av) {
                }
            });

            // For the sort listener to see no change here, entry 1 of store_sort_type must be
            // "거리순" and entry 0 "상호순", matching the mOrderType chosen above.
            if(wsCall.gpsOn) {
                mOrderTypeSpinner.setSelection(1);
            }
            else {
                mOrderTypeSpinner.setSelection(0);
            }

            // 업소키워드쿼리모드
            if(isKeywordThemeModeQuery == false) {
                // 최초 실행을 위한 세팅
                if(mQueryType.equals("상호")) {
                    // The first name query uses the GPS values only when GPS is on and both
                    // values are positive.
                    if(wsCall.gpsOn && wsCall.mGPSXPos>0 && wsCall.mGPSYPos>0) {
                        // GPS values go through the same MapCoordinateTransform.convert call the
                        // listeners use; without usable GPS the else branch sends 0, 0 as fX and
                        // fY.
                        GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos));
                        new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), mStoreName, "", "", gStart.getX(), gStart.getY()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                    else {
                        new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), mStoreName, "", "", 0.0, 0.0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }
                else if(mQueryType.equals("테마")) {
                    // Clearing mQueryType makes the listener see a change when setSelection(2)
                    // runs, so it sends the first query for this type. Without it the listener
                    // would find the types equal and send nothing.
                    mQueryType = "";
                    mQueryTypeSpinner.setSelection(2);  // store_manual_query_type: 상호, 메뉴, 테마
                }
                else if(mQueryType.equals("메뉴")) {
                    // Same step as for "테마": clearing mQueryType lets setSelection(1) reach the
                    // listener as a change, so the first "메뉴" query comes from there.
                    mQueryType = "";
                    mQueryTypeSpinner.setSelection(1);
                }
            }
            // 업소테마쿼리모드
            else {
                // Theme mode sends its first page directly with empty business and menu names,
                // choosing coordinates by the same GPS rule as the name query.
                if(wsCall.gpsOn && wsCall.mGPSXPos>0 && wsCall.mGPSYPos>0) {
                    GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos));
                    new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", "", gStart.getX(), gStart.getY()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
                else {
                    new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", "", 0.0, 0.0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }

            /**
             * More Listener
             */
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A null entry is appended as the progress row and its index, size minus one,
                    // is reported as inserted before the delayed request.
                    storeListData.arrayList.add(null);
                    mAdapter.notifyItemInserted(storeListData.arrayList.size() - 1);

                    // The removal and request run 10 ms later on the main thread through handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove progress item
                            if (storeListData.getCount() < storeListData.arrayList.size()) {
                                // The last entry is removed only when getCount() is below the list
                                // size.
                                storeListData.arrayList.remove(storeListData.arrayList.size() - 1);
                                // After the removal the size equals the removed index, so
                                // notifyItemRemoved receives the right position.
                                mAdapter.notifyItemRemoved(storeListData.arrayList.size());
                            }

                            // 일반 업소 카테고리 검색
                            if(isKeywordThemeModeQuery == false) {
                                // Paging uses mStoreName, the last submitted text, not the current
                                // field contents.
                                String storeName = mStoreName;
                                String businessName = "";
                                String menuName = "";
                                String keywordName = "";
                                switch (mQueryType){
                                    case "상호":
                                        businessName = storeName;
                                        break;
                                    case "메뉴":
                                        menuName = storeName;
                                        break;
                                    case "테마":
                                        keywordName = storeName;
                                        break;
                                }

                                // mXPos and mYPos are the values last copied by a listener or the
                                // search button, not a fresh reading.
                                double xPos = 0;
                                double yPos = 0;
                                if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                                    GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                    xPos = gStart.getX();
                                    yPos = gStart.getY();
                                }

                                new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), businessName, menuName, keywordName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            }
                            // 테마 카테고리 검색
                            else {
                                String menuName = "";
                                String keywordName = "";

                                switch (mQueryType){
                                    case "상호":
                                        break;
                                    case "메뉴":
                                        menuName = mKeyWord1;
                                        break;
                                    case "테마":
                                        break;
                                }

                                double xPos = 0;
                                double yPos = 0;
                                if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0) {
                                    GPoint gStart = MapCoordinateTransform.convert(0, 2, new GPoint(mXPos, mYPos));
                                    xPos = gStart.getX();
                                    yPos = gStart.getY();
                                }

                                // Same theme parameters as the listeners: empty business name, and
                                // mKeyWord1 as menu name only for "메뉴".
                                new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), keywordName, menuName, xPos, yPos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            }
                        }
                    }, 10);
                }
            });
        } catch (Exception e) {
            // Any exception during setup, such as a missing extras bundle, only shows its message;
            // the rest of onCreate after the throw is skipped.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns "" when mDongType equals the store_dong_all_code resource, otherwise mDongType as
     * is, for the cDongCode parameter.
     */
    private String getSelectedDongCode(){
        if(mDongType.equals(getResources().getString(R.string.store_dong_all_code))){
            return "";
        }
        return mDongType;
    }

    /**
     * 백버튼
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed and finishes the activity; every other key
        // returns false without calling the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK :
                    finish();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only backBtn is registered to this listener; finish runs inside a try so a failure
        // becomes a toast.
        int nViewID = v.getId();
        switch (nViewID) {
            case R.id.backBtn:
                try {
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // 메인핸들러객체생성
    private final Handler handler2 = new Handler(new Handler.Callback() {
        // handler2 is built with the activity object, on the main thread, so its messages run
        // there. handleMessage returns true only for STORELIST_DATA_LOADING_SUCCESS; the failure
        // and recommend codes return false with no effect.
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == STORELIST_RECOMMEND_DATA_LOADING_SUCCESS || msg.what == STORELIST_RECOMMEND_DATA_LOADING_FAIL) {
                return false;
            }
            else if(msg.what == STORELIST_DATA_LOADING_SUCCESS)
            {
                // 업소 데이터 얻기
                StoreListData storeListData = (StoreListData) msg.obj;
                // The local storeListData is the task's reply and shadows the field; appends go to
                // the field through FoodStoreListQueryActivity.this. The shown count is the
                // reply's getCount().
                mResultCount.setText(String.format("검색결과 (%d건)", storeListData.getCount()));
                ArrayList<ListBannerData.ListBannerDataItem> listBannerList = wsCall.getListBannerList();
                Random rndGen = new Random();
                // Banners are skipped when the banner list is null, or when the user is logged in
                // and getListBannerPayYN is true.
                if(listBannerList != null && !(wsCall.getAccount().isLogin() && wsCall.getAccount().getListBannerPayYN() ))//배너 구매유저는 배너 표시하지 않음
                {
                    boolean filtered = true;
                    // Counting and picking run once; if banners were skipped on earlier replies,
                    // they run on the first reply where they are not.
                    if(mCategoryBannerCountered==false){
                        // Each banner is counted under one level only, by the first matching test:
                        // level 0 with mMenuSeq_0, level 1 with mMenuSeq_1, level 3 with
                        // mMenuSeq_3; other entries are ignored.
                        for(int l=0; l <listBannerList.size() ; l++){
                            if(listBannerList.get(l).getLevel() == 0 && listBannerList.get(l).getMenuSeq() == mMenuSeq_0) {
                                bannerCnt_0++;
                            }else if(listBannerList.get(l).getLevel() == 1 && listBannerList.get(l).getMenuSeq() == mMenuSeq_1){
                                bannerCnt_1++;
                            }else if(listBannerList.get(l).getLevel() == 3 && listBannerList.get(l).getMenuSeq() == mMenuSeq_3){
                                bannerCnt_3++;
                            }
                        }
                        //소분류 배너 표시 조건
                        if(bannerCnt_1>0) {
                            // nextInt(n) gives 0 to n-1, an ordinal among matching level 1
                            // banners; for example with 4 matches it picks one of 0 to 3.
                            bannerIndex_1=rndGen.nextInt(bannerCnt_1);
                        }
                        if(bannerCnt_3>0) {
                            // 서로 다른 배너 인덱스를 최대 3개 뽑는다
                            for(int r=0; r < bannerCnt_3 && r < 3; r++){
                                do{
                                    filtered=true;
                                    bannerIndex_3[r] = rndGen.nextInt(bannerCnt_3);
                                    for(int l = 0 ; l < r ; l++){
                                        if(bannerIndex_3[r]==bannerIndex_3[l])
                                            filtered = false ;
                                    }
                                }while (!filtered);
                            }
                        }
                        if(bannerCnt_0>0) {
                            bannerIndex_0=rndGen.nextInt(bannerCnt_0);
                        }

                        //카테고리 배너 카운트 완료
                        mCategoryBannerCountered=true;
                    }
                    // Level 1 then level 3 banners are appended before this reply's store items,
                    // so on the first reply they lead the list.
                    if(mCategoryBannerInserted==false){
                        //소계열 배너를 우선한다.
                        if(bannerIndex_1!=-1)
                        {
                            // Walks the banner list, counting level 1 matches from -1, and takes
                            // the match whose ordinal equals bannerIndex_1. Example: matches at
                            // list positions 2 and 7 with bannerIndex_1 of 1 give iCnt 0 at 2 and
                            // 1 at 7, so position 7 is used.
                            int iCnt = -1;
                            for(int l=0; l <listBannerList.size() ; l++){
                                if(listBannerList.get(l).getLevel() == 1 && listBannerList.get(l).getMenuSeq() == mMenuSeq_1){
                                    iCnt++;
                                    if(iCnt==bannerIndex_1) {
                                        String bannerImageFile= listBannerList.get(l).getImageDir() + listBannerList.get(l).getImageFile();
                                        // Banner rows reuse StoreListItem: business code
                                        // "_banner_", the link type as business name, the link URL
                                        // as summary and the image directory plus file as photo
                                        // name.
                                        StoreListData.StoreListItem item = storeListData.new  StoreListItem();

                                        // Business Code
                                        item.setBusinessCode("_banner_");

                                        // Business Name
                                        item.setBusinessName(listBannerList.get(l).getLinkUrlType().toString());

                                        item.setBusinessSummary(listBannerList.get(l).getLinkUrl().toString());

                                        // Image file
                                        item.setPhotoMFileName(bannerImageFile);

                                        FoodStoreListQueryActivity.this.storeListData.arrayList.add(item);
                                        break;
                                    }
                                }
                            }
                        }
                        // Each picked level 3 ordinal adds one banner, found by the same ordinal
                        // walk; slots still at -1 add nothing.
                        for(int r=0; r < bannerCnt_3 && r < 3; r++) {
                            if(bannerIndex_3[r]!=-1)
                            {
                                {
                                    int iCnt = -1;
                                    for(int l =0; l < listBannerList.size(); l++){
                                        if(listBannerList.get(l).getLevel() == 3 && listBannerList.get(l).getMenuSeq() == mMenuSeq_3){
                                            iCnt++;
                                            if(iCnt==bannerIndex_3[r]) {
                                                String bannerImageFile= listBannerList.get(l).getImageDir() + listBannerList.get(l).getImageFile();
                                                StoreListData.StoreListItem item = storeListData.new  StoreListItem();
                                                // Business Code
                                                item.setBusinessCode("_banner_");
                                                // Business Name
                                                item.setBusinessName(listBannerList.get(l).getLinkUrlType().toString());
                                                item.setBusinessSummary(listBannerList.get(l).getLinkUrl().toString());
                                                // Image file
                                                item.setPhotoMFileName(bannerImageFile);

                                                FoodStoreListQueryActivity.this.storeListData.arrayList.add(item);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Set even when no banner was picked, so this step runs once.
                        mCategoryBannerInserted=true;
                    }
                }
                // Store items are copied only for a non-empty reply, and only then does
                // icurrentPage advance; an empty reply leaves the page number unchanged.
                if(storeListData!= null && storeListData.arrayList != null && storeListData.arrayList.size()>0){
                    icurrentPage++;
                    int checkArray = 0;
                    int randArray[] = null;
                    // Counts recommended entries: the menu recommend flag in theme mode, the
                    // general recommend flag otherwise.
                    for(int i = 0; i < storeListData.arrayList.size(); i++) {
                        if(isKeywordThemeModeQuery==true?storeListData.arrayList.get(i).getMenuRecommendYN():storeListData.arrayList.get(i).getRecommendYN()){
                            checkArray++;
                        }
                    }
                    randArray = new int[checkArray];

                    // 추천업체는 무작위 순서로 먼저 추가한다
                    for(int iRand = 0; iRand < checkArray; iRand++) {
                        boolean random = false;
                        do {
                            randArray[iRand] = rndGen.nextInt(checkArray);
                            random = true;
                            for(int i = 0; i < iRand; i++) {
                                if (randArray[iRand] == randArray[i]) random = false;
                            }
                        } while (random== false);

                        String photoURL =null;
                        if(!storeListData.arrayList.get(randArray[iRand]).getPhotoMFileName().isEmpty())
                        {
                            photoURL = "http://tong.example"  + storeListData.arrayList.get(randArray[iRand]).getPhotoMFileName();
                        }
                        // Each entry is copied into a new item field by field; the boolean flags
                        // go back through the setters as "1" or "0".
                        StoreListData.StoreListItem item = storeListData.new  StoreListItem();

                        // Business Code
                        item.setBusinessCode(storeListData.arrayList.get(randArray[iRand]).getBusinessCode());

                        // Business Name
                        item.setBusinessName(storeListData.arrayList.get(randArray[iRand]).getBusinessName());

                        item.setBusinessSummary(storeListData.arrayList.get(randArray[iRand]).getBusinessSummary());
                        // Phone
                        item.setGPhone(storeListData.arrayList.get(randArray[iRand]).getGPhone());

                        // Address
                        item.setAddr(storeListData.arrayList.get(randArray[iRand]).getAddr());

                        // Address
                        item.setAddrDesc(storeListData.arrayList.get(randArray[iRand]).getAddrDesc());

                        // Image file
                        item.setPhotoMFileName(storeListData.arrayList.get(randArray[iRand]).getPhotoMFileName());
                        item.setPhotoLFileName(storeListData.arrayList.get(randArray[iRand]).getPhotoLFileName());

                        item.setMenuRecommendYN(storeListData.arrayList.get(randArray[iRand]).getMenuRecommendYN()? "1":"0");
                        item.setRecommendYN(storeListData.arrayList.get(randArray[iRand]).getRecommendYN()? "1":"0");
                        item.setCouponYN(storeListData.arrayList.get(randArray[iRand]).getCouponYN()? "1":"0");
                        item.setDistance(storeListData.arrayList.get(randArray[iRand]).getDistance());


                        FoodStoreListQueryActivity.this.storeListData.arrayList.add(item);
                    }
                    // Then every entry not flagged by the same test is copied in reply order.
                    for(int i = 0; i < storeListData.arrayList.size(); i++)
                    {
                        if(isKeywordThemeModeQuery==true?!storeListData.arrayList.get(i).getMenuRecommendYN():!storeListData.arrayList.get(i).getRecommendYN()) {
                            // Short-circuit: m1stCategoryBannerPosition grows only while a level 0
                            // banner is picked. The post-increment compares the old value, so
                            // starting at 0 the banner goes in just before the sixth such item,
                            // counted across pages, and never again since the counter then passes
                            // 5.
                            if(bannerIndex_0!=-1 &&m1stCategoryBannerPosition++==5 ) {
                                int iCnt = -1;
                                for(int l=0; l <listBannerList.size() ; l++){
                                    if(listBannerList.get(l).getLevel() == 0 && listBannerList.get(l).getMenuSeq() == mMenuSeq_0){
                                        iCnt++;
                                        if(iCnt==bannerIndex_0) {
                                            String bannerImageFile= listBannerList.get(l).getImageDir() + listBannerList.get(l).getImageFile();
                                            StoreListData.StoreListItem item = storeListData.new  StoreListItem();

                                            // Business Code
                                            item.setBusinessCode("_banner_");

                                            // Business Name
                                            item.setBusinessName(listBannerList.get(l).getLinkUrlType().toString());
                                            item.setBusinessSummary(listBannerList.get(l).getLinkUrl().toString());
                                            // Image file
                                            item.setPhotoMFileName(bannerImageFile);

                                            FoodStoreListQueryActivity.this.storeListData.arrayList.add(item);
                                            break;
                                        }
                                    }
                                }
                            }
                            String photoURL =null;
                            if(!storeListData.arrayList.get(i).getPhotoMFileName().isEmpty())
                            {
                                photoURL = "http://tong.example" + storeListData.arrayList.get(i).getPhotoMFileName();
                            }
                            StoreListData.StoreListItem item = storeListData.new  StoreListItem();

                            // Business Code
                            item.setBusinessCode(storeListData.arrayList.get(i).getBusinessCode());

                            // Business Name
                            item.setBusinessName(storeListData.arrayList.get(i).getBusinessName());
                            item.setBusinessSummary(storeListData.arrayList.get(i).getBusinessSummary());
                            // Phone
                            item.setGPhone(storeListData.arrayList.get(i).getGPhone());

                            // Address
                            item.setAddr(storeListData.arrayList.get(i).getAddr());

                            // Address
                            item.setAddrDesc(storeListData.arrayList.get(i).getAddrDesc());

                            // Image file
                            item.setPhotoMFileName(storeListData.arrayList.get(i).getPhotoMFileName());
                            item.setPhotoLFileName(storeListData.arrayList.get(i).getPhotoLFileName());
                            item.setRecommendYN(storeListData.arrayList.get(i).getRecommendYN()? "1":"0");
                            item.setCouponYN(storeListData.arrayList.get(i).getCouponYN()? "1":"0");
                            item.setDistance(storeListData.arrayList.get(i).getDistance());

                            FoodStoreListQueryActivity.this.storeListData.arrayList.add(item);

                        }
                    }

                    // 리스트갱신 작업
                    mAdapter.setLoaded();
                    // The whole list is rebound once after all appends rather than per inserted
                    // item.
                    mAdapter.notifyDataSetChanged();
                }

                // The empty message replaces the list only when the field list has nothing, not
                // even a banner; an empty later page still shows the earlier rows.
                if(FoodStoreListQueryActivity.this.storeListData == null || FoodStoreListQueryActivity.this.storeListData.arrayList.size() < 1) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLinearLayout.setVisibility(View.GONE);
                    mLinearLayoutMsg.setVisibility(View.VISIBLE);
                }


                return true;
            }
            // Failure
            else if(msg.what == STORELIST_DATA_LOADING_FAIL) {
                return false;
            }else{
                // 아무처리도 안함
                return false;
            }
        }
    });

    /**
     * Fetches one page from GetBusinessNameList with the dong code, name, menu or keyword and
     * coordinates fixed at construction; page number and size are read from the activity when the
     * task runs.
     */
    private class AsyncGetStoreManualQueryListTask extends AsyncTask<String, String, Boolean> {
        /////////////////////////////////////////////////////////////
        // 상수들
        /////////////////////////////////////////////////////////////
        private final String METHOD_NAME = "GetBusinessNameList";

        /////////////////////////////////////////////////////////////
        // 멤버 변수들
        /////////////////////////////////////////////////////////////
        private WebServiceCall wsCall = null;
        private StoreListData storeListDatas = null;
        private String dongCode = null;
        private String businessName = null;
        private String menuName = null;
        private String keywordName = null;
        private double xPos = 0.0;
        private double yPos = 0.0;

        /////////////////////////////////////////////////////////////
        // 생성자
        /////////////////////////////////////////////////////////////
        public AsyncGetStoreManualQueryListTask(String dongCode, String businessName, String menuName, String keywordName, double xPos, double yPos) {
            super();
            // Registering in the constructor, on the main thread, makes the newest built task the
            // only one whose onPostExecute acts, even though tasks run in parallel on
            // THREAD_POOL_EXECUTOR.
            mLatestQueryTask = this;

            // 아규먼트 설정
            this.dongCode = dongCode;
            this.businessName = businessName;
            this.menuName = menuName;
            this.keywordName = keywordName;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        /**
         * Only an empty list is hidden behind the wait layout, so during paging the existing rows
         * stay visible.
         */
        @Override
        protected void onPreExecute() {
            //업소 정보가 1개도 없을때만 화면을 블록
            if (storeListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Superseded tasks return without touching the views, so a slow earlier search cannot
            // overwrite a newer one.
            if (this != mLatestQueryTask) {
                return;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            // The empty message is hidden for every current reply; handler2 shows it again if the
            // list ends up empty.
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            // 결과처리
            if (result == true) {
                // The reply goes through handler2's message queue, so it is processed after this
                // method returns, with the wait layout already hidden.
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = STORELIST_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);	// 핸들러에 메세지전송
            } else {
                // UI Thread를 이용하여 Toast대화상자를 생성한다
                handler2.sendEmptyMessage(STORELIST_DATA_LOADING_FAIL);
                // On failure handler2 ignores the message; only this toast, plus any exception
                // toast from doInBackground, reports it.
                Toast.makeText(FoodStoreListQueryActivity.this, TAG + "생활정보목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean bSuccess = true;	// 처리 성공여부
            try {
                // This task re-reads the application object into its own wsCall; the theme task
                // uses the activity's field instead.
                wsCall = (WebServiceCall)getApplicationContext();	// 전역변수설정 객체얻기
                // Each parameter below is a "name=value" string; concatenation writes a null value
                // as the text null and a double 0 as 0.0.
                String cClubCode = "T1200001";

                // 처리하기 위한 구조체설정
                String[] allData = {         "iCurrentPage="  + icurrentPage,
                        "iItemsPerPage=" + iItemsPerPage,
                        "cClubCode="  + cClubCode,
                        "cDongCode=" + dongCode,
                        "fX="             + xPos,
                        "fY="             + yPos,
                        "vcBusinessName=" + businessName,
                        "vcMenuName=" + menuName,
                        "vcKeyword=" + keywordName
                };

                // 웹서비스호출
                String webServiceResult = wsCall.callWebService(METHOD_NAME, allData);

                // 결과읽기
                XMLParserFactory xmlParserFactory = new XMLParserFactory(webServiceResult);
                // The reply text is parsed as STORE records for this method into a StoreListData;
                // any exception from the call or the parse becomes a toast and a false result.
                storeListDatas = (StoreListData) xmlParserFactory.parse("STORE", METHOD_NAME);
            } catch (final Exception e) {
                // 백그라운드 스레드에서는 Toast를 띄울 수 없으므로 UI 스레드에서 표시
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FoodStoreListQueryActivity.this, TAG + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                bSuccess = false;
            }

            return bSuccess;
        }
    }

    /**
     * Fetches one page from GetBusinessKeywordList_V02, adding menuSeq and the three activity
     * keywords to the dong, name, menu and coordinate parameters.
     */
    private class AsyncGetStoreThemeQueryListTask extends AsyncTask<String, String, Boolean> {
        /////////////////////////////////////////////////////////////
        // 상수들
        /////////////////////////////////////////////////////////////
        private final String METHOD_NAME = "GetBusinessKeywordList_V02";

        /////////////////////////////////////////////////////////////
        // 멤버 변수들
        /////////////////////////////////////////////////////////////
        private StoreListData storeListDatas = null;
        private int      menuSeq = 0;
        private String dongCode = null;
        private String businessName = null;
        private String menuName = null;
        private double xPos = 0.0;
        private double yPos = 0.0;

        /////////////////////////////////////////////////////////////
        // 생성자
        /////////////////////////////////////////////////////////////
        public AsyncGetStoreThemeQueryListTask(int menuSeq, String dongCode, String businessName, String menuName, double xPos, double yPos) {
            super();
            // Registers as the newest list task the same way as the name task, so tasks of the two
            // kinds also supersede each other.
            mLatestQueryTask = this;

            // 아규먼트 설정
            this.menuSeq = menuSeq;
            this.dongCode = dongCode;
            this.businessName = businessName;
            this.menuName = menuName;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        @Override
        protected void onPreExecute() {
            //업소 정보가 1개도 없을때만 화면을 블록
            if (storeListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Same rule as the name task: only the newest built list task updates the views and
            // handler2.
            if (this != mLatestQueryTask) {
                return;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            // 결과처리
            if (result == true) {
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = STORELIST_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);	// 핸들러에 메세지전송
            } else {
                // UI Thread를 이용하여 Toast대화상자를 생성한다
                handler2.sendEmptyMessage(STORELIST_DATA_LOADING_FAIL);
                Toast.makeText(FoodStoreListQueryActivity.this, TAG + "생활정보목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean bSuccess = true;	// 처리 성공여부
            try {
                // mKeyWord1 to mKeyWord3 are read from the activity when the task runs, not
                // captured in the constructor.
                String cClubCode = "T1200001";

                // 처리하기 위한 구조체설정
                String[] allData = {        "iCurrentPage="  + icurrentPage,
                        "iItemsPerPage=" + iItemsPerPage,
                        "cClubCode="  + cClubCode,
                        "iMenuSeq=" + menuSeq,
                        "cDongCode=" + dongCode,
                        "fX="             + xPos,
                        "fY="             + yPos,
                        "vcBusinessName=" + businessName,
                        "vcMenuName=" + menuName,
                        "vcKeyword1=" + mKeyWord1,
                        "vcKeyword2=" + mKeyWord2,
                        "vcKeyword3=" + mKeyWord3
                };

                // 웹서비스호출
                String webServiceResult = wsCall.callWebService(METHOD_NAME, allData);

                // 결과읽기
                XMLParserFactory xmlParserFactory = new XMLParserFactory(webServiceResult);
                // Parsed the same way as the name task, under this method's name.
                storeListDatas = (StoreListData) xmlParserFactory.parse("STORE", METHOD_NAME);
            } catch (final Exception e) {
                // 백그라운드 스레드에서는 Toast를 띄울 수 없으므로 UI 스레드에서 표시
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FoodStoreListQueryActivity.this, TAG + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                bSuccess = false;
            }

            return bSuccess;
        }
    }

    /**
     * Fetches recommended stores from GetBusinessRecommendList for a menu sequence and
     * coordinates. Its reply reaches handler2 under the recommend codes, for which handleMessage
     * returns false.
     */
    private class AsyncGetStoreRecommendListTask extends AsyncTask<String, String, Boolean> {
        /////////////////////////////////////////////////////////////
        // 상수들
        /////////////////////////////////////////////////////////////
        private final String METHOD_NAME = "GetBusinessRecommendList";

        /////////////////////////////////////////////////////////////
        // 멤버 변수들
        /////////////////////////////////////////////////////////////
        private WebServiceCall wsCall = null;
        private StoreListData storeListDatas = null;
        private int menuSeq = 0;
        private double xPos = 0.0;
        private double yPos = 0.0;

        /////////////////////////////////////////////////////////////
        // 생성자
        /////////////////////////////////////////////////////////////
        public AsyncGetStoreRecommendListTask(int menuSeq, double xPos, double yPos) {
            // Does not register in mLatestQueryTask, so it neither supersedes nor is superseded by
            // the list tasks.
            super();

            // 아규먼트 설정
            this.menuSeq = menuSeq;
            this.xPos = xPos;
            this.yPos = yPos;
        }

        @Override
        protected void onPreExecute() {
            //업소 정보가 1개도 없을때만 화면을 블록
            if (storeListData.arrayList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // No latest-task check here: this task always resets the wait, list and message
            // layouts when it finishes.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            // 결과처리
            if (result == true) {
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = STORELIST_RECOMMEND_DATA_LOADING_SUCCESS;
                handler2.sendMessage(msg);	// 핸들러에 메세지전송
            } else {
                // UI Thread를 이용하여 Toast대화상자를 생성한다
                handler2.sendEmptyMessage(STORELIST_RECOMMEND_DATA_LOADING_FAIL);
                Toast.makeText(FoodStoreListQueryActivity.this, TAG + "추천업소목록조회 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean bSuccess = true;	// 처리 성공여부
            try {
                wsCall = (WebServiceCall)getApplicationContext();	// 전역변수설정 객체얻기
                // Unlike the list queries, no page, dong or name parameters are sent, and
                // iMenuLevel is fixed at "3".
                String cClubCode = "T1200001";

                // 처리하기 위한 구조체설정
                String[] allData = {        "cClubCode="  + cClubCode,
                        "iMenuSeq=" + menuSeq,
                        "iMenuLevel=" + "3",
                        "fX="             + xPos,
                        "fY="             + yPos
                };

                // 웹서비스호출
                String webServiceResult = wsCall.callWebService(METHOD_NAME, allData);

                // 결과읽기
                XMLParserFactory xmlParserFactory = new XMLParserFactory(webServiceResult);
                storeListDatas = (StoreListData) xmlParserFactory.parse("STORE", METHOD_NAME);
            } catch (final Exception e) {
                // 백그라운드 스레드에서는 Toast를 띄울 수 없으므로 UI 스레드에서 표시
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FoodStoreListQueryActivity.this, TAG + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                bSuccess = false;
            }

            return bSuccess;
        }
    }
}
