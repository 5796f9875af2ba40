/*
 * Shows the summary tab of one apartment's detail screen: call setParam with an ApartData before
 * the view is built, and the fragment later renders that object into picture, banner and price
 * lists, floor-plan and building-layout pagers, text fields and an embedded map page. onCreateView
 * inflates the layout and checks login, role and broker flags from the application-level
 * WebServiceCall. It then either shows a login or broker panel instead of the content, or runs
 * initLayout and posts JOB_1 to handler 100 ms later to fill the lists and pagers. A login started
 * from the login panel returns through onActivityResult with request code 1004, which repeats the
 * checks and, on success, runs the same initLayout-then-JOB_1 sequence. The WebView's chrome and
 * view clients share mProgressBar, growing it on each navigation and collapsing it once loading
 * reaches 100.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.HeightWrappingViewPager;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.ApartData;
import kr.co.belnelin.sejongtong.map.SejongMapActivity;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

/**
 * State is split between setParam, which fills apartData and pictureList, and initLayout, which
 * binds the view fields; handler reads both. If setParam was never called, JOB_1 returns early and
 * leaves the lists empty.
 */
public class DetailActivitySummarytFragmentV2 extends Fragment {

    /**
     * Used both as the log prefix and as the key argument to isFragmentMenuChargeService and
     * isFragmentMenuLoginService, so renaming the class changes the value those checks receive.
     */
    private final static String TAG = DetailActivitySummarytFragmentV2.class.getSimpleName() ;
    private View pageView = null;
    private WebServiceCall wsCall = null ;

    private SummaryPictureListDataAdapter mAdapter = null ;
    private SummaryBannerListDataAdapter mBannerAdapter = null ;
    /**
     * initLayout reassigns this three times, once per RecyclerView, so afterwards it holds only
     * the around-view list's manager.
     */
    private LinearLayoutManager mLayoutManager = null;

    /**
     * Null until setParam runs; handler tests for null and for size zero before creating the
     * picture adapter.
     */
    private ArrayList<ApartData.ApartPictureData > pictureList = null;
    private ApartData apartData = null ;
    private SummaryRealPriceListDataAdapter 	mRealPriceAdapter = null;
    private TextView tv_RealPriceNewestDate = null;
    /**
     * Message code sent by every delayed Runnable in this class and matched by handler's switch.
     */
    public final int JOB_1 = 10;

    /**
     * Rebuilds the picture list in three passes over apart.pictureDataList, one per photo type.
     * Entries of any other type are dropped, and entries of the same type keep their original
     * relative order. Example: types [102, 101, 111, 101] give [101 (index 1), 101 (index 3), 111,
     * 102]. A null apart, a null pictureDataList or a null photo type throws NullPointerException.
     */
    public void setParam( ApartData apart )
    {
        apartData = apart ;

        /**
         * 사진 유형(101, 111, 102) 순서로 다시 정렬해서 보여지게 처리
         */
        pictureList = new ArrayList<>();

        // Reused only as a holder; each matching entry gets a new object, so pictureList never
        // shares instances with apart.pictureDataList.
        ApartData.ApartPictureData data = null ;

        for ( int i = 0 ; i < apart.pictureDataList.size() ; i++ ) {
            if( apart.pictureDataList.get(i).getPhotoType().equals("101") ) {
                // ApartPictureData is an inner class, so each copy is bound to this apart
                // instance. Only the five fields set below are copied.
                data = apart.new ApartPictureData() ;
                data.setPhotoLFileName(apart.pictureDataList.get(i).getPhotoLFileName());
                data.setPhotoType(apart.pictureDataList.get(i).getPhotoType());
                data.setApartCode(apart.pictureDataList.get(i).getApartCode());
                data.setImageWidth(apart.pictureDataList.get(i).getImageWidth());
                data.setImageHeight(apart.pictureDataList.get(i).getImageHeight());
                pictureList.add(data);
            }
        }

        //-------------------------------------------------------------------------------------------
        // 조감도 추가
        //-------------------------------------------------------------------------------------------

        for ( int i = 0 ; i < apart.pictureDataList.size() ; i++ ) {
            // Runs after the whole 101 pass, so every 111 entry follows all 101 entries.
            if( apart.pictureDataList.get(i).getPhotoType().equals("111") ) {
                data = apart.new ApartPictureData() ;
                data.setPhotoLFileName(apart.pictureDataList.get(i).getPhotoLFileName());
                data.setPhotoType(apart.pictureDataList.get(i).getPhotoType());
                data.setApartCode(apart.pictureDataList.get(i).getApartCode());
                data.setImageWidth(apart.pictureDataList.get(i).getImageWidth());
                data.setImageHeight(apart.pictureDataList.get(i).getImageHeight());
                pictureList.add(data);
            }
        }
        //-------------------------------------------------------------------------------------------

        for ( int i = 0 ; i < apart.pictureDataList.size() ; i++ ) {
            // The last pass appends 102 entries, which end up after both earlier groups.
            if( apart.pictureDataList.get(i).getPhotoType().equals("102") ) {
                data = apart.new ApartPictureData() ;
                data.setPhotoLFileName(apart.pictureDataList.get(i).getPhotoLFileName());
                data.setPhotoType(apart.pictureDataList.get(i).getPhotoType());
                data.setApartCode(apart.pictureDataList.get(i).getApartCode());
                data.setImageWidth(apart.pictureDataList.get(i).getImageWidth());
                data.setImageHeight(apart.pictureDataList.get(i).getImageHeight());
                pictureList.add(data);
            }
        }
    }

    /**
     * The gate applies only when either the charge or the login service flag is on for key "1" and
     * TAG. When it applies, a logged-out user gets the login panel (type 1). A logged-in role
     * "101" gets the content. Any other role gets the content unless the charge flag is on and
     * getBrokerYN() is false, which gives the broker panel (type 2). Every content path calls
     * initLayout and then posts JOB_1 after 100 ms.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SLog.d(TAG+"- onCreateView called");
        // The application object must be a WebServiceCall, or this cast throws ClassCastException.
        wsCall = (WebServiceCall)getContext().getApplicationContext();

        // Inflating with a null parent means the root view's own layout_* attributes are not
        // applied from the container.
        pageView = inflater.inflate(R.layout.fragment_apt_detail_summary_menu_v2, null);


        //-------------------------------------------------------------------------------------------
        if( wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG) ){

            if (!wsCall.getAccount().isLogin()) {
                // 로그인 체크
                initLayoutPermissionDenied(1, pageView);
            }
            else {
                // Role "101" skips the broker check even when the charge service flag is on.
                if (wsCall.getAccount().getRoleID().equals("101")) {
                    // 무료일반회원
                    // PASS
                    initLayout(pageView);

                    // new Handler() binds to this thread's looper, so JOB_1 is handled after
                    // onCreateView has returned, once initLayout has already bound the
                    // RecyclerViews and pagers that the handler fills.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(JOB_1);
                        }
                    }, 100);
                }
                else
                {
                    // 중개자 회원
                    if( wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) ){
                        // The broker check runs only under the charge flag; with only the login
                        // flag on, any logged-in role reaches the content through the else branch
                        // below.
                        if( !wsCall.getAccount().getBrokerYN() ){
                            // FREE 회원 중개사 영업자 자격 없음
                            initLayoutPermissionDenied( 2, pageView );
                        }
                        else {
                            initLayout( pageView );    // 중개자 회원
                            new Handler().postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage( JOB_1 );
                                }
                            }, 100);
                        }
                    }
                    else {
                        // PASS
                        initLayout( pageView );    // 중개자 회원
                        new Handler().postDelayed( new Runnable(){
                            @Override
                            public void run() {
                                handler.sendEmptyMessage( JOB_1 );
                            }
                        }, 100);
                    }
                }
            }
        }
        else {
            // 과금서비스 사용 조건이 아니므로 별도 제한 걸지 않음
            // PASS
            initLayout(pageView);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(JOB_1);
                }
            }, 100);
        }
        return pageView;
    }

    /**
     * Type 1 shows the login panel and type 2 the broker panel; both hide the main content area,
     * and any other type value changes nothing. Each view is null-checked, so a layout missing one
     * of these ids skips that step instead of throwing.
     */
    private void initLayoutPermissionDenied( int type, View view ){
        LinearLayout linearLayout = null;

        switch ( type )
        {
            case 1 :
                // 로그인 체크
                linearLayout = view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if( linearLayout != null ) {
                    linearLayout.setVisibility(View.GONE);
                }

                linearLayout = view.findViewById(R.id.ll_requiredLoginContent);
                if( linearLayout != null ) {
                    linearLayout.setVisibility(View.VISIBLE);
                }

                linearLayout = view.findViewById(R.id.ll_requiredBrokerContent);
                if( linearLayout != null ) {
                    linearLayout.setVisibility(View.GONE);
                }

                ImageButton imageButton
                        = (ImageButton)view.findViewById(R.id.btnLoginService);

                if( imageButton != null )
                {
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailActivitySummarytFragmentV2.this.getContext(), AccountLoginActivity.class);
                            intent.putExtra("MODE", "login");
                            // Request code 1004 is the value onActivityResult matches to re-run
                            // the access checks.
                            startActivityForResult(intent, 1004);
                        }
                    });
                }
                break;
            case 2 :
                // 중개자 등급 체크
                linearLayout = view.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                if( linearLayout != null ) {
                    linearLayout.setVisibility(View.GONE);
                }

                linearLayout = view.findViewById(R.id.ll_requiredLoginContent);
                if( linearLayout != null ) {
                    linearLayout.setVisibility(View.GONE);
                }

                linearLayout = view.findViewById(R.id.ll_requiredBrokerContent);
                if( linearLayout != null ) {
                    linearLayout.setVisibility(View.VISIBLE);
                }

                ImageButton imageButtonBrokerJoinService
                        = (ImageButton)view.findViewById(R.id.btnBrokerJoinService);

                if( imageButtonBrokerJoinService != null )
                {
                    imageButtonBrokerJoinService.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent  = new Intent(DetailActivitySummarytFragmentV2.this.getContext(), AccountRealtyMemberAgreeActivity.class);
                            // Started without a result, so coming back from this screen does not
                            // re-run the checks here; the broker panel stays until the fragment is
                            // recreated.
                            startActivity(intent);

                        }
                    });
                }
                break;
        }


    }

    /**
     * Only request 1004 is handled. After a successful login it hides the login panel and repeats
     * the broker test: when the role is not "101", the charge flag is on and getBrokerYN() is
     * false, it shows the broker panel and stops. Otherwise it reveals the content and runs
     * initLayout plus the delayed JOB_1, as onCreateView does. Unlike onCreateView, this path does
     * not re-read isFragmentMenuLoginService.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1004) {
            if (wsCall.getAccount().isLogin()) {
                {
                    LinearLayout linearLayout = pageView.findViewById(R.id.ll_requiredLoginContent);
                    if( linearLayout != null ) {
                        linearLayout.setVisibility(View.GONE);
                    }

                    // Mirrors the role and broker test in onCreateView, so both places must change
                    // together.
                    if( !wsCall.getAccount().getRoleID().equals("101") ){
                        if( wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) && !wsCall.getAccount().getBrokerYN() )
                        {
                            linearLayout = pageView.findViewById(R.id.ll_requiredBrokerContent);
                            if( linearLayout != null ) {
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                            ImageButton imageButton11 = (ImageButton)pageView.findViewById(R.id.btnBrokerJoinService);
                            imageButton11.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent  = new Intent(DetailActivitySummarytFragmentV2.this.getContext(), AccountRealtyMemberAgreeActivity.class);
                                    startActivity(intent);
                                }
                            });

                            // Returning here leaves the content area hidden and never posts JOB_1,
                            // so no list or pager is filled.
                            return;
                        }
                    }

                    // The content is shown and both panels hidden before initLayout, so the views
                    // it binds are already visible when JOB_1 fills them.
                    linearLayout = pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
                    if( linearLayout != null ) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                    linearLayout = pageView.findViewById(R.id.ll_requiredLoginContent);
                    if( linearLayout != null ) {
                        linearLayout.setVisibility(View.GONE);
                    }

                    linearLayout = pageView.findViewById(R.id.ll_requiredBrokerContent);
                    if( linearLayout != null ) {
                        linearLayout.setVisibility(View.GONE);
                    }

                    initLayout(pageView);

                    new Handler().postDelayed( new Runnable(){
                        @Override
                        public void run() {
                            handler.sendEmptyMessage( JOB_1 );
                        }
                    }, 100);

                }
            } else {
                // Shown when the login screen returns with request 1004 but the account is still
                // not logged in; the login panel stays visible.
                Toast.makeText(DetailActivitySummarytFragmentV2.this.getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * start - recyclerview 관련 처리 루틴
     *
     */

    private RecyclerView recyclerView_around_view = null ;
    /**
     * Bound with no adapter in initLayout; handler attaches the banner adapter or hides the whole
     * banner area.
     */
    private RecyclerView bannerRecyclerview = null ;
    /**
     * Filled by handler only when apartData.priceList has at least one entry; otherwise it stays
     * without an adapter.
     */
    private RecyclerView realPriceRecyclerview = null ;

    /**
     * Binds the three RecyclerViews, the two pager and tab pairs, the summary text fields and the
     * map WebView. The RecyclerViews, pagers, tabs and map views are used without null checks, so
     * the inflated layout must contain every one of those ids. It must run before JOB_1 is
     * handled, because handler uses the fields assigned here.
     */
    private void initLayout(View view)
    {
        bannerRecyclerview = (RecyclerView)view.findViewById(R.id.apt_detail_banner_recycler_view);
        bannerRecyclerview.setHasFixedSize(true);
        // A LayoutManager can be attached to only one RecyclerView at a time, so each list gets
        // its own new instance.
        mLayoutManager = new LinearLayoutManager(getActivity() );
        bannerRecyclerview.setLayoutManager(mLayoutManager);
        bannerRecyclerview.setNestedScrollingEnabled( false );
        // The lists start with no adapter; real adapters are set in handler once the delayed
        // message arrives.
        bannerRecyclerview.setAdapter( null );

        realPriceRecyclerview = (RecyclerView)view.findViewById(R.id.apt_detail_real_price_recycler_view);
        realPriceRecyclerview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity() );
        realPriceRecyclerview.setLayoutManager(mLayoutManager);
        realPriceRecyclerview.setNestedScrollingEnabled( false );
        realPriceRecyclerview.setAdapter( null );

        recyclerView_around_view = (RecyclerView)view.findViewById(R.id.apt_detail_around_view_area_view);
        recyclerView_around_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity() );
        recyclerView_around_view.setLayoutManager(mLayoutManager);
        recyclerView_around_view.setNestedScrollingEnabled( false );
        recyclerView_around_view.setAdapter( null );


        viewPager_detail_floor_plan = (ViewPager)view.findViewById( R.id.viewpager_detail_floor_plan);
        // The adapter starts with no pages; setupViewPager_FloorPlan adds them during JOB_1 and
        // calls notifyDataSetChanged, which also refreshes the tabs linked below.
        adapterApartDetailFloorPlanPage = new ApartDetailFloorPlanAdapter(getChildFragmentManager());
        viewPager_detail_floor_plan.setAdapter(adapterApartDetailFloorPlanPage);

        tabLayout_detail_floor_plan = (TabLayout) view.findViewById(R.id.tabs_detail_floor_plan);
        // setupWithViewPager builds the tabs from getPageTitle and rebuilds them when the
        // adapter's data changes.
        tabLayout_detail_floor_plan.setupWithViewPager(viewPager_detail_floor_plan);


        viewPager_detail_layout = (ViewPager)view.findViewById( R.id.viewpager_detail_layout);
        // Uses the child fragment manager, so the dong pages are owned by this fragment rather
        // than the activity.
        adapterApartDetailLayoutPage = new ApartDetailLayoutAdapter(getChildFragmentManager());
        viewPager_detail_layout.setAdapter(adapterApartDetailLayoutPage);
        tabLayout_detail_layout = (TabLayout) view.findViewById(R.id.tabs_detail_layout);
        tabLayout_detail_layout.setupWithViewPager(viewPager_detail_layout);


        // The map-related fields below are read later by the web clients and the map click
        // listeners, so they must be set before the WebView loads anything.
        mDaumMapTvAddr 		= (TextView)view.findViewById(R.id.tv_mapAddr);
        mProgressBar 		= (ProgressBar)view.findViewById(R.id.progressBar);
        mWebView 			= (WebView)view.findViewById(R.id.webView);
        mDaumMap 			= (ImageView)view.findViewById(R.id.btnDaumMap);
        mDaumRoadView 		= (ImageView)view.findViewById(R.id.btnRMap);
        mLocationInfoLL 	= (LinearLayout)view.findViewById(R.id.ll_LocationInfo);

        // With no summaryFeatureData, every text field in this block keeps its layout default and
        // the map and phone buttons keep no listener.
        if( apartData != null && apartData.summaryFeatureData != null )
        {
            //----------------------------------------
            // 전자 지도 연결
            //----------------------------------------
            ImageView btnMap = (ImageView)view.findViewById(R.id.btnMap);
            // The map button is shown when either coordinate is positive. Example: x = 0.0, y =
            // 5.0 shows it. Both coordinates at -1.0 hide it, yet the location block further down
            // stays visible because it hides only when both are exactly 0.0.
            if( apartData.summaryFeatureData.getX() > 0.0 || apartData.summaryFeatureData.getY() > 0.0 ) {
                btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(), SejongMapActivity.class);

                        // The coordinates are passed as doubles and the zoom level as int, so
                        // SejongMapActivity must read those extras with the matching types.
                        intent.putExtra("XPOS", apartData.summaryFeatureData.getX());
                        intent.putExtra("YPOS", apartData.summaryFeatureData.getY());
                        intent.putExtra("ZOOMLEVEL", 1);
                        intent.putExtra("TITLE", apartData.summaryFeatureData.getApartName());

                        v.getContext().startActivity(intent);
                        // Logged after the map activity is started, with the apartment name as one
                        // of the values.
                        SLog.toServer2(v.getContext(), "아파트상세", "배치도/평면도", "click", "세종지도", apartData.summaryFeatureData.getApartName(), "");
                    }
                });
            }
            else
            {
                btnMap.setVisibility( View.GONE );
            }


            TextView tv = (TextView)view.findViewById(R.id.tvField_loc);
            tv.setText(apartData.summaryFeatureData.getAddr() + " " + apartData.summaryFeatureData.getAddrDesc());

            tv = (TextView)view.findViewById(R.id.tvField_danjiSize);
            // %d needs integral values, so both getters must return int or long types, or
            // String.format throws IllegalFormatConversionException. Example: 12 and 1024 give "12
            // 개동 / 1024 세대".
            tv.setText(String.format("%d 개동 / %d 세대", apartData.summaryFeatureData.getTotDongCnt(), apartData.summaryFeatureData.getHouseNo()));

            tv = (TextView)view.findViewById(R.id.tvField_buildDate);
            tv.setText(apartData.summaryFeatureData.getBuildMonthly());

            tv = (TextView)view.findViewById(R.id.tvField_entranceDate);
            tv.setText( apartData.summaryFeatureData.getMoveMonthly() );

            tv = (TextView)view.findViewById(R.id.tvField_parkingSize);
            // Per-household parking uses two decimals at width 4. Example: 1.234 and 850 give "세대당
            // 1.23대 (총 850 대)".
            tv.setText(String.format("세대당 %4.2f대 (총 %d 대)", apartData.summaryFeatureData.getHouseParkingNo(), apartData.summaryFeatureData.getTotalParkingNo() ));

            tv = (TextView)view.findViewById(R.id.tvField_heatingType);
            tv.setText(apartData.summaryFeatureData.getHeatingTypeNm());

            tv = (TextView)view.findViewById(R.id.tvField_heatingFuel);
            tv.setText(apartData.summaryFeatureData.getHeatingFuelNm());

            tv = (TextView)view.findViewById(R.id.tvField_floorAreaRatio);
            // Rounded to no decimals at width 4, so shorter values get a leading space. Example:
            // 249.6 gives " 250%".
            tv.setText(String.format("%4.0f%%", apartData.summaryFeatureData.getFloorAreaRatio() ));

            tv = (TextView)view.findViewById(R.id.tvField_coverageRatio);
            tv.setText( String.format("%4.0f%%", apartData.summaryFeatureData.getCoverageRatio()));

            tv = (TextView)view.findViewById(R.id.tvField_edu);
            tv.setText(apartData.summaryFeatureData.getEducationDesc());

            tv = (TextView)view.findViewById(R.id.tvField_manageOfficePhone);
            tv.setText(apartData.summaryFeatureData.getManageOfficePhone());

            // 최신 시세 기준일자
            tv_RealPriceNewestDate = (TextView)view.findViewById(R.id.tv_real_price_newest_date);


            ImageButton btn = (ImageButton) view.findViewById(R.id.btnPhone);
            // The dial button is hidden when the office phone string is empty. ACTION_DIAL only
            // opens the dialer with the number filled in, so no call is placed without the user.
            if( apartData != null && apartData.summaryFeatureData.getManageOfficePhone().length() > 0 )
            {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + apartData.summaryFeatureData.getManageOfficePhone() ));
                        v.getContext().startActivity(intent);
                        SLog.toServer2(v.getContext(), "아파트상세", "배치도/평면도", "click", "전화", apartData.summaryFeatureData.getManageOfficePhone(), apartData.summaryFeatureData.getApartName());
                    }
                });
            }
            else
            {
                btn.setVisibility( View.GONE );
            }
        }


        //---------------------------------------
        // 다음 지도 Init
        //---------------------------------------
        mWebSettings = mWebView.getSettings();

        // 웹뷰 설정
        mWebView.setWebChromeClient(new webViewChrome());
        // The chrome client drives mProgressBar from load progress, and the view client keeps
        // followed links inside this WebView. JavaScript is enabled before any URL is loaded.
        mWebView.setWebViewClient(new webViewClient());

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultZoom( WebSettings.ZoomDensity.FAR );
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);

        // The whole location block is hidden when there is no apartment data (no setParam) or
        // both coordinates are exactly 0.0. The condition differs from the map button check above.
        if( apartData == null || apartData.summaryFeatureData == null
                || ( apartData.summaryFeatureData.getX() == 0.0 && apartData.summaryFeatureData.getY() == 0.0 ) )
        {
            // When hidden, the WebView loads nothing and the two map buttons get no listeners.
            mLocationInfoLL.setVisibility( View.GONE );
        }
        else
        {
            // %f writes each coordinate with six decimals, and the apartment name is
            // percent-encoded by Uri.encode so spaces and Korean text survive in the query.
            // Example: x = 127.5 becomes "pX=127.500000".
            String url = String.format("http://contents.welcometo.co.kr/Viewer/map_Viewer2.aspx?pX=%f&pY=%f&pTINM=%s", apartData.summaryFeatureData.getX(), apartData.summaryFeatureData.getY(), Uri.encode(apartData.summaryFeatureData.getApartName()));
            mWebView.loadUrl(url);

            mDaumMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both coordinates are multiplied by 2.5 before formatting. Example: x =
                    // 200000.0 becomes cx=500000.000000.
                    double x = apartData.summaryFeatureData.getX() * 2.5;
                    double y = apartData.summaryFeatureData.getY() * 2.5;


                    String url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal",   x, y);
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("TITLE", "다음지도");
                    intent.putExtra("URL", url);
                    // The page opens in WebViewActivity, which receives the title and URL as the
                    // "TITLE" and "URL" extras.
                    startActivity(intent);

                }
            });

            mDaumRoadView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    double x = apartData.summaryFeatureData.getX() * 2.5;
                    double y = apartData.summaryFeatureData.getY() * 2.5;


                    // Uses the same scaled center as the map button and appends fixed road-view
                    // parameters.
                    String url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal", x, y);

                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("TITLE", "다음로드뷰지도");
                    intent.putExtra("URL", url);
                    startActivity(intent);

                }
            } );

            // Same address text as tvField_loc, shown under the embedded map.
            mDaumMapTvAddr.setText(apartData.summaryFeatureData.getAddr() + " " + apartData.summaryFeatureData.getAddrDesc()  );
        }


    }
    /**
     * end - recyclerview 관련 처리 루틴
     *
     */


    final public Handler handler = new Handler( new Handler.Callback() {
        // The Handler is built without an explicit Looper, so it runs on the looper of the thread
        // that created the fragment. Returning false lets Handler's own handleMessage run as well;
        // messages other than JOB_1 return true.
        @Override
        public boolean handleMessage(Message msg) {
            boolean bret = true;

            switch (msg.what) {
                case JOB_1:
                    // A fragment shown without setParam stops here and leaves its lists empty, as
                    // does one whose screen closed before this delayed message arrived.
                    if( apartData == null || !isAdded() )
                        return false;

                    // With no pictures, the whole around-view area is hidden instead of leaving an
                    // empty list.
                    if( pictureList != null && pictureList.size() > 0 )
                    {
                        mAdapter = new SummaryPictureListDataAdapter( DetailActivitySummarytFragmentV2.this.getActivity(), pictureList, apartData.realtyOfficeInfo, recyclerView_around_view );
                        recyclerView_around_view.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        LinearLayout ll = pageView.findViewById(R.id.apt_detail_around_view_area_ll );
                        ll.setVisibility( View.GONE );
                    }

                    {
                        // Reads the login state again at delivery time. Logged-in accounts with
                        // getPayYN() true never see banners, whatever bannerList holds.
                        WebServiceCall wsCallTmp = (WebServiceCall) getContext().getApplicationContext();
                        if( wsCallTmp.getAccount().isLogin() && wsCallTmp.getAccount().getPayYN() )
                        {
                            LinearLayout ll = pageView.findViewById(R.id.apt_detail_banner_area_ll );
                            ll.setVisibility( View.GONE );
                        }
                        else if( apartData.bannerList != null && apartData.getBannerCount() > 0 )
                        {
                            mBannerAdapter = new SummaryBannerListDataAdapter( DetailActivitySummarytFragmentV2.this.getActivity(), apartData.bannerList, bannerRecyclerview );

                            bannerRecyclerview.setAdapter( mBannerAdapter );
                            mBannerAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            LinearLayout ll = (LinearLayout)pageView.findViewById(R.id.apt_detail_banner_area_ll );
                            ll.setVisibility( View.GONE );
                        }
                    }

                    // Both pagers are filled only when their list is non-null; an empty list adds
                    // no pages and leaves the tabs empty.
                    if( apartData.floorPlanDataList != null )
                        setupViewPager_FloorPlan( viewPager_detail_floor_plan  );

                    if( apartData.layoutDataList != null )
                        setupViewPager_Layout( viewPager_detail_layout );

                    if( apartData.priceList != null && apartData.priceList.size() > 0 ) {

                        // Only the first entry's base month is shown. Example: if getBaseYYMM()
                        // returns "X", the text begins "X월 기준".
                        tv_RealPriceNewestDate.setText( String.format("%s월 기준 최근3개월 실거래가 지표(국토교통부)", apartData.priceList.get(0).getBaseYYMM() ));

                        mRealPriceAdapter = new SummaryRealPriceListDataAdapter(DetailActivitySummarytFragmentV2.this.getActivity(), apartData.priceList, realPriceRecyclerview );

                        realPriceRecyclerview.setAdapter( mRealPriceAdapter );
                        mRealPriceAdapter.notifyDataSetChanged();
                    }

                    return false;

                default:
                    break;
            }
            return bret;
        }
    } );

    private String perspectiveImageURL = null ;

    private ViewPager viewPager_detail_floor_plan = null ;
    private ApartDetailFloorPlanAdapter adapterApartDetailFloorPlanPage = null;
    private TabLayout tabLayout_detail_floor_plan = null ;

    private ViewPager viewPager_detail_layout = null ;
    private ApartDetailLayoutAdapter adapterApartDetailLayoutPage = null;
    private TabLayout tabLayout_detail_layout = null ;


    /**
     * Adds a page only when an entry's pyName differs from the previous entry's, so only
     * consecutive runs of the same name are merged. Example: names [A, A, B, A] produce three
     * pages: A, B and A again. Each page fragment receives the whole apartData plus its name.
     */
    private void setupViewPager_FloorPlan(ViewPager viewPager) {
        if( adapterApartDetailFloorPlanPage == null ) {
            adapterApartDetailFloorPlanPage = new DetailActivitySummarytFragmentV2.ApartDetailFloorPlanAdapter(getChildFragmentManager());
        }

        String pyName = "" ;

        for( int i = 0 ; i < apartData.floorPlanDataList.size() ; i++ )
        {
            if( !apartData.floorPlanDataList.get(i).getPyName().equals(pyName) ) {
                pyName = apartData.floorPlanDataList.get(i).getPyName();
                SubFragmentDetailFloorPlan commonFragment = new SubFragmentDetailFloorPlan();
                commonFragment.setParam(apartData, apartData.floorPlanDataList.get( i ).getPyName() );


                adapterApartDetailFloorPlanPage.addFragment(commonFragment, apartData.floorPlanDataList.get(i).getPyName() );
            }
        }
        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop and
        // re-create every page and the linked tabs refresh their titles.
        adapterApartDetailFloorPlanPage.notifyDataSetChanged();
    }

    /**
     * Creates one page per entry with no merging. Example: two entries with the same dong name
     * give two tabs with that title.
     */
    private void setupViewPager_Layout(ViewPager viewPager) {

        if( adapterApartDetailLayoutPage == null ) {
            adapterApartDetailLayoutPage = new DetailActivitySummarytFragmentV2.ApartDetailLayoutAdapter(getChildFragmentManager());
        }

        for( int i = 0 ; i< apartData.layoutDataList.size() ; i++ )
        {

            SubFragmentDetailLayoutDong commonFragment = new SubFragmentDetailLayoutDong();

            commonFragment.setParam( apartData, apartData.layoutDataList.get(i).getDongName() );
            adapterApartDetailLayoutPage.addFragment(commonFragment, apartData.layoutDataList.get(i).getDongName());
        }



        adapterApartDetailLayoutPage.notifyDataSetChanged();
    }

    /**
     * The two lists are parallel: index i holds a page fragment and its tab title, and addFragment
     * is the only way to grow them, so they always have equal length.
     */
    static class ApartDetailLayoutAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ApartDetailLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so each page keeps the parameters
            // given through setParam.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every existing page as removed on each
            // notifyDataSetChanged, so all pages are rebuilt through getItem.
            return POSITION_NONE;
        }
    }

    /**
     * Same parallel-list design as the layout adapter, plus resizing the pager to the height of
     * the page currently shown.
     */
    static class ApartDetailFloorPlanAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ApartDetailFloorPlanAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        /**
         * Starts at -1 so the first primary page is always measured.
         */
        private int mCurrentPosition = -1;

        /**
         * The container must be a HeightWrappingViewPager, or the cast throws ClassCastException.
         * The position is recorded only once the page's view exists, so a page whose view is not
         * created yet is measured on a later call. Example: at position 0 with a null view,
         * mCurrentPosition stays -1 and the next call retries.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                HeightWrappingViewPager pager = (HeightWrappingViewPager) container;
                if (fragment != null && fragment.getView() != null) {

                    mCurrentPosition = position;
                    pager.measureCurrentView(fragment.getView());
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }



    /**
     *
     * start - 다음 지도로 대체한 것에 대한 작업
     *
     */

    private TextView 			mDaumMapTvAddr = null ;
    private ProgressBar 		mProgressBar = null ;
    private WebSettings 		mWebSettings = null ;
    private WebView 			mWebView = null ;

    private ImageView 			mDaumMap = null ;
    private ImageView			mDaumRoadView = null ;

    private LinearLayout 		mLocationInfoLL = null ;

    /**
     * Below 100 the bar shows the load progress; at 100 it is hidden and given 0×0 LinearLayout
     * params, so it takes no space until shouldOverrideUrlLoading restores it. These params assume
     * the bar's parent is a LinearLayout.
     */
    class webViewChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if( newProgress < 100)
            {
                mProgressBar.setProgress( newProgress );
            }
            else
            {
                mProgressBar.setVisibility( View.INVISIBLE );
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 0, 0 );
                mProgressBar.setLayoutParams( layoutParams );
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            // Nothing beyond the default is done with the page title.
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Keeps every navigation inside this WebView and restores the progress bar before loading.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            float height = TongUtilClass.convertDpToPixel( 10, view.getContext() );
            mProgressBar.setVisibility( View.VISIBLE );
            // Restores full width and a height from TongUtilClass.convertDpToPixel(10, …), undoing
            // the 0×0 params set when the previous load finished.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, (int)( height ) );
            mProgressBar.setLayoutParams( layoutParams );
            view.loadUrl(url);
            // Returning true after loading the URL here stops the WebView from also handling the
            // same navigation itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 페이지 로딩이 끝나면 자스를 활성화 시킨다.
            mWebSettings.setJavaScriptEnabled(true);
            // JavaScript was already enabled in initLayout; this sets it again after each finished
            // page.
            super.onPageFinished(view, url);
        }
    }


    private String httpInputCheck( String url ) {

        if( url.isEmpty() )
            return null ;

        int idx = url.indexOf("http://") ;

        if( idx == 7 )
            return url ;

        return "http://" + url ;
    }

    /**
     *
     * end - 다음 지도로 대체한 것에 대한 작업
     *
     */
}
