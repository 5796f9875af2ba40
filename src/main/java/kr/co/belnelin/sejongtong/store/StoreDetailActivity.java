/*
 * Shows the detail screen for one business, whose code comes from the "CODE" intent extra.
 * onCreate looks up the views, wires the click handlers and starts AsyncGetStoreDetailTask. That
 * task calls the GetBusiness2 web service on a pool thread and parses the XML reply into a
 * StoreData. onPostExecute posts the result to handler, which stores it in storeData and fills the
 * screen: main image, coupon, summary, photo and review lists and the map. The favorite button
 * toggles a row in the local SQLite "favorite" table, where rows with value01 = '3' hold stores
 * keyed by business code in value02.
 */
package kr.co.belnelin.sejongtong.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.FavoriteSQLiteOpenHelper;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.coupon.CouponDetailActivity;
import kr.co.belnelin.sejongtong.data.SlideImageItem;
import kr.co.belnelin.sejongtong.data.StoreData;
import kr.co.belnelin.sejongtong.home.RollingImageViewPagerCustomDuration;

public class StoreDetailActivity extends AppCompatActivity implements OnClickListener {
	private static final String TAG = "StoreDetailActivity";
	/**
	 * Message codes sent from onPostExecute to handler. SUCCESS carries the parsed StoreData in
	 * msg.obj. FAIL carries nothing, and handler returns false for it.
	 */
	public final int STORE_DATA_LOADING_SUCCESS = 20;
	public final int STORE_DATA_LOADING_FAIL = 21;
	/**
	 * Stays null until handler processes a SUCCESS message. Every listener that reads it runs only
	 * after the user clicks.
	 */
	private StoreData storeData = null;
	/**
	 * Built in handler: type "106" photos come first, then the other non-main photos. It is only
	 * ever appended to.
	 */
	private ArrayList<StoreData.PhotoData> mPhotoList = new ArrayList<StoreData.PhotoData>();

	/**
	 * Taken from the "CODE" extra and sent to the web service as cBusinessCode.
	 */
	private String mBusinessCode = null;
	private String mTitle = null;

	// views
	private DrawerLayout mDrawerLayout;
	private TextView mTvTitle = null;
	private ImageButton btnFavorite = null;

	private TextView mTvBusinessName = null;
	private TextView mTvBusinessType = null;
	private TextView mTvBlog = null;
	private TextView mTvBusinessMenuNm = null;
	private TextView mTvBusinessSummary = null;
	private TextView mTvAddr = null;
	private TextView mTvGPhone = null;
	private ProgressBar mProgressBar = null;
	private WebSettings mWebSettings = null;
	private WebView mWebView = null;
	private ImageView mDaumMap = null;
	private ImageView mDaumRoadView = null;
	private ImageView mBtnCall = null;
	private ImageView mShortBtnCall = null;
	private ImageView mShortHomePage = null;

	private LinearLayout singleLineLL = null;
	private LinearLayout twoLineLL = null;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager = null;
	private StorePhotoListDataAdapter mAdapter;
	private RecyclerView mReviewRecyclerView;
	private StoreReviewListDataAdapter mReviewAdapter;

	private ImageView mCouponInfo = null;
	private LinearLayout mReivewLL = null;
	private TextView mReivewMoreBtn = null;

	private LinearLayout mLocationInfoLL = null;

	/**
	 * Created in onCreate and closed in onDestroy. mDb is reassigned from it on every favorite
	 * query, insert or delete.
	 */
	FavoriteSQLiteOpenHelper mDbHelper;
	SQLiteDatabase mDb = null;

	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		try{
			// Application context, used for the SLog.toServer2 event calls.
			context = getApplicationContext();
		    Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// If the intent has no extras, this throws, and the catch at the end of onCreate shows
			// the message; the rest of the setup is skipped.
			mBusinessCode = extras.getString("CODE");
			mTitle = extras.getString("TITLE");
			
			mTvTitle = (TextView) findViewById(R.id.titleTv);
			mTvTitle.setText(mTitle);

			ImageButton pBackBtn = (ImageButton) findViewById(R.id.backBtn);
			pBackBtn.setOnClickListener(this);
			
			mCouponInfo = (ImageView) findViewById(R.id.storeCouponImage);

			mTvBusinessName = (TextView) findViewById(R.id.tv_BusinessName);
			mTvBusinessType = (TextView) findViewById(R.id.tv_BusinessType);
			mTvBlog = (TextView) findViewById(R.id.tv_Blog);
			mTvBusinessMenuNm = (TextView) findViewById(R.id.tv_BusinessMenuNm);
			mTvBusinessSummary = (TextView) findViewById(R.id.tv_BusinessSummary);

			mTvAddr = (TextView) findViewById(R.id.tv_Addr);
			mTvGPhone = (TextView) findViewById(R.id.tv_GPhone);

			mLocationInfoLL = (LinearLayout)findViewById(R.id.ll_LocationInfo);

			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			mWebView = (WebView) findViewById(R.id.webView);
			
			mDaumMap = (ImageView) findViewById(R.id.btnMap);
			mDaumRoadView = (ImageView) findViewById(R.id.btnRMap);

			singleLineLL = (LinearLayout) findViewById(R.id.singlebtnll);
			twoLineLL = (LinearLayout) findViewById(R.id.twobtnll);
			
			mBtnCall = (ImageView) findViewById(R.id.btnCall);
			mBtnCall.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call. An empty number shows a toast instead.
					if(storeData.infoData.getGPhone().length() > 0){
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:"+ storeData.infoData.getGPhone()));
						v.getContext().startActivity(callIntent);
					}else{
						Toast.makeText(StoreDetailActivity.this, "전화번호 정보가 없습니다", Toast.LENGTH_SHORT).show();
					}					
				}
			});
			mShortBtnCall = (ImageView) findViewById(R.id.btnShortCallBtn);
			mShortBtnCall.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(storeData.infoData.getGPhone().length() > 0){
						// Unlike mBtnCall, this short call button logs a click event to the server
						// before opening the dialer.
						SLog.toServer2(context, "업소상세","전화걸기", "click", storeData.infoData.getBusinessName()
								,storeData.infoData.getGPhone(), storeData.infoData.getBusinessCode());

						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:"+ storeData.infoData.getGPhone()));
						v.getContext().startActivity(callIntent);
					}else{
						Toast.makeText(StoreDetailActivity.this, "전화번호 정보가 없습니다", Toast.LENGTH_SHORT).show();
					}
				}
			});
			mShortHomePage = (ImageView) findViewById(R.id.btnShortHomePageBtn);
			mShortHomePage.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// An empty homepage string means there is no homepage. Otherwise the page
					// opens in WebViewActivity with section and description extras.
					if(!storeData.infoData.getHomepage().equals("")){
						SLog.toServer2(context, "업소상세","홈페이지열기", "click", storeData.infoData.getBusinessName()
								,storeData.infoData.getHomepage(), storeData.infoData.getBusinessCode());

						Intent intent = new Intent(v.getContext(), WebViewActivity.class);
				        intent.putExtra("SECTION", "업소상세링크");
						intent.putExtra("DESC", storeData.infoData.getBusinessName());
						intent.putExtra("TITLE", storeData.infoData.getBusinessName());
						intent.putExtra("URL", storeData.infoData.getHomepage());
						v.getContext().startActivity(intent);
					}else{
						Toast.makeText(StoreDetailActivity.this, "홈페이지 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					}
				}
			});


			mRecyclerView = (RecyclerView) findViewById(R.id.photo_recycler_view);
			mRecyclerView.setHasFixedSize(true);

			// use a linear layout manager
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);

			// specify an adapter
			mAdapter = new StorePhotoListDataAdapter(StoreDetailActivity.this, null, mRecyclerView);
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.setNestedScrollingEnabled(false);
			
			mReivewLL = (LinearLayout)findViewById(R.id.review_ll);
			mReviewRecyclerView = (RecyclerView) findViewById(R.id.review_recycler_view);
			mReviewRecyclerView.setHasFixedSize(true);

			// use a linear layout manager
			mLayoutManager = new LinearLayoutManager(this);
			mReviewRecyclerView.setLayoutManager(mLayoutManager);

			// the review adapter is set once the data has been loaded
			mReviewAdapter = null;
			mReviewRecyclerView.setAdapter(mReviewAdapter);
			mReviewRecyclerView.setNestedScrollingEnabled(false);
			
			mReivewMoreBtn = (TextView) findViewById(R.id.review_more_btn);
			mReivewMoreBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Builds a mobile blog search URL with the keyword URI-encoded, so a space
					// becomes %20. When the keyword is empty, the click does nothing.
					if(storeData.infoData.getBlogSearchKeyword().length() > 0){
						Intent intent = new Intent(StoreDetailActivity.this, WebViewActivity.class);
						intent.putExtra("TITLE", "");
						String urlstr = String.format("https://m.search.naver.com/search.naver?where=m_blog&sm=mtb_jum&query=%s",Uri.encode(storeData.infoData.getBlogSearchKeyword()));
						intent.putExtra("URL", urlstr);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			});

			mWebSettings = mWebView.getSettings();
			mWebView.setWebChromeClient(new webViewChrome());
			mWebView.setWebViewClient(new webViewClient());

			// JavaScript is needed by the map page that handler loads into mWebView.
			mWebSettings.setJavaScriptEnabled(true);

			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			mWebSettings.setSupportZoom(true);
			mWebSettings.setBuiltInZoomControls(true);
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
			mDbHelper = new FavoriteSQLiteOpenHelper(this,
					getString(R.string.favorite_db_name), null,
					R.integer.favorite_db_version);
			
			btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
			// The listener is set before data arrives, so it first checks storeData.
			btnFavorite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (storeData == null)
						return;
					// Toggle: if no row exists for this business code it inserts one, otherwise it
					// deletes the rows. Either way a toast reports the result.
					if (ExistFavoriteStoreData(storeData.infoData.getBusinessCode()) == false) {
						if (InsertFavoriteStoreData()) {
							Toast.makeText(StoreDetailActivity.this, "즐겨찾기에 추가 되었습니다.",
									Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(
									StoreDetailActivity.this,
									"즐겨찾기에 추가 되지 않았습니다.\n확인 후 다시 시도하세요.",
									Toast.LENGTH_SHORT).show();
					} else {
						if (DeleteFavoriteStoreData(storeData.infoData.getBusinessCode())) {
							Toast.makeText(StoreDetailActivity.this, "즐겨찾기가 삭제  되었습니다.",
									Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(
									StoreDetailActivity.this,
									"즐겨찾기가 삭제 되지 않았습니다.\n확인 후 다시 시도하세요.",
									Toast.LENGTH_SHORT).show();
					}
					// Queries the table again, so the icon matches what is stored even when the
					// insert or delete failed.
					if (ExistFavoriteStoreData(storeData.infoData
							.getBusinessCode()) == false) {
						btnFavorite.setImageResource(R.drawable.img_favorite);
					} else
						btnFavorite.setImageResource(R.drawable.img_favorite_on);
				}
			});

			// Receives the main photo once handler finds a photo flagged as main.
			storeImage = (ImageView) findViewById(R.id.storeMainImage);

			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			new AsyncGetStoreDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}catch(Exception ex){
			// Any setup failure shows its message, but the activity stays open with whatever views
			// were wired before the throw.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the helper also closes the database that was opened through it.
		if (mDbHelper != null) mDbHelper.close();
		super.onDestroy();
	}
	
	private RollingImageViewPagerCustomDuration mCustomPager = null;
	private List<SlideImageItem> slideImageItem = new ArrayList<SlideImageItem>();
	private ImageView storeImage = null;
	private Context context = null;

	/**
	 * Returns whether at least one store favorite row has value02 equal to code. The code is
	 * passed as a bind argument, not pasted into the SQL.
	 */
	private boolean ExistFavoriteStoreData(String code) {
		try {
			mDb = mDbHelper.getReadableDatabase();
			String SQL = "select * from favorite where value01 = '3' and value02 = ?";
			Cursor c = mDb.rawQuery(SQL, new String[] { String.valueOf(code) });
			try {
				return c != null && c.getCount() > 0;
			} finally {
				if (c != null)
					c.close();
			}
		} catch (Exception e) {
			Toast.makeText(StoreDetailActivity.this, TAG + " - "
					+ e.getMessage(), Toast.LENGTH_LONG).show();
			// On error it reports the store as already a favorite, so the button takes the delete
			// branch and the icon shows as on.
			return true;
		}
	}

	/**
	 * Writes one favorite row: value01 '3' marks a store, and value02 to value07 hold code, name,
	 * summary, address detail, phone and photo. value08 to value15 are filled with empty strings.
	 */
	private boolean InsertFavoriteStoreData() {
		boolean result = false;
		try {
			mDb = mDbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("value01", "3");
			values.put("value02", storeData.infoData.getBusinessCode());
			values.put("value03", storeData.infoData.getBusinessName());
			values.put("value04", storeData.infoData.getBusinessSummary());
			values.put("value05", storeData.infoData.getAddrDesc());
			values.put("value06", storeData.infoData.getGPhone());
			values.put("value07", storeData.infoData.getPhoto());
			values.put("value08", "");
			values.put("value09", "");
			values.put("value10", "");
			values.put("value11", "");
			values.put("value12", "");
			values.put("value13", "");
			values.put("value14", "");
			values.put("value15", "");
			mDb.insert("favorite", null, values);
			// result becomes true once insert returns without throwing.
			result = true;
		} catch (Exception e) {
			Toast.makeText(this, TAG + " - " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return result;
	}

	private boolean DeleteFavoriteStoreData(String code) {
		boolean result = false;
		try {
			mDb = mDbHelper.getReadableDatabase();
			// Removes every matching row, so duplicate favorites for the same code are all deleted
			// at once.
			String SQL = "delete from favorite where value01 = '3' and value02 = ?";
			mDb.execSQL(SQL, new Object[] { String.valueOf(code) });
			result = true;
		} catch (Exception e) {
			Toast.makeText(this, TAG + " - " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity right away; returning true stops any further handling
		// of the key.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true; // always eat it!
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch(v.getId()){
			case R.id.backBtn :{
				try{
					finish();
				}catch(Exception ex){
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}
	
	/**
	 * Fills the text section from storeData. It is called from handler only when the business code
	 * is not null.
	 */
	private void showSummary(){
		mTvBusinessSummary.setText(storeData.infoData.getBusinessSummary());
		// With a homepage, the name is shown as underlined blue HTML that opens the homepage;
		// without one, it is shown as plain text.
		if(!storeData.infoData.getHomepage().equals("")) {
			String str = String.format("<FONT color=#3162C7><u>%s</u></FONT>", storeData.infoData.getBusinessName());
			mTvBusinessName.setText(Html.fromHtml(str));
			mTvBusinessName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), WebViewActivity.class);
					intent.putExtra("TITLE", "");
					intent.putExtra("URL", storeData.infoData.getHomepage());
					v.getContext().startActivity(intent);
				}
			});
		} else
			mTvBusinessName.setText(storeData.infoData.getBusinessName());

		// 업소 유형: 마지막 글자를 잘라 표시
		String siYong = storeData.infoData.getBusinessType();
		String buYong = "";
		// The length check is needed because substring(0, -1) on an empty string would throw. For
		// example, "abc" shows as "ab".
		if (siYong.length() > 0)
			buYong = siYong.substring(0, siYong.length() - 1);
		else
			buYong = siYong;
		mTvBusinessType.setText(buYong);
		// 블로그
		if(storeData.infoData.getBlogURL().length() > 0) {
			String str = String.format("블로그 %s님이 포스팅한 사진입니다. <FONT color=#3162C7><u>원문보기</u></FONT>", storeData.infoData.getBlogTitle());
			mTvBlog.setText(Html.fromHtml(str));
			mTvBlog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), WebViewActivity.class);
					intent.putExtra("TITLE", storeData.infoData.getBlogTitle());
					intent.putExtra("URL", storeData.infoData.getBlogURL());
					v.getContext().startActivity(intent);
				}
			});
		}

		// The menu name is trimmed the same way: its last character is dropped, and an empty value
		// is left as is.
		siYong = storeData.infoData.getBusinessMenuNm();
		if (siYong.length() > 0)
			buYong = siYong.substring(0, siYong.length() - 1);
		else
			buYong = siYong;
		mTvBusinessMenuNm.setText(buYong);

		// 주소 업소 전화번호 내용 표시
		mTvAddr.setText("주소 : " + storeData.infoData.getAddr()
				+ " " + storeData.infoData.getAddrDesc());
		mTvGPhone.setText("전화번호 : " + storeData.infoData.getGPhone());
	}

	/**
	 * Built during construction on the main thread, so messages are handled there and can touch
	 * views. Returning true marks a SUCCESS message as handled.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == STORE_DATA_LOADING_SUCCESS) {
					storeData = (StoreData) msg.obj;
					// The favorite icon is set from the database before any other view is filled.
					if(ExistFavoriteStoreData(storeData.infoData.getBusinessCode()) == false)
						btnFavorite.setImageResource(R.drawable.img_favorite);
					else
						btnFavorite.setImageResource(R.drawable.img_favorite_on);
					// When the business code is null, the title, main image, coupon and summary
					// are skipped, but the buttons, lists and map below still run.
					if (storeData.infoData.getBusinessCode() != null) {
						mTvTitle.setText(storeData.infoData.getBusinessName());

						// Loads the first photo with mainYN set and stores its index as the view
						// tag, so a click opens that photo full size in PicViewActivity. The break
						// stops at the first match.
						for(int i=0; i < storeData.photoDataList.size(); i++){
							if(storeData.photoDataList.get(i).getMainYN()){
								if(storeImage != null) {
									Glide.with(StoreDetailActivity.this).load("http://photos.example" + storeData.photoDataList.get(i).getPhoto()).into(storeImage);
									storeImage.setTag(i);
									storeImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											int idx = (int) view.getTag();
											Intent intent = new Intent(StoreDetailActivity.this, PicViewActivity.class);
											intent.putExtra("TITLE", storeData.infoData.getBusinessName());
											intent.putExtra("URL", "http://photos.example" + storeData.photoDataList.get(idx).getPhoto());
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									});
								}
								break;
							}
						}

						// The coupon icon appears only when coupons exist, and it always opens the
						// first coupon.
						if(storeData.couponList.size() > 0){
							mCouponInfo.setVisibility(View.VISIBLE);
							mCouponInfo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(v.getContext(), CouponDetailActivity.class);
									intent.putExtra("TITLE", storeData.couponList.get(0).getTitle());
									intent.putExtra("CODE", storeData.couponList.get(0).getCouponSeq());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
						}
						showSummary();
					}
					// With no homepage, only the single-button row is shown; otherwise the
					// two-button row with the homepage button is shown. Homepage type "1" swaps in
					// a different icon.
					if(storeData.infoData.getHomepage().equals("")){
						singleLineLL.setVisibility(View.VISIBLE);
					}
					else{
						if(storeData.infoData.getHomepageType().equals("1"))
							mShortHomePage.setImageResource(R.drawable.bottom_short_movie_btn);
						twoLineLL.setVisibility(View.VISIBLE);
					}

					if(storeData.photoDataList.size() > 0){
						if(mAdapter != null){
							// Two passes set the order. For example, [main A type 101, B type 106,
							// C type 102] becomes [B, C]. A main photo of type 106 is still kept
							// by the first pass.
							for(StoreData.PhotoData item : storeData.photoDataList){
								if(item.getPhotoType().equals("106"))
									mPhotoList.add(item);
							}
							for(StoreData.PhotoData item : storeData.photoDataList){
								if(!item.getMainYN() && !item.getPhotoType().equals("106"))
									mPhotoList.add(item);
							}
							mAdapter.SetPhotoList(mPhotoList);
							// setLoaded is called before notifyDataSetChanged, for both the photo
							// adapter and the review adapter below.
							mAdapter.setLoaded();
							mAdapter.notifyDataSetChanged();

						}
					}


					if(storeData.blogReviewList.size() > 0){
						mReivewLL.setVisibility(View.VISIBLE);
						// The review adapter is created here because onCreate left the recycler
						// without one.
						mReviewAdapter = new StoreReviewListDataAdapter(StoreDetailActivity.this, storeData.blogReviewList, mReviewRecyclerView);
						mReviewRecyclerView.setAdapter(mReviewAdapter);
						mReviewAdapter.setLoaded();
						mReviewAdapter.notifyDataSetChanged();
					}
					else{
						mReivewLL.setVisibility(View.GONE);
					}
					
					// X and Y both zero are treated as no location, and the whole location block
					// is hidden.
					if((storeData.infoData.getX() == 0) && (storeData.infoData.getY() == 0)){
						mLocationInfoLL.setVisibility(View.GONE);
					}
					else{	
						// %f prints six decimals, so an X of 127.5 appears as "127.500000". The
						// business name is URI-encoded.
						String mapURL = String.format("http://maps.example/Viewer/map_Viewer2.aspx?pX=%f&pY=%f&pTINM=%s", storeData.infoData.getX(),storeData.infoData.getY(),Uri.encode(storeData.infoData.getBusinessName()));
						mWebView.loadUrl(mapURL);
						mDaumMap.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// Both coordinates are multiplied by 2.5 before being placed in
								// the URL, so an X of 100 is sent as 250.000000.
								double x = storeData.infoData.getX() * 2.5;
								double y = storeData.infoData.getY() * 2.5;
								String mapURL = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal", x, y);
								Intent intent = new Intent(StoreDetailActivity.this, WebViewActivity.class);
								intent.putExtra("TITLE", "다음지도");
								intent.putExtra("URL", mapURL);
								startActivity(intent);
							}
						});
						mDaumRoadView.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								double x = storeData.infoData.getX() * 2.5;
								double y = storeData.infoData.getY() * 2.5;
								String mapURL = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal", x, y);
								Intent intent = new Intent(StoreDetailActivity.this, WebViewActivity.class);
								intent.putExtra("TITLE", "다음로드뷰지도");
								intent.putExtra("URL", mapURL);
								startActivity(intent);
							}
						});
					}
					// Logs a view event once for each successful load.
					SLog.toServer2(context, "업소상세","업소상세OPEN", "view", storeData.infoData.getBusinessName()
							,storeData.infoData.getBusinessCode(), storeData.infoData.getGPhone());
					return true;
				} 
			} catch (Exception ex) {
				Toast.makeText(StoreDetailActivity.this, TAG + " - " + ex.getMessage(), Toast.LENGTH_LONG).show();
			}
			// Reached for any message other than a handled success, including FAIL and any
			// exception caught while filling the views.
			return false;
		}
	});

	private String httpInputCheck(String uri){
		String output = null;
		
		if(uri.isEmpty()){
			output = null;
		}else{
			
			int checkPoint = uri.indexOf("http://");
			if(checkPoint == 7)
			{
				output = uri;
			}
			else
				output = "http://" + uri;
		}
		return output;
	}

	/**
	 * Keeps every link inside mWebView and shows the progress bar at a height of 10 dp while a
	 * page loads.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			final float scale = TongUtilClass.convertDpToPixel(10, view.getContext());
			mProgressBar.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) scale);
			mProgressBar.setLayoutParams(lp);
			view.loadUrl(url);
			// Returning true after calling loadUrl tells the WebView that the navigation has been
			// handled here.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mWebSettings.setJavaScriptEnabled(true);
			// The current URL becomes the title hint, which is shown only while the title text is
			// empty.
			mTvTitle.setHint(url);
			super.onPageFinished(view, url);
		}
	}

	class webViewChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress < 100) {
				mProgressBar.setProgress(newProgress);
			} else {
				// At 100 percent the bar is hidden and shrunk to 0x0 so it takes up no space.
				// shouldOverrideUrlLoading gives it its height back on the next navigation.
				mProgressBar.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						0);
				mProgressBar.setLayoutParams(lp);
			}

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	//=======================================================
	// AsyncTask for Business detail
	//=======================================================
	private class AsyncGetStoreDetailTask extends AsyncTask<String,String, Boolean> {
		/**
		 * The same method name is passed to the XML parser so that it parses the matching reply
		 * format.
		 */
		private final String METHOD_NAME = "GetBusiness2";
		private WebServiceCall wsCall = null;
		private StoreData pStoreData = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// success is true unless doInBackground caught an exception.
			if(success){
				Message msg = new Message();
				msg.obj = pStoreData;
				msg.what = STORE_DATA_LOADING_SUCCESS;
				handler.sendMessage(msg);

			} else{
				// Besides this failure toast, doInBackground has already shown the exception
				// message, so a failure produces two toasts.
				handler.sendEmptyMessage(STORE_DATA_LOADING_FAIL);
				Toast.makeText(StoreDetailActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			String httpResult = "";
			try {
				// The application object must implement WebServiceCall; otherwise the cast throws,
				// and the load counts as failed.
				wsCall = (WebServiceCall)getApplicationContext();
				// The club code is fixed; only the business code changes between calls.
				String[] parameters = {"cClubCode=T1200001",
						"cBusinessCode="+mBusinessCode};
				httpResult = wsCall.callWebService(METHOD_NAME, parameters);
				XMLParserFactory xmlFactory = new XMLParserFactory(httpResult);
				// The parser is keyed by "STORE" and the method name, and its result is cast to
				// StoreData.
				pStoreData = (StoreData) xmlFactory.parse("STORE", METHOD_NAME);
			} catch(Exception e) {
				result = false;
				final String message = TAG + " - " + e.getMessage();
				// 토스트는 UI 스레드에서만 띄울 수 있음
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StoreDetailActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
			return result;
		}
	}

}
