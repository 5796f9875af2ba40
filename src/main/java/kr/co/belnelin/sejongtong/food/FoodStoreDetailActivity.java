/*
 * Shows the detail screen for one food store, identified by the CODE and TITLE extras of the
 * starting intent. onCreate binds the views and wires their click handlers, then starts
 * AsyncGetStoreDetailTask. That task calls the GetBusiness2 web service off the main thread and
 * parses the XML reply into a StoreData. onPostExecute hands the result to the handler as a
 * message, and the success branch stores it in storeData and fills the header image, summary,
 * photo and review lists, buttons and embedded map. The click handlers read the shared storeData,
 * so they only work once that message has been handled. The favorite button toggles a row in the
 * local SQLite favorite table.
 */
package kr.co.belnelin.sejongtong.food;

import android.content.ContentValues;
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

public class FoodStoreDetailActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = FoodStoreDetailActivity.class.getSimpleName();

	/**
	 * Values for msg.what, sent by AsyncGetStoreDetailTask.onPostExecute and switched on in the
	 * handler.
	 */
	public final int STORE_DATA_LOADING_SUCCESS = 20;
	public final int STORE_DATA_LOADING_FAIL = 21;

	private DrawerLayout mDrawerLayout;
	/**
	 * Stays null until the handler's success branch assigns the parsed result; every button
	 * handler below reads it.
	 */
	private StoreData storeData = null;

	/**
	 * The handler appends the filtered photos here and then passes the list to mAdapter.
	 */
	private ArrayList<StoreData.PhotoData> mPhotoList = new ArrayList();

	private FoodStorePhotoListDataAdapter mAdapter;
	private FoodStoreReviewListDataAdapter mReviewAdapter;

	private String mBusinessCode = null;
	private String mTitle = null;

	private TextView mTvTitle = null;
	private ImageButton btnFavorite = null;

	private TextView mTvBusinessName = null;

	private TextView mTvBusinessType = null;
	private TextView mTvBlog = null;
	private TextView mTvBusinessMenuNm = null;
	private TextView mTvBusinessSummary = null;

	private TextView mTvAddr = null;
	private TextView mTvGPhone = null;

	//WebView
	private ProgressBar mProgressBar = null;
	private WebSettings mWebSettings = null;
	private WebView mWebView = null;

	//다음 지도
	private ImageView mDaumMap = null;
	private ImageView mDaumRoadView = null;
	private ImageView mBtnCall = null;
	private ImageView mShortBtnCall = null;
	private ImageView mShortHomePage = null;

	private LinearLayout singleLineLL = null;
	private LinearLayout twoLineLL = null;

	private RecyclerView mRecyclerView;
	private RecyclerView mReviewRecyclerView;
	private LinearLayoutManager mLayoutManager = null;
	private LinearLayout mLocationInfoLL = null;
	private ImageView mCouponInfo = null;

	//Review List
	private LinearLayout mReivewLL = null;
	private TextView mReivewMoreBtn = null;

	FavoriteSQLiteOpenHelper mDbHelper;
	/**
	 * Reassigned from mDbHelper at the start of each favorite query, insert and delete; the helper
	 * itself is closed in onDestroy.
	 */
	SQLiteDatabase mDb = null;

	private RollingImageViewPagerCustomDuration mCustomPager;
	private List<SlideImageItem> slideImageItem = new ArrayList<>();

	private ImageView storeImage = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_store_detail);

		try {
			Intent intent = getIntent();
			// If the intent has no extras, getExtras() returns null and the catch at the end of
			// onCreate shows the message, so none of the later views are wired.
			mBusinessCode = intent.getExtras().getString("CODE");
			mTitle = intent.getExtras().getString("TITLE");

			//Title
			mTvTitle = (TextView) findViewById(R.id.titleTv);
			mTvTitle.setText(mTitle);

			ImageButton btnBack = (ImageButton) findViewById(R.id.backBtn);
			btnBack.setOnClickListener(this);

			mCouponInfo = (ImageView) findViewById(R.id.storeCouponImage);
			mTvBusinessName = (TextView) findViewById(R.id.tv_BusinessName);
			mTvBusinessType = (TextView) findViewById(R.id.tv_BusinessType);
			mTvBlog = (TextView) findViewById(R.id.tv_Blog);
			mTvBusinessMenuNm = (TextView) findViewById(R.id.tv_BusinessMenuNm);
			mTvBusinessSummary = (TextView) findViewById(R.id.tv_BusinessSummary);

			mTvAddr = (TextView) findViewById(R.id.tv_Addr);
			mTvGPhone = (TextView) findViewById(R.id.tv_GPhone);
			mLocationInfoLL = (LinearLayout) findViewById(R.id.ll_LocationInfo);

			//WebView
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			mWebView = (WebView) findViewById(R.id.webView);

			mDaumMap = (ImageView) findViewById(R.id.btnMap);
			mDaumRoadView = (ImageView) findViewById(R.id.btnRMap);
			singleLineLL = (LinearLayout) findViewById(R.id.singlebtnll);
			twoLineLL = (LinearLayout) findViewById(R.id.twobtnll);

			mBtnCall = (ImageView) findViewById(R.id.btnCall);
			mBtnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A phone value of length zero counts as "no number"; the click is logged
					// before the dialer opens.
					if (storeData.infoData.getGPhone().length() > 0) {
						SLog.toServer2(getApplicationContext(), "맛집상세", "전화걸기", "click", storeData.infoData.getBusinessName(), storeData.infoData.getGPhone(), storeData.infoData.getBusinessCode());

						Intent intent = new Intent(Intent.ACTION_DIAL);
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// permission is needed and the user still confirms the call.
						intent.setData(Uri.parse("tel:" + storeData.infoData.getGPhone()));
						v.getContext().startActivity(intent);
					} else {
						Toast.makeText(FoodStoreDetailActivity.this, "전화번호 정보가 없습니다", Toast.LENGTH_SHORT).show();;
					}
				}
			});

			mShortBtnCall = (ImageView) findViewById(R.id.btnShortCallBtn);
			// Does the same as the mBtnCall handler, for the call button in the bottom button row.
			mShortBtnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (storeData.infoData.getGPhone().length() > 0) {
						SLog.toServer2(getApplicationContext(), "맛집상세", "전화걸기", "click", storeData.infoData.getBusinessName(), storeData.infoData.getGPhone(), storeData.infoData.getBusinessCode());

						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + storeData.infoData.getGPhone()));
						v.getContext().startActivity(intent);
					} else {
						Toast.makeText(FoodStoreDetailActivity.this, "전화번호 정보가 없습니다", Toast.LENGTH_SHORT).show();;
					}
				}
			});

			mShortHomePage = (ImageView) findViewById(R.id.btnShortHomePageBtn);
			mShortHomePage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the exact empty string counts as "no homepage"; the same test later
					// picks the one-button or two-button row.
					if(!storeData.infoData.getHomepage().equals("")) {
						SLog.toServer2(getApplicationContext(), "맛집상세", "홈페이지열기", "click", storeData.infoData.getBusinessName(), storeData.infoData.getHomepage(), storeData.infoData.getBusinessCode());
						Intent intent = new Intent(v.getContext(), WebViewActivity.class);
						intent.putExtra("SECTION", "맛집상세링크");
						intent.putExtra("DESC", "");
						intent.putExtra("TITLE", storeData.infoData.getBusinessName());
						intent.putExtra("URL", storeData.infoData.getHomepage());
						v.getContext().startActivity(intent);
					}else{
						Toast.makeText(FoodStoreDetailActivity.this, "홈페이지 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					}
				}
			});

			mRecyclerView = (RecyclerView) findViewById(R.id.photo_recycler_view);
			mRecyclerView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);
			// Starts with no list; the handler fills it later through SetPhotoList once the store
			// data arrives.
			mAdapter = new FoodStorePhotoListDataAdapter(this, null, mRecyclerView);
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.setNestedScrollingEnabled(false);

			//Review
			mReivewLL = (LinearLayout) findViewById(R.id.review_ll);
			mReviewRecyclerView = (RecyclerView) findViewById(R.id.review_recycler_view);
			mReviewRecyclerView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(this);
			mReviewRecyclerView.setLayoutManager(mLayoutManager);
			// The review list has no adapter until the handler builds one from
			// storeData.blogReviewList, and only when that list is non-empty.
			mReviewAdapter = null;
			mReviewRecyclerView.setAdapter(null);
			mReviewRecyclerView.setNestedScrollingEnabled(false);

			mReivewMoreBtn = (TextView) findViewById(R.id.review_more_btn);
			mReivewMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Does nothing when the keyword is empty; otherwise the keyword is URL-encoded
					// with Uri.encode so spaces and Korean text survive as one Naver blog search
					// query parameter.
					if (storeData.infoData.getBlogSearchKeyword().length() > 0) {
						Intent in = new Intent(FoodStoreDetailActivity.this, WebViewActivity.class);
						in.putExtra("TITLE", "");
						in.putExtra("URL", String.format("https://m.search.naver.com/search.naver?where=m_blog&sm=mtb_jum&query=%s", Uri.encode(storeData.infoData.getBlogSearchKeyword())));
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in);
					}
				}
			});

			mWebSettings = mWebView.getSettings();
			mWebView.setWebChromeClient(new webViewChrome());
			mWebView.setWebViewClient(new webViewClient());

			mWebSettings.setJavaScriptEnabled(true);
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			mWebSettings.setSupportZoom(true);
			mWebSettings.setBuiltInZoomControls(true);

			mWebSettings.setPluginState(WebSettings.PluginState.ON);

			mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);

			btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
			btnFavorite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only this handler guards against storeData not having arrived yet; it
					// returns quietly in that case.
					if (storeData == null) return;
					// Toggles: when a row exists it is deleted, otherwise one is inserted, and a
					// toast reports which happened.
					if (!ExistFavoriteStoreData(storeData.infoData.getBusinessCode())) {
						if (InsertFavoriteStoreData())
							Toast.makeText(FoodStoreDetailActivity.this, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(FoodStoreDetailActivity.this, "즐겨찾기에 추가 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
					} else {
						if (DeleteFavoriteStoreData(storeData.infoData.getBusinessCode()))
							Toast.makeText(FoodStoreDetailActivity.this, "즐겨찾기가 삭제  되었습니다.", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(FoodStoreDetailActivity.this, "즐겨찾기가 삭제 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
					}

					// Queries the table again to choose the icon, so the icon follows what is
					// stored rather than whether the insert or delete reported success.
					if (!ExistFavoriteStoreData(storeData.infoData.getBusinessCode()))
						btnFavorite.setImageResource(R.drawable.img_favorite);
					else
						btnFavorite.setImageResource(R.drawable.img_favorite_on);
				}
			});

			storeImage = (ImageView) findViewById(R.id.storeMainImage);
			AsyncGetStoreDetailTask task = new AsyncGetStoreDetailTask();
			// THREAD_POOL_EXECUTOR lets the load run in parallel with other AsyncTasks instead of
			// waiting in the default serial queue.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}catch (Exception ex) {
			// Any setup failure shows the exception message, and the views after the failing line
			// stay unwired.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		if (mDbHelper != null) mDbHelper.close();
		super.onDestroy();
	}

	/**
	 * Reports whether a favorite row with value01 '4' and value02 equal to the code exists. A null
	 * or empty cursor gives false. An exception gives true, so the favorite button then takes its
	 * delete path and shows the "on" icon.
	 */
	private boolean ExistFavoriteStoreData(String cBusinessCode) {
		boolean result = true;
		try {
			mDb = mDbHelper.getReadableDatabase();
			String query = "select * from favorite where value01 = '4' and value02 = ?";
			// The code is bound through the ? placeholder rather than concatenated into the SQL
			// text.
			Cursor m_Cursor = mDb.rawQuery( query, new String[]{String.valueOf(cBusinessCode)});
			if(m_Cursor == null || m_Cursor.getCount() == 0)
				result = false;
			if(m_Cursor != null) m_Cursor.close();
		} catch (Exception ex) {
			Toast.makeText(this, TAG + " - " + ex.getMessage(), Toast.LENGTH_LONG).show();
			result = true;
		}

		return result;
	}

	/**
	 * Builds one favorite row from the loaded store: value01 holds the fixed marker '4', value02
	 * to value07 hold the code, name, summary, address detail, phone and photo, and value08 to
	 * value15 are empty strings. It returns true whenever no exception is thrown.
	 */
	private boolean InsertFavoriteStoreData() {
		boolean result = false;

		try {
			mDb = mDbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();

			values.put("value01", "4");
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

			result = true;
		}catch (Exception e) {
			Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			result = false;
		}

		return result;
	}

	/**
	 * Removes every row matching the marker and code. The result is true even when no row matched,
	 * because execSQL reports no row count.
	 */
	private boolean DeleteFavoriteStoreData(String cBusinessCode) {
		boolean result = false;
		try {
			mDb = mDbHelper.getReadableDatabase();

			String query = "delete from favorite where value01 = '4' and value02 = ?";
			mDb.execSQL(query, new Object[]{String.valueOf(cBusinessCode)});
			result = true;
		}catch(Exception e){
			Toast.makeText(this,TAG + " - " + e.getMessage(),Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity on the key-down event. Every other key returns false without
		// reaching the superclass handler.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; the other buttons use their own
		// anonymous listeners.
		switch(v.getId()){
			case R.id.backBtn:
				try{
					finish();
				} catch(Exception ex){
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * Runs from the handler's success branch after storeData is set, and writes the text fields
	 * from storeData.infoData.
	 */
	private void showSummary(){
		mTvBusinessSummary.setText(storeData.infoData.getBusinessSummary());
		if(!storeData.infoData.getHomepage().equals("")) {
			// With a homepage, the name is drawn as blue underlined HTML and becomes a link that
			// opens the homepage in WebViewActivity.
			String pBusinessName = String.format("<FONT color=#3162C7><u>%s</u></FONT>", storeData.infoData.getBusinessName());
			mTvBusinessName.setText(Html.fromHtml(pBusinessName));

			mTvBusinessName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), WebViewActivity.class);
					intent.putExtra("TITLE", "");
					intent.putExtra("URL", storeData.infoData.getHomepage());
					v.getContext().startActivity(intent);
				}
			});
		}else{
			mTvBusinessName.setText(storeData.infoData.getBusinessName());
		}
		// 마지막 구분자 제거
		String pBusinessType = storeData.infoData.getBusinessType();
		// Drops the final character, the trailing separator; for example "Korean,Snack," becomes
		// "Korean,Snack". An empty value is left as it is.
		if(pBusinessType.length() > 0) pBusinessType = pBusinessType.substring(0, pBusinessType.length()-1);
		mTvBusinessType.setText(pBusinessType);

		// The blog credit line and its link are set only when a blog URL is present; otherwise the
		// view keeps its layout text.
		if(storeData.infoData.getBlogURL().length() > 0) {
			String pBlogURL = String.format("블로그 %s님이 포스팅한 사진입니다. <FONT color=#3162C7><u>원문보기</u></FONT>", storeData.infoData.getBlogTitle());
			mTvBlog.setText(Html.fromHtml(pBlogURL));

			mTvBlog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(), WebViewActivity.class);
					intent.putExtra("TITLE", storeData.infoData.getBlogTitle());
					intent.putExtra("URL", storeData.infoData.getBlogURL());
					view.getContext().startActivity(intent);
				}
			});
		}

		String pBusinessMenuNm = storeData.infoData.getBusinessMenuNm();
		// Trims the trailing separator the same way as the business type.
		if(pBusinessMenuNm.length() > 0) pBusinessMenuNm = pBusinessMenuNm.substring(0, pBusinessMenuNm.length()-1);
		mTvBusinessMenuNm.setText(pBusinessMenuNm);

		mTvAddr.setText("주소 : " + storeData.infoData.getAddr() + " " + storeData.infoData.getAddrDesc());
		mTvGPhone.setText("전화번호 : " + storeData.infoData.getGPhone());
	}

	private String httpInputCheck(String url) {
		if (url.isEmpty()) {
			return null;
		}
		if (url.indexOf("http://") == 7) {
			return url;
		}
		return "http://" + url;
	}

	class webViewClient extends  WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each navigation shows the progress bar at a height of 10dp; webViewChrome collapses
			// it to 0x0 when progress reaches 100.
			float pPixel = TongUtilClass.convertDpToPixel(10, view.getContext());
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)pPixel));

			// Loads the new URL in this same WebView and returns true, so the link stays inside
			// the embedded map view.
			view.loadUrl(url);

			return true;

		}

		public void onPageFinished(WebView view, String url) {
			mWebSettings.setJavaScriptEnabled(true);
			// A hint is shown only while the TextView has no text, and the title normally holds
			// the store name.
			mTvTitle.setHint(url);
			super.onPageFinished(view, url);
		}

	}

	class webViewChrome extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar tracks the percentage; at 100 it is hidden and given zero size, so
			// it takes no layout space.
			if(newProgress < 100){
				mProgressBar.setProgress(newProgress);

			}else{
				// 로딩 완료 시 진행바 숨김
				mProgressBar.setVisibility(View.INVISIBLE);
				mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(0,0));
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
	/**
	 * Built during field initialisation on the main thread, so the Handler is bound to the main
	 * looper and the callback runs on the UI thread, where it can touch views.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try{
				switch(msg.what){
					case STORE_DATA_LOADING_SUCCESS:
						// The message object is the StoreData parsed in doInBackground; from here
						// on the click handlers can read storeData.
						storeData = (StoreData)msg.obj;
						
						if(!ExistFavoriteStoreData(storeData.infoData.getBusinessCode()))
							btnFavorite.setImageResource(R.drawable.img_favorite);
						else
							btnFavorite.setImageResource(R.drawable.img_favorite_on);

						mTvTitle.setText(storeData.infoData.getBusinessName());
						// Uses the first photo marked as main for the header image and stops at
						// it. The index kept in the view's tag tells the click handler which photo
						// to open full screen in PicViewActivity.
						for(int i=0; i<storeData.photoDataList.size(); i++){
							if(storeData.photoDataList.get(i).getMainYN()) {
								if (storeImage != null) {
									// The photo value is a path appended to a fixed host.
									Glide.with(FoodStoreDetailActivity.this).load("http://store-photos.example"+storeData.photoDataList.get(i).getPhoto()).into(storeImage);

									storeImage.setTag(i);
									storeImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											int position = (Integer)view.getTag();

											Intent intent = new Intent(FoodStoreDetailActivity.this, PicViewActivity.class);
											intent.putExtra("TITLE", storeData.infoData.getBusinessName());
											intent.putExtra("URL", "http://store-photos.example" + storeData.photoDataList.get(position).getPhoto());
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									});
								}
								break;
							}
						}

						// The coupon icon appears only when there is at least one coupon, and a
						// click opens only the first coupon in the list.
						if(storeData.couponList.size() > 0){
							mCouponInfo.setVisibility(View.VISIBLE);
							mCouponInfo.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(v.getContext(),CouponDetailActivity.class);
									intent.putExtra("TITLE",storeData.couponList.get(0).getTitle());
									intent.putExtra("CODE",storeData.couponList.get(0).getCouponSeq());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
						}

						showSummary();
						
						// Builds the gallery in two passes. First come all photos of type "106",
						// including a main one. Then come the non-main photos of every other type.
						// For example, [A main type 101, B type 106, C type 101] becomes [B, C],
						// because A is already the header image.
						if(storeData.photoDataList.size() > 0 && mAdapter != null){
							for(StoreData.PhotoData item : storeData.photoDataList){
								if(item.getPhotoType().equals("106")){
									mPhotoList.add(item);
								}
							}

							for(StoreData.PhotoData item : storeData.photoDataList){
								if(!item.getMainYN()){
									if(!item.getPhotoType().equals("106")){
										mPhotoList.add(item);
									}
								}
							}

							mAdapter.SetPhotoList(mPhotoList);
							mAdapter.setLoaded();
							mAdapter.notifyDataSetChanged();
							
					    }

						//블로그 리뷰 요약 표시
						if(storeData.blogReviewList.size() > 0){
							// Shows the review block with a new adapter over the blog review list;
							// with no reviews the block is hidden.
							mReivewLL.setVisibility(View.VISIBLE);
							mReviewAdapter = new FoodStoreReviewListDataAdapter(FoodStoreDetailActivity.this, storeData.blogReviewList, mReviewRecyclerView);
							mReviewRecyclerView.setAdapter(mReviewAdapter);
							mReviewAdapter.setLoaded();
							mReviewAdapter.notifyDataSetChanged();
						}else{
							mReivewLL.setVisibility(View.GONE);
						}

						if(storeData.infoData.getHomepage().equals("")){
							// Without a homepage only the one-button row is shown. With one, the
							// two-button row adds the homepage button, and its icon is swapped
							// when the homepage type is "1".
							singleLineLL.setVisibility(View.VISIBLE);
						}else{
							if(storeData.infoData.getHomepageType().equals("1"))
								mShortHomePage.setImageResource(R.drawable.bottom_short_movie_btn);

							twoLineLL.setVisibility(View.VISIBLE);
						}

						// 좌표가 있으면 지도 표시
						if(storeData.infoData.getX() == 0 && storeData.infoData.getY() == 0){
							// Coordinates of exactly 0,0 are treated as missing, so the whole
							// location block is hidden. Otherwise %f prints X and Y with six
							// decimals, and the store name is URL-encoded before the map page
							// loads in the embedded WebView.
							mLocationInfoLL.setVisibility(View.GONE);
						}else{
							String pUrl = "http://map-viewer.example/Viewer/map_Viewer2.aspx?pX=%f&pY=%f&pTINM=%s";
							pUrl = String.format(pUrl, storeData.infoData.getX(),storeData.infoData.getY(),Uri.encode(storeData.infoData.getBusinessName()));
							mWebView.loadUrl(pUrl);

							mDaumMap.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Both coordinates are scaled by 2.5 before formatting; for
									// example X = 100.0 becomes cx=250.000000.
									double pgpsX = storeData.infoData.getX() * 2.5;
									double pgpsY = storeData.infoData.getY() * 2.5;

									String pUrl = "http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal";
									pUrl = String.format(pUrl, pgpsX,pgpsY);
									Intent in = new Intent(FoodStoreDetailActivity.this,WebViewActivity.class);
									in.putExtra("TITLE","다음지도");
									in.putExtra("URL", pUrl);
									startActivity(in);
								}
							});

							mDaumRoadView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									double pgpsX = storeData.infoData.getX() * 2.5;
									double pgpsY = storeData.infoData.getY() * 2.5;

									String pUrl = "http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal";
									pUrl = String.format(pUrl, pgpsX,pgpsY);
									Intent in = new Intent(FoodStoreDetailActivity.this,WebViewActivity.class);
									in.putExtra("TITLE","다음로드뷰지도");
									in.putExtra("URL", pUrl);
									startActivity(in);
								}
							});
						}
						
						// Logs the screen view only after every earlier step in this branch has
						// run without an exception.
						SLog.toServer2(getApplicationContext(), "맛집상세", "맛집상세OPEN", "view", storeData.infoData.getBusinessName(), storeData.infoData.getBusinessCode(), storeData.infoData.getGPhone());
						
						return true;
					// Nothing is done here, because onPostExecute has already shown the failure
					// toast; control falls through to return false.
					case STORE_DATA_LOADING_FAIL:
						break;
				}
			}catch(Exception e){
				// A failure while rendering shows the message, and the views filled before the
				// failing step keep their content.
				Toast.makeText(FoodStoreDetailActivity.this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
			return false;
		}
	});

	/**
	 * Fetches and parses the store detail on a worker thread and passes the result to the UI
	 * thread through the handler.
	 */
	private class AsyncGetStoreDetailTask extends AsyncTask<String, String, Boolean>{
		private final String METHOD_NAME = "GetBusiness2";
		private WebServiceCall wsCall = null;

		private StoreData pStoreData = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The result is sent to the handler rather than rendered here,
			// so all rendering stays in the handler's success branch.
			if(result){
				Message msg = new Message();
				msg.obj = pStoreData;
				msg.what = STORE_DATA_LOADING_SUCCESS;
				handler.sendMessage(msg);
			}else{
				handler.sendEmptyMessage(STORE_DATA_LOADING_FAIL);
				Toast.makeText(FoodStoreDetailActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		protected Boolean doInBackground(String... params) {
			boolean bResult = true;

			try {
				// The application object is cast to WebServiceCall, so the app's Application class
				// must implement it; otherwise the ClassCastException is caught and the task
				// returns false.
				wsCall = (WebServiceCall) getApplicationContext();

				// Arguments are passed as name=value strings: a fixed club code and the business
				// code from the intent.
				String pparams[] = {"cClubCode=T1200001","cBusinessCode=" + mBusinessCode};
				String strXML = wsCall.callWebService(METHOD_NAME, pparams);

				XMLParserFactory xPFac = new XMLParserFactory(strXML);

				// The parser is given the "STORE" type and the method name, and its result is cast
				// to StoreData; a parse failure ends in the catch below.
				pStoreData = (StoreData) xPFac.parse("STORE", "GetBusiness2");
			} catch (Exception e) {
				// Toast는 UI 스레드에서만 표시 가능
				final String errorMessage = TAG + " - " + e.getMessage();
				// The toast is posted to the UI thread because doInBackground runs on a worker
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FoodStoreDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}
				});
				bResult = false;
			}

			return bResult;
		}

	}
}
