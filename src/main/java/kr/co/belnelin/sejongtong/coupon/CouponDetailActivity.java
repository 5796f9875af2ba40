/*
 * Shows the detail screen for one coupon or event. It reads a code and a title from the launching
 * intent and fetches the record from a web service on a background task. A main-thread handler
 * then receives the parsed result and fills the text views, two photo lists, a header image and an
 * embedded map page. couponData is assigned only in that handler, so the call and favorite buttons
 * do nothing until a load succeeds. Favorites live in a local SQLite table and are toggled by a
 * check, then an insert or a delete. onDestroy cancels the task, drops pending handler messages
 * and closes the database helper.
 */
package kr.co.belnelin.sejongtong.coupon;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.FavoriteSQLiteOpenHelper;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.CouponData;
import kr.co.belnelin.sejongtong.data.SlideImageItem;
import kr.co.belnelin.sejongtong.home.RollingImageViewPagerCustomDuration;

public class CouponDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CouponDetailActivity";

    /**
     * The two outcomes onPostExecute posts to the handler. Only the success code carries a
     * payload, in msg.obj.
     */
    public final int COUPON_AND_EVENT_DATA_LOADING_SUCCESS = 20;
    public final int COUPON_AND_EVENT_DATA_LOADING_FAIL = 21;

    /**
     * Stays null until the handler receives a success message. Every listener that reads it checks
     * for null first or is only registered after it is set.
     */
    private CouponData couponData = null;
    private AsyncGetCouponDetailTask mLoadTask = null;
    private RecyclerView mRecyclerView;
    private CouponPhotoListDataAdapter mAdapter;
    private DrawerLayout mDrawerLayout; //좌우 슬라이딩 메뉴

    private ArrayList<CouponData.PhotoData> mPhotoList = new ArrayList<CouponData.PhotoData>();
    /**
     * Comes from the intent extra "CODE" and is sent to the service as the iCouponSeq parameter.
     */
    private String mCouponAndEventCode = null;
    private String mTitle = null;
    private TextView mTvTitle = null;
    private ImageButton btnFavorite = null;
    private ImageView mIvTitle = null;
    private TextView mTvBusinessName = null;
    private TextView mTvCouponAndEventName = null;
    private TextView mTvCouponAndEventPeriod = null;
    private TextView mTvBusinessTime = null;
    private TextView mTvBusinessHoliday = null;
    private TextView mTvBusinessTelephone = null;
    private TextView mTvCouponAndEventDesc = null;
    private ProgressBar mProgressBar = null;
    private WebSettings mWebSettings = null;
    private WebView mWebView = null;

    private ImageView mDaumMap = null;
    private ImageView mDaumRoadView = null;
    private ImageView mBtnCall = null;
    private RecyclerView mCouponEventPicRecyclerView = null;
    private CouponEventPhotoListDataAdapter mCouponEventPicAdapter = null;
    /**
     * Reassigned in onCreate, so it ends up holding the manager of mRecyclerView. Each recycler
     * view still gets its own LinearLayoutManager instance.
     */
    private LinearLayoutManager mLayoutManager = null;
    private LinearLayout mLocationInfoLL = null;

    //데이터 분야
    FavoriteSQLiteOpenHelper mDbHelper;
    /**
     * Reassigned from the helper by each favorite operation rather than opened once.
     */
    SQLiteDatabase mDb=null;

    private RollingImageViewPagerCustomDuration mCustomPager = null;
    private List<SlideImageItem> slideImageItem = new ArrayList<SlideImageItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_n_event_detail);
        try {
            /*
             * 타이틀 정보 설정.
             * */
            Intent intent = getIntent();
            // If the intent has no extras, getExtras() returns null. The resulting exception lands
            // in the catch below, which shows its message and skips the rest of the setup,
            // including the data load.
            mCouponAndEventCode = intent.getExtras().getString("CODE");
            mTitle = intent.getExtras().getString("TITLE");

            mTvTitle = (TextView)findViewById(R.id.titleTv);
            mTvTitle.setText(mTitle);
            ImageButton btn = (ImageButton) findViewById(R.id.backBtn);
            btn.setOnClickListener(this);

            mIvTitle = (ImageView)findViewById(R.id.couponAndEventMainImage);
            mTvBusinessName = (TextView) findViewById(R.id.tv_BusinessName);
            mTvCouponAndEventName = (TextView) findViewById(R.id.tv_CouponAndEventName);
            mTvCouponAndEventPeriod = (TextView) findViewById(R.id.tv_CouponAndEventPeriod);
            mTvBusinessTime = (TextView) findViewById(R.id.tv_BusinessTime);
            mTvBusinessHoliday = (TextView) findViewById(R.id.tv_BusinessHoliday);
            mTvBusinessTelephone = (TextView) findViewById(R.id.tv_BusinessTelephone);
            mTvCouponAndEventDesc = (TextView) findViewById(R.id.tv_CouponAndEventDesc);

            mCouponEventPicRecyclerView = (RecyclerView)findViewById(R.id.coupon_n_event_photo_recycler_view);
            // The adapter stays null until the handler builds one from the loaded data. Nested
            // scrolling is turned off so this list does not run its own nested scroll.
            mCouponEventPicRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(CouponDetailActivity.this);
            mCouponEventPicRecyclerView.setLayoutManager(mLayoutManager);
            mCouponEventPicRecyclerView.setAdapter(null);
            mCouponEventPicRecyclerView.setNestedScrollingEnabled(false);

            mLocationInfoLL = (LinearLayout)findViewById(R.id.ll_LocationInfo);

            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            mWebView = (WebView) findViewById(R.id.webView);

            mDaumMap = (ImageView)findViewById(R.id.btnMap);
            mDaumRoadView = (ImageView)findViewById(R.id.btnRMap);
            mBtnCall = (ImageView)findViewById(R.id.btnCall);
            mBtnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before the data has loaded does nothing.
                    if(couponData == null) return;
                    // ACTION_DIAL only opens the dialer with the number filled in. It places no
                    // call itself, so no call permission is needed. An empty number shows a toast
                    // instead.
                    if(couponData.infoData.getGPhone().length() > 0) {
                        Intent intentTel = new Intent(Intent.ACTION_DIAL);
                        intentTel.setData(Uri.parse("tel:" + couponData.infoData.getGPhone()));
                        view.getContext().startActivity(intentTel);
                    } else {
                        Toast.makeText(CouponDetailActivity.this, "전화번호 정보가 없습니다", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mRecyclerView = (RecyclerView) findViewById(R.id.photo_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(CouponDetailActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(null);
            mRecyclerView.setNestedScrollingEnabled(false);

            mWebSettings = mWebView.getSettings();
            mWebView.setWebChromeClient(new webViewChrome());
            mWebView.setWebViewClient(new webViewClient());
            // The embedded map page is loaded with JavaScript on. onPageFinished turns it on again
            // after each page.
            mWebSettings.setJavaScriptEnabled(true);


            //자바스크립트를 허용에 따라 setJavaScriptEnabled( true/false ) 셋팅한다.
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            //화면 줌(zoom)을 셋팅한다. 기본값은 WebSettings.ZoomDensity.MEDIUM 이다.
            mWebSettings.setSupportZoom(true);
            //화면 줌(zoom)을 지원하는지 여부를 셋팅한다. 기본값은 true 이다.
            mWebSettings.setBuiltInZoomControls(true);
            //화면 줌(zoom) 컨트롤보드를 보이게 할지 여부를 셋팅한다. 기본값은 false 이다.
            mWebSettings.setPluginState(WebSettings.PluginState.ON);
            //HTML5 혹은 타사 플러그인 사용여부를 셋팅한다.  기본값은 false 이다.


            //db분야
            mDbHelper = new FavoriteSQLiteOpenHelper(CouponDetailActivity.this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);

            btnFavorite = (ImageButton)findViewById(R.id.btnFavorite);
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //여기서 즐겨찾기 데이터 매칭하여 존재시 삭제 그렇지 않을 경우 추가한다.
                    if(couponData == null) return;
                    // Toggles the entry: if no favorite row exists for this business code one is
                    // inserted, otherwise the matching rows are deleted.
                    if(!ExistFavoriteStoreData(couponData.infoData.getBusinessCode())) {
                        if (InsertFavoriteStoreData()) {
                            Toast.makeText(CouponDetailActivity.this, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CouponDetailActivity.this, "즐겨찾기에 추가 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if(DeleteFavoriteStoreData(couponData.infoData.getBusinessCode())) {
                            Toast.makeText(CouponDetailActivity.this, "즐겨찾기가 삭제  되었습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CouponDetailActivity.this, "즐겨찾기가 삭제 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // The table is queried again after the change, so the icon shows what is
                    // stored rather than what the insert or delete reported. If that check fails,
                    // ExistFavoriteStoreData returns true and the icon shows as on.
                    if(!ExistFavoriteStoreData(couponData.infoData.getBusinessCode())) {
                        btnFavorite.setImageResource(R.drawable.img_favorite);
                    } else {
                        btnFavorite.setImageResource(R.drawable.img_favorite_on);
                    }

                }
            });

            //데이터 정보 호출
            mLoadTask = new AsyncGetCouponDetailTask();
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch(Exception ex) {
            // Any exception during setup stops every step after the one that threw.
            Toast.makeText(CouponDetailActivity.this, ex.getMessage(),Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Removes every favorite row of kind "2" whose value02 equals the code. execSQL reports no row
     * count, so the method returns true even when nothing matched. It returns false only when an
     * exception is thrown.
     */
    private boolean DeleteFavoriteStoreData(String business_code) {
        boolean success = true;
        try {
            // getReadableDatabase normally returns the same writable database as
            // getWritableDatabase, so the delete can run on it.
            mDb = mDbHelper.getReadableDatabase();
            // The code is passed as a bound argument, not spliced into the SQL. String.valueOf on
            // a null reference gives the text "null", which then simply matches no row.
            mDb.execSQL("delete from favorite where value01 = '2' and value02 = ?", new Object[]{String.valueOf(business_code)});
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Stores one favorite row built from couponData. The click listener guarantees couponData is
     * non-null before this runs. SQLiteDatabase.insert returns -1 on failure, which becomes false
     * here, and any thrown exception also becomes false.
     */
    private boolean InsertFavoriteStoreData(){
        boolean success = true;
        // 관심 배달 목록의 행: value01 '2', value02..07 = 업소코드, 업소명, 업소 info, 주소, 전화번호, 사진
        try {
            ContentValues values = new ContentValues();
            values.put("value01", "2");
            values.put("value02", couponData.infoData.getBusinessCode());
            values.put("value03", couponData.infoData.getBusinessName());
            values.put("value04", couponData.infoData.getBusinessSummary());
            values.put("value05", couponData.infoData.getAddrDesc());
            values.put("value06", couponData.infoData.getGPhone());
            values.put("value07", couponData.infoData.getPhotoMFileName());
            mDb = mDbHelper.getReadableDatabase();
            success = mDb.insert("favorite", null, values) != -1;
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    //db 즐겨찾기 매물 존재 여부
    private boolean ExistFavoriteStoreData(String code){
        // Uses the same kind value "2" and value02 key as the insert and delete, so the three
        // methods agree on which rows belong to a business.
        String existFavoriteQuery = "select * from favorite where value01 = '2' and value02 = ?" ;
        try
        {

            //데이터 베이스 구동.
            mDb = mDbHelper.getReadableDatabase();
            // Only the number of matching rows is used. Any count above zero means the business is
            // already a favorite.
            Cursor favoriteCursor = mDb.rawQuery(existFavoriteQuery, new String[]{String.valueOf(code)});

            if(favoriteCursor == null){
                return false;
            }else{
                int count = favoriteCursor.getCount();
                // The cursor is closed before returning.
                favoriteCursor.close();
                if(count==0){
                    return false;
                }else{
                    return true;
                }
            }
        }
        catch(Exception ex)
        {
            // On a database error this shows the message and reports the row as existing. The
            // favorite toggle then takes the delete branch.
            Toast.makeText(this, (TAG + " - " + ex.getMessage()), Toast.LENGTH_LONG).show();
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is handled on key-down by finishing the activity, and returning true consumes the
        // event. Any other key returns false and is not passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backBtn) {
            try {
                finish();
            }catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the background thread. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so no message reaches the handler afterwards.
        if(mLoadTask != null) mLoadTask.cancel(true);
        // Drops any message still queued so the handler does not touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (mDbHelper != null) mDbHelper.close();
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so messages are handled there. couponData is
     * only set here, on success; until then it stays null, and the call and favorite listeners
     * check for it first.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        // The return value tells Handler whether this callback handled the message. It is true
        // only for a success message; in every other case Handler falls through to its own
        // handleMessage.
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch(msg.what) {
                case COUPON_AND_EVENT_DATA_LOADING_SUCCESS:
                    couponData = (CouponData)msg.obj;
                    showSummary();

                    // Both adapters receive the same CouponData object plus their recycler view.
                    // Each list is refreshed right after its adapter is attached.
                    mCouponEventPicAdapter = new CouponEventPhotoListDataAdapter(
                        CouponDetailActivity.this,
                        couponData.infoData.getTitle(),
                        couponData,
                        mCouponEventPicRecyclerView
                    );
                    mCouponEventPicRecyclerView.setAdapter(mCouponEventPicAdapter);
                    mCouponEventPicAdapter.notifyDataSetChanged();

                    mAdapter = new CouponPhotoListDataAdapter(
                            CouponDetailActivity.this,
                            couponData.infoData.getTitle(),
                            couponData,
                            mRecyclerView
                    );
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    // Exact zeros in both coordinates count as no location. The whole location
                    // section is hidden and no map page or map listeners are set up.
                    if(couponData.infoData.getX() == 0.0 && couponData.infoData.getY() == 0.0) {

                        mLocationInfoLL.setVisibility(View.GONE);
                    } else {
                        // %f writes six decimals using the default locale, so 127.5 becomes
                        // "127.500000". The business name goes in URL-encoded.
                        String url = String.format("http://mapviewer.example/Viewer/map_Viewer2.aspx?pX=%f&pY=%f&pTINM=%s", couponData.infoData.getX(), couponData.infoData.getY(), Uri.encode(couponData.infoData.getBusinessName()));
                        // This first load is started by code, so it does not pass through
                        // shouldOverrideUrlLoading. Only onProgressChanged and onPageFinished run
                        // for it.
                        mWebView.loadUrl(url);

                        mDaumMap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both coordinates are scaled by 2.5 before formatting. For
                                // example an X of 127.5 becomes 318.75 and is written as
                                // "318.750000".
                                double mX = couponData.infoData.getX()*2.5;
                                double mY = couponData.infoData.getY()*2.5;
                                String url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal", mX,mY );

                                // The map opens in the app's own WebViewActivity, which receives a
                                // fixed title and the built URL as extras.
                                Intent intent = new Intent(CouponDetailActivity.this, WebViewActivity.class);
                                intent.putExtra("TITLE","다음지도");
                                intent.putExtra("URL",url);
                                startActivity(intent);
                            }
                        });

                        // Same scaling and launch as the map button. Only the URL differs, and it
                        // carries fixed extra view parameters.
                        mDaumRoadView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                double mX = couponData.infoData.getX()*2.5;
                                double mY = couponData.infoData.getY()*2.5;

                                String url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal", mX,mY );
                                Intent intent = new Intent(CouponDetailActivity.this, WebViewActivity.class);
                                intent.putExtra("TITLE","다음로드뷰지도");
                                intent.putExtra("URL",url);
                                startActivity(intent);
                            }
                        });

                    }

                    result = true;
                    break;
                case COUPON_AND_EVENT_DATA_LOADING_FAIL:
                    // Failure changes no state here. The toast for it is shown by onPostExecute.
                    result = false;
                    break;
                default :
                    break;
            }
            return result;
        }
    });

    /**
     * Receives no parameters; it reads mCouponAndEventCode from the activity. It fills pCouponData
     * on the background thread, and onPostExecute reads it on the main thread after doInBackground
     * has returned.
     */
    private class AsyncGetCouponDetailTask extends AsyncTask<String, String, Boolean> {
        //주요 상수.
        private final String METHOD_NAME = "GetCouponInfo";
        private WebServiceCall wsCall = null;
        private CouponData pCouponData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // doInBackground only ever returns true or false, so unboxing here cannot meet a null.
            if(result) {
                Message msg = new Message();
                msg.obj = pCouponData;
                msg.what = COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
                // The parsed object travels to the handler in msg.obj, and the handler casts it
                // back to CouponData.
                handler.sendMessage(msg);
            }
            else {
                handler.sendEmptyMessage(COUPON_AND_EVENT_DATA_LOADING_FAIL);
                Toast.makeText(CouponDetailActivity.this, TAG + "- 정보 가져오기 실패",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected Boolean doInBackground(String...params) {
            boolean result = false;
            try {
                // The application object itself is cast to WebServiceCall. If it does not
                // implement that type, the ClassCastException is caught below and the task reports
                // failure.
                wsCall = (WebServiceCall)getApplicationContext();
                // The service takes name=value strings. The club code is fixed, and the sequence
                // comes from the intent, so a missing code is sent as "iCouponSeq=null".
                String[] arrData = {
                        "cClubCode=T1200001",
                        "iCouponSeq=" + mCouponAndEventCode
                };
                String xml = wsCall.callWebService(
                        METHOD_NAME,
                        arrData);
                XMLParserFactory xmlParserFactory = new XMLParserFactory(xml);
                // The XML is parsed under the "COUPON" element with the same method name as the
                // call, then cast to CouponData.
                pCouponData = (CouponData)xmlParserFactory.parse("COUPON", METHOD_NAME);
                // true is reached only if the call, the parse and the cast all finish without
                // throwing. Any exception leaves result false.
                result = true;
            }
            catch(Exception ex) {
            }
            return result;
        }
    }

    /**
     * Uses the first photo whose image type is "0" as the header image and stops at it. For
     * example, a directory "/img/" and a file "a.jpg" give the server host followed by
     * "/img/a.jpg". If no photo has that type, thumbnail stays empty and the header is hidden.
     */
    private void showSummary(){
         String thumbnail = "";
         for(int i=0; i<couponData.photoDataList.size(); i++) {
             if(couponData.photoDataList.get(i).getImageType().equals("0")) {
                 thumbnail = "http://server.example" + couponData.photoDataList.get(i).getImageDir() + couponData.photoDataList.get(i).getImageFile();
                 Glide
                         .with(this)
                         .load(thumbnail).listener(new RequestListener<Drawable>() {
                             // Both callbacks return false, so Glide goes on with its normal
                             // handling: setting the drawable on success, or its failure handling
                             // on error.
                             @Override
                             public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                 return false;
                             }

                             @Override
                             public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                 return false;
                             }
                         })
                         .into(mIvTitle);
                 break;
             }
         }
         if(thumbnail.length() == 0) {
             mIvTitle.setVisibility(View.GONE);
         }
         mTvBusinessName.setText(couponData.infoData.getBusinessName());
         mTvCouponAndEventName.setText(couponData.infoData.getTitle());
         // Only the end date is shown, after a "~ " prefix, for example "~ " followed by the value
         // of getToDate().
         mTvCouponAndEventPeriod.setText("~ " + couponData.infoData.getToDate());
         mTvBusinessTime.setText(couponData.infoData.getBusinessHours());
         mTvBusinessHoliday.setText(couponData.infoData.getHoliday());
         mTvBusinessTelephone.setText(couponData.infoData.getGPhone());
         mTvCouponAndEventDesc.setText(couponData.infoData.getDesc());
    }

    private String httpInputCheck(String strUrl) {
        if(strUrl.isEmpty())
            return null;

        if(strUrl.indexOf("http://") == 7)
            return strUrl;
        else
            return "http://" + strUrl;
    }


    /**
     * Keeps every link the page follows inside this WebView and shows a thin progress bar while it
     * loads. Returning true tells WebView the app has handled the navigation itself.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            float heightDp = 10;

            // The 10 dp bar height is converted to pixels by TongUtilClass for the current screen.
            float heightPixel = TongUtilClass.convertDpToPixel(heightDp, view.getContext());

            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)heightPixel));
            view.loadUrl(url);

            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // setHint shows the URL only while the title view has no text, which here means only
            // when the intent gave no title.
            mWebSettings.setJavaScriptEnabled(true);
            mTvTitle.setHint(url);
            super.onPageFinished(view, url);
        }
    }

    /**
     * Updates the progress bar below 100 percent. At 100 it hides the bar and shrinks it to zero
     * size, and the next link restores its 10 dp height in shouldOverrideUrlLoading.
     */
    class webViewChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(progress < 100) {
                mProgressBar.setProgress(progress);
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
                mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(0,0));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is passed on unchanged; the screen title stays the one from the
            // intent.
            super.onReceivedTitle(view, title);
        }
    }
}
