/*
 * Shows a paged store list fetched from a web service, either by text the user types as a business
 * name, menu or theme, or in keyword/theme mode driven by keywords passed in the Intent. The
 * search button and the query-type, dong and sort spinners each clear the shared storeListData,
 * reset icurrentPage to 1, advance mQueryGeneration and start an AsyncTask. Load-more requests the
 * next page under the same generation. Each task calls wsCall on a pool thread, parses the XML
 * reply, drops replies a newer query has replaced, and hands the page to handler2. handler2 then
 * appends banner rows, recommended stores and the remaining stores to storeListData, which the
 * adapter renders.
 */
package kr.co.belnelin.sejongtong.store;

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
 * Implements View.OnClickListener only for the back button; every other control gets its own
 * anonymous listener inside onCreate.
 */
public class StoreListQueryActivity extends AppCompatActivity implements
		View.OnClickListener {
	private final static String TAG = "StoreListQueryActivity";
	/**
	 * The one list object the adapter renders. It holds store rows, banner rows whose business
	 * code is "_banner_", and a null row while a further page loads. Every new query clears it,
	 * and handler2 appends to it.
	 */
	private StoreListData storeListData;
	private StoreListQueryAdapter mAdapter;
	
	private RecyclerView mRecyclerView; 
	private LinearLayoutManager mLayoutManagerList;
	/**
	 * mLinearLayout is the wait overlay shown while the first page of a query loads, and
	 * mLinearLayoutMsg is the empty-result message. The tasks and handler2 switch between these
	 * two and the list.
	 */
	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayoutMsg; 
	
	
	/**
	 * Message codes the tasks send to handler2. handler2 acts on STORELIST_DATA_LOADING_SUCCESS
	 * and returns false for the other three, so a failure changes nothing in the list.
	 */
	public final int STORELIST_DATA_LOADING_SUCCESS = 20;
	public final int STORELIST_DATA_LOADING_FAIL = 21;
	public final int STORELIST_RECOMMEND_DATA_LOADING_SUCCESS = 30;
	public final int STORELIST_RECOMMEND_DATA_LOADING_FAIL = 31;
	
	private InputMethodManager imm = null;
	private LocationManager mLocationManager=null;

	/**
	 * Shows the count handler2 reads from the page just received, not the number of accumulated
	 * rows.
	 */
	private TextView mResultCount;

	/**
	 * True only when the NAME extra is present and empty. In that case the title replaces the
	 * search box, and queries go to the keyword endpoint with the Intent keywords.
	 */
	private boolean isKeywordThemeModeQuery = false;

	/**
	 * Used only to delay the load-more request by 10 ms after the placeholder row is inserted.
	 */
	protected Handler handler;
	
	/**
	 * Next page number to request, starting at 1. Every new query resets it, and handler2 advances
	 * it after a non-empty page. The tasks read it in doInBackground, so a request carries the
	 * value current when the task runs, not when it was created.
	 */
	protected int icurrentPage = 1;

	// Advanced whenever a new query replaces the list, so replies of earlier requests are dropped.
	private int mQueryGeneration = 0;

	/**
	 * Page size sent as iItemsPerPage with each manual or keyword request.
	 */
	protected int iItemsPerPage = 15;
	private String mTitle = null;
	
	/**
	 * Besides the three query types, onCreate may set this to an empty string so that the
	 * query-type listener's first call sees a change and starts a query.
	 */
	private String mQueryType = "";			// 메뉴검색, 상호검색, 테마 검색.
	private String mDongType = "동전체";		// 동리스트 타입.
	/**
	 * Only 거리순 lets converted coordinates go out. Any other value sends 0.0 for both.
	 */
	private String mOrderType = "거리순";	// 솔팅
	/**
	 * Last GPS values a listener copied from wsCall. Coordinates are sent only when both are above
	 * zero. Load-more reuses these copies instead of rereading wsCall.
	 */
	private double mXPos =0;
	private double mYPos =0;
	
	private String mStoreType = "";
	private String mStoreName = "";
	/**
	 * mMenuSeq is sent as iMenuSeq in keyword queries. mMenuSeq_0, _1 and _3 select the banners of
	 * levels 0, 1 and 3 in handler2.
	 */
	private int mMenuSeq=0;
	private int mMenuSeq_0=0;
	private int mMenuSeq_1=0;
	private int mMenuSeq_2=0;
	private int mMenuSeq_3=0;
	/**
	 * The first flag is set once banner counts and random picks are done, the second once the
	 * level 1 and 3 banner rows are added, so each step runs at most once per activity. onCreate
	 * presets the second flag when MENUSEQ_1 is -1, which skips those banner rows.
	 */
	private Boolean mCategoryBannerCountered = false;
	private Boolean mCategoryBannerInserted = false;
	/**
	 * Counts non-recommended rows appended while a level 0 banner is picked, across all pages,
	 * since nothing in this class resets it. The banner is added when the count reads 5, which
	 * places it after the fifth such row.
	 */
	private int m1stCategoryBannerPosition=0;
	/**
	 * Per-level counts of matching banners. Each index field holds a zero-based pick among the
	 * matching banners, and -1 means none was picked.
	 */
	int bannerCnt_0=0; int bannerCnt_1=0; int bannerCnt_2=0; int bannerCnt_3=0;
	int bannerIndex_0 = -1;
	int bannerIndex_1 = -1;
	/**
	 * Up to three distinct picks for level 3 banners; slots that are not filled stay -1.
	 */
	int[] bannerIndex_3 = {-1,-1,-1};
	/**
	 * Keywords from the Intent, sent as vcKeyword1 to vcKeyword3 in every keyword query. mKeyWord1
	 * also serves as the menu name when 메뉴 is chosen in keyword mode.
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
	 * The Application object cast to WebServiceCall. It supplies the network call, the GPS flag
	 * and position, the banner list and the account.
	 */
	private WebServiceCall wsCall = null;

	/**
	 * Reused for all three spinners in turn; after onCreate it holds the sort adapter.
	 */
	private ArrayAdapter<String> mSpinnerAdapter = null;

	private final int MY_PERMISSIONS_REQUEST_LOCATION_CONTACTS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list_query);

		// Any exception during setup, such as missing extras, skips the rest of onCreate and only
		// shows its message in a toast.
		try {
			Intent intent = getIntent();
			// getExtras() is called for each key. With no extras the first call throws and lands
			// in the catch below.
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

			// A MENUSEQ_1 of -1 marks the top banners as already inserted, so handler2 never adds
			// the level 1 and level 3 banner rows.
			if (mMenuSeq_1 == -1)
				mCategoryBannerInserted = true;

			// 공통 네트워크 통신 모듈을 통함
			wsCall = (WebServiceCall) this.getApplicationContext();

			// The default sort follows the GPS flag. The sort spinner is set to match further
			// down, and its listener compares against this value.
			if(wsCall.gpsOn){
				mOrderType="거리순";
			}else {
				mOrderType="상호순";
			}

			// Used by the search button to hide the keyboard before querying.
			imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			/**
			 * 상호명이 비어 있으면 키워드/테마 검색 모드.
			 */
			if (mStoreName != null && mStoreName.length() == 0) {
				isKeywordThemeModeQuery = true;
			}

			mResultCount = findViewById(R.id.result_count);
			mTvTitle = findViewById(R.id.titleTv);
			mEtSearch = findViewById(R.id.tvSearch);
			mBtnSearch = findViewById(R.id.btnSearch);
			// Keyword mode shows the title text. Manual mode shows an editable box prefilled with
			// NAME and a search button.
			if (isKeywordThemeModeQuery == true) {
				mTvTitle.setText(mTitle);
				mTvTitle.setVisibility(View.VISIBLE);
				mEtSearch.setVisibility(View.GONE);
				mBtnSearch.setVisibility(View.GONE);
			} else {
				mEtSearch.setText(mStoreName);
				mEtSearch.setVisibility(View.VISIBLE);
				mBtnSearch.setVisibility(View.VISIBLE);
				mTvTitle.setVisibility(View.GONE);
				
				// 검색 버튼을 눌렀을때.
				mBtnSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// An empty box only shows the hint toast and leaves the current list and
						// page untouched.
						String strTxt = mEtSearch.getText().toString();
						if (strTxt == null || strTxt.length() == 0) {
							Toast.makeText(StoreListQueryActivity.this,
									R.string.hint_tab_store_keyword,
									Toast.LENGTH_SHORT).show();
						} else {
							imm.hideSoftInputFromWindow(
									mEtSearch.getWindowToken(), 0);
							
							/**
							 * 데이터 값 정의.
							 */
							String vcBusinessName = "";
							String vcMenuName = "";
							String vcKeyword = "";
							
							// The text fills one of the three search fields according to the
							// current query type. Any other type sends all three empty.
							switch(mQueryType) {
								case "메뉴" :
									vcMenuName = strTxt;
									break;
								case "상호" :
									vcBusinessName = strTxt;
									break;
								case "테마" :
									vcKeyword = strTxt;
									break;
							}
							
							// mStoreName keeps the searched text because load-more rebuilds the
							// next request from it rather than from the box.
							mStoreName = strTxt;
							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							// Clearing the list, marking the adapter unloaded and resetting the
							// page to 1 together start a fresh result set. Without the clear, the
							// new results would be appended after the old ones.
							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();

							icurrentPage = 1;

							// 위치 확인 기능. 거리순.
							mXPos = wsCall.mGPSXPos;
							mYPos = wsCall.mGPSYPos;

							// 좌표변환.
							double x = 0.0;
							// Both stay 0.0 unless the sort is 거리순 and both GPS values are
							// positive. In that case the point is converted with
							// MapCoordinateTransform before it is sent.
							double y = 0.0;

							// 거리순.
							if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
								GPoint pntINSRC = new GPoint(mXPos, mYPos);
								GPoint pntOUTWGS = MapCoordinateTransform.convert(
										0,
										2, pntINSRC);
								x = pntOUTWGS.getX();
								y = pntOUTWGS.getY();
							}

							// 매뉴얼쿼리.
							mQueryGeneration++;
							(new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), vcBusinessName, vcMenuName, vcKeyword, x, y))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
			}

			ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
			backBtn.setOnClickListener(this);

			handler = new Handler();

			// All tasks and handler2 write into this one object, which is also handed to the
			// adapter below.
			storeListData = new StoreListData();
			
			mRecyclerView = findViewById(R.id.food_store_recycler_view);
			mLinearLayout = findViewById(R.id.wait_LinearLayout); 
			mLinearLayoutMsg = findViewById(R.id.msg_LinearLayout);
			
			mRecyclerView.setHasFixedSize(true);
			
			mLayoutManagerList = new LinearLayoutManager(this);
	        mRecyclerView.setLayoutManager(mLayoutManagerList);
	        
	        mRecyclerView.setNestedScrollingEnabled(false);
			
			// specify an adapter
	        mAdapter = new StoreListQueryAdapter(this, storeListData,mRecyclerView);
	        mRecyclerView.setAdapter(mAdapter);

			mQueryTypeSpinner = findViewById(R.id.sp_querytype);

			/**
			 * 기본 세팅만큼.
			 */
			if (isKeywordThemeModeQuery == false) {
				// Manual mode offers the manual query types. Keyword mode offers the theme types
				// and forces mQueryType to 테마 whatever QUERYTYPE held.
				mSpinnerAdapter = new ArrayAdapter<String>(
						this,
						android.R.layout.simple_spinner_item,
						getResources().getStringArray(
								R.array.store_manual_query_type));
			} else {
				mSpinnerAdapter = new ArrayAdapter<String>(
						this,
						android.R.layout.simple_spinner_item,
						getResources().getStringArray(
								R.array.store_theme_query_type));
				mQueryType = "테마";
			}

			// 상단 네비게이터
			mSpinnerAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mQueryTypeSpinner.setAdapter(mSpinnerAdapter);
			mQueryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {

					String strTxt = (String) parent.getItemAtPosition(position);
					String strEdit = mEtSearch.getText().toString();

					// Android also calls this for the initial selection, and this comparison keeps
					// a matching text from reloading. onCreate clears mQueryType before
					// selecting 메뉴 or 테마, so the comparison fails then and the first query runs.
					if (!mQueryType.equals(strTxt)) {

						// 새로운 쿼리 실행.

						// 위치 확인 기능. 거리순.
						mXPos = wsCall.mGPSXPos;
						mYPos = wsCall.mGPSYPos;							

						// 좌표변환.
						double x = 0.0;	double y = 0.0;
						// 거리순.
						if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
							// The position is reread from wsCall and converted the same way as for
							// the search button.
							x = wsCall.mGPSXPos;
							y = wsCall.mGPSYPos;
							
							GPoint pntINSRC = new GPoint(x, y);
							GPoint pntOUTWGS = MapCoordinateTransform.convert(0, 2, pntINSRC);

							x = pntOUTWGS.getX();
							y = pntOUTWGS.getY();		
						}

						// Manual mode maps the box text to the chosen type and queries the name
						// list. Keyword mode sends mKeyWord1 as the menu name when 메뉴 is chosen,
						// and an empty menu name for any other type.
						if (!isKeywordThemeModeQuery) {
							// 선택된 검색 종류에 따라 상호명/메뉴/키워드 셋팅.
							String vcBusinessName = "";
							String vcMenuName = "";
							String vcKeyword = "";
							switch(strTxt){
								case "상호" :
									vcBusinessName = strEdit;
									vcMenuName = "";
									vcKeyword = "";
									break;
								case "메뉴" :
									vcBusinessName = "";
									vcMenuName = strEdit;
									vcKeyword = "";
									break;
								case "테마" :
									vcBusinessName = "";
									vcMenuName = "";
									vcKeyword = strEdit;
									break;
							}
							// Stored before the query so that the dong, sort and load-more paths
							// build the same kind of request.
							mQueryType = strTxt;
							
							mStoreName = strEdit;
							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();

							icurrentPage = 1;

							
							mQueryGeneration++;
							(new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), vcBusinessName, vcMenuName, vcKeyword, x, y))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							// 테마와 관련한, 리스트 출력
							String keyword = "";
							switch (strTxt) {
								case "메뉴":
									keyword = mKeyWord1;
									break;
							}
							mQueryType = strTxt;

							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();

							icurrentPage = 1;


							mQueryGeneration++;
							(new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", keyword, x,y))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Dong names for display. Their positions line up with the dong_list_code array used
			// in the listener.
			mDongListSpinner = findViewById(R.id.sp_filter_dong);
			mSpinnerAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getResources()
					.getStringArray(R.array.dong_list_text));
			mSpinnerAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDongListSpinner.setAdapter(mSpinnerAdapter);
			mDongListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {

					String strTxt = (String) parent.getItemAtPosition(position);
					String strEdit = mEtSearch.getText().toString();

					// Compares the displayed text with mDongType, which holds a code from
					// dong_list_code after the first change.
					if (!mDongType.equals(strTxt)) {

						// The selected position picks the code at the same index.
						// getSelectedDongCode then sends that code, or an empty string for the
						// all-dongs code.
						final List<String> dongCodes = Arrays
								.asList(getResources().getStringArray(
										R.array.dong_list_code));

						// 선택된 위치의 동 코드.
						mDongType = dongCodes.get(position);

						// 새로운 쿼리 실행.

						// 위치 확인 기능. 거리순.
						mXPos = wsCall.mGPSXPos;
						mYPos = wsCall.mGPSYPos;

						// 동 리스트와 클릭.  상호명/메뉴 셋팅.
						String vcBusinessName = "";
						String vcMenuName = "";
						String vcKeyword = "";
						// Same mapping as the query-type listener, except that in keyword mode 메뉴
						// uses mKeyWord1 instead of the box text.
						switch(mQueryType){
							case "상호" :
								vcBusinessName = strEdit;
								vcMenuName = "";
								vcKeyword = "";
								break;
							case "메뉴" :
								vcMenuName = (isKeywordThemeModeQuery ? mKeyWord1 : strEdit);
								vcBusinessName = "";
								vcKeyword = "";
								break;
							case "테마" :
								vcKeyword = strEdit;
								vcBusinessName = "";
								vcMenuName = "";
								break;
						}						

						// 좌표변환.
						double topx = 0.0;
						double topy = 0.0;

						// 거리순.
						if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
							GPoint pntINSRC = new GPoint(mXPos, mYPos);
							GPoint pntOUTWGS = MapCoordinateTransform.convert(
									0,
									2, pntINSRC);

							topx = pntOUTWGS.getX();
							topy = pntOUTWGS.getY();
						}
						// Both modes clear the list and restart at page 1. Keyword mode passes the
						// business and menu names built above to the keyword query.
						if (!isKeywordThemeModeQuery) {
							mStoreName = strEdit;
							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();


							icurrentPage = 1;

							mQueryGeneration++;
							(new AsyncGetStoreManualQueryListTask(
									getSelectedDongCode(), vcBusinessName, vcMenuName, vcKeyword, topx,topy))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {

							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();


							icurrentPage = 1;

							mQueryGeneration++;
							(new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), vcBusinessName, vcMenuName,topx,topy))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// The sort spinner decides whether coordinates are sent and whether a 거리순 choice
			// without a position is reverted.
			mOrderTypeSpinner = (Spinner) findViewById(R.id.sp_orderby);
			mSpinnerAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getResources()
					.getStringArray(R.array.store_sort_type));
			mSpinnerAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mOrderTypeSpinner.setAdapter(mSpinnerAdapter);
			mOrderTypeSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,
										   View view, int position, long id) {

					String strTxt = (String) parent.getItemAtPosition(position);
					
					// 위치 확인 기능. 거리순.
					mXPos = wsCall.mGPSXPos;
					mYPos = wsCall.mGPSYPos;			

					// Reacts only when the text differs from mOrderType, so an initial selection
					// whose text equals the default set in onCreate starts no query.
					if (!mOrderType.equals(strTxt)) {
						// 거리순인데, gps가 off면	
						mOrderType = strTxt;
						// With GPS off, choosing 거리순 moves the spinner back to position 0 and
						// shows a warning. That new selection reaches this listener again as a
						// separate call.
						if(mOrderType.equals("거리순") && !wsCall.gpsOn){
							mOrderTypeSpinner.setSelection(0);
							Toast.makeText(StoreListQueryActivity.this, "위치확인 기능이 꺼져 있습니다.", Toast.LENGTH_SHORT).show();
						}
						
						// 새로운 쿼리 실행.
						if (!isKeywordThemeModeQuery) {		

							String strEdit = mEtSearch.getText().toString();
							
							// 동 리스트와 클릭.  상호명/메뉴 셋팅.
							String vcBusinessName = "";
							String vcMenuName = "";
							String vcKeyword = "";
							switch(mQueryType){
								case "상호" :
									vcBusinessName = strEdit;
									vcMenuName = "";
									vcKeyword = "";
									break;
								case "메뉴" :
									vcMenuName = (isKeywordThemeModeQuery ? mKeyWord1 : strEdit);
									vcBusinessName = "";
									vcKeyword = "";
									break;
								case "테마" :
									vcKeyword = strEdit;
									vcBusinessName = "";
									vcMenuName = "";
									break;
							}									
	
							// 좌표변환.
							double topx = 0.0;
							double topy = 0.0;								
							// 거리순.
							if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
								GPoint pntINSRC = new GPoint(mXPos, mYPos);
								GPoint pntOUTWGS = MapCoordinateTransform.convert(0, 2, pntINSRC);

								topx = pntOUTWGS.getX();
								topy = pntOUTWGS.getY();
	
							}else if(mOrderType.equals("거리순") && mXPos==0 && mYPos==0){
								// 위치 좌표가 없으면 정렬 선택을 되돌린다.
								mOrderTypeSpinner.postDelayed(new Runnable() {
								    public void run() {									
								    	mOrderTypeSpinner.setSelection(0);									
								    }
								},2000);
								return;
							}
									

							// The list is cleared only after the early return above, so a reverted
							// 거리순 choice keeps the rows already shown.
							mStoreName = strEdit;
							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();


							icurrentPage = 1;

								mQueryGeneration++;
								(new AsyncGetStoreManualQueryListTask(getSelectedDongCode(),  vcBusinessName, vcMenuName, vcKeyword, topx, topy))
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							
							
						} else {

							// Keyword mode sends mKeyWord1 as the menu name only when the type is
							// 메뉴.
							String keyword = "";
							switch (mQueryType) {
								case "메뉴":
									keyword = mKeyWord1;
									break;
							}

							// 좌표변환.
							double topx = 0.0;
							double topy = 0.0;								
							// 거리순.
							if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
								GPoint pntINSRC = new GPoint(mXPos, mYPos);

								GPoint pntOUTWGS = MapCoordinateTransform.convert(0, 2, pntINSRC);

								topx = pntOUTWGS.getX();
								topy = pntOUTWGS.getY();
	
							} else if(mOrderType.equals("거리순") && mXPos==0 && mYPos==0){							
								// 위치 좌표가 없으면 정렬 선택을 되돌린다.
								mOrderTypeSpinner.postDelayed(new Runnable() {
								    public void run() {									
								    	mOrderTypeSpinner.setSelection(0);									
								    }
								},2000);
								return;
							}
												

							// Remove the Data in the ArrayList
							storeListData.arrayList.clear();

							mAdapter.setUnLoaded();
							mAdapter.notifyDataSetChanged();


							icurrentPage = 1;

								mQueryGeneration++;
								(new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", keyword, topx,topy))
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);							
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Position 1 is selected with GPS on and position 0 otherwise. The sort listener then
			// starts a query only if that item's text differs from the default mOrderType set
			// above.
			if(wsCall.gpsOn)
				mOrderTypeSpinner.setSelection(1);
			else
				mOrderTypeSpinner.setSelection(0);
				
			// In manual mode with 상호, the query runs right away using the NAME extra. 테마 and 메뉴
			// clear mQueryType and select their position, so the query-type listener issues the first
			// query. mQueryType must not be null here, or equals throws and the catch below only
			// shows the message.
			if (isKeywordThemeModeQuery == false) {

				// 상호검색이 넘어온 경우.
				// 세팅 및 쿼리 설정.
				if (mQueryType.equals("상호")) {

				 	// 거리순.
					if(wsCall.gpsOn && wsCall.mGPSXPos>0 && wsCall.mGPSYPos>0){
						// GPS 좌표 변환
						GPoint pntINSRC = new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos);

						// 좌표 변환
						GPoint pntOUTWGS = MapCoordinateTransform.convert(
								0, 2,
								pntINSRC);
						// gps좌표 경우.
						(new AsyncGetStoreManualQueryListTask(getSelectedDongCode(),
								mStoreName, "", "",
								pntOUTWGS.getX(), pntOUTWGS.getY()))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
					}else{
						(new AsyncGetStoreManualQueryListTask(getSelectedDongCode(),
								mStoreName, "", "",
								0.0,0.0))
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}else if(mQueryType.equals("테마")){
					mQueryType = "";
					mQueryTypeSpinner.setSelection(2);	// store_manual_query_type: 상호, 메뉴, 테마
				}else if(mQueryType.equals("메뉴")){
					mQueryType = "";
					mQueryTypeSpinner.setSelection(1);				
				}
			
			}  else {
				// 먼저 리스트 데이터 출력하고.
				if(wsCall.gpsOn && wsCall.mGPSXPos>0 && wsCall.mGPSYPos>0){
					// GPS 좌표 변환
					GPoint pntINSRC = new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos);
					// 좌표 변환
					GPoint pntOUTWGS = MapCoordinateTransform.convert(
							0, 2,
							pntINSRC);
					// 테마모드 좌표.
					(new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", "", pntOUTWGS.getX() , pntOUTWGS.getY()))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					(new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", "", 0.0 , 0.0))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}			
			}

			// Appends a null row as the loading placeholder and, 10 ms later, removes it and
			// requests the next page with the current query's parameters. The request keeps the
			// current generation, so a newer query still causes its reply to be dropped.
			mAdapter.setOnLoadMoreListener(new OnLoadMoreListener(){

				@Override
				public void onLoadMore() {
					storeListData.arrayList.add(null);
					mAdapter.notifyItemInserted(storeListData.arrayList.size()-1);
					// Load more data here
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Removes the last row only when getCount() is below the list size.
							// The removal is reported at the old last index, which equals the new
							// size.
							int count = storeListData.getCount();
							if(count < storeListData.arrayList.size()){
								storeListData.arrayList.remove(storeListData.arrayList.size()-1);
								mAdapter.notifyItemRemoved(storeListData.arrayList.size());
							}

							// Rebuilds the request from mStoreName and mQueryType rather than the
							// box, so text typed without searching does not change the next page.
							if (!isKeywordThemeModeQuery) {
								// 동 리스트와 클릭.  상호명/메뉴 셋팅.
								String strEdit = mStoreName;
								
								String vcBusinessName = "";
								String vcMenuName = "";
								String vcKeyword = "";
								switch(mQueryType){
									case "상호" :
										vcBusinessName = strEdit;
										vcMenuName = "";
										vcKeyword = "";
										break;
									case "메뉴" :
										vcMenuName = strEdit;
										vcBusinessName = "";
										vcKeyword = "";
										break;
									case "테마" :
										vcKeyword = strEdit;
										vcBusinessName = "";
										vcMenuName = "";
										break;
								}	
								
								// 좌표변환.
								double topx = 0.0;
								double topy = 0.0;	
								// 거리순.
								if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
									GPoint pntINSRC = new GPoint(mXPos, mYPos);

									GPoint pntOUTWGS = MapCoordinateTransform.convert(0, 2, pntINSRC);

									topx = pntOUTWGS.getX();
									topy = pntOUTWGS.getY();
								}

								// 매뉴얼쿼리.
								(new AsyncGetStoreManualQueryListTask(getSelectedDongCode(), vcBusinessName, vcMenuName, vcKeyword, topx, topy))
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	

							} else {
								// Keyword mode sends mKeyWord1 as the menu name only for 메뉴, as
								// the spinners do.
								String keyword = "";
								switch (mQueryType) {
									case "메뉴":
										keyword = mKeyWord1;
										break;
								}
								// 좌표변환.	
								double x = 0.0;
								double y = 0.0;	
								// 거리순.
								if(mOrderType.equals("거리순") && mXPos>0 && mYPos>0){
									GPoint pntINSRC = new GPoint(mXPos, mYPos);

									GPoint pntOUTWGS = MapCoordinateTransform.convert(0, 2, pntINSRC);

									x = pntOUTWGS.getX();
									y = pntOUTWGS.getY();
								}
								(new AsyncGetStoreThemeQueryListTask(mMenuSeq, getSelectedDongCode(), "", keyword, x , y))
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					},10);
				}
			});

		} catch (Exception e) {
			// Reached for any setup failure; the screen stays as far as setup got.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns an empty string for the all-dongs code from resources, and the requests send that as
	 * an empty cDongCode. Any other value, including the initial 동전체 text if it differs from that
	 * resource, is sent as is.
	 */
	private String getSelectedDongCode() {
		if (mDongType
				.equals(getResources().getString(R.string.store_dong_all_code)))
			return "";
		return mDongType;
	}
	/**
	 * 이전버튼 event handler code
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key's down event, by finishing. Every other key returns false
		// without calling super.
		boolean result = false; // if true is returned, a next event listener is
		// not called

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					finish();
					result = true;
					break;
				}
				default: {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 업체정보 조회
	 *
	 */
	private class AsyncGetStoreThemeQueryListTask extends
			AsyncTask<String, String, Boolean> {
		/**
		 * Keyword endpoint; each request carries paging, menu, dong, coordinates, the two names
		 * and the three Intent keywords.
		 */
		private final String METHOD_NAME =  "GetBusinessKeywordList_V02";
		/**
		 * Captured when the task is constructed, after the caller has advanced mQueryGeneration.
		 * The reply is applied only if no later query has started by the time it arrives.
		 */
		private final int generation = mQueryGeneration;
		
		private StoreListData storeListDatas = null;
		private int menuSeq;
		private String dongCode;
		private String businessName;
		private String menuName;

		private double xPos;
		private double yPos;

		public AsyncGetStoreThemeQueryListTask(int menuSeq, String dongCode,
											   String businessName, String menuName, double xPos, double yPos) {
			this.menuSeq = menuSeq;
			this.dongCode = dongCode;
			this.businessName = businessName;
			this.menuName = menuName;
			this.xPos = xPos;
			this.yPos = yPos;
		}

		@Override
		protected void onPreExecute() {
			// Shows the wait overlay only for an empty list, so later pages load under the visible
			// list with just the placeholder row.
			if(storeListData.arrayList.size()<1){
				mRecyclerView.setVisibility(View.GONE);
	            mLinearLayout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {	
			// A request replaced by a newer query leaves the list and overlays as they are.
			if (generation != mQueryGeneration)
				return;
			// Otherwise restores the list view and hides both overlays before handing off; handler2
			// may then show the message layout.
			mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);
			
			super.onPostExecute(result);

			// On success handler2 gets the parsed page. On failure it gets the fail code, which it
			// ignores, so the list stays visible as it was and the toast is the only sign.
			if (result) {
				Message msg = new Message();
				msg.obj = storeListDatas;
				msg.what = STORELIST_DATA_LOADING_SUCCESS; // 성공
				handler2.sendMessage(msg);
			} else {
				handler2.sendEmptyMessage(STORELIST_DATA_LOADING_FAIL); // 에러
				Toast.makeText(StoreListQueryActivity.this,
						TAG + "생활정보목록조회 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// Starts false and turns true only after the call and the parse both finish without
			// throwing.
			boolean result = false;

			try {

				// The page number and page size are read from the activity when this runs. The
				// three Intent keywords are sent with every request, alongside the names given to
				// the constructor.
				String[] params = { "iCurrentPage=" + icurrentPage,
						"iItemsPerPage=" + iItemsPerPage, "cClubCode=T1200001",
						"iMenuSeq=" + menuSeq, "cDongCode=" + dongCode,
						"fX=" + xPos, "fY=" + yPos,
						"vcBusinessName=" + businessName,
						"vcMenuName=" + menuName,
						"vcKeyword1=" + mKeyWord1,
						"vcKeyword2=" + mKeyWord2,
						"vcKeyword3=" + mKeyWord3};

				// webservice 호출
				String xmlDoc = wsCall.callWebService(METHOD_NAME, params);
				XMLParserFactory parserFactory = new XMLParserFactory(xmlDoc);
				// A result that is not a StoreListData throws ClassCastException, which the catch
				// turns into a failed result.
				storeListDatas = (StoreListData) parserFactory.parse("STORE",
						METHOD_NAME);
				result = true;
			} catch (final Exception e) {
				// 백그라운드 스레드이므로 UI 스레드에서 표시.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StoreListQueryActivity.this, TAG + e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return result;
		}
	}

	/**
	 * 업체정보 조회 추천 업소 리스트 조회하기.
	 *
	 */
	private class AsyncGetStoreRecommendListTask extends
			AsyncTask<String, String, Boolean> {
		/**
		 * Requests recommended stores for one menu at menu level 3 with the given coordinates,
		 * without paging.
		 */
		private final String METHOD_NAME = "GetBusinessRecommendList"; 
		private StoreListData storeListDatas = null;
		private int menuSeq;

		private double xPos;
		private double yPos;

		public AsyncGetStoreRecommendListTask(int menuSeq, double xPos,
											  double yPos) {
			this.menuSeq = menuSeq;
			this.xPos = xPos;
			this.yPos = yPos;
		}

		@Override
		protected void onPreExecute() {
			if(storeListData.arrayList.size()<1){
				mRecyclerView.setVisibility(View.GONE);
	            mLinearLayout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Has no generation check, and it restores the list and hides both overlays on every
			// reply. handler2 returns false for both of its message codes, which leaves the list
			// unchanged.
			mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);			
			super.onPostExecute(result);

			if (result) {
				Message msg = new Message();
				msg.obj = storeListDatas;
				msg.what = STORELIST_RECOMMEND_DATA_LOADING_SUCCESS; // 성공
				handler2.sendMessage(msg);
			} else {
				handler2.sendEmptyMessage(STORELIST_RECOMMEND_DATA_LOADING_FAIL); // 에러
				Toast.makeText(StoreListQueryActivity.this,
						TAG + "추천업소목록조회 실패", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected Boolean doInBackground(String... args) {
			// Starts true and is cleared only in the catch.
			boolean result = true;

			try {

				String[] params = { "cClubCode=T1200001", "iMenuSeq="+menuSeq, "iMenuLevel=3",
						"fX=" + xPos,
						"fY=" + yPos};

				// webservice 호출
				String xmlDoc = wsCall.callWebService(METHOD_NAME, params);

				XMLParserFactory parserFactory = new XMLParserFactory(xmlDoc);
				storeListDatas = (StoreListData) parserFactory.parse("STORE", METHOD_NAME);

			} catch (final Exception e) {
				// 백그라운드 스레드이므로 UI 스레드에서 표시.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StoreListQueryActivity.this, TAG + e.getMessage(),Toast.LENGTH_LONG).show();
					}
				});
				result = false;
			}
			return result;
		}
	}

	/**
	 * 업체정보 조회
	 *
	 */
	private class AsyncGetStoreManualQueryListTask extends
			AsyncTask<String, String, Boolean> {
		/**
		 * Name-list endpoint used by the search button, the spinners in manual mode, the initial
		 * 상호 query and load-more.
		 */
		private final String METHOD_NAME = "GetBusinessNameList";
		/**
		 * Read at construction. The first queries started in onCreate carry the starting value,
		 * and their replies are dropped once any listener advances the counter.
		 */
		private final int generation = mQueryGeneration;
		private StoreListData storeListDatas = null;
		private String dongCode;
		private String businessName;
		private String menuName;
		private String keywordName;

		private double xPos;
		private double yPos;

		public AsyncGetStoreManualQueryListTask(String dongCode,
				String businessName, String menuName,String keywordName, double xPos, double yPos) {
			this.dongCode = dongCode;
			this.businessName = businessName;
			this.menuName = menuName;
			this.keywordName = keywordName;
			
			this.xPos = xPos;
			this.yPos = yPos;
		}
		@Override
		protected void onPreExecute() {
			// Same overlay rule as the keyword task: the wait overlay appears only while the list
			// is empty.
			if(storeListData.arrayList.size()<1){
				mRecyclerView.setVisibility(View.GONE);
	            mLinearLayout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// A reply for a replaced query leaves the list, overlays and page number untouched.
			if (generation != mQueryGeneration)
				return;
			mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);
						
			super.onPostExecute(result);

			if (result) {
				Message msg = new Message();
				msg.obj = storeListDatas;
				msg.what = STORELIST_DATA_LOADING_SUCCESS; // 성공
				handler2.sendMessage(msg);
			} else {

				handler2.sendEmptyMessage(STORELIST_DATA_LOADING_FAIL); // 에러
				Toast.makeText(StoreListQueryActivity.this,
						TAG + "생활정보목록조회 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... args) {
			boolean result = true;

			try {

				// Sends all three names as given, with empty strings for the unused ones, plus a
				// single vcKeyword in place of the keyword endpoint's three.
				String[] params = { "iCurrentPage=" + icurrentPage,
						"iItemsPerPage=" + iItemsPerPage, "cClubCode=T1200001",
						"cDongCode=" + dongCode, "fX=" + xPos,
						"fY=" + yPos, "vcBusinessName=" + businessName,
						"vcMenuName=" + menuName,"vcKeyword=" + keywordName};

				// webservice 호출
				String xmlDoc = wsCall.callWebService(METHOD_NAME, params);

				XMLParserFactory parserFactory = new XMLParserFactory(xmlDoc);
				storeListDatas = (StoreListData) parserFactory.parse("STORE", METHOD_NAME);

			} catch (final Exception e) {
				// 백그라운드 스레드이므로 UI 스레드에서 표시.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StoreListQueryActivity.this, TAG + e.getMessage(),Toast.LENGTH_LONG).show();
					}
				});
				result = false;
			}
			return result;
		}
	}

    /**
     * Created during field initialisation on the main thread, so messages run there and may touch
     * views. Only STORELIST_DATA_LOADING_SUCCESS is handled, and it returns true.
     */
    private final Handler handler2 = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
            // Recommendation results are not shown here.
            if(msg.what == STORELIST_RECOMMEND_DATA_LOADING_SUCCESS || msg.what == STORELIST_RECOMMEND_DATA_LOADING_FAIL)
				return false;   

            if(msg.what == STORELIST_DATA_LOADING_SUCCESS ){

				StoreListData storeListDatas = (StoreListData)msg.obj;						    

				// Shows the count the page reports, not the length of the accumulated list.
				mResultCount.setText(String.format("검색결과 (%d건)", storeListDatas.getCount()));
				
				// 광고 관련 처리.
				Random rand = new Random();
				// Banner rows are added only when this list exists and the user is either not
				// logged in or logged in without the list-banner payment flag.
				ArrayList<ListBannerData.ListBannerDataItem> ar = wsCall.getListBannerList();
				String imgUrl="";
				
				// 광고 관련 처리.
				if (ar != null && (!wsCall.getAccount().isLogin() || (wsCall.getAccount().isLogin() && !wsCall.getAccount().getListBannerPayYN())) ) {							
					// 데이터를 최초 한번만 돌아야 함.
					if (mCategoryBannerCountered == false) {
						// 동일한 카테고리별 count구하기.
						for (int i = 0; i < ar.size(); i++) {
							// Each banner counts for at most one level; level 2 entries and
							// entries for other menus are ignored.
							if(ar.get(i).getLevel()==0 && ar.get(i).getMenuSeq() == mMenuSeq_0 )
								bannerCnt_0++;
							else if(ar.get(i).getLevel()==1 && ar.get(i).getMenuSeq() == mMenuSeq_1 ){
								bannerCnt_1++;
							}
							else if(ar.get(i).getLevel()==3 && ar.get(i).getMenuSeq() == mMenuSeq_3 )
								bannerCnt_3++;
						}
						
						// 2) 랜덤에서 구해진 값은 고정.						
						// banner 1type만 존재. 상단 전체.
						if(bannerCnt_1>0){// 무조건 1개.						
							// Example: three matching level 1 banners give bannerIndex_1 a value
							// in 0..2.
							bannerIndex_1 = rand.nextInt(bannerCnt_1); // 1개 주기.						
						}
						
						
						// bannerCnt_3 단말 3개. 각각, 겹치지 않게 랜덤설정.							
						if(bannerCnt_3>0){
							// Draws up to three distinct level 3 picks, because a duplicate
							// decrements i so the same slot is drawn again. With bannerCnt_3 = 5
							// the slots get three different values in 0..4 and iterations 3 and 4
							// do nothing. With bannerCnt_3 = 2 only slots 0 and 1 are filled.
							for (int i = 0; i < bannerCnt_3; i++) {
								if(i<3){
								 bannerIndex_3[i] = rand.nextInt(bannerCnt_3);	
								 for (int j = 0; j < i; j++) {
								 if(bannerIndex_3[i] == bannerIndex_3[j]){									 
									 i--;//그전껀 이미 overlap.
									 break;
								  }
								}															
							}
						   }
						}
					
						// bannerCnt_0 무조건 -> 단말 1개.
						if(bannerCnt_0>0)
							bannerIndex_0 = rand.nextInt(bannerCnt_0);


						// 카운트 잡고 나서 카운트후 마킹.
						mCategoryBannerCountered = true;
					}
				}

				// 로그인 되었고, 결재 되었으면, 건너뛰.
				if (ar != null && ( !wsCall.getAccount().isLogin() || (wsCall.getAccount().isLogin() && !wsCall.getAccount().getListBannerPayYN()) )) {	
					
					// 2. 광고 리스트 삽입.					
					if (mCategoryBannerInserted == false) {
						// 첫번째꺼.
						int nBannerCount = 0;
						// Walks the banner list counting matches and inserts the match whose
						// 1-based count equals the pick plus one. Example: a pick of 1 inserts the
						// second matching banner.
						if(bannerIndex_1!=-1){
							for (int i = 0; i < ar.size(); i++) {
								if(ar.get(i).getLevel()==1 && ar.get(i).getMenuSeq() == mMenuSeq_1 ){
									nBannerCount++;
									if (nBannerCount == bannerIndex_1+1) {
										// 파일경로 얻음(디렉터리 + 파일명).
										String strImageURL = ar.get(i).getImageDir()+ar.get(i).getImageFile();
										
										// Banner rows reuse the store item type. The code is
										// _banner_, the name holds the link type, the summary the
										// link URL, and the medium photo the image directory plus
										// the file name.
										StoreListData.StoreListItem innerStoreListItem = storeListDatas.new StoreListItem();
										innerStoreListItem.setBusinessCode("_banner_");
										innerStoreListItem.setBusinessName(ar.get(i).getLinkUrlType().toString());
										innerStoreListItem.setBusinessSummary(ar.get(i).getLinkUrl());
										innerStoreListItem.setPhotoMFileName(strImageURL);		
										storeListData.arrayList.add(innerStoreListItem);	
										break;
									}
								}
							}
						}
						
						// 두번째꺼.
						// bannerCnt_3 단말 3개. 각각.
						if(bannerCnt_3>0){
							// Inserts one row per filled slot, in slot order, after the level 1
							// banner. All of these banner rows come before the first page's
							// stores.
							for (int idx = 0; idx < bannerCnt_3; idx++) {
							  if(idx<3){
							    if(bannerIndex_3[idx] != -1){
								  nBannerCount = 0;
							      for (int i = 0; i < ar.size(); i++) {
								     if(ar.get(i).getLevel()==3 && ar.get(i).getMenuSeq() == mMenuSeq_3 ){
									    nBannerCount++;
									    if (nBannerCount == bannerIndex_3[idx]+1) {
										  String strImageURL = ar.get(i).getImageDir()+ar.get(i).getImageFile();											
					    				// 파일경로 얻음(디렉터리 + 파일명).
										StoreListData.StoreListItem innerStoreListItem = storeListDatas.new StoreListItem();
										innerStoreListItem.setBusinessCode("_banner_");
										innerStoreListItem.setBusinessName(ar.get(i).getLinkUrlType().toString());
										innerStoreListItem.setBusinessSummary(ar.get(i).getLinkUrl());
										innerStoreListItem.setPhotoMFileName(strImageURL);											
										storeListData.arrayList.add(innerStoreListItem);									    
										break;									    
									   }
									  }
								   }
								  }
								}
							   }
						  }

							   mCategoryBannerInserted = true;
					}
				}
				

			    // Only a non-empty page advances icurrentPage and refreshes the adapter; an empty
			    // page leaves the page number as it is.
			    if (storeListDatas != null && storeListDatas.arrayList.size() > 0) {
				 icurrentPage++;
					
				// 1. 추천상호 먼저 보여주기.						  
				int numElements = 0;   
				// 섞야한다.						  								
				for (int i = 0; i < storeListDatas.arrayList.size(); i++) 
					if(storeListDatas.arrayList.get(i).getMenuRecommendYN()) {numElements++;}
								
				// Builds a random permutation of 0..numElements-1 by redrawing any value already
				// taken. For example, numElements = 3 may give {2, 0, 1}. The loop below then
				// copies the page entries at those positions in that order. With no recommended
				// rows the array is empty and both loops are skipped.
				int missed =0;
				int[] idxRand =  new int[numElements]; //랜덤값 넣어줄 배열
				while(missed <numElements){
					idxRand[missed] = rand.nextInt(numElements); // 0~ numElements-1 사이의 random 숫자 생성
					// 정해진 index의 숫자와  
					// 이전 숫자들과 일치하는지 확인; 만일 일치할 경우 다시 random 숫자 생성.
					for (int i = 0; i < missed; i++) 
						if (idxRand[missed] == idxRand[i]){
							missed--;
							break;
						}
					missed++;
				}
				for (int i = 0; i < numElements; i++) {				
					//추천 업소리스트는 별표나오게.								

				    if(!storeListDatas.arrayList.get(idxRand[i]).getPhotoMFileName().isEmpty()){
						imgUrl = "http://tong.store.example";
						imgUrl += storeListDatas.arrayList.get(idxRand[i]).getPhotoMFileName();
				    }

					// Copies the fields into a new item of the page's inner class, keeping the
					// three flags as "1" or "0".
					StoreListData.StoreListItem innerStoreListItem = storeListDatas.new StoreListItem();
					innerStoreListItem.setBusinessCode(storeListDatas.arrayList.get(idxRand[i]).getBusinessCode());
					innerStoreListItem.setBusinessName(storeListDatas.arrayList.get(idxRand[i]).getBusinessName());
					innerStoreListItem.setBusinessSummary(storeListDatas.arrayList.get(idxRand[i]).getBusinessSummary());
					innerStoreListItem.setGPhone(storeListDatas.arrayList.get(idxRand[i]).getGPhone());
					innerStoreListItem.setAddr(storeListDatas.arrayList.get(idxRand[i]).getAddr());
					innerStoreListItem.setAddrDesc(storeListDatas.arrayList.get(idxRand[i]).getAddrDesc());
					innerStoreListItem.setPhotoMFileName(storeListDatas.arrayList.get(idxRand[i]).getPhotoMFileName());
					innerStoreListItem.setPhotoLFileName(storeListDatas.arrayList.get(idxRand[i]).getPhotoLFileName());
					innerStoreListItem.setMenuRecommendYN(storeListDatas.arrayList.get(idxRand[i]).getMenuRecommendYN()?"1":"0");				
					innerStoreListItem.setRecommendYN(storeListDatas.arrayList.get(idxRand[i]).getRecommendYN()?"1":"0");					
					innerStoreListItem.setCouponYN(storeListDatas.arrayList.get(idxRand[i]).getCouponYN()?"1":"0");
					innerStoreListItem.setDistance(storeListDatas.arrayList.get(idxRand[i]).getDistance());
					
					storeListData.arrayList.add(innerStoreListItem);
				}
										      	

				// 2. 일반 상호 보여주기.

				for (int i = 0; i < storeListDatas.arrayList.size(); i++) {	
					
					// Only rows not flagged as menu-recommended are appended in this loop. This
					// check closes after the append below, so recommended rows appear only through
					// the shuffled block above.
					if(!storeListDatas.arrayList.get(i).getMenuRecommendYN()){				
						// 광고 삽입.						
						if (bannerIndex_0 != -1) {
							
							// 일반 항목 5개 뒤에 한 번만 삽입 (검사후 증가).
							if(m1stCategoryBannerPosition++ == 5){
							// Reached at most once per activity, when five non-recommended rows
							// have already been appended across pages. The level 0 banner
							// therefore sits before the sixth such row.
							int nBannerCount = 0;
							for (int j = 0; j < ar.size(); j++) {
								if(ar.get(j).getLevel()==0 && ar.get(j).getMenuSeq() == mMenuSeq_0 ){
									nBannerCount++;			
									if (nBannerCount == bannerIndex_0+1) {
										// 파일경로 얻음(디렉터리 + 파일명).
										String strImageURL = ar.get(j).getImageDir()+ar.get(j).getImageFile();
										
										StoreListData.StoreListItem innerStoreListItem = storeListDatas.new StoreListItem();
										innerStoreListItem.setBusinessCode("_banner_");
										innerStoreListItem.setBusinessName(ar.get(j).getLinkUrlType().toString());
										innerStoreListItem.setBusinessSummary(ar.get(j).getLinkUrl());
										innerStoreListItem.setPhotoMFileName(strImageURL);		
										storeListData.arrayList.add(innerStoreListItem);	
										break;
									}
								}
							}	
							}						
					   }	

					 if(!storeListDatas.arrayList.get(i).getPhotoMFileName().isEmpty()){
						imgUrl="http://tong.store.example";
						imgUrl += storeListDatas.arrayList.get(i).getPhotoMFileName();						
					 }

					StoreListData.StoreListItem innerStoreListItem = storeListDatas.new StoreListItem();
					innerStoreListItem.setBusinessCode(storeListDatas.arrayList.get(i).getBusinessCode());
					innerStoreListItem.setBusinessName(storeListDatas.arrayList.get(i).getBusinessName());
					innerStoreListItem.setBusinessSummary(storeListDatas.arrayList.get(i).getBusinessSummary());
					innerStoreListItem.setGPhone(storeListDatas.arrayList.get(i).getGPhone());
					innerStoreListItem.setAddr(storeListDatas.arrayList.get(i).getAddr());
					innerStoreListItem.setAddrDesc(storeListDatas.arrayList.get(i).getAddrDesc());
					innerStoreListItem.setPhotoMFileName(storeListDatas.arrayList.get(i).getPhotoMFileName());
					innerStoreListItem.setPhotoLFileName(storeListDatas.arrayList.get(i).getPhotoLFileName());
					innerStoreListItem.setRecommendYN(storeListDatas.arrayList.get(i).getRecommendYN()?"1":"0");					
					innerStoreListItem.setCouponYN(storeListDatas.arrayList.get(i).getCouponYN()?"1":"0");
					innerStoreListItem.setDistance(storeListDatas.arrayList.get(i).getDistance());
					
					storeListData.arrayList.add(innerStoreListItem);
				  }				

				}

				// Runs only for a non-empty page, after all of its rows have been appended.
				mAdapter.setLoaded();
				mAdapter.notifyDataSetChanged();
			}

				// 검색된 항목이 없다면.
				if (storeListData == null
						|| storeListData.arrayList.size() < 1) {			
	
				    // After a successful reply, an empty accumulated list shows the message layout
				    // in place of the list and the wait overlay.
				    mRecyclerView.setVisibility(View.GONE);
		            mLinearLayout.setVisibility(View.GONE);
		            mLinearLayoutMsg.setVisibility(View.VISIBLE);
				}

				return true;

            }
            // Every code other than STORELIST_DATA_LOADING_SUCCESS is reported as not handled.
            return false;

		    }}
    );

	@Override
	public void onClick(View v) {
		
		// The back button in the layout closes the screen, as the hardware back key does in
		// onKeyDown.
		if (v.getId() == R.id.backBtn) {
			try {
				finish();
			} catch (Exception e) {
				Toast.makeText(StoreListQueryActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
  }
	

}
