/*
 * Shows a shop's building details on one page: its photos, summary fields, an embedded map of its
 * coordinates and ad banners. The public setters can run before or after the view is inflated, so
 * they only store data. initLayout replays whatever was stored once the widgets exist. Summary
 * data is kept in infoData, and the click listeners read it again at click time. A nested pager
 * adapter holds fragments and their tab titles in matching order.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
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
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.map.SejongMapActivity;

public class ShopDetailActivity2InfotFragment extends Fragment{

    private static final String TAG = "ShopDetailActivity2InfotFragment";

    /**
     * Buffer for the main image. Only index 0 is ever shown or opened. Photos added after
     * showMainPhoto has run stay hidden until it runs again.
     */
    private ArrayList<ShopData.PhotoData> mMainPhotoList = new ArrayList<ShopData.PhotoData>();

    /**
     * Stored by setSubInfoSummary so that initLayout can apply data that arrived before the view
     * existed. The map click listeners read it when clicked, not when they are bound.
     */
    private ShopData.InfoData infoData = null;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Gallery items, passed to ShopPhotoListDataAdapter's constructor. Items added through
     * setSubInfoGallery are only refreshed on screen when showSubInfoGallery notifies the adapter.
     */
    private ArrayList<ShopData.PhotoData> mPhotoList = new ArrayList<ShopData.PhotoData>();
    private ShopPhotoListDataAdapter mAdapter;

    private TextView tvAddr = null;
    private TextView tvZoneName = null;
    private TextView tvGroundFloorAndBsmtFloor = null;
    private TextView tvBuildMonthly = null;
    private TextView tvTotalParkingNo = null;
    private TextView tvLotAreaMeter = null;
    private TextView tvBldgAreaMeter = null;
    private TextView tvCoverageRatio = null;
    private ImageView btnMap = null;
    private ImageView iv_image = null;
    private ProgressBar wait_imageloading_progressbar = null;

    private RecyclerView bannerRecyclerview = null;
    private SummaryBannerListDataAdapter mBannerAdapter;

    /**
     * Null until onCreateView runs. setSubInfoSummary uses it to tell whether the widgets exist,
     * and showBanner dereferences it to find the banner area, so showBanner needs the view to
     * exist.
     */
    private View pageView = null;

    private TextView mDaumMapTvAddr = null;

    private ProgressBar mProgressBar = null;

    private WebSettings mWebSettings = null;

    private WebView mWebView = null;

    private ImageView mDaumMap = null;
    private ImageView mDaumRoadView = null;
    private LinearLayout mLocationInfoLL = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout params are not resolved
        // against any container.
        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_info_menu, null);
        // Must finish before the view is returned, because it also replays stored photos and
        // summary data into the widgets it looks up.
        initLayout(pageView);
        return pageView;
    }

    // RecyclerView 에서 사용될 리스너, 어댑터, 매니져 초기화
    private void initLayout(View v) {
        tvAddr = (TextView)v.findViewById(R.id.tv_Addr);
        tvZoneName = (TextView)v.findViewById(R.id.tv_ZoneName);
        tvGroundFloorAndBsmtFloor = (TextView)v.findViewById(R.id.tv_GroundFloorAndBsmtFloor);
        tvBuildMonthly = (TextView)v.findViewById(R.id.tv_BuildMonthly);
        tvTotalParkingNo = (TextView)v.findViewById(R.id.tv_TotalParkingNo);
        tvLotAreaMeter = (TextView)v.findViewById(R.id.tv_LotAreaMeter);
        tvBldgAreaMeter = (TextView)v.findViewById(R.id.tv_BldgAreaMeter);
        tvCoverageRatio = (TextView)v.findViewById(R.id.tv_CoverageRatio);
        btnMap = (ImageView)v.findViewById(R.id.btnMap);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.photo_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShopPhotoListDataAdapter(getActivity(), mPhotoList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // Turning off nested scrolling lets the enclosing scroll container move the photo list
        // together with the rest of the page.
        mRecyclerView.setNestedScrollingEnabled(false);

        bannerRecyclerview = (RecyclerView) v.findViewById(R.id.detail_banner_recycler_view);
        bannerRecyclerview.setHasFixedSize(true);
        // Each RecyclerView needs its own manager, so this reassignment leaves the field pointing
        // at the banner list's manager.
        mLayoutManager = new LinearLayoutManager(getActivity());
        bannerRecyclerview.setLayoutManager(mLayoutManager);
        bannerRecyclerview.setNestedScrollingEnabled(false);

        // The banner list starts without an adapter. showBanner attaches one only when banner data
        // exists and the account is not a logged-in paying one.
        bannerRecyclerview.setAdapter(null);

        mDaumMapTvAddr = (TextView)v.findViewById(R.id.tv_mapAddr);

        mProgressBar = (ProgressBar)v.findViewById(R.id.progressBar);

        mWebView = (WebView)v.findViewById(R.id.webView);

        mDaumMap = (ImageView)v.findViewById(R.id.btnDaumMap);
        mDaumRoadView = (ImageView)v.findViewById(R.id.btnRMap);
        mLocationInfoLL = (LinearLayout)v.findViewById(R.id.ll_LocationInfo);
        
        iv_image =  (ImageView)v.findViewById(R.id.layoutImg);
        wait_imageloading_progressbar =  (ProgressBar)v.findViewById(R.id.wait_imageLoading_progress);
        // Both show calls render photos that were buffered before the view was created; with empty
        // buffers they change nothing, or just hide the spinner.
        showMainPhoto();

        showSubInfoGallery();

        mWebSettings = mWebView.getSettings();

        mWebView.setWebChromeClient(new webViewChrome());
        mWebView.setWebViewClient(new webViewClient());
        mWebSettings.setJavaScriptEnabled(true); //자바 스크립트 사용여부
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebSettings.setSupportZoom(true); // 확대 축소 가능 여부

        mWebSettings.setBuiltInZoomControls(true); //확대 축소 버튼 보이기

        // 웹뷰 플러그인 관련
        mWebSettings.setPluginState(WebSettings.PluginState.ON);

        // Runs after the WebView is configured, so the map page loaded by setSubInfoSummary gets
        // these settings.
        if(infoData != null) {
            setSubInfoSummary(infoData);
        }
    }

    //@@ 메인 이미지 세팅
    public void setMainPhoto(ShopData.PhotoData photo) {
        // Only appends to the buffer; call showMainPhoto afterwards to display it.
        mMainPhotoList.add(photo);
    }

    //@@ 메인 이미지 작업
    public void showMainPhoto() {
        if(mMainPhotoList.size() > 0) {
            // The preview URL uses a thumbnail name built by TongUtilClass from the photo path and
            // the img_thumb_600 string resource. Loading through the application context ties the
            // Glide request to the app rather than to this fragment.
            Glide.with(getActivity().getApplicationContext())
                    .load("http://media.example"+TongUtilClass.getImageThumbName(mMainPhotoList.get(0).getPhoto(), getActivity().getApplicationContext().getString(R.string.img_thumb_600)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            wait_imageloading_progressbar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its default failure handling;
                            // the spinner is hidden either way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            wait_imageloading_progressbar.setVisibility(View.GONE);
                            // Returning false lets Glide put the drawable into iv_image itself.
                            return false;
                        }
                    })
                    .into(iv_image);

            SLog.w("http://media.example"+TongUtilClass.getImageThumbName(mMainPhotoList.get(0).getPhoto(), getActivity().getApplicationContext().getString(R.string.img_thumb_600)));

            // 세부내용 이미지 클릭시 이미지 뷰어를 엶
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), PicViewActivity.class);
                    String title = "조감도";
                    title = title + view.getContext().getString(R.string.txt_title_image_viewer);
                    intent.putExtra("TITLE",title);
                    // The viewer gets the full photo path, without the thumbnail name used for the
                    // preview.
                    String picUrl = "http://media.example"+mMainPhotoList.get(0).getPhoto();
                    intent.putExtra("URL", picUrl);
                    view.getContext().startActivity(intent);
                }
            });


        } else {
            // Null while the view has not been created yet.
            if(wait_imageloading_progressbar != null) {
                wait_imageloading_progressbar.setVisibility(View.GONE);
            }
        }
    }

    // 상가Summary 타이틀에 각 버튼에 내용을 넣어 줌
    public void setSubInfoSummary(ShopData.InfoData summaryInfo) {
        // Needs summaryInfo to be non-null. Before the view exists the data is only stored and
        // initLayout applies it later.
        infoData = summaryInfo;
        // Before the view exists only the data is kept; initLayout calls this again later.
        if(pageView == null) {
            return;
        }
        showSubInfoSummary();

        // Both coordinates must be exactly zero to hide the location section. For example x=127.2,
        // y=0 still loads the map.
        if(infoData.getX() == 0.000000 && infoData.getY() == 0.000000) { // 위도, 경도가 입력이 안되었다면
            mLocationInfoLL.setVisibility(View.GONE);


        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // %f prints six decimals, so x=127.289 becomes "127.289000". The shop name is
            // percent-encoded so spaces and Korean text survive in the query.
            stringBuilder.append(String.format("http://viewer.example/Viewer/map_Viewer2.aspx?pX=%f&pY=%f&pTINM=%s", infoData.getX(), infoData.getY(), Uri.encode(infoData.getShopName())));

            String mapUrl = stringBuilder.toString();

            mWebView.loadUrl(mapUrl);


            // Opens the external map page in WebViewActivity, with coordinates taken from infoData
            // at click time.
            mDaumMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double xPos = infoData.getX();
                    double yPos = infoData.getY();

                    // 다음맵 좌표 계산법 통해서 처리함 (정확한 계산법인지는 모름)
                    double offsetX = xPos * 2.5;
                    // Both coordinates are scaled by 2.5. For example x=127.0 becomes 317.5,
                    // written as "317.500000" by %f.
                    double offsetY = yPos * 2.5;
                    String mapUrl = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal"
                            , offsetX, offsetY);

                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("TITLE","다음지도");
                    intent.putExtra("URL", mapUrl);
                    // Uses the fragment's startActivity, so this only works while the fragment is
                    // attached.
                    startActivity(intent);
                }
            });

            mDaumRoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double xPos = infoData.getX();
                    double yPos = infoData.getY();

                    // 다음맵 좌표 계산법 통해서 처리함 (정확한 계산법인지는 모름)
                    double offsetX = xPos * 2.5;
                    double offsetY = yPos * 2.5;
                    // Same 2.5 scaling as the map button. The remaining query values are fixed, so
                    // only cx and cy depend on the shop.
                    String mapUrl = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal"
                            , offsetX, offsetY);

                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("TITLE","다음로드뷰지도");
                    intent.putExtra("URL", mapUrl);
                    startActivity(intent);
                }
            });

            mDaumMapTvAddr.setText(infoData.getAddr() + " " + infoData.getAddrDesc());
        }

    }

    /**
     * Casts the application context to WebServiceCall to read the account, so getContext must be
     * non-null here. Logged-in paying accounts always get the banner area hidden. Otherwise a
     * fresh adapter is built from the given list, and a null or empty list hides the area.
     */
    public void showBanner(ArrayList<ShopData.BannerData> bannerDataList) {
        // 유료 사용자에게는 보이지 않도록 처리...
        WebServiceCall app = (WebServiceCall) getContext().getApplicationContext();
        if(app.getAccount().isLogin() && app.getAccount().getPayYN()) {
            LinearLayout bannerLl = (LinearLayout)pageView.findViewById(R.id.apt_detail_banner_area_ll);
            bannerLl.setVisibility(View.GONE);
        } else {
            if(bannerDataList != null && bannerDataList.size() > 0) {
                mBannerAdapter = new SummaryBannerListDataAdapter(getActivity(), bannerDataList, bannerRecyclerview);
                bannerRecyclerview.setAdapter(mBannerAdapter);
                mBannerAdapter.notifyDataSetChanged();

            } else {
                LinearLayout bannerLl = (LinearLayout)pageView.findViewById(R.id.apt_detail_banner_area_ll);
                bannerLl.setVisibility(View.GONE);
            }


        }
    }

    // 상가Summary 각 버튼에 내용을 넣어 줌
    public void showSubInfoSummary() {
        // Does nothing until setSubInfoSummary has stored data. setSubInfoSummary runs it, also
        // when initLayout applies data stored before the view existed.
        if(infoData != null) {
            // Address and address detail are joined by one space.
            tvAddr.setText(infoData.getAddr()+" "+infoData.getAddrDesc());
            tvZoneName.setText(infoData.getZoneName());
            // %,d adds digit grouping, so 12 above ground and 3 below gives "지상12 지하3", and 1234
            // would show as "1,234".
            tvGroundFloorAndBsmtFloor.setText(String.format("지상%,d 지하%,d", infoData.getGroundFloor(), infoData.getBsmtFloor()));
            tvBuildMonthly.setText(infoData.getBuildMonthly());
            // For example 1500 parking spaces shows as "1,500대".
            tvTotalParkingNo.setText(String.format("%,d대", infoData.getTotalParkingNo()));
            // Two decimals with grouping: 1234.5 shows as "1,234.50㎡".
            tvLotAreaMeter.setText(String.format("%,.2f㎡", infoData.getLotAreaMeter()));
            tvBldgAreaMeter.setText(String.format("%,.2f㎡", infoData.getBldgAreaMeter()));
            // %% prints a literal percent sign, so 59.6 shows as "59.60%".
            tvCoverageRatio.setText(String.format("%,.2f%%", infoData.getCoverageRatio()));

            // The in-app map button needs at least one positive coordinate. With x=0, y=0 it is
            // hidden; with x=127.2, y=0 it is wired.
            if(infoData.getX() > 0 || infoData.getY() > 0) {
                btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SejongMapActivity.class);
                        intent.putExtra("XPOS", infoData.getX());
                        intent.putExtra("YPOS", infoData.getY());
                        // The map activity gets the raw coordinates, unlike the external links,
                        // which scale them by 2.5.
                        intent.putExtra("ZOOMLEVEL", 1);
                        intent.putExtra("TITLE", infoData.getShopName());
                        v.getContext().startActivity(intent);

                        // Reports the click with SLog.toServer2 after the map activity is started.
                        SLog.toServer2(v.getContext(), "상가상세", "개요", "click", "세종지도", infoData.getShopName(), "");
                    }
                });
            } else {
                btnMap.setVisibility(View.GONE);
            }
        }
    }

    // 상가 Gallery에 이미지에 내용을 넣어 줌
    public void setSubInfoGallery(ShopData.PhotoData photo) {
        // Only appends; showSubInfoGallery must run afterwards for the list to refresh.
        mPhotoList.add(photo);
    }

    // 상가 Gallery에 아이템 내용을 보여줌
    public void showSubInfoGallery() {
        // Nothing happens for an empty list. mAdapter is null until initLayout runs, which is why
        // initLayout calls this itself.
        if(mPhotoList.size() > 0 ) {
            if(mAdapter != null) {
                // The adapter's setLoaded is called before the full refresh.
                mAdapter.setLoaded();
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    private String httpInputCheck(String url) {
        String webUrl = null;
        if (url.isEmpty()) {
            webUrl = null;
        } else if (url.indexOf("http://") == 0) {
            webUrl = url;
        } else {
            webUrl = "http://" + url;
        }
        return webUrl;
    }

    // 웹뷰 링크 처리
    class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            float dpValue = 10;
            float pixelValue = TongUtilClass.convertDpToPixel(dpValue, view.getContext());

            mProgressBar.setVisibility(View.VISIBLE);
            // Shows the progress bar 10dp tall before loading, undoing the 0x0 collapse set when
            // the last page finished.
            mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)pixelValue));

            view.loadUrl(url);
            // Returning true tells the WebView the host handled the URL, since loadUrl was already
            // called above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebSettings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    // 웹뷰 로딩 진행 상태 처리
    class webViewChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 only the progress value moves. At 100 the bar is hidden and given 0x0
            // params so it takes no space in the layout.
            if (newProgress < 100) {
                mProgressBar.setProgress(newProgress);
            } else {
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
     * Keeps fragments and titles in two parallel lists, so index i of each belongs to the same
     * page.
     */
    static class ShopDetailSummaryAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragment 들을 리스트로 관리
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        /**
         * 각 Fragment의 TitleIndicator에 쓰일 글씨
         */
        private final List<String> mFragmentTitles = new ArrayList<>();

        /**
         * 리스트뷰를 구성하기 위한 adapter 생성자
         * @param manager
         *      Fragment들을 관리하기 위한 매니저
         */
        public ShopDetailSummaryAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Fragment를 하나씩 추가하는 메소드
         * @param fragment
         *      추가될 프래그먼트
         * @param title
         *      프래그먼트의 이름
         */
        public void addFragment(Fragment fragment, String title) {
            // Adding to both lists in the same call keeps their indexes aligned; a title is
            // required for every fragment.
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        /**
         * Fragment 를 가져오기위한 메소드
         * @return Fragment
         */
        @Override
        public Fragment getItem(int position) {
            // position must be between 0 and getCount()-1, or the list throws.
            return mFragments.get(position);
        }

        /**
         * ViewPager가 사용할 총 페이지수(=Fragment 의 개수)를 리턴한다.
         * getPageTitle() 메소드와 함께 보통 오버라이딩한다.
         */
        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * ViewPager가 Fragment 로 사용할 탭을 리턴한다.
         * getCount() 메소드와 함께 보통 오버라이딩한다.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged
            // instead of keeping old fragments.
            return POSITION_NONE;
        }

    }
}
