/*
 * Shows a tiled city map in a TileView, with a strip of image buttons, optional marker layers and,
 * for some accounts, a rotating banner. The whole layout is built in code, and it is built again
 * whenever the orientation changes. The TileView and its wrapper mapLL are kept and moved into the
 * new root each time, so the map itself outlives each rebuild. The buttons do not act on the map
 * directly: each one sends a command string to the listener set through
 * setMenuButtonClickEventListener. That listener's owner then calls back into the public methods
 * here, such as the Show and Hide marker methods, frameTo and the icon setters. A Timer posts to
 * the main-thread handler to swap the banner image, and a shared tap listener chooses a callout or
 * a photo viewer by the type of each marker's tag.
 */
package kr.co.belnelin.sejongtong.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.common.LargePicViewActivity;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.TongImageNoticePopupDialog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.CallOutListDataApart;
import kr.co.belnelin.sejongtong.data.CallOutListDataDrone;
import kr.co.belnelin.sejongtong.data.CallOutListDataStore;
import kr.co.belnelin.sejongtong.data.GeometryPoint;
import kr.co.belnelin.sejongtong.data.ListBannerData;

/**
 * Activity whose views come from code rather than a layout resource, so every view field below is
 * reassigned by the two orientation builders.
 */
public class TileViewActivity extends AppCompatActivity {

    String[] buildingArray;
    Spinner buildingSpinner;
    TileView tileView001;

    /**
     * Guards the once-per-instance setup in onCreate: the zoom listener and the delayed popup
     * check.
     */
    private Boolean isInited = false;
    private Context context = null;
    private WebServiceCall wsCall = null;

    /**
     * Holds the scale reported when the last zoom gesture ended; it is written only by the zoom
     * listener.
     */
    private float mScale;

    /**
     * The one map view of this Activity. It is created lazily by whichever orientation builder
     * runs first, and later builds only re-parent it, so scroll, zoom and markers carry over
     * across rotations.
     */
    private TileView tileView = null;

    /**
     * Button views are created again on every orientation rebuild, so these fields always point at
     * the buttons now on screen and any state set on older ones is lost.
     */
    private ImageView map_gpsPos = null;
    private ImageView map_defaultMap = null;
    private ImageView map_2030PlanMap = null;
    private ImageView map_apart = null;
    private ImageView map_store = null;
    private ImageView map_drone = null;
    private ImageView map_daumMap = null;
    private ImageView map_daumRoadView = null;

    /**
     * Last text given to setMarkerTitle; mMarkerTv itself is rebuilt hidden on each orientation
     * change.
     */
    private String mMarkerTitle = "";
    private TextView mMarkerTv = null;

    /**
     * Root view in portrait: a vertical stack of button row, map row and optional banner. It is
     * created once and cleared on later builds.
     */
    LinearLayout linearLayout = null;
    /**
     * Root view in landscape. Its children are relativeLinearLayout and, on top of it, an optional
     * banner pinned to the bottom-right corner.
     */
    RelativeLayout relativeLayout = null;

    /**
     * Wrapper around tileView that moves between the portrait root and relativeLinearLayout, so
     * only this one container has to be detached and re-attached.
     */
    LinearLayout mapLL = null;
    /**
     * Horizontal row in landscape holding the vertical button column followed by mapLL.
     */
    LinearLayout relativeLinearLayout = null;

    /**
     * Layer flags written only by the Show and Hide marker methods; onConfigurationChanged uses
     * them to restore the button icons after a rebuild.
     */
    private boolean apartMarkerOnOrOff = false;
    private boolean storeMarkerOnOrOff = false;
    private boolean droneMarkerOnOrOff = false;

    /**
     * Receiver of every button's command string. While it is null, taps on the buttons do nothing.
     */
    private MenuButtonEventListener mMenuButtonClickListener = null;
    /**
     * True while the landscape layout is current; each builder checks it before adding a banner.
     */
    private boolean isLandScapeMode = false;

    /**
     * Banner now shown. The click listeners read this field when tapped, so after the timer swaps
     * banners a tap opens the link of the image on screen.
     */
    private ListBannerData.ListBannerDataItem banner = null;
    /**
     * Image view of the current banner. Each rebuild replaces it, and the handler always loads
     * into whichever view this field holds at that moment.
     */
    private ImageView map_Banner;
    /**
     * At most one rotation timer per Activity instance: both builders start it only while it is
     * null, and it keeps running across rotations until onDestroy.
     */
    private Timer mBannerTimer = null;
    private TimerTask mBannerChangeTask;
    /**
     * Message code sent by the timer task and handled by the main-window handler.
     */
    public final int TIMER_TASK_BANNER_CHANGE = 10;

    /**
     * 메인 윈도우 핸들러
     */
    public final Handler handler = new Handler(new Handler.Callback()
    {
        // Runs on the main thread, because the handler was created while the Activity was being
        // built there. That allows view and Glide calls here even though the message comes from
        // the Timer's background thread.
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                // Only the banner-change code is handled. Unknown codes return true at once, while
                // the banner case and any exception fall through to return false.
                switch (msg.what)
                {
                    case TIMER_TASK_BANNER_CHANGE:
                        ListBannerData.ListBannerDataItem nextItem;
                        // Draws again until the link URL differs from the one on screen, so a
                        // rotation step does not show the same link twice in a row while another
                        // link exists. The timer that sends this message is only started when more
                        // than one list type "0" banner exists.
                        do
                        {
                            nextItem = getMapAreaBannerInfo();
                        }
                        while(banner.getLinkUrl().equals(nextItem.getLinkUrl()) && hasOtherMapAreaBannerLink(banner.getLinkUrl()));
                        // The field is updated before loading so that the banner click listener
                        // and the next repeat check both see the new banner.
                        banner = nextItem;
                        // The image address is the fixed server prefix followed by the banner's
                        // directory and file name, joined as plain strings.
                        String imageURL = "http://banner-server.example" + banner.getImageDir() + banner.getImageFile();
                        // Loads into the current map_Banner, which is the view built by the most
                        // recent layout pass.
                        Glide.with(context)
                                .load(imageURL)
                                .listener(new RequestListener<Drawable>()
                                {
                                    // Both callbacks return false, so Glide carries on as it would
                                    // with no listener: it sets the drawable on success and uses
                                    // its normal failure handling.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                    {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                    {
                                        return false;
                                    }
                                })
                                .into(map_Banner);
                        break;
                    // Codes other than TIMER_TASK_BANNER_CHANGE are reported as handled with no
                    // work.
                    default:
                        return true;
                }
            }
            catch(Exception e)
            {

            }
            // Reached after the banner swap and after any exception thrown inside the try, which
            // is swallowed.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so that the handler and the tap listener, which are anonymous classes, can reach
        // this Activity as a Context.
        context = this;
        // The application object is cast to WebServiceCall; it supplies the account and banner
        // data used throughout this Activity.
        wsCall = (WebServiceCall)getApplicationContext();

        // The first layout is chosen by the orientation at creation, and the chosen builder also
        // creates tileView, which the code below needs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandScapeMode = false;
            portraitScreenOrientDisplayConfig();
        } else {
            isLandScapeMode = true;
            landscapeScreenOrientDisplayConfig();
        }

        // The zoom listener and the delayed popup are registered only on the first pass for this
        // instance.
        if (!isInited) {
            // Only the end of a zoom is recorded; the pan and the other zoom callbacks are left
            // empty.
            tileView.addZoomPanListener(new ZoomPanLayout.ZoomPanListener() {
                @Override
                public void onPanBegin(int x, int y, Origination origin) {
                }

                @Override
                public void onPanUpdate(int x, int y, Origination origin) {
                }

                @Override
                public void onPanEnd(int x, int y, Origination origin) {
                }

                @Override
                public void onZoomBegin(float scale, Origination origin) {

                }

                @Override
                public void onZoomUpdate(float scale, Origination origin) {

                }

                @Override
                public void onZoomEnd(float scale, Origination origin) {
                    mScale = scale;
                }
            });

            // Checks for a popup one second (1000 ms) after creation, by which time the map layout
            // has been set up. Types other than "1" and "2", and a missing entry, show nothing.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WebServiceCall appData = (WebServiceCall)getApplicationContext();
                    // Reads the popup entry for the map screen from the shared banner-and-popup
                    // data; a null result skips the popup.
                    ListBannerData.PopupDataItem item = appData.getListBannerAndPopup().getPopupData("지도메인");
                    if (item != null) {
                        // Type "2" opens a separate dialog Activity and hands it the sequence,
                        // title, link type, link and full image address as extras.
                        if (item.getPopupType().equals("2")) {
                            Intent intent = new Intent(getApplicationContext(), TongImageNoticePopupDialog.class);
                            intent.putExtra("SEQ", item.getPopupSeq());
                            intent.putExtra("TITLE", item.getTitle());
                            intent.putExtra("LINKTYPE", item.getLinkUrlType());
                            intent.putExtra("URL", item.getLinkUrl());
                            intent.putExtra("IMAGEURL", "http://banner-server.example" + item.getImageDir() + item.getImageFile());
                            // The start goes through the application context, which is not an
                            // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                        else if (item.getPopupType().equals("1")) {
                            // Type "1" shows a dialog in place, using the TileView's context as
                            // the host window plus the entry's image size and link.
                            TongUtilClass.showPopupDialog(getTileView().getContext(), getApplicationContext(), item.getPopupSeq(), item.getLinkUrlType(), true, "세종지도", "팝업창", item.getTitle(), "", item.getLinkUrl(), "http://banner-server.example" + item.getImageDir() + item.getImageFile(), item.getImageWidth(),  item.getImageHeight());
                        }
                    }
                }
            }, 1000);

            // Marks the one-time setup as done for this instance.
            isInited = true;
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Rebuilds the whole layout for the new orientation.
        super.onConfigurationChanged(newConfig);
        // Each rebuild creates the drone, apartment and store buttons again with their off icons.
        // The three calls after the branch set them back from the saved flags, so a layer that is
        // shown keeps its on icon after rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandScapeMode = false;
            portraitScreenOrientDisplayConfig();
        }
        else {
            isLandScapeMode = true;
            landscapeScreenOrientDisplayConfig();
        }
        // ================================================
        setDroneMarkerOnOff(droneMarkerOnOrOff);
        setApartMarkerOnOff(apartMarkerOnOrOff);
        setStoreMarkerOnOff(storeMarkerOnOrOff);
        // ================================================
    }

    /**
     * Builds the portrait screen: a top row of 40dp buttons, then the map filling the remaining
     * height, then a banner for accounts that are not logged in or not paying.
     */
    private void portraitScreenOrientDisplayConfig() {
        // =====================================
        // 세로
        // =====================================
        if (relativeLayout != null) {
            // When coming from landscape, the old containers are emptied so that mapLL and
            // tileView lose their old parents. Adding a view that already has a parent throws
            // IllegalStateException.
            relativeLinearLayout.removeAllViews();
            relativeLayout.removeAllViews();
        }

        if (linearLayout != null) {
            // tileView is pulled out of mapLL first, then every child of the portrait root is
            // removed, leaving both free to be added again below.
            mapLL.removeView(tileView);
            linearLayout.removeAllViews();
        }
        else {
            // The portrait root is created only once and reused on every later portrait build.
            linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
        }
        // Replaces the Activity content, which detaches the landscape root if that was showing.
        setContentView(linearLayout);

        // Horizontal button row; the dp sizes and margins are turned into pixels for the current
        // screen density.
        LinearLayout btnLL = new LinearLayout(this);
        btnLL.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramLLBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLLBtn.topMargin = (int) TongUtilClass.convertDpToPixel(5, this);
        paramLLBtn.bottomMargin = (int)TongUtilClass.convertDpToPixel(5, this);

        // The close button only sends "closeMap" to the listener; this Activity does not finish
        // itself here.
        ImageView btn_close = new ImageView(this);
        btn_close.setImageResource(R.drawable.map_close);
        LinearLayout.LayoutParams paramCloseBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramCloseBtn.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramCloseBtn.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramCloseBtn.weight = 0;
        paramCloseBtn.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramCloseBtn.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(btn_close, paramCloseBtn);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("closeMap");
            }
        });

        // (1) 투명이미지를 넣어서 이미지 크기만큼 여백을 만든다.
        ImageView tran = new ImageView(this);
        // Invisible spacer with width 0 and weight 1. It takes up all spare width in the row, so
        // the close button stays at the left edge and the other buttons are pushed to the right.
        tran.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams paramMapTranform = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramMapTranform.width = 0;
        paramMapTranform.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramMapTranform.weight = 1.0f;
        btnLL.addView(tran, paramMapTranform);

        // 드론
        map_drone = new ImageView(this);
        // Every icon button follows the same pattern: a 40dp square, no weight, a 2dp margin on
        // each side and a click that sends a fixed command string. The three layer buttons start
        // with their off icon.
        map_drone.setImageResource(R.drawable.map_drone_off);
        map_drone.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramDroneUseOnOff = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDroneUseOnOff.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDroneUseOnOff.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDroneUseOnOff.weight = 0;
        paramDroneUseOnOff.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramDroneUseOnOff.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_drone, paramDroneUseOnOff);
        // Sends "DRONEMARKER". Toggling the layer is left to the listener, which is expected to
        // call ShowMarkerDrone or HideMarkerDrone back.
        map_drone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("DRONEMARKER");
            }
        });

        // 아파트
        map_apart = new ImageView(this);
        map_apart.setImageResource(R.drawable.map_apart_off);
        map_apart.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramApartOnOff = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramApartOnOff.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramApartOnOff.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramApartOnOff.weight = 0;
        paramApartOnOff.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramApartOnOff.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_apart, paramApartOnOff);
        map_apart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("APARTMARKER");
            }
        });

        // 점포
        map_store = new ImageView(this);
        map_store.setImageResource(R.drawable.map_store_off);
        map_store.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramStoreOnOff = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramStoreOnOff.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramStoreOnOff.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramStoreOnOff.weight = 0;
        paramStoreOnOff.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramStoreOnOff.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_store, paramStoreOnOff);
        map_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("STOREMARKER");
            }
        });

        // GPS좌표
        map_gpsPos = new ImageView(this);
        map_gpsPos.setImageResource(R.drawable.map_gps_pos);
        map_gpsPos.setId(R.id.sejong_2030_plan_map);
        LinearLayout.LayoutParams paramGpsPosChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramGpsPosChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramGpsPosChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramGpsPosChange.weight = 0;
        paramGpsPosChange.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramGpsPosChange.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_gpsPos, paramGpsPosChange);
        map_gpsPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("GPSPOS");
            }
        });

        // 기본맵
        map_defaultMap = new ImageView(this);
        // The default map button starts with its on icon, while the 2030 plan button starts with
        // its plain icon; setRoadPlanMarkerOnOff and set2030PlanMarkerOnOff change them later.
        map_defaultMap.setImageResource(R.drawable.map_default_on);
        map_defaultMap.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramDefaultMapChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDefaultMapChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDefaultMapChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDefaultMapChange.weight = 0;
        paramDefaultMapChange.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramDefaultMapChange.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_defaultMap, paramDefaultMapChange);
        map_defaultMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("defaultMap");
            }
        });

        // 2030 계획
        map_2030PlanMap = new ImageView(this);
        map_2030PlanMap.setImageResource(R.drawable.map_2030plan);
        map_2030PlanMap.setId(R.id.sejong_2030_plan_map);
        LinearLayout.LayoutParams param2030MapChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2030MapChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        param2030MapChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        param2030MapChange.weight = 0;
        param2030MapChange.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        param2030MapChange.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_2030PlanMap, param2030MapChange);
        map_2030PlanMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("2030PlanMap");
            }
        });

        // 다음
        map_daumMap = new ImageView(this);
        map_daumMap.setImageResource(R.drawable.map_daummap);
        LinearLayout.LayoutParams paramDaumMapChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDaumMapChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDaumMapChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDaumMapChange.weight = 0;
        paramDaumMapChange.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramDaumMapChange.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_daumMap, paramDaumMapChange);
        map_daumMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("daumMap");
            }
        });

        map_daumRoadView = new ImageView(this);
        map_daumRoadView.setImageResource(R.drawable.map_daumroadview);
        LinearLayout.LayoutParams paramRoadViewMapChange1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramRoadViewMapChange1.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramRoadViewMapChange1.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramRoadViewMapChange1.weight = 0;
        paramRoadViewMapChange1.leftMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        paramRoadViewMapChange1.rightMargin = (int) TongUtilClass.convertDpToPixel(2, this);
        btnLL.addView(map_daumRoadView, paramRoadViewMapChange1);
        map_daumRoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("daumRoadviewMap");
            }
        });

        // Marker title label, GONE until setMarkerTitle makes it visible; while hidden it takes no
        // space in the row.
        mMarkerTv = new TextView(this);
        mMarkerTv.setSingleLine(true);
        mMarkerTv.setVisibility(View.GONE);
        mMarkerTv.setGravity(Gravity.CENTER_VERTICAL);
        mMarkerTv.setTextSize(15.0f);
        LinearLayout.LayoutParams paramPositionTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramPositionTv.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramPositionTv.weight = 0.0f;
        paramPositionTv.gravity = Gravity.LEFT;

        btnLL.addView(mMarkerTv, paramPositionTv);

        // The button row goes in first, so it sits at the top of the vertical root.
        linearLayout.addView(btnLL, paramLLBtn);

        // mapLL is created once and shared by both orientations.
        if (mapLL == null) {
            mapLL = new LinearLayout(this);
            mapLL.setOrientation(LinearLayout.HORIZONTAL);
        }
        LinearLayout.LayoutParams paramMapLLTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the map row take all height left between the button row and the
        // banner.
        paramMapLLTv.weight = 1.0f;

        // The TileView is created only on the first build; later builds find it already there and
        // just move it.
        if (tileView == null) {
            tileView = new TileView(this);
            tileView.setId(R.id.tileview_id);
            tileView.setSaveEnabled(true); // 회전 / 저장 시
        }
        else {
            // tileView is detached from mapLL before being added again; the earlier removeView
            // makes this call do nothing when it is already detached.
            mapLL.removeView(tileView);
        }
        // The same tileView goes back into mapLL, so its scale, scroll position and markers are
        // kept.
        mapLL.addView(tileView);

        linearLayout.addView(mapLL, paramMapLLTv);

        // A banner is shown when the account is not logged in, or is logged in without payment.
        if (!wsCall.getAccount().isLogin() || !wsCall.getAccount().getPayYN()) {
            if (!isLandScapeMode) {
                // Picks a random list type "0" banner. When there is none it returns null, and
                // then no banner row or timer is created.
                banner = getMapAreaBannerInfo();

                if (banner != null) {
                    LinearLayout bannerLL = new LinearLayout(this);
                    bannerLL.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams paramBannerLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // FIT_XY together with adjustViewBounds stretches the image across the
                    // full-width banner row.
                    map_Banner = new ImageView(this);
                    map_Banner.setAdjustViewBounds(true);
                    map_Banner.setScaleType(ImageView.ScaleType.FIT_XY);
                    String imageURL = "http://banner-server.example" + banner.getImageDir() + banner.getImageFile();
                    Glide.with(this)
                            .load(imageURL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(map_Banner);

                    LinearLayout.LayoutParams paramRollingBannerImage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramRollingBannerImage.weight = 0;
                    paramRollingBannerImage.leftMargin = 0;
                    paramRollingBannerImage.rightMargin = 0;
                    bannerLL.addView(map_Banner, paramRollingBannerImage);
                    // Tapping the banner passes its numeric link type and link to the shared link
                    // parser. A link type that is not a number throws NumberFormatException inside
                    // this click.
                    map_Banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TongUtilClass.linkURLParser(getApplicationContext(), Integer.parseInt(banner.getLinkUrlType()), true, "세종지도", "배너", "롤링배너", banner.getLinkUrl(), "", null);
                        }
                    });

                    //------------------------------------------------------------
                    // 5. View 생성
                    //------------------------------------------------------------
                    linearLayout.addView(bannerLL, paramBannerLL);

                    // The rotation timer starts only when there is more than one list type "0"
                    // banner and no timer yet. With a single banner, the handler's repeat loop
                    // would have no other link to move to.
                    if (mBannerTimer == null && getMapAreaBannerCount() > 1) {
                        mBannerChangeTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(TIMER_TASK_BANNER_CHANGE);
                            }
                        };
                        mBannerTimer = new Timer();
                        // First swap after 10000 ms, then one every 5000 ms. The task only sends a
                        // message, so all view work happens on the main thread through the
                        // handler.
                        mBannerTimer.schedule(mBannerChangeTask, 10000, 5000);
                    }
                }
            }
        }
    }

    /**
     * Builds the landscape screen: a vertical column of buttons on the left, the map filling the
     * rest of the width, and an optional banner laid over the bottom-right corner.
     */
    private void landscapeScreenOrientDisplayConfig() {
        // =====================================
        // 가로
        // 메뉴버튼뷰 + 지도뷰 + 배너뷰
        // =====================================
        if (linearLayout != null) {
            // Emptying the portrait root detaches the button row, mapLL and the banner from it
            // before mapLL is placed in the landscape row.
            linearLayout.removeAllViews();
        }

        if (relativeLayout != null) {
            // On a repeat landscape build, both landscape containers are cleared so they can be
            // filled again.
            relativeLinearLayout.removeAllViews();
            relativeLayout.removeAllViews();
        }
        else {
            // The landscape containers are created only once and reused.
            relativeLayout = new RelativeLayout(this);
            relativeLayout.setBackgroundColor(Color.WHITE);

            relativeLinearLayout = new LinearLayout(this);
            relativeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Replaces the Activity content with the landscape root, which detaches the portrait root.
        setContentView(relativeLayout);

        LinearLayout.LayoutParams paramBtnBtn = null;
        paramBtnBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        relativeLinearLayout.setBackgroundColor(Color.WHITE);
        // Vertical button column with a 5dp margin on each side. There is no close button and no
        // spacer here, and the buttons have no side margins.
        LinearLayout buttonLL = new LinearLayout(this);
        buttonLL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramBtnLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramBtnLL.leftMargin = (int) TongUtilClass.convertDpToPixel(5, this);
        paramBtnLL.rightMargin = (int)TongUtilClass.convertDpToPixel(5, this);

        LinearLayout.LayoutParams paramCloseBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 드론
        map_drone = new ImageView(this);
        map_drone.setImageResource(R.drawable.map_drone_off);
        map_drone.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramDroneUseOnOff = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDroneUseOnOff.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDroneUseOnOff.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDroneUseOnOff.weight = 0;
        buttonLL.addView(map_drone, paramDroneUseOnOff);
        map_drone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("DRONEMARKER");
            }
        });

        // 아파트
        map_apart = new ImageView(this);
        map_apart.setImageResource(R.drawable.map_apart_off);
        map_apart.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramApartOnOff = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramApartOnOff.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramApartOnOff.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramApartOnOff.weight = 0;
        buttonLL.addView(map_apart, paramApartOnOff);
        map_apart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("APARTMARKER");
            }
        });

        // 점포
        map_store = new ImageView(this);
        map_store.setImageResource(R.drawable.map_store_off);
        map_store.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramStoreOnOff = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramStoreOnOff.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramStoreOnOff.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramStoreOnOff.weight = 0;
        buttonLL.addView(map_store, paramStoreOnOff);
        map_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("STOREMARKER");
            }
        });

        // GPS좌표
        map_gpsPos = new ImageView(this);
        map_gpsPos.setImageResource(R.drawable.map_gps_pos);
        map_gpsPos.setId(R.id.sejong_2030_plan_map);
        LinearLayout.LayoutParams paramGpsPosChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramGpsPosChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramGpsPosChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramGpsPosChange.weight = 0;
        buttonLL.addView(map_gpsPos, paramGpsPosChange);
        map_gpsPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("GPSPOS");
            }
        });

        // 기본맵
        map_defaultMap = new ImageView(this);
        map_defaultMap.setImageResource(R.drawable.map_default_on);
        map_defaultMap.setId(R.id.sejong_default_map);
        LinearLayout.LayoutParams paramDefaultMapChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDefaultMapChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDefaultMapChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDefaultMapChange.weight = 0;
        buttonLL.addView(map_defaultMap, paramDefaultMapChange);
        map_defaultMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("defaultMap");
            }
        });

        // 2030 계획
        map_2030PlanMap = new ImageView(this);
        map_2030PlanMap.setImageResource(R.drawable.map_2030plan);
        map_2030PlanMap.setId(R.id.sejong_2030_plan_map);
        LinearLayout.LayoutParams param2030MapChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2030MapChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        param2030MapChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        param2030MapChange.weight = 0;
        buttonLL.addView(map_2030PlanMap, param2030MapChange);
        map_2030PlanMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("2030PlanMap");
            }
        });

        // 다음
        map_daumMap = new ImageView(this);
        map_daumMap.setImageResource(R.drawable.map_daummap);
        LinearLayout.LayoutParams paramDaumMapChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDaumMapChange.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDaumMapChange.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramDaumMapChange.weight = 0;
        buttonLL.addView(map_daumMap, paramDaumMapChange);
        map_daumMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("daumMap");
            }
        });

        map_daumRoadView = new ImageView(this);
        map_daumRoadView.setImageResource(R.drawable.map_daumroadview);
        LinearLayout.LayoutParams paramRoadViewMapChange1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramRoadViewMapChange1.width = (int) TongUtilClass.convertDpToPixel(40, this);
        paramRoadViewMapChange1.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramRoadViewMapChange1.weight = 0;
        buttonLL.addView(map_daumRoadView, paramRoadViewMapChange1);
        map_daumRoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuButtonClickListener != null)
                    mMenuButtonClickListener.onMenuButtonClickEvent("daumRoadviewMap");
            }
        });

        mMarkerTv = new TextView(this);
        mMarkerTv.setSingleLine(true);
        mMarkerTv.setVisibility(View.GONE);
        mMarkerTv.setGravity(Gravity.CENTER_VERTICAL);
        mMarkerTv.setTextSize(15.0f);
        LinearLayout.LayoutParams paramPositionTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramPositionTv.height = (int) TongUtilClass.convertDpToPixel(40, this);
        paramPositionTv.weight = 0.0f;
        paramPositionTv.gravity = Gravity.LEFT;

        buttonLL.addView(mMarkerTv, paramPositionTv);

        // The button column is added first, so it sits at the left of the row.
        relativeLinearLayout.addView(buttonLL, paramBtnLL);

        if (mapLL == null) {
            mapLL = new LinearLayout(this);
            mapLL.setOrientation(LinearLayout.HORIZONTAL);
        }
        LinearLayout.LayoutParams paramMapLLTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the map take all width left after the button column.
        paramMapLLTv.weight = 1.0f;

        if (tileView == null) {
            tileView = new TileView(this);
            tileView.setId(R.id.tileview_id);
            tileView.setSaveEnabled(true); // 회전 / 저장 시
        }
        else {
            mapLL.removeView(tileView);
        }
        mapLL.addView(tileView);

        relativeLinearLayout.addView(mapLL, paramMapLLTv);

        // The row is added to the RelativeLayout before the banner, so the banner, added later, is
        // drawn on top of the map.
        relativeLayout.addView(relativeLinearLayout);

        // 배너
        if (!wsCall.getAccount().isLogin() || !wsCall.getAccount().getPayYN()) { // 고객이 아니면
            // This check is always true when this builder runs; the matching portrait check keeps
            // each builder's banner to its own orientation.
            if (isLandScapeMode) {
                banner = getMapAreaBannerInfo();

                if (banner != null) {
                    RelativeLayout bannerRL = new RelativeLayout(this);
                    RelativeLayout.LayoutParams paramBannerLL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    map_Banner = new ImageView(this);
                    map_Banner.setAdjustViewBounds(true);
                    map_Banner.setScaleType(ImageView.ScaleType.FIT_XY);
                    String imageURL = "http://banner-server.example" + banner.getImageDir() + banner.getImageFile();
                    Glide.with(this)
                            .load(imageURL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(map_Banner);

                    // 롤링배너 이미지 레이아웃
                    LinearLayout.LayoutParams paramRollingBannerImage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramRollingBannerImage.leftMargin = 0;
                    paramRollingBannerImage.rightMargin = 0;
                    bannerRL.addView(map_Banner, paramRollingBannerImage);
                    map_Banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same click handling as in portrait: it reads the banner field at tap
                            // time and parses its link type as an integer.
                            TongUtilClass.linkURLParser(getApplicationContext(), Integer.parseInt(banner.getLinkUrlType()), true, "세종지도", "배너", "롤링배너", banner.getLinkUrl(), "", null);
                        }
                    });

                    //------------------------------------------------------------
                    // 5. View 생성
                    //------------------------------------------------------------
                    paramBannerLL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    paramBannerLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The rules applied above place this wrapper in the bottom-right corner of the
                    // root, over the map.
                    relativeLayout.addView(bannerRL, paramBannerLL);

                    // The same single-timer rule as in portrait; a timer already started in the
                    // other orientation is reused, not doubled.
                    if (mBannerTimer == null && getMapAreaBannerCount() > 1) {
                        mBannerChangeTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(TIMER_TASK_BANNER_CHANGE);
                            }
                        };
                        mBannerTimer = new Timer();
                        mBannerTimer.schedule(mBannerChangeTask, 10000, 5000);
                    }
                }
            }
        }
    }

    /**
     * Chooses a random banner from the list type "0" entries in the shared map banner list, or
     * returns null when there are none.
     */
    private ListBannerData.ListBannerDataItem getMapAreaBannerInfo()
    {
        Random random = new Random();
        WebServiceCall appData = (WebServiceCall)getApplicationContext();
        ArrayList<ListBannerData.ListBannerDataItem> arrayList = appData.getMapBannerList();
        int bannerCount = 0;
        int startPos = -1;
        // Counts the list type "0" entries and records the index of the first one.
        for (int i=0; i< arrayList.size(); i++)
        {
            if (arrayList.get(i).getListType().equals("0"))
            {
                bannerCount++;
                if (startPos == -1)
                    startPos = i;
            }
        }

        if (bannerCount > 0)
        {
            // The result is the first "0" index plus a random offset below the count. For example,
            // with types "1","0","0","0" the start is 1 and the count is 3, so the index is 1, 2
            // or 3. The chosen entry lies in the run that starts at the first "0" entry and is as
            // long as the number of "0" entries.
            return arrayList.get(startPos + random.nextInt(bannerCount));
        }
        else
        {
            return null;
        }
    }

    /**
     * Says whether any list type "0" banner has a link different from the given one. The handler's
     * repeat loop stops when this is false, so it cannot spin forever when every banner shares one
     * link.
     */
    private boolean hasOtherMapAreaBannerLink(String linkUrl)
    {
        WebServiceCall appData = (WebServiceCall)getApplicationContext();
        for (ListBannerData.ListBannerDataItem item : appData.getMapBannerList())
        {
            // For example, with two type "0" banners both linking to the same address, this never
            // returns true, and the handler accepts a repeat.
            if (item.getListType().equals("0") && !linkUrl.equals(item.getLinkUrl()))
                return true;
        }
        return false;
    }

    /**
     * Counts the list type "0" banners. Both builders start the rotation timer only when this
     * count is above 1.
     */
    private int getMapAreaBannerCount()
    {
        WebServiceCall appData = (WebServiceCall)getApplicationContext();
        ArrayList<ListBannerData.ListBannerDataItem> arrayList = appData.getMapBannerList();
        int bannerCount = 0;
        for (int i=0; i< arrayList.size(); i++)
        {
            if (arrayList.get(i).getListType().equals("0"))
            {
                bannerCount++;
            }
        }

        return bannerCount;
    }

    @Override
    public void onPause () {
        super.onPause();
        // Passes the pause on to the TileView; onResume undoes it.
        tileView.pause();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Resumes the TileView that onPause paused.
        tileView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Steps run in order and stop at the first exception, which is swallowed. When no banner
        // was ever shown, mBannerTimer is null, so the cancel calls are skipped after the map has
        // already been destroyed.
        try {
            tileView.destroy();
            tileView = null;
            mBannerTimer.cancel();
            mBannerChangeTask.cancel();
        }
        catch (Exception e) {
        }
    }

    /**
     * Registers the receiver for every menu button's command string. Buttons built before or after
     * the call both reach it, because each click reads the field when it happens.
     */
    public void setMenuButtonClickEventListener(MenuButtonEventListener listener) {
        mMenuButtonClickListener = listener;
    }

    // ------------------------------------
    // 세종지도 관련 객체
    // ------------------------------------
    public TileView getTileView()
    {
        // Returns the current map view; it is null after onDestroy.
        return this.tileView;
    }



    /**
     * Centres the map on the given map coordinates with no animation. View.post moves the work
     * onto the UI thread's queue, so this may be called from any thread.
     */
    public void frameTo(final double x, final double y)
    {
        getTileView().post(new Runnable()
        {
            @Override
            public void run()
            {
                getTileView().scrollToAndCenter(x, y);
            }
        });
    }

    /**
     * Like frameTo, but slides to the point and changes the zoom to the given scale together.
     */
    public void setPositionWithScale(final float scale, final double x, final double y)
    {
        getTileView().post(new Runnable()
        {
            @Override
            public void run()
            {
                getTileView().slideToAndCenterWithScale(x, y, scale);
            }
        });
    }


    /**
     * Returns the map coordinate under the centre of the visible view, by turning the scaled
     * scroll position back into unscaled pixels and then into map units.
     */
    public GeometryPoint getCenterPosition() {
        GeometryPoint centerXY = new GeometryPoint();
        TileView currTileView = getTileView();
        // The scale is read fresh from the view rather than taken from mScale, so a zoom still in
        // progress is included.
        double scale = currTileView.getScale();
        int contentWidth = currTileView.getWidth();
        int contentHeight = currTileView.getHeight();
        int sx = currTileView.getScrollX();
        int sy = currTileView.getScrollY();

        int halfMapWidth = currTileView.getWidth() / 2;
        int halfMapHeight = currTileView.getHeight() / 2;

        // sx and sy are the live scroll offsets. Offset plus half the view size, divided by scale,
        // gives the unscaled pixel at the view centre. For example, sx 1000, width 800 and scale
        // 0.5 give 1000/0.5 + 400/0.5 = 2800, which is then translated to map coordinates.
        double posX = currTileView.getCoordinateTranslater().translateAbsoluteToRelativeX((int) (sx / scale + halfMapWidth / scale));
        double posY = currTileView.getCoordinateTranslater().translateAbsoluteToRelativeY((int) (sy / scale + halfMapHeight / scale));
        // The translated values are stored in map units, the same units that frameTo and the
        // marker positions use.
        centerXY.setXPos(posX);
        centerXY.setYPos(posY);


        return centerXY;
    }

    /**
     * Shows the given text in the marker label and keeps a copy in mMarkerTitle. Only the label
     * now on screen is changed; a later rebuild makes a new hidden one.
     */
    public void setMarkerTitle(String markerInfo) {
        mMarkerTitle = markerInfo;

        // The label switches from GONE to VISIBLE the first time a title is set.
        mMarkerTv.setText(mMarkerTitle);
        mMarkerTv.setVisibility(View.VISIBLE);
    }

    public void setGPSPosBtn(Boolean isVisibleGPSPos) {
        // INVISIBLE rather than GONE keeps the button's space in the row or column, so the buttons
        // beside it do not shift.
        map_gpsPos.setVisibility(isVisibleGPSPos ? View.VISIBLE : View.INVISIBLE);
    }

    public void setApartBtn(Boolean isVisibleApart) {
        // Same rule as the GPS button: a hidden apartment button still takes its place in the
        // layout.
        map_apart.setVisibility(isVisibleApart ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStoreBtn(Boolean isVisibleStore) {
        // The store button is hidden the same way, keeping its slot.
        map_store.setVisibility(isVisibleStore ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Changes only the icon. The flag read by isDroneMarkerDisplayed is set by ShowMarkerDrone and
     * HideMarkerDrone, not here.
     */
    public void setDroneMarkerOnOff(Boolean isOn) {
        if (isOn) {
            map_drone.setImageResource(R.drawable.map_drone_on);
        }
        else {
            map_drone.setImageResource(R.drawable.map_drone_off);
        }
    }

    /**
     * Icon only; apartMarkerOnOrOff changes in ShowMarkerApart and HideMarkerApart.
     */
    public void setApartMarkerOnOff(Boolean isOn) {
        if (isOn) {
            map_apart.setImageResource(R.drawable.map_apart_on);
        }
        else {
            map_apart.setImageResource(R.drawable.map_apart_off);
        }
    }

    /**
     * Icon only; storeMarkerOnOrOff changes in ShowMarkerStore and HideMarkerStore.
     */
    public void setStoreMarkerOnOff(Boolean isOn) {
        if (isOn) {
            map_store.setImageResource(R.drawable.map_store_on);
        }
        else {
            map_store.setImageResource(R.drawable.map_store_off);
        }
    }

    /**
     * Icon only, switching between map_default_on and map_default; no flag is kept for it, so it
     * is not restored after rotation.
     */
    public void setRoadPlanMarkerOnOff(Boolean isOn) {
        if (isOn) {
            map_defaultMap.setImageResource(R.drawable.map_default_on);
        }
        else {
            map_defaultMap.setImageResource(R.drawable.map_default);
        }
    }

    /**
     * Icon only, switching between map_2030plan_on and map_2030plan; like the default map icon, it
     * is not restored after rotation.
     */
    public void set2030PlanMarkerOnOff(Boolean isOn) {
        if (isOn) {
            map_2030PlanMap.setImageResource(R.drawable.map_2030plan_on);
        }
        else {
            map_2030PlanMap.setImageResource(R.drawable.map_2030plan);
        }
    }

    /**
     * Reports the flag kept by ShowMarkerApart and HideMarkerApart, not the data object's own
     * displayed state.
     */
    public boolean isApartMarkerDisplayed() {
        return apartMarkerOnOrOff;
    }

    public boolean isStoreMarkerDisplayed() {
        return storeMarkerOnOrOff;
    }

    public boolean isDroneMarkerDisplayed() {
        return droneMarkerOnOrOff;
    }


    // The marker's tag type decides whether a callout or a photo viewer is shown
    private MarkerLayout.MarkerTapListener markerTapListener = new MarkerLayout.MarkerTapListener() {
        // Finds the marker kind by casting the tag: apartment first, then store, then drone. A
        // failed cast throws ClassCastException, which moves on to the next kind. For example, a
        // store tag fails the first cast and passes the second, so markerType becomes 2.
        @Override
        public void onMarkerTap(View view, int x, int y) {
            TileView tileView = getTileView();

            CallOutListDataApart.CallOutDataApart dataApart = null;
            CallOutListDataStore.CallOutDataStore dataStore = null;
            CallOutListDataDrone.CallOutDataDrone dataDrone = null;

            int markerType = 1;
            // Every marker added by the Show methods carries its data object as a non-null tag,
            // which this cast chain needs in order to pick the right kind.
            try {
                dataApart = ((CallOutListDataApart.CallOutDataApart) view.getTag());
                markerType = 1;
            }
            catch (Exception e) {
                try {
                    dataStore = ((CallOutListDataStore.CallOutDataStore) view.getTag());
                    markerType = 2;
                }
                catch (Exception e2) {
                    // The last cast has no catch, so a tag of any other type makes the exception
                    // leave this listener.
                    dataDrone = ((CallOutListDataDrone.CallOutDataDrone) view.getTag());
                    markerType = 3;
                }
            }

            // Apartment and store taps centre the map on the marker, add a callout there, start
            // its entry transition, and then fill in the title, body and thumbnail.
            if (markerType == 1) { // 아파트
                tileView.slideToAndCenter(dataApart.getXPos(), dataApart.getYPos());
                TongCalloutView calloutView = new TongCalloutView(view.getContext(), dataApart);
                // The anchors -0.5 and -1.0 shift the callout by half its width and its full
                // height, so its bottom centre sits on the marker point.
                tileView.addCallout(calloutView, dataApart.getXPos(), dataApart.getYPos(), -0.5f, -1.0f);
                calloutView.transitionIn();

                calloutView.setTitle(dataApart.getApartName());
                calloutView.setBody(dataApart.getDesc());
                calloutView.setThumbnailImage(dataApart.getPhotoURL());
            }
            else if (markerType == 2) { // 점포
                tileView.slideToAndCenter(dataStore.getXPos(), dataStore.getYPos());
                TongCalloutView calloutView = new TongCalloutView(view.getContext(), dataStore);
                tileView.addCallout(calloutView, dataStore.getXPos(), dataStore.getYPos(), -0.5f, -1.0f);
                calloutView.transitionIn();

                calloutView.setTitle(dataStore.getShopName());
                calloutView.setBody(dataStore.getDesc());
                calloutView.setThumbnailImage(dataStore.getPhotoURL());
            }
            else if (markerType == 3) { // 드론

                // Drone photos may require an account. The menu entry is looked up with the "1"
                // and "MapActivity" arguments, and it may be flagged as a charge service, a login
                // service, both or neither.
                WebServiceCall appData = (WebServiceCall)getApplicationContext();
                if (appData.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity") || appData.getListBannerAndPopup().isFragmentMenuLoginService("1", "MapActivity")) {
                    // On a gated entry, a user who is not logged in gets the login alert, and no
                    // viewer opens.
                    if (!appData.getAccount().isLogin()) {
                        TongUtilClass.needLoginAlert(TileViewActivity.this.context, -1, null);
                        return;
                    }
                    else if (!appData.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity") || appData.getAccount().getPayYN()) {
                        //로그인하고, 유료화면인 경우 그리고 고객이면 보여줌
                    }
                    else {
                        // Reached when the user is logged in, the entry is a charge service and
                        // the account has not paid. The charge alert is shown instead of the
                        // photo.
                        TongUtilClass.chargeServiceAlert(TileViewActivity.this.context);
                        return;
                    }
                }
                else {
                    // 로그인이 필요없고, 무료서비스면 그냥 보여줌
                }



                // The image size picks the viewer: 4096 or more in either direction opens
                // LargePicViewActivity, and smaller images open PicViewActivity. For example, 5000
                // by 3000 opens the large viewer, and 4000 by 3000 opens the plain one.
                if (dataDrone.getImageWidth() >= 4096 || dataDrone.getImageHeight() >= 4096 ) {
                    Intent detailIntent = new Intent(view.getContext(), LargePicViewActivity.class);
                    detailIntent.putExtra("TITLE", dataDrone.getTitle());
                    detailIntent.putExtra("URL", dataDrone.getImageFileURL());
                    view.getContext().startActivity(detailIntent);
                }
                else {
                    Intent detailIntent = new Intent(view.getContext(), PicViewActivity.class);
                    detailIntent.putExtra("TITLE", dataDrone.getTitle());
                    detailIntent.putExtra("URL", dataDrone.getImageFileURL());
                    view.getContext().startActivity(detailIntent);
                }


            }
        }
    };



    /**
     * Adds one apartment marker per list entry. When the list is already shown, its old markers
     * are removed first, so calling this twice never leaves duplicates.
     */
    public void ShowMarkerApart(CallOutListDataApart listData) {
        if ( listData.getMarkerDisplayed() == true )
            HideMarkerApart(listData);

        MarkerLayout markerLayout = tileView.getMarkerLayout();
        // All three layers share one tap listener on the marker layout, so setting it again on
        // each Show call does no harm.
        markerLayout.setMarkerTapListener(markerTapListener);

        for ( int index = 0; index < listData.getCount(); index++ ) {
            CallOutListDataApart.CallOutDataApart markerOption = listData.arrayList.get(index);
            ImageView markerImageView = new ImageView(this);
            markerImageView.setAdjustViewBounds(true);
            markerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            markerImageView.setImageResource(R.drawable.map_marker_apart);
            // The data object becomes the tag, which the tap listener reads back. The view is also
            // stored on the data object, so HideMarkerApart can remove exactly this view later.
            markerImageView.setTag(markerOption);
            markerOption.setMarker(markerImageView);

            // Null anchors leave the marker at the TileView's default anchor offsets.
            tileView.addMarker(markerImageView, markerOption.getXPos(), markerOption.getYPos(), null, null);
        }

        // The displayed state is kept in three places, all updated together: the list's own flag,
        // the button icon and apartMarkerOnOrOff.
        listData.setMarkerDisplayed(true);
        setApartMarkerOnOff(true);
        apartMarkerOnOrOff = true;
    }

    public void HideMarkerApart(CallOutListDataApart listData) {
        // Hiding a list that is not shown does nothing, so the icon and flag stay as they are.
        if (listData.getMarkerDisplayed() == false )
            return;

        for ( int index = 0; index < listData.getCount(); index++ ) {
            CallOutListDataApart.CallOutDataApart markerOption = listData.arrayList.get(index);

            // Removes the view that ShowMarkerApart stored on each entry; an entry added to the
            // list after showing has no stored view.
            tileView.removeMarker(markerOption.getMarker());
        }

        listData.setMarkerDisplayed(false);
        setApartMarkerOnOff(false);
        apartMarkerOnOrOff = false;
    }

    /**
     * Same pattern as ShowMarkerApart. Drone entries give their position through getX and getY
     * rather than getXPos and getYPos.
     */
    public void ShowMarkerDrone(CallOutListDataDrone listData) {
        if ( listData.getMarkerDisplayed() == true )
            HideMarkerDrone(listData);

        MarkerLayout markerLayout = tileView.getMarkerLayout();
        markerLayout.setMarkerTapListener(markerTapListener);

        for ( int index = 0; index < listData.getCount(); index++ ) {
            CallOutListDataDrone.CallOutDataDrone markerOption = listData.arrayList.get(index);
            ImageView markerImageView = new ImageView(this);
            markerImageView.setAdjustViewBounds(true);
            markerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            markerImageView.setImageResource(R.drawable.map_marker_drone);
            markerImageView.setTag(markerOption);
            markerOption.setMarker(markerImageView);

            // Each drone marker is placed at its entry's X and Y in map coordinates, the same
            // units frameTo takes.
            tileView.addMarker(markerImageView, markerOption.getX(), markerOption.getY(), null, null);
        }

        listData.setMarkerDisplayed(true);
        setDroneMarkerOnOff(true);
        droneMarkerOnOrOff = true;
    }

    /**
     * Removes each drone marker view stored by ShowMarkerDrone, then clears the list flag, the
     * icon and droneMarkerOnOrOff.
     */
    public void HideMarkerDrone(CallOutListDataDrone listData) {
        if ( listData.getMarkerDisplayed() == false )
            return;

        for ( int index = 0; index < listData.getCount(); index++ ) {
            CallOutListDataDrone.CallOutDataDrone markerOption = listData.arrayList.get(index);

            tileView.removeMarker(markerOption.getMarker());
        }

        listData.setMarkerDisplayed(false);
        setDroneMarkerOnOff(false);
        droneMarkerOnOrOff = false;
    }

    /**
     * Same pattern as ShowMarkerApart for store entries: hide the old markers first when shown,
     * then tag and place one store icon per entry.
     */
    public void ShowMarkerStore(CallOutListDataStore listData) {
        if ( listData.getMarkerDisplayed() == true )
            HideMarkerStore(listData);

        MarkerLayout markerLayout = tileView.getMarkerLayout();
        markerLayout.setMarkerTapListener(markerTapListener);

        for ( int index = 0; index < listData.getCount(); index++ ) {
            CallOutListDataStore.CallOutDataStore markerOption = listData.arrayList.get(index);
            ImageView markerImageView = new ImageView(this);
            markerImageView.setAdjustViewBounds(true);
            markerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            markerImageView.setImageResource(R.drawable.map_marker_store);
            markerImageView.setTag(markerOption);
            markerOption.setMarker(markerImageView);

            tileView.addMarker(markerImageView, markerOption.getXPos(), markerOption.getYPos(), null, null);
        }

        listData.setMarkerDisplayed(true);
        setStoreMarkerOnOff(true);
        storeMarkerOnOrOff = true;
    }

    /**
     * Does nothing when the store list is not shown; otherwise it removes every stored marker view
     * and turns the store state off in all three places.
     */
    public void HideMarkerStore(CallOutListDataStore listData) {
        if ( listData.getMarkerDisplayed() == false )
            return;

        for ( int index = 0; index < listData.getCount(); index++ ) {
            CallOutListDataStore.CallOutDataStore markerOption = listData.arrayList.get(index);

            tileView.removeMarker(markerOption.getMarker());
        }

        listData.setMarkerDisplayed(false);
        setStoreMarkerOnOff(false);
        storeMarkerOnOrOff = false;
    }
}
