/*
 * Shows the summary tab of a shop's detail screen: address and building facts, a main photo, a
 * photo list, an optional banner list and an embedded location map. onCreateView inflates the
 * layout, and initLayout binds the views and renders whatever data the host has already pushed in.
 * The host feeds data through setMainPhoto and setSubInfoGallery, which only append to lists, and
 * through setSubInfoSummary and showBanner, which write straight into the views and so need
 * onCreateView to have run first. The stored infoData is read again by the map click listeners at
 * click time, not when they are attached.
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

/**
 * 상세정보 > 요약 Fragment
 */
public class ShopDetailActivityInfotFragment extends Fragment {
    private static final String TAG = ShopDetailActivityInfotFragment.class.getSimpleName(); // 태그
    private RecyclerView mRecyclerView;
    private ShopPhotoListDataAdapter mAdapter;
    private SummaryBannerListDataAdapter mBannerAdapter;
    /**
     * Only element 0 is ever displayed or opened; later additions are kept but not shown.
     */
    private ArrayList<ShopData.PhotoData> mMainPhotoList = new ArrayList<ShopData.PhotoData>();
    /**
     * Null until setSubInfoSummary runs; showSubInfoSummary does nothing while it is null.
     */
    private ShopData.InfoData infoData = null;
    /**
     * Shared with the photo adapter, which is built over this same list, so photos appended later
     * appear after showSubInfoGallery notifies the adapter.
     */
    private ArrayList<ShopData.PhotoData> mPhotoList = new ArrayList<ShopData.PhotoData>();

    // [INFO] ________________________________________________________
    private TextView tvAddr = null;
    private TextView tvZoneName = null;
    private TextView tvGroundFloorAndBsmtFloor = null;
    private TextView tvBuildMonthly = null;
    private TextView tvTotalParkingNo = null;
    private TextView tvLotAreaMeter = null;
    private TextView tvBldgAreaMeter = null;
    private TextView tvCoverageRatio = null;
    private ImageView btnMap = null;
    // [INFO] ++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    // [GALLARY] _____________________________________________________
    private ImageView iv_image = null;
    private ProgressBar wait_imageloading_progressbar = null;
    // [GALLARY] +++++++++++++++++++++++++++++++++++++++++++++++++++++

    // [배너] ________________________________________________________
    private RecyclerView bannerRecyclerview = null;
    // [배너] ++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    // 각 컨텐츠를 배치할 리스트뷰 선언
    private LinearLayoutManager mLayoutManager = null;

    // 현재 Layoyt이미지 피이지
    private View pageView = null;

    // [위치정보] ____________________________________________________
    private TextView mDaumMapTvAddr = null;
    private ProgressBar mProgressBar = null;
    private WebSettings mWebSettings = null;
    private WebView mWebView = null;
    private ImageView mDaumMap = null;
    private ImageView mDaumRoadView = null;
    private LinearLayout mLocationInfoLL = null;
    // [위치정보] ++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_info_menu, null);

        // Binding here also renders any main photo and gallery items appended before the view
        // existed.
        initLayout(pageView);

        return pageView;
    }

    /**
     * 객체 초기화
     */
    private void initLayout(View view) {
        // [INFO] _________________________________________________
        tvAddr = view.findViewById(R.id.tv_Addr);
        tvZoneName = view.findViewById(R.id.tv_ZoneName);
        tvGroundFloorAndBsmtFloor = view.findViewById(R.id.tv_GroundFloorAndBsmtFloor);
        tvBuildMonthly = view.findViewById(R.id.tv_BuildMonthly);
        tvTotalParkingNo = view.findViewById(R.id.tv_TotalParkingNo);
        tvLotAreaMeter = view.findViewById(R.id.tv_LotAreaMeter);
        tvBldgAreaMeter = view.findViewById(R.id.tv_BldgAreaMeter);
        tvCoverageRatio = view.findViewById(R.id.tv_CoverageRatio);
        // [INFO] +++++++++++++++++++++++++++++++++++++++++++++++++

        btnMap = view.findViewById(R.id.btnMap);

        mRecyclerView = view.findViewById(R.id.photo_recycler_view);
        // The photo list uses its own adapter over mPhotoList; disabling nested scrolling below
        // keeps it from taking part in nested scrolling with an enclosing container.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShopPhotoListDataAdapter(getActivity(), mPhotoList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        //[배너]
        bannerRecyclerview = (RecyclerView) view.findViewById(R.id.detail_banner_recycler_view);
        bannerRecyclerview.setHasFixedSize(true);
        // The field is reassigned here, so after initLayout it holds the banner list's manager;
        // the photo list keeps its own reference.
        mLayoutManager = new LinearLayoutManager(getActivity());
        bannerRecyclerview.setLayoutManager(mLayoutManager);
        bannerRecyclerview.setNestedScrollingEnabled(false);
        // The banner list stays without an adapter until showBanner receives non-empty data.
        bannerRecyclerview.setAdapter(null);
        //[배너 \\END]

        //[위치정보]
        mDaumMapTvAddr = (TextView) view.findViewById(R.id.tv_mapAddr);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mDaumMap = (ImageView) view.findViewById(R.id.btnDaumMap);
        mDaumRoadView = (ImageView) view.findViewById(R.id.btnRMap);
        mLocationInfoLL = (LinearLayout) view.findViewById(R.id.ll_LocationInfo);

        //[위치정보 \\END]

        //[GALLARY] _______________________________________________
        iv_image = (ImageView) view.findViewById(R.id.layoutImg);
        wait_imageloading_progressbar = (ProgressBar) view.findViewById(R.id.wait_imageLoading_progress);
        // Needs iv_image and the progress bar bound just above; the listeners inside hide that
        // bar.
        showMainPhoto();

        //[GALLARY] +++++++++++++++++++++++++++++++++++++++++++++++

        // 소개영역 표시
        showSubInfoSummary();

        // 갤러리영역 표시
        showSubInfoGallery();

        // 초기 위치정보 세팅
        mWebSettings = mWebView.getSettings();
        // Both clients must be set before setSubInfoSummary loads the map URL so progress and
        // in-view link handling apply to it.
        mWebView.setWebChromeClient(new webViewChrome());
        mWebView.setWebViewClient(new webViewClient());
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * 사진 추가 (메인)
     */
    public void setMainPhoto(ShopData.PhotoData photo) {
        mMainPhotoList.add(photo);
    }

    /**
     * 사진 표시 (메인)
     */
    public void showMainPhoto() {
        // The shown image is a 600-size thumbnail name derived from the first photo's path,
        // appended to the fixed image host prefix.
        if (mMainPhotoList.size() > 0) {
            //[GALLARY] _____________________

            Glide
                    .with(getActivity().getApplicationContext())
                    .load("http://images.example" + TongUtilClass.getImageThumbName(
                            mMainPhotoList.get(0).getPhoto(),
                            getActivity().getApplicationContext().getString(R.string.img_thumb_600)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (null != wait_imageloading_progressbar) {
                                wait_imageloading_progressbar.setVisibility(View.GONE);
                            }
                            // Returning false leaves Glide's normal failure handling in place; the
                            // listener only hides the loading bar.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != wait_imageloading_progressbar) {
                                wait_imageloading_progressbar.setVisibility(View.GONE);
                            }
                            // Returning false lets Glide put the drawable into iv_image itself.
                            return false;
                        }
                    })
                    .into(iv_image);
            // Logs the same thumbnail URL that was requested, at warning level.
            SLog.w("http://images.example" + TongUtilClass.getImageThumbName(
                                    mMainPhotoList.get(0).getPhoto(),
                    getActivity().getApplicationContext().getString(R.string.img_thumb_600)));
            //[GALLARY] \\END]

            iv_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i;
                    i = new Intent(v.getContext(), PicViewActivity.class);
                    // The viewer title is the fixed prefix followed by the image-viewer string
                    // resource.
                    i.putExtra("TITLE", "조감도" + v.getContext().getString(R.string.txt_title_image_viewer));
                    // The viewer gets the full photo path, not the thumbnail used for display.
                    i.putExtra("URL", "http://images.example" + mMainPhotoList.get(0).getPhoto());
                    v.getContext().startActivity(i);
                }
            });
        } else {
            // With no photo the bar is hidden here, and only if its lookup has already
            // happened.
            if (null != wait_imageloading_progressbar) {
                wait_imageloading_progressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 소개 추가
     */
    public void setSubInfoSummary(ShopData.InfoData infoData) {
        // Stored for later reads by showSubInfoSummary and the click listeners; infoData must be
        // non-null and the view created, since the views are touched right away.
        this.infoData = infoData;

        // 소개영역 표시
        showSubInfoSummary();

        // Only both coordinates being exactly zero counts as missing location; any other pair,
        // even with one zero, loads the map.
        if (infoData.getX() == 0 && infoData.getY() == 0) {
            // 위치정보 없음
            mLocationInfoLL.setVisibility(View.GONE);
        } else {
            // 위치정보 표시
            String url = String.format("http://map-viewer.example/Viewer/map_Viewer2.aspx?pX=%f&pY=%f&pTINM=%s",
                    infoData.getX(), infoData.getY(), Uri.encode(infoData.getShopName()));
            // Each %f gives six decimals, for example X 127.5 becomes "127.500000". The shop name
            // goes into pTINM URL-encoded.
            mWebView.loadUrl(url);

            // 지도크게보기
            mDaumMap.setOnClickListener(new View.OnClickListener() {
                // Reads the stored infoData when clicked, so a later setSubInfoSummary call
                // changes the target without re-attaching the listener.
                @Override
                public void onClick(View view) {
                    // 좌표변환 후 값 2.5배
                    double x = ShopDetailActivityInfotFragment.this.infoData.getX() * 2.5;
                    double y = ShopDetailActivityInfotFragment.this.infoData.getY() * 2.5;
                    String url = String.format(
                            "http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal",
                            x,
                            y);

                    Intent i;
                    i = new Intent(view.getContext(), WebViewActivity.class);
                    i.putExtra("TITLE", "다음지도");
                    i.putExtra("URL", url);
                    // Opens the map page in the app's own web view screen, passing the title and
                    // the built URL as extras.
                    startActivity(i);
                }
            });

            // 지도 로드 뷰 보기
            mDaumRoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 좌표변환 후 값 2.5배
                    double x = ShopDetailActivityInfotFragment.this.infoData.getX() * 2.5;
                    // Same 2.5 scaling as the map button; only the fixed query parameters after
                    // the coordinates differ.
                    double y = ShopDetailActivityInfotFragment.this.infoData.getY() * 2.5;

                    String url = String.format(
                            "http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal",
                            x,
                            y);

                    Intent i;
                    i = new Intent(view.getContext(), WebViewActivity.class);
                    i.putExtra("TITLE", "다음로드뷰지도");
                    i.putExtra("URL", url);
                    startActivity(i);
                }
            });

            // 주소
            mDaumMapTvAddr.setText(infoData.getAddr() + " " + infoData.getAddrDesc());
        }
    }

    /**
     * @param bannerData [배너]
     */
    public void showBanner(ArrayList<ShopData.BannerData> bannerData) {
        // Requires the fragment to be attached and the application object to be a WebServiceCall,
        // or the cast fails.
        WebServiceCall app = (WebServiceCall) (getContext().getApplicationContext());

        // 로그인, 결제여부 체크
        if (app.getAccount().isLogin() && app.getAccount().getPayYN()) {
            // 결제 했을경우 공간 없애기
            LinearLayout ll = pageView.findViewById(R.id.apt_detail_banner_area_ll);
            ll.setVisibility(View.GONE);
            return;
        }

        // A null or empty list also hides the banner area; otherwise a new adapter replaces any
        // earlier one.
        if (null != bannerData && bannerData.size() > 0) {
            // specify an adapter
            mBannerAdapter = new SummaryBannerListDataAdapter(getActivity(), bannerData, bannerRecyclerview);
            bannerRecyclerview.setAdapter(mBannerAdapter);
            mBannerAdapter.notifyDataSetChanged();
        } else {
            LinearLayout ll = pageView.findViewById(R.id.apt_detail_banner_area_ll);
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * 소개영역 표시
     */
    public void showSubInfoSummary() {
        // Formatting uses the default locale, for example ground 12 and basement 3 give "지상12
        // 지하3", parking 1234 gives "1,234대", lot area 1234.5 gives "1,234.50㎡", and ratio 59.876
        // gives "59.88%".
        if (null != infoData) {
            // 지번주소
            tvAddr.setText(infoData.getAddr() + " " + infoData.getAddrDesc());

            // 건물유형
            tvZoneName.setText(infoData.getZoneName());

            // 층수
            tvGroundFloorAndBsmtFloor.setText(String.format("지상%,d 지하%,d",
                    infoData.getGroundFloor(), infoData.getBsmtFloor()));

            // 준공시기
            tvBuildMonthly.setText(infoData.getBuildMonthly());

            // 총주차대수
            tvTotalParkingNo.setText(String.format("%,d대", infoData.getTotalParkingNo()));

            // 대지면적
            tvLotAreaMeter.setText(String.format("%,.2f㎡", infoData.getLotAreaMeter()));

            // 건축면적
            tvBldgAreaMeter.setText(String.format("%,.2f㎡", infoData.getBldgAreaMeter()));

            // 건폐율
            tvCoverageRatio.setText(String.format("%,.2f%%", infoData.getCoverageRatio()));

            // 위치정보가 있을경우만
            if (infoData.getX() > 0 || infoData.getY() > 0) {
                btnMap.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i;
                        i = new Intent(v.getContext(), SejongMapActivity.class);
                        // Passes the raw coordinates as doubles with zoom level 1 and the shop
                        // name as the title.
                        i.putExtra("XPOS", infoData.getX());
                        i.putExtra("YPOS", infoData.getY());
                        i.putExtra("ZOOMLEVEL", 1);
                        i.putExtra("TITLE", infoData.getShopName());
                        v.getContext().startActivity(i);

                        // LOG 전송
                        SLog.toServer2(v.getContext(), "상가상세", "개요", "click", "세종지도", infoData.getShopName(), "");
                    }
                });
            } else {
                btnMap.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only appends; nothing is shown until showSubInfoGallery runs or the view is created.
     */
    public void setSubInfoGallery(ShopData.PhotoData photo) {
        mPhotoList.add(photo);
    }

    public void showSubInfoGallery() {
        // Skips when there are no photos or the adapter is not built yet, that is before
        // onCreateView.
        if (mPhotoList.size() > 0 && mAdapter != null) {
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }
    }

    private String httpInputCheck(String url) {
        if (url.isEmpty()) {
            return null;
        } else if (url.indexOf("http://") == 0) {
            return url; // http:// 가 포함된 상태로 리턴
        }
        return "http://" + url;
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 10dp is converted to pixels for the current screen density and used as the progress
            // bar's height while a page loads.
            float p = 10.0f;
            p = TongUtilClass.convertDpToPixel(p, view.getContext());
            mProgressBar.setVisibility(view.VISIBLE);
            mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) p));
            // Loading the URL in this same WebView and returning true keeps navigation inside the
            // embedded map.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns JavaScript on again after every finished page.
            mWebSettings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    class webViewChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Below 100 only the bar's value changes; at 100 the bar is hidden and given zero
            // size, so it no longer takes layout space until a new link click restores its height.
            if (progress < 100) {
                mProgressBar.setProgress(progress);
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
                mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Pager adapter holding fragments with titles in two parallel lists.
     */
    static class ShopDetailSummaryAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ShopDetailSummaryAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Appends to both lists together, keeping each title at its fragment's index.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the added range throw from the list lookup.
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
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set
            // changes.
            return POSITION_NONE;
        }
    }
}
