/*
 * Holds state shared by the whole app and sends the app's SOAP requests. At startup it relaxes the
 * thread policy and collects device details once. Screens then store and read the account, device
 * info, banners, callout lists and community board categories here, and the class rebuilds the
 * main tab fragments and the drawer login items from that state. Requests go one of two ways.
 * callWebService uses ksoap2 and returns the raw response. The other way takes two steps: an
 * envelope builder (callData, callData_RStyle or callUploadData_RStyle) records methodName, and
 * callService or callServiceResultPlain then posts the envelope and relies on that recorded name.
 */
package kr.co.belnelin.sejongtong.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.apart.MainActivityAptFragment;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.coupon.MainActivityCouponAndEventFragment;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.CallOutListDataApart;
import kr.co.belnelin.sejongtong.data.CallOutListDataDrone;
import kr.co.belnelin.sejongtong.data.CallOutListDataStore;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import kr.co.belnelin.sejongtong.data.DeviceInfoData;
import kr.co.belnelin.sejongtong.data.ListBannerData;
import kr.co.belnelin.sejongtong.data.MenuCategoryData;
import kr.co.belnelin.sejongtong.data.TemporaryMemberListData;
import kr.co.belnelin.sejongtong.delivery.MainActivityDeliveryFoodFragment;
import kr.co.belnelin.sejongtong.drone.MainActivityDroneFragment;
import kr.co.belnelin.sejongtong.food.MainActivityFoodStoreFragment;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;
import kr.co.belnelin.sejongtong.home.MainActivityHomeFragmentV2;
import kr.co.belnelin.sejongtong.land.MainActivityLandFragment;
import kr.co.belnelin.sejongtong.sanga.MainActivitySangaFragment;
import kr.co.belnelin.sejongtong.store.MainActivityStoreFragment;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 SOAP 웹서비스 호출과 앱 전역 상태(계정, 기기정보, 메뉴, 배너 등)를 관리하는 Application
 */

public class WebServiceCall extends Application {

    /**
     * Sent as ConnTypeKey in the AuthenticationHeader of every hand-built envelope.
     */
    public static final String CONN_TYPE_KEY = "RELEASE";
    public static final String SVC_CHARSET = "UTF-8";
    /**
     * Sent as UserID in the same header. Every hand-built request carries this fixed value, not
     * the logged-in user.
     */
    public static final String USER_ID = "SYSTEM";

    /**
     * Only the accessors below read or write this list; nothing else in this class fills it.
     */
    private TemporaryMemberListData managerOnlyTemporaryMemberList = null;
    private AccountData accountData = null;
    private DeviceInfoData deviceInfoData = null;
    /**
     * Set by each envelope builder and read by callService, callServiceResultPlain and
     * parseResponseXml. The last builder call decides the SOAPAction and which response element is
     * extracted, so build the envelope right before posting it. While it is null, both post
     * methods return null at once.
     */
    private String methodName = null;
    /**
     * Written only by callData_RStyle. The post methods pick their namespace from their own
     * bLandMapr argument, not from this field.
     */
    private String nameSpace = null;
    private boolean _gcmIDUpdated = false;
    /**
     * checkIconMenuShowing and resetFragmentMenu use this without a null check, so
     * setFragmentMenuAdapter must be called before them; setFragmentMenuUpate skips the call while
     * it is null.
     */
    private MainActivity.Adapter mFragmentMenuAdapter = null;
    private LinkMenuEventListener linkMenuEventListener = null;
    /**
     * Must be set through setMainFragmentTabLayout before setMainFragmentMenuTabSelect or
     * resetFragmentMenu selects a tab.
     */
    private TabLayout tabLayout = null;

    // GPS 위치
    public double mGPSXPos = 0;
    public double mGPSYPos = 0;
    public boolean gpsNotReady = false;
    public boolean gpsOn = false;

    /**
     * Public slot that this class never reads or writes; it holds whatever a caller stores.
     */
    public Object mSavedObject = null;

    // 기본 메시지의 주소
    public static final String NAMESPACE_TONG = "http://service.example/";
    /**
     * Used as the namespace and SOAPAction prefix whenever a bLandMapr flag is true, and always by
     * callData.
     */
    public static final String NAMESPACE_LANDMAPR = "http://geodata.example/";

    // 기본 메시지의 서버 IP
    public static final String SERVER_IP_TONG = "service.example";
    /**
     * Host used by callService and callServiceResultPlain when bLandMapr is true; SERVER_IP_TONG
     * is used otherwise.
     */
    public static final String SERVER_IP_LANDMAPR = "geodata.example";

    // 기본 메시지의 서버 Port
    public static final int SERVER_PORT_TONG = 80;
    /**
     * Port paired with SERVER_IP_LANDMAPR; SERVER_PORT_TONG pairs with SERVER_IP_TONG the same
     * way.
     */
    public static final int SERVER_PORT_LANDMAPR = 80;

    public static final String SERVER_IP = "portal.example";

    public static final int SERVER_PORT = 80;

    // HTTP 연결 timeout (ms)
    public static final int MAX_TIMEOUT = 50000;

    public static final String NAMESPACE = "http://portal.example/";

    /**
     * Read and written only through its accessor pair.
     */
    private String _regGCMId;
    /**
     * Static retry counter shared by callService and callServiceResultPlain across all requests.
     * It rises by one per retried IOException, goes back to 0 after any successful read, and also
     * goes back to 0 when a failure arrives with it already at 5.
     */
    public static int reloadCount = 0;

    /**
     * Null until setListBannerAndPopup is called; the three banner and popup list getters return
     * null while it is null.
     */
    private ListBannerData listBannerAndPopup = null;
    private CallOutListDataApart callOutListDataApart = null;
    private CallOutListDataStore callOutListDataStore = null;
    private CallOutListDataDrone callOutListDataDrone = null;
    /**
     * Null until setBBSCategoryList is called. Every board lookup below loops over it directly, so
     * calling one of them first throws NullPointerException.
     */
    private ArrayList<CommunityCategoryData> _bbsCategoryList = null;

    /**
     * These four items and caption_bar_realty_menu_icon are toggled by
     * setLeftLoginOptionMenuStateChange. Once loginStateMenu is set, the four realty items are
     * used without null checks, so all of them must be set too.
     */
    MenuItem loginStateMenu = null;
    MenuItem realtyMemberStateMenu = null;
    MenuItem realtyMemberRealtyMenu = null;
    MenuItem realtyMemberManagerMenu = null;
    MenuItem realtyMemberListMenu = null;
    private ImageView caption_bar_realty_menu_icon = null;

    // 응답 메소드를 뜻하는 String 형 변수
    public static final String METHOD_RESPONSE_SUFFIX = "Result";

    @Override
    public void onCreate() {
        super.onCreate();
        // permitAll turns off StrictMode detection, including network access on the main thread.
        // The request methods below connect and block synchronously, and this lets them run from
        // the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Device details are gathered once at startup; if that attempt fails, deviceInfoData stays
        // null.
        setMobileDeviceInfoData();
    }


    public ListBannerData getListBannerAndPopup() { return listBannerAndPopup; }

    public CallOutListDataDrone getCallOutListDataDrone() { return callOutListDataDrone; }

    public void setCallOutListDataDrone(CallOutListDataDrone _callOutListData) {
        this.callOutListDataDrone = _callOutListData;
    }

    public CallOutListDataApart getCallOutListDataApart() { return callOutListDataApart; }

    public void setCallOutListDataApart(CallOutListDataApart _callOutListData) {
        this.callOutListDataApart = _callOutListData;
    }

    public CallOutListDataStore getCallOutListDataStore() { return callOutListDataStore; }

    public void setCallOutListDataStore(CallOutListDataStore _callOutListData) {
        this.callOutListDataStore = _callOutListData;
    }

    //광고 배너와 팝업 리스트 설정
    public void setListBannerAndPopup(ListBannerData _listBannerAndPopup, Context context) {
        this.listBannerAndPopup = _listBannerAndPopup;
        // initPreference runs only for non-null data; passing null clears the data, and the list
        // getters then return null.
        if( this.listBannerAndPopup != null ) {
            this.listBannerAndPopup.initPreference(context);
        }
    }

    // 커뮤니티 카테고리 목록 리스트 가져오기
    public ArrayList<CommunityCategoryData> getBBSCategoryList() { return _bbsCategoryList; }

    // 커뮤니티 운영진 게시판인지 확인
    public Boolean checkAdminOnlyCommunityCategory(Integer boardNo, String category) {
        // The first entry whose board number and key both match decides the answer, and the loop
        // stops there. Board type "1" gives true, and any other type or no matching entry gives
        // false.
        Boolean result = false;

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo &&
                    _bbsCategoryList.get(index).getKeyData().equals(category)) {
                if(_bbsCategoryList.get(index).getBoardType().equals("1")) {result = true;} else {result = false;}
                break;
            }
        }

        return result;
    }

    // 커뮤니티 익명 게시판인지 확인
    public Boolean checkAnonymousCommunityCategory(Integer boardNo, String category) {
        // Same lookup as checkAdminOnlyCommunityCategory, but true only for board type "2".
        Boolean result = false;

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo &&
                    _bbsCategoryList.get(index).getKeyData().equals(category)) {
                if(_bbsCategoryList.get(index).getBoardType().equals("2")) {result = true;} else {result = false;}
                break;
            }
        }

        return result;
    }

    // 유료회원 게시판인지 확인
    public Boolean checkChargeOnlyCommunityCategory(Integer boardNo, String category) {
        // Same lookup again, true only for board type "3".
        Boolean result = false;

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo &&
                    _bbsCategoryList.get(index).getKeyData().equals(category)) {
                if(_bbsCategoryList.get(index).getBoardType().equals("3")) {result = true;} else {result = false;}
                break;
            }
        }

        return result;
    }

    // 일반 사용자 권한으로 Comment Writable 여부결정
    public Boolean checkCommentYNCommunityCategory(Integer boardNo, String category) {
        // Returns the first matching entry's comment flag; with no matching entry the default
        // false means comments are not allowed.
        Boolean result = false;

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo &&
                    _bbsCategoryList.get(index).getKeyData().equals(category)) {
                result = _bbsCategoryList.get(index).getCommentYN();
                break;
            }
        }

        return result;
    }

    // 커뮤니티 게시판의 Type 가져오기
    public String getCommunityBoardType(Integer boardNo, String category) {
        // The default "0" is returned when no entry matches. Otherwise this gives the same type
        // string that the three checks above compare against "1", "2" and "3".
        String result = "0";

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo &&
                    _bbsCategoryList.get(index).getKeyData().equals(category)) {
                result = _bbsCategoryList.get(index).getBoardType();
                break;
            }
        }

        return result;
    }

    /**
     * Role "A" gets true without looking at the list. Other roles need the first entry matching
     * both board and key, and memberSeq's decimal text is searched for anywhere inside that
     * entry's member string; for example, 12 is looked up as "12". No matching entry gives false.
     */
    public Boolean checkStandAloneBoardPrivilege(Integer boardNo, String category, String role, int memberSeq) {
        Boolean result = false;

        if(role.equals("A")) {result = true;}
        else {
            String strMemberSeq = String.valueOf(memberSeq);

            for(int index=0; index<_bbsCategoryList.size(); index++) {
                // Entries for other boards or keys are skipped; only the first full match is
                // tested before the loop ends.
                if(_bbsCategoryList.get(index).getBoardNo() != boardNo || !_bbsCategoryList.get(index).getKeyData().equals(category)) continue;

                if(_bbsCategoryList.get(index).getMemberSeq().indexOf(strMemberSeq) < 0) {result = false;} else {result = true;}
                break;
            }
        }

        return result;
    }

    // 커뮤니티 카테고리 객체 가져오기
    public CommunityCategoryData getCommunityCategoryItem(Integer boardNo, String category) {
        // Returns null when no entry matches, so callers must check for null before use.
        CommunityCategoryData result = null;

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo &&
                    _bbsCategoryList.get(index).getKeyData().equals(category)) {
                result = _bbsCategoryList.get(index);
                break;
            }
        }

        return result;
    }

    // 커뮤니티 카테고리 리스트 생성하기
    public ArrayList<CommunityCategoryData> getCommunityCategoryList(String parentID, Integer boardNo, String category) {
        // With parentID "B" the result holds at most one entry, the first one for this board whose
        // key equals category. With any other parentID, every entry for the board is returned and
        // category is ignored. A board with no entries gives an empty list, never null.
        ArrayList<CommunityCategoryData> communityCategoryList = new ArrayList<CommunityCategoryData>();

        for(int index=0; index<_bbsCategoryList.size(); index++) {
            if(_bbsCategoryList.get(index).getBoardNo() == boardNo) {
                if(parentID.equals("B")) {
                    if(_bbsCategoryList.get(index).getKeyData().equals(category)) {
                        communityCategoryList.add(_bbsCategoryList.get(index));
                        break;
                    }
                }
                else communityCategoryList.add(_bbsCategoryList.get(index));
            }
        }

        return communityCategoryList;
    }

    // 커뮤니티 카테고리 목록 설정
    public void setBBSCategoryList(ArrayList<CommunityCategoryData> bbsCategoryList) { this._bbsCategoryList = bbsCategoryList; }

    //광고 배너 리스트 아이템 가져오기
    public ArrayList<ListBannerData.ListBannerDataItem> getListBannerList() {
        // Returns null rather than an empty list when no banner data is set. The getters for map
        // banners and popups behave the same way.
        if (this.listBannerAndPopup == null) {
            return null;
        }

        return this.listBannerAndPopup.listBannerList;
    }

    //지도상의 광고 배너 리스트 아이템 가져오기
    public ArrayList<ListBannerData.ListBannerDataItem> getMapBannerList() {
        if (this.listBannerAndPopup == null) {
            return null;
        }

        return this.listBannerAndPopup.mapBannerList;
    }


    //팝업 리스트 아이템 가져오기
    public ArrayList<ListBannerData.PopupDataItem> getPopupDataList() {
        if (this.listBannerAndPopup == null) {
            return null;
        }

        return this.listBannerAndPopup.popupDataList;
    }


    public void setLinkMenuEventListener(LinkMenuEventListener p) {
        this.linkMenuEventListener = p;
    }

    public LinkMenuEventListener getLinkMenuEventListener() {
        return this.linkMenuEventListener;
    }

    public boolean checkIconMenuShowing(final String categoryName) {
        // Only names containing one of the keywords below are checked against the tabs. The first
        // keyword found, in the order tested, picks the tab title; for example, a name containing
        // both "아파트" and "상가" maps to "아파트/매물".
        String  sCategoryName = "";
        boolean bResult = false;

        if (categoryName.indexOf("아파트") >= 0 ) {
            sCategoryName = "아파트/매물";
        }
        else if(categoryName.indexOf("상가") >= 0 ) {
            sCategoryName = "상가정보";
        }
        else if(categoryName.indexOf("생활") >= 0 ) {
            sCategoryName = "생활정보";
        }
        else if(categoryName.indexOf("할인") >= 0 ) {
            sCategoryName = "할인정보";
        }
        else if(categoryName.indexOf("맛집") >= 0 ) {
            sCategoryName = "맛집";
        }
        else if(categoryName.indexOf("배달") >= 0 ) {
            sCategoryName = "배달";
        }
        else if(categoryName.indexOf("부동산") >= 0 ) {
            sCategoryName = "부동산브리핑";
        }
        else if(categoryName.indexOf("토지") >= 0 ) {
            sCategoryName = "토지";
        }
        else {
            // Names with none of the keywords count as always shown, and the adapter is not
            // consulted.
            return true;
        }

        // True if any tab title equals the mapped title. The loop keeps going after a match, which
        // does not change the result.
        for(int iCnt=0; iCnt <mFragmentMenuAdapter.getCount(); iCnt++)
        {
            if(mFragmentMenuAdapter.getPageTitle(iCnt).equals(sCategoryName) )
            {
                bResult = true;
            }
        }

        return bResult;
    }

    public MainActivity.Adapter getFragmentMenuAdapter() { return mFragmentMenuAdapter; }

    public void setFragmentMenuAdapter(MainActivity.Adapter mFragmentMenuAdapter) {
        this.mFragmentMenuAdapter = mFragmentMenuAdapter;
    }

    public void setMainFragmentTabLayout(TabLayout tabLayout) { this.tabLayout = tabLayout; }

    /**
     * position must be a valid index in the current tab layout, since getTabAt's result is used
     * directly.
     */
    public void setMainFragmentMenuTabSelect(int position) { tabLayout.getTabAt(position).select(); }

    public void setFragmentMenuUpate(boolean isLogout) {
        // Passes the flag through to the adapter unchanged.
        if (this.mFragmentMenuAdapter != null) this.mFragmentMenuAdapter.setLoginStatus(isLogout);
    }

    //프레그먼트 메뉴 재생성
    public void resetFragmentMenu(List<MenuCategoryData> list) {
        // Every existing tab is dropped first, so the new tabs come only from list, in its order.
        // Only entries with type "0" whose name matches a case below produce a fragment; all other
        // entries are skipped without notice.
        mFragmentMenuAdapter.clearFragment();

        for(int iCnt=0; iCnt<list.size(); iCnt++)
        {
            if( list.get(iCnt).getType().equals("0") ) {
                switch (list.get(iCnt).getCategoryName()) {
                    case "HOME": {
                        // HOME gets the link listener after it is added, while most other
                        // fragments get it before. The apartment and 상가정보 fragments get no
                        // listener.
                        MainActivityHomeFragmentV2 fragment = new MainActivityHomeFragmentV2();

                        mFragmentMenuAdapter.addFragment(fragment, "HOME");
                        fragment.SetParam(linkMenuEventListener);
                        break;
                    }
                    case "아파트/매물": {
                        MainActivityAptFragment fragment = new MainActivityAptFragment();

                        mFragmentMenuAdapter.addFragment(fragment, "아파트/매물");
                        break;
                    }
                    case "상가정보": {
                        MainActivitySangaFragment fragment = new MainActivitySangaFragment();

                        mFragmentMenuAdapter.addFragment(fragment, "상가정보");
                        break;
                    }
                    case "맛집": {
                        MainActivityFoodStoreFragment fragment = new MainActivityFoodStoreFragment();

                        fragment.SetParam(linkMenuEventListener);
                        mFragmentMenuAdapter.addFragment(fragment, "맛집");
                        break;
                    }
                    case "생활정보": {
                        MainActivityStoreFragment fragment = new MainActivityStoreFragment();

                        fragment.SetParam(linkMenuEventListener);
                        mFragmentMenuAdapter.addFragment(fragment, "생활정보");
                        break;
                    }
                    case "할인정보": {
                        MainActivityCouponAndEventFragment fragment = new MainActivityCouponAndEventFragment();

                        fragment.SetParam(linkMenuEventListener);
                        mFragmentMenuAdapter.addFragment(fragment, "할인정보");
                        break;
                    }
                    case "배달": {
                        MainActivityDeliveryFoodFragment fragment = new MainActivityDeliveryFoodFragment();

                        fragment.SetParam(linkMenuEventListener);
                        mFragmentMenuAdapter.addFragment(fragment, "배달");
                        break;
                    }
                    case "부동산브리핑": {
                        MainActivityDroneFragment fragment = new MainActivityDroneFragment();

                        fragment.SetParam(linkMenuEventListener);
                        mFragmentMenuAdapter.addFragment(fragment, "부동산브리핑");
                        break;
                    }
                    case "토지": {
                        MainActivityLandFragment fragment = new MainActivityLandFragment();

                        fragment.SetParam(linkMenuEventListener);
                        mFragmentMenuAdapter.addFragment(fragment, "토지");
                        break;
                    }
                }
            }
        }

        // Reapplies the login state to the newly built fragments before the adapter is told its
        // data changed.
        setFragmentMenuUpate( true );

        mFragmentMenuAdapter.notifyDataSetChanged();

        // Selects the first tab only when list is non-empty. This test counts every entry in list,
        // including ones that produced no tab.
        if( list.size() > 0 ) {
            setMainFragmentMenuTabSelect(0);
        }
    }

    //기기정보 설정
    public void setMobileDeviceInfoData() {
        // Set when reading the line number or the device ID throws; it switches to the
        // serial-number fallback below.
        boolean bForce = false;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            // With no telephony service, nothing is assigned, so deviceInfoData keeps its previous
            // value (null on the first call).
            if (telephonyManager != null) {
                this.deviceInfoData = new DeviceInfoData();

                this.deviceInfoData.setOsVersion(Build.VERSION.RELEASE);

                try {
                    // Swaps the +82 prefix for a leading 0, e.g. "+8210..." becomes "010...". A
                    // null line number throws NullPointerException here, which is caught below and
                    // sets bForce.
                    this.deviceInfoData.setDeviceCallNo( telephonyManager.getLine1Number().replace("+82", "0") );

                    // On Android 10 (Q) and later the Settings.Secure ANDROID_ID stands in for the
                    // IMEI field; earlier versions store an empty string.
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        this.deviceInfoData.setDeviceIMEI( Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) );
                    } else {
                        this.deviceInfoData.setDeviceIMEI( "" );
                    }
                } catch (SecurityException e) {
                    bForce = true;
                } catch (Exception e) {
                    bForce = true;
                }

                // The fallback reads ro.serialno through reflection, with "unknown" as the
                // default. Serial "unknown" gives IMEI "osSeralNo-unknown" and call number
                // "WIFI-", because "unknown" is stripped. If reflection fails, the IMEI becomes
                // "확인안됨" and the call number "WIFI-". Both branches overwrite the call number set
                // just before.
                if (bForce == true) {
                    this.deviceInfoData.setDeviceCallNo("WIFI전용기기");
                    try {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        Method get = c.getMethod("get", String.class, String.class);
                        String serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
                        this.deviceInfoData.setDeviceIMEI( "osSeralNo-" + serial );
                        this.deviceInfoData.setDeviceCallNo( String.format("WIFI-%s", serial).replace("unknown","") );
                    } catch (Exception ex) {
                        this.deviceInfoData.setDeviceIMEI( "확인안됨" );
                        this.deviceInfoData.setDeviceCallNo( "WIFI-" );
                    }
                }

                // On Q and later the USIM serial copies the IMEI field just chosen. Earlier
                // versions read the SIM serial, and a SecurityException there is caught by the
                // outer handler, which discards all device info.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.deviceInfoData.setUsimSericalNo( this.deviceInfoData.getDeviceIMEI() );
                } else {
                    this.deviceInfoData.setUsimSericalNo( telephonyManager.getSimSerialNumber() );
                }

                this.deviceInfoData.setNetworkOpName(telephonyManager.getNetworkOperatorName());
                this.deviceInfoData.setSimOpName(telephonyManager.getSimOperatorName());

                WifiManager wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiMgr.getConnectionInfo();
                int intAddr = info.getIpAddress();

                // An IP of 0 means Wi-Fi has no address, so the first IPv4 address of any
                // interface is used instead.
                if (intAddr == 0) //모바일로 접속시
                {
                    this.deviceInfoData.setIPAddress(GetDeviceipMobileData());
                } else {
                    this.deviceInfoData.setIPAddress(String.format("%d.%d.%d.%d", (intAddr & 0xff), (intAddr >> 8 & 0xff), (intAddr >> 16 & 0xff), (intAddr >> 24 & 0xff)));
                }
                // app 버전 적용
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);

                this.deviceInfoData.setAppVersonNo(pInfo.versionCode);
            }
        } catch (SecurityException e) {
            // Any failure throws away the partly filled object, leaving deviceInfoData null.
            // getMobileDeviceInfoData can then return null, and the FCM token accessors, which use
            // the field directly, would throw.
            this.deviceInfoData = null;
        } catch (Exception e) {
            this.deviceInfoData = null;
        }
    }

    /**
     * Returns the first address that is not loopback and contains no ':', which means the first
     * IPv4 address, in the order the interfaces are listed. Returns "" when there is none or when
     * listing them throws.
     */
    public String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress().toString();
                        // IPv4 주소만 사용
                        if (ipaddress != null) {
                            if (ipaddress.indexOf(":") < 0) {
                                return ipaddress;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public DeviceInfoData getMobileDeviceInfoData() { return deviceInfoData; }

    // 구글 FCM 토큰 받아오기
    public String getGoogleFCMToken() { return this.deviceInfoData.getGoogleFCMToken(); }

    // 구글 FCM 토큰 저장
    public void setGoogleFCMToken(String googleFCMToken) { this.deviceInfoData.setGoogleFCMToken(googleFCMToken); }

    // 로그인 정보 설정
    public void setLoginResultData(AccountData accountData) {
        // A null here makes getAccount create a fresh empty account on its next call.
        this.accountData = accountData;
    }

    public void setLeftLoginOptionMenu(MenuItem item) {
        this.loginStateMenu = item;
    }

    public void setLeftRealtyMemberOptionMenu(MenuItem item) { this.realtyMemberStateMenu = item; }

    public void setLeftRealtyMemberRealtyMenu(MenuItem item) { this.realtyMemberRealtyMenu = item; }

    public void setLeftRealtyMemberManagerMenu(MenuItem item) { this.realtyMemberManagerMenu = item; }

    public void setLeftRealtyMemberListMenu(MenuItem item) { this.realtyMemberListMenu = item; }

    public void setCaptionbarRealtyMenuIcon(ImageView img) { this.caption_bar_realty_menu_icon = img; }

    public void setLeftLoginOptionMenuStateChange() {
        // Does nothing until the login menu item is set. It reads accountData directly rather than
        // through getAccount, so an account must already be set.
        if(loginStateMenu != null)
        {
            if(this.accountData.isLogin()) {
                loginStateMenu.setTitle("로그아웃 하기 ("+this.accountData.getNickName()+")");
                // Members with realty access see the realty and list items; the manager item
                // appears only for role ID "104". The state item stays hidden in every branch.
                if(this.accountData.isRealtyMenuAccessable())
                {
                    realtyMemberStateMenu.setVisible(false);
                    realtyMemberRealtyMenu.setVisible(true);
                    if(this.accountData.getRoleID().equals("104")) {
                        realtyMemberManagerMenu.setVisible(true);
                    }
                    else {
                        realtyMemberManagerMenu.setVisible(false);
                    }
                    realtyMemberListMenu.setVisible(true);
                }
                else {
                    realtyMemberStateMenu.setVisible(false);
                    realtyMemberRealtyMenu.setVisible(false);
                    realtyMemberManagerMenu.setVisible(false);
                    realtyMemberListMenu.setVisible(false);
                }
                if(caption_bar_realty_menu_icon != null) {
                    // The caption icon shows for realty access or role ID "101" and is hidden for
                    // other accounts and after logout.
                    if(this.accountData.isRealtyMenuAccessable() || this.accountData.getRoleID().equals("101")) { caption_bar_realty_menu_icon.setVisibility(View.VISIBLE); }
                    else { caption_bar_realty_menu_icon.setVisibility(View.INVISIBLE); }
                }
            }
            else {
                loginStateMenu.setTitle("로그인 하기");
                realtyMemberStateMenu.setVisible(false);
                realtyMemberRealtyMenu.setVisible(false);
                realtyMemberManagerMenu.setVisible(false);
                realtyMemberListMenu.setVisible(false);
                if(caption_bar_realty_menu_icon != null) { caption_bar_realty_menu_icon.setVisibility(View.INVISIBLE); }
            }
        }
    }

    public TemporaryMemberListData getManagerOnlyTemporaryMemberList() {
        return this.managerOnlyTemporaryMemberList;
    }

    public void setManagerOnlyTemporaryMemberList(TemporaryMemberListData value) { this.managerOnlyTemporaryMemberList = value; }

    public AccountData getAccount() {
        // Creates an empty AccountData when none is set, so this method never returns null.
        if (this.accountData == null)
        {
            getSharedPreferences("belnelin", 0);

            this.accountData = new AccountData();
        }

        return this.accountData;
    }

    public String getRegisteredGoogleCloudMessagingID() { return _regGCMId; }
    public void setRegisteredGoogleCloudMessagingID(String regId) { _regGCMId = regId; }

    public boolean getGCMIDUpdated() { return _gcmIDUpdated; }
    public void setGCMIDUpdated(boolean gcmIDUpdated) { _gcmIDUpdated = gcmIDUpdated; }

    public String callWebService(String methodName, String[] parameter) {
        String responseXmlData = null;

        try {
            // Each "name=value" entry is split at its first '=' only, so "id=a=b" sends id with
            // value "a=b". Entries without '=' are dropped without notice.
            SoapObject request = new SoapObject("http://tempuri.org/", methodName);

            if (parameter != null && parameter.length > 0) {
                for (int i = 0; i < parameter.length; i++) {
                    String aStr = parameter[i];
                    int iEqualPos = aStr.indexOf("=");

                    if (iEqualPos >= 0) {
                        aStr = aStr.substring(0, iEqualPos);
                        Object value = parameter[i].substring(iEqualPos + 1);
                        request.addProperty(aStr, value);
                    }
                }
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.setOutputSoapObject( request );
            envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            HttpTransportSE httpTransport = new HttpTransportSE("http://portal.example/API/Common/WebService/wsMobileTong.asmx");
            // ksoap2 fills responseDump only when debug is true; the method returns that raw XML,
            // not a parsed result.
            httpTransport.debug = true;
            httpTransport.call("http://tempuri.org/" + methodName, envelope);
            responseXmlData = httpTransport.responseDump;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseXmlData;
    }

    public String callWebService(String methodName, String innerMethodName, String[] parameter) {
        String responseXmlData = null;

        try {
            SoapObject request = new SoapObject("http://tempuri.org/", methodName);
            // Here the parameters become children of an inner innerMethodName element, which is
            // nested inside the methodName request, instead of direct children of the request.
            SoapObject request_env_member = new SoapObject("http://tempuri.org/", innerMethodName);

            if (parameter != null && parameter.length > 0) {
                for (int i = 0; i < parameter.length; i++) {
                    String aStr = parameter[i];
                    int iEqualPos = aStr.indexOf("=");

                    if (iEqualPos >= 0) {
                        aStr = aStr.substring(0, iEqualPos);
                        Object value = parameter[i].substring(iEqualPos + 1);
                        request_env_member.addProperty(aStr, value);
                    }
                }
            }

            request.addSoapObject(request_env_member);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.setOutputSoapObject( request );
            envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
            // implicitTypes makes ksoap2 leave out the xsi:type attributes on the nested values.
            envelope.implicitTypes = true;
            HttpTransportSE httpTransport = new HttpTransportSE("http://portal.example/API/Common/WebService/wsMobileTong.asmx");
            httpTransport.debug = true;
            httpTransport.call("http://tempuri.org/" + methodName, envelope);
            responseXmlData = httpTransport.responseDump;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseXmlData;
    }

    private static String escapeXmlText(String value) {
        // '&' is replaced first so the '&' inside the later "&lt;" and "&gt;" is not escaped
        // again; for example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, which
        // is enough for element text.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String parseResponseXml(String xml) throws XmlPullParserException, IOException{
        // Looks for the first start tag named methodName plus "Result" (e.g. "GetListResult" for
        // "GetList") and returns the text of the very next event. Returns null when no such tag
        // exists. Because it uses the shared methodName field, the response must belong to the
        // envelope built last.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        factory.setNamespaceAware(true);

        String result = null;
        // Starting at -1 makes the first pass skip the tag test and go straight to parser.next().
        int eventType = -1;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals(methodName + METHOD_RESPONSE_SUFFIX)) {
                    eventType = parser.next();
                    result = parser.getText();
                    break;
                }
            }
            eventType = parser.next();
        }

        return result;
    }

    public String callData(final String methodName, String[] parameter, String serviceName) {
        // Records the method for the later post call. Header and body namespaces are always
        // NAMESPACE_LANDMAPR, so post this envelope with bLandMapr true to get a matching
        // SOAPAction.
        this.methodName = methodName;
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n")
                .append("  <soap:Header>\n")
                .append("    <AuthenticationHeader xmlns=\""+NAMESPACE_LANDMAPR+"\">  \n")
                .append("      <UserID>"+USER_ID+"</UserID>\n")
                .append("      <ConnTypeKey>"+CONN_TYPE_KEY+"</ConnTypeKey>\n")
                .append("      <ConnStringKey>"+serviceName+"</ConnStringKey>\n")
                .append("    </AuthenticationHeader>\n")
                .append("  </soap:Header>\n")
                .append(" <soap:Body> \n")
                .append("  <"+methodName+" xmlns=\""+NAMESPACE_LANDMAPR+"\">  \n");

        if (parameter != null && parameter.length > 0)
        {
            for(int iCnt=0; iCnt<parameter.length; iCnt++)
            {
                // Splits on every '='; only the text between the first and second '=' is kept, so
                // "q=a=b" sends "a" and "q=" sends "". Only values are escaped, while parameter
                // names, methodName and serviceName are inserted as given.
                String[] splitArray = parameter[iCnt].split("=");
                String parameterName = splitArray[0];
                String parameterValue = "";

                try {
                    if (splitArray.length > 1) {
                        parameterValue = splitArray[1];
                    }
                } catch (IndexOutOfBoundsException e) {
                    SLog.e("WEBSERVICECALL:callData:IndexOutOfBoundsException    " + e.getMessage());
                }

                parameterValue = escapeXmlText(parameterValue);

                stringBuffer.append("<"+parameterName+">"+parameterValue+"</"+parameterName+"> \n");
            }
        }

        stringBuffer.append("        </"+methodName+"> \n")
                .append("    </soap:Body>  \n")
                .append("</soap:Envelope> \n");

        return stringBuffer.toString();
    }

    public String callData_RStyle(final String methodName, String[] parameter, String serviceName, boolean bLandMapr) {
        // Pass the same bLandMapr to callService as here, since callService builds the host and
        // the SOAPAction namespace from its own flag.
        this.methodName = methodName;

        if(bLandMapr) { this.nameSpace = NAMESPACE_LANDMAPR; }
        else { this.nameSpace = NAMESPACE_TONG; }

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n")
                .append("  <soap:Header>\n")
                .append("    <AuthenticationHeader xmlns=\""+this.nameSpace+"\">  \n")
                .append("      <UserID>"+USER_ID+"</UserID>\n")
                .append("      <ConnTypeKey>"+CONN_TYPE_KEY+"</ConnTypeKey>\n")
                .append("      <ConnStringKey>"+serviceName+"</ConnStringKey>\n")
                .append("    </AuthenticationHeader>\n")
                .append("  </soap:Header>\n")
                .append(" <soap:Body> \n")
                .append("  <"+methodName+" xmlns=\""+this.nameSpace+"\">  \n");

        if (parameter != null && parameter.length > 0)
        {
            for(int iCnt=0; iCnt<parameter.length; iCnt++)
            {
                // Values are parsed the same way as in callData: the second '=' piece only, ""
                // when missing, then escaped.
                String[] splitArray = parameter[iCnt].split("=");
                String parameterName = splitArray[0];
                String parameterValue = "";

                try {
                    if (splitArray.length > 1) {
                        parameterValue = splitArray[1];
                    }
                } catch (IndexOutOfBoundsException e) {
                    SLog.e("WEBSERVICECALL:callData:IndexOutOfBoundsException    " + e.getMessage());
                }

                parameterValue = escapeXmlText(parameterValue);

                stringBuffer.append("<"+parameterName+">"+parameterValue+"</"+parameterName+"> \n");
            }
        }

        stringBuffer.append("        </"+methodName+"> \n")
                .append("    </soap:Body>  \n")
                .append("</soap:Envelope> \n");

        return stringBuffer.toString();
    }

    public String callService(String data, String uriStr, boolean bLandMapr) {
        // Needs a builder to have run first. The envelope in data is posted as-is, and the host
        // and the SOAPAction namespace both follow bLandMapr.
        if (this.methodName == null) { return null; }

        String result = null;
        int maxTimeout = MAX_TIMEOUT;
        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        OutputStream os = null;
        OutputStreamWriter out = null;

        try {
            if(bLandMapr) { url = new URL("http", SERVER_IP_LANDMAPR, SERVER_PORT_LANDMAPR, uriStr); }
            else { url = new URL("http", SERVER_IP_TONG, SERVER_PORT_TONG, uriStr); }

            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(maxTimeout);

            connection.setReadTimeout(maxTimeout);
            connection.setRequestMethod("POST"); //POST, GET
            // Content-Length is the byte length of data encoded in the platform default charset,
            // the same charset the OutputStreamWriter below uses.
            connection.setRequestProperty("Content-Length", "" + String.valueOf(data.getBytes().length) );
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            if(bLandMapr) { connection.setRequestProperty("SOAPAction", NAMESPACE_LANDMAPR+this.methodName); }
            else { connection.setRequestProperty("SOAPAction", NAMESPACE_TONG+this.methodName);}

            os = connection.getOutputStream();

            out = new OutputStreamWriter(os);
            out.write(data);
            out.flush();
            out.close();

            // 접속 상태가 오류인 경우 처리
            int code = connection.getResponseCode();

            // A non-200 status returns null at once with no retry, and reloadCount is not touched.
            if (code != 200) {
                connection.getResponseMessage();
                code = connection.getResponseCode();
                connection.getErrorStream();
                return null;
            }

            // 결과값 리턴
            is = connection.getInputStream();
            baos = new ByteArrayOutputStream();
            int read = 0;

            // The response is read one byte at a time into memory before being decoded.
            while ((read = is.read()) != -1) { baos.write(read); }

            byte[] rawData = baos.toByteArray();
            // A successful read clears the shared retry counter for the next request.
            reloadCount = 0;

            String recv = new String(rawData, "UTF-8");

            // Only the text of the methodName Result element is returned, or null if that element
            // is missing.
            result = this.parseResponseXml(recv);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace(); //Stream 타임아웃은 재 시도
            // Any IOException, including a timeout, is retried after 0.5 s by calling this method
            // again; the nested call's result becomes this call's result. A request that keeps
            // failing runs at most six times: on the sixth failure the counter is already 5, so it
            // goes back to 0 and null is returned.
            if (reloadCount < 5)
            {
                try {
                    Thread.sleep(500); //0.5초
                } catch (InterruptedException exi) {
                    exi.printStackTrace();
                }
                    reloadCount += 1;
                    result = this.callService(data, uriStr, bLandMapr);
            } else {
                reloadCount = 0;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) { try { out.close(); } catch (IOException e) { } }
            if (baos != null) { try { baos.close(); } catch (IOException e) { } }
            if (is != null) { try { is.close(); } catch (IOException e) { } }
            if (os != null) { try { os.close(); } catch (IOException e) { } }
        }

        return result;
    }

    public String callServiceResultPlain(String data, String uriStr, boolean bLandMapr) {
        // Same posting and retry scheme as callService, but it returns the whole response body as
        // UTF-8 text without parsing it. There is no separate status check: an error status
        // surfaces as the IOException from getInputStream and is retried the same way.
        if (this.methodName == null) { return null; }

        String result = null;
        int maxTimeout = MAX_TIMEOUT;
        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        OutputStream os = null;
        OutputStreamWriter out = null;

        try {
            if(bLandMapr) { url = new URL("http", SERVER_IP_LANDMAPR, SERVER_PORT_LANDMAPR, uriStr); }
            else { url = new URL("http", SERVER_IP_TONG, SERVER_PORT_TONG, uriStr); }

            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(maxTimeout);

            connection.setReadTimeout(maxTimeout);
            connection.setRequestMethod("POST"); //POST, GET
            connection.setRequestProperty("Content-Length", "" + String.valueOf(data.getBytes().length) );
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The SOAPAction always uses NAMESPACE_TONG here, even when bLandMapr picks the other
            // host.
            connection.setRequestProperty("SOAPAction", NAMESPACE_TONG+this.methodName);

            os = connection.getOutputStream();

            out = new OutputStreamWriter(os);
            out.write(data);
            out.flush();
            out.close();

            // 결과값 리턴
            is = connection.getInputStream();
            baos = new ByteArrayOutputStream();
            int read = 0;

            while ((read = is.read()) != -1) { baos.write(read); }

            byte[] rawData = baos.toByteArray();
            reloadCount = 0;

            result = new String(rawData, "UTF-8");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace(); //Stream 타임아웃은 재 시도
            if (reloadCount < 5)
            {
                try {
                    Thread.sleep(500); //0.5초
                } catch (InterruptedException exi) {
                    exi.printStackTrace();
                }
                reloadCount += 1;
                result = this.callServiceResultPlain(data, uriStr, bLandMapr);
            } else {
                reloadCount = 0;
            }
        } finally {
            if (out != null) { try { out.close(); } catch (IOException e) { } }
            if (baos != null) { try { baos.close(); } catch (IOException e) { } }
            if (is != null) { try { is.close(); } catch (IOException e) { } }
            if (os != null) { try { os.close(); } catch (IOException e) { } }
        }

        return result;
    }

    public String callUploadData_RStyle(final String methodName, String[] parameter, String serviceName) {
        // Builds a Tong-namespace envelope whose parameters are wrapped in a fileToAdd element,
        // and records methodName for the post call that follows.
        this.methodName = methodName;
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n")
                .append("  <soap:Header>\n")
                .append("    <AuthenticationHeader xmlns=\"" + NAMESPACE_TONG + "\">  \n")
                .append("      <UserID>" + USER_ID + "</UserID>\n")
                .append("      <ConnTypeKey>" + CONN_TYPE_KEY + "</ConnTypeKey>\n")
                .append("      <ConnStringKey>" + serviceName + "</ConnStringKey>\n")
                .append("    </AuthenticationHeader>\n")
                .append("  </soap:Header>\n")
                .append(" <soap:Body> \n")
                .append("  <" + methodName + " xmlns=\"" + NAMESPACE_TONG + "\">  \n")
                .append(" \t <fileToAdd>\n");

        if (parameter != null && parameter.length > 0)
        {
            for(int iCnt=0; iCnt<parameter.length; iCnt++)
            {
                String[] splitArray = parameter[iCnt].split("=");
                String parameterName = splitArray[0];
                String parameterValue = "";

                try {
                    // An entry with no '=' value throws here; the exception is caught and the
                    // value stays "". Pieces after a second '=' are joined without the '=' between
                    // them, so "data=ab=c" sends "abc".
                    parameterValue = splitArray[1];

                    if (splitArray.length > 2) {
                        for(int i=2; i<splitArray.length; i++) { parameterValue += splitArray[i]; }
                    }
                } catch (IndexOutOfBoundsException e) { }

                // Only the value is escaped; the parameter name goes into the tag as given.
                stringBuffer.append("<"+parameterName+">"+escapeXmlText(parameterValue)+"</"+parameterName+"> \n");
            }
        }

        stringBuffer.append(" \t\t\t </fileToAdd>\n")
                .append("        </"+methodName+"> \n")
                .append("    </soap:Body>  \n")
                .append("</soap:Envelope> \n");

        return stringBuffer.toString();
    }
}
