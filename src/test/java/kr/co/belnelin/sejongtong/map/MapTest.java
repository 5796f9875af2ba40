/*
 * Robolectric tests of the Sejong map screen against the shared stub server: centring and zoom
 * taken from intent extras, the marker toggles and their cache, marker callouts, aerial-photo
 * viewers, the tile-set buttons, GPS centring, the Daum web-map buttons, and the login and
 * paid-member gates. member() writes the account into the application object ws() before a screen
 * opens, so the gate sees it as the screen starts. Views are reached by position: content() is the
 * activity's root layout, whose child count shows whether a banner was added, and button() indexes
 * its first child, the button row, with the constants below. await() advances the main looper's
 * clock while polling, so the map's delayed work runs.
 */
package kr.co.belnelin.sejongtong.map;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.loadBanners;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qozix.tileview.TileView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.apart.ApartDetailActivity;
import kr.co.belnelin.sejongtong.common.LargePicViewActivity;
import kr.co.belnelin.sejongtong.common.MapCoordinateTransform;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.CallOutListDataApart;
import kr.co.belnelin.sejongtong.data.CallOutListDataDrone;
import kr.co.belnelin.sejongtong.data.CallOutListDataStore;
import kr.co.belnelin.sejongtong.data.GPoint;
import kr.co.belnelin.sejongtong.data.GeometryPoint;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.sanga.ShopDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @After
    public void finishBackgroundWork() {
        // Drains background work after each test so answers to one test's requests are not left
        // pending.
        AppTestSupport.finishBackgroundWork();
    }
    // menu row: close, spacer, drone, apart, store, GPS, default map, 2030 map, Daum map, Daum road view
    private static final int DRONE = 2, APART = 3, STORE = 4, GPS = 5, DEFAULT = 6, PLAN = 7, DAUM = 8, ROADVIEW = 9;

    @Before
    public void setUp() throws Exception {
        // The shared server rather than a fresh copy: no test in this class edits its tables.
        TestServer.get();
        loadBanners();
    }

    /** Runs the main looper (its clock too: the map posts delayed work) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall-clock time; a condition never met fails with "timed
        // out" instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock 50 ms and runs what became due; the short sleep
            // gives background threads time to deliver their answers.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so await needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A member sequence of 1 marks the account as signed in; role and paid flag choose the gate's
     * outcome, e.g. "101" paid opens with no dialog, "101" unpaid gets the paid-only popup, and
     * "104" unpaid opens with no dialog.
     */
    private static void member(String role, boolean paid) {
        ws().getAccount().setMemberSeq(1);
        ws().getAccount().setRoleID(role);
        ws().getAccount().setPayYN(paid);
    }

    private static SejongMapActivity open(Intent intent) {
        // setup() runs create, start and resume, so the gate and the first layout have happened
        // when this returns.
        return Robolectric.buildActivity(SejongMapActivity.class, intent).setup().get();
    }

    private static SejongMapActivity open() {
        return open(new Intent(ws(), SejongMapActivity.class));
    }

    private static ViewGroup content(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View button(SejongMapActivity map, int index) {
        // Child 0 of the root layout is the button row; content's other children are the map and,
        // for unpaid members, the banner.
        return ((ViewGroup) content(map).getChildAt(0)).getChildAt(index);
    }

    private static void awaitCentre(SejongMapActivity map, double x, double y) {
        await(() -> {
            // Two map units of tolerance on each axis, e.g. a centre of 223344.5 passes a check
            // for 223343.
            GeometryPoint c = map.getCenterPosition();
            return Math.abs(c.getXPos() - x) < 2 && Math.abs(c.getYPos() - y) < 2;
        });
    }

    private static int markers(SejongMapActivity map) {
        // Counts markers of every kind together: apartments, stores and aerial photos share one
        // layer.
        return map.getTileView().getMarkerLayout().getChildCount();
    }

    private static View marker(SejongMapActivity map, Class<?> type, int index) {
        ViewGroup layer = map.getTileView().getMarkerLayout();
        for (int i = 0; i < layer.getChildCount(); i++) {
            // The tag's type tells the marker kind; index-- compares before decrementing, so index
            // 2 returns the third marker of that kind in layer order.
            if (type.isInstance(layer.getChildAt(i).getTag()) && index-- == 0) return layer.getChildAt(i);
        }
        throw new AssertionError("no marker");
    }

    /**
     * Depth-first with the root before its children, so get(0) is the first match in layout order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String tileSet(TileView tileView) {
        // The tile address pattern is stored as the data of the detail level chosen for the
        // current scale.
        return (String) tileView.getDetailLevelManager().getDetailLevelForScale(tileView.getScale()).getData();
    }

    @Test
    public void mainMapButtonOpensTheMapOnTheDefaultCentreAndDetailScreensOnTheirPlace() {
        member("101", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().getCustomView().findViewById(R.id.right_option_menu_map).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(SejongMapActivity.class.getName(), intent.getComponent().getClassName());
        SejongMapActivity map = open(intent);
        // With no extras the map centres on 223343, 333762 at scale 1.
        awaitCentre(map, 223343, 333762);
        assertEquals(1.0f, map.getTileView().getScale(), 0.001);
        // Only the button row and the map: a paid member gets no banner.
        assertEquals(2, content(map).getChildCount());   // no banner for a paid member

        // as the shop and apartment detail screens send it
        map = open(new Intent(ws(), SejongMapActivity.class).putExtra("XPOS", 225120.5).putExtra("YPOS", 331240.2)
                .putExtra("ZOOMLEVEL", 2).putExtra("TITLE", "한솔 센트럴타워"));
        awaitCentre(map, 225120.5, 331240.2);
        // ZOOMLEVEL 2 must give scale 0.5.
        assertEquals(0.5f, map.getTileView().getScale(), 0.001);
        // The TITLE extra has to appear in a TextView that is actually shown, not merely present.
        assertTrue(find(content(map), TextView.class).stream().anyMatch(t -> t.isShown() && t.getText().toString().equals("한솔 센트럴타워")));
    }

    @Test
    public void markerTogglesLoadOnceThenShowAndHideFromTheCache() {
        member("101", true);
        // The controller is kept so the configuration change at the end can be applied to this
        // same activity.
        ActivityController<SejongMapActivity> first = Robolectric.buildActivity(SejongMapActivity.class,
                new Intent(ws(), SejongMapActivity.class)).setup();
        SejongMapActivity map = first.get();
        button(map, APART).performClick();
        // 20 apartment markers, then 23 with three stores, then 26 with three aerial photos.
        await(() -> markers(map) == 20);
        button(map, STORE).performClick();
        await(() -> markers(map) == 23);   // the building without a position has no marker
        button(map, DRONE).performClick();
        await(() -> markers(map) == 26);   // aerial photos of type 1 only
        // Kept to prove that a later screen reuses this cached list instead of loading it again.
        CallOutListDataApart aparts = ws().getCallOutListDataApart();
        button(map, APART).performClick();
        // Hiding apartments removes their 20 markers, leaving 3 stores and 3 photos.
        assertEquals(6, markers(map));
        button(map, APART).performClick();
        // Asserted without await: showing them again comes from the cache at once.
        assertEquals(26, markers(map));

        SejongMapActivity again = open();
        button(again, APART).performClick();
        // A new screen shows all 20 apartments on the first tap, with no wait, from the list the
        // first screen stored.
        assertEquals(20, markers(again));
        assertSame(aparts, ws().getCallOutListDataApart());

        RuntimeEnvironment.setQualifiers("+land");   // the map handles the turn itself and keeps its markers
        first.configurationChange();
        // assertSame shows the activity was kept through the turn rather than recreated.
        assertSame(map, first.get());
        assertEquals(26, markers(map));
    }

    @Test
    public void markerTapShowsTheCalloutWhoseButtonsDialAndOpenTheDetail() {
        member("101", true);
        SejongMapActivity map = open();
        button(map, APART).performClick();
        await(() -> markers(map) == 20);
        // Index 0 is the first apartment marker in layer order, whose code the detail intent must
        // carry.
        marker(map, CallOutListDataApart.CallOutDataApart.class, 0).performClick();   // A0001
        TongCalloutView callout = find(map.getTileView(), TongCalloutView.class).get(0);
        List<TextView> texts = find(callout, TextView.class);
        assertEquals("첫마을 1단지", texts.get(0).getText().toString());
        assertEquals("300세대 / 2012.01 입주\n세종특별자치시 한솔동", texts.get(1).getText().toString());
        // The second ImageView in the callout is the thumbnail, which loads asynchronously, hence
        // the wait.
        ImageView thumbnail = find(callout, ImageView.class).get(1);
        await(() -> thumbnail.getDrawable() != null);
        List<ImageButton> buttons = find(callout, ImageButton.class);
        // In the callout, the first image button dials the phone number and the second opens the
        // detail screen.
        buttons.get(0).performClick();
        assertEquals("tel:044-860-2000", nextStartedActivity().getDataString());
        buttons.get(1).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(ApartDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A0001", detail.getStringExtra("CODE"));

        button(map, STORE).performClick();
        await(() -> markers(map) == 23);
        // Index 2 picks the third store marker.
        marker(map, CallOutListDataStore.CallOutDataStore.class, 2).performClick();   // S0003: no photo, no phone
        List<TongCalloutView> callouts = find(map.getTileView(), TongCalloutView.class);
        // The last callout found is read, so a callout still present from the apartment tap is not
        // mistaken for this one.
        callout = callouts.get(callouts.size() - 1);
        assertEquals("아름 스퀘어", find(callout, TextView.class).get(0).getText().toString());
        // With no photo the thumbnail keeps its space but is hidden, while with no phone the dial
        // button is removed from the layout.
        assertEquals(View.INVISIBLE, find(callout, ImageView.class).get(1).getVisibility());
        buttons = find(callout, ImageButton.class);
        assertEquals(View.GONE, buttons.get(0).getVisibility());
        buttons.get(1).performClick();
        detail = nextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S0003", detail.getStringExtra("CODE"));
    }

    @Test
    public void aerialPhotoMarkerOpensTheViewerForItsSize() {
        member("101", true);
        SejongMapActivity map = open();
        button(map, DRONE).performClick();
        // Only the three aerial-photo markers are on this fresh screen.
        await(() -> markers(map) == 3);
        // The viewer depends on the photo's size: 2048 x 1365 opens PicViewActivity, while 8000 x
        // 2000 opens LargePicViewActivity.
        marker(map, CallOutListDataDrone.CallOutDataDrone.class, 0).performClick();   // newest: 2048 x 1365
        Intent viewer = nextStartedActivity();
        assertEquals(PicViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("호수공원 항공사진", viewer.getStringExtra("TITLE"));
        assertEquals("http://images.example/airphoto/lake_park.jpg", viewer.getStringExtra("URL"));
        marker(map, CallOutListDataDrone.CallOutDataDrone.class, 1).performClick();   // 8000 x 2000
        assertEquals(LargePicViewActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidBrokerRoleSeesTheMapButNotThePaidPhotos() {
        member("104", false);
        SejongMapActivity map = open();
        // Role "104" unpaid opens the map with no gate dialog.
        assertNull(ShadowDialog.getLatestDialog());
        button(map, DRONE).performClick();
        await(() -> markers(map) == 3);
        marker(map, CallOutListDataDrone.CallOutDataDrone.class, 0).performClick();
        assertEquals("본 서비스는 유료 회원만 이용 가능합니다.", message(ShadowDialog.getLatestDialog()));
        // A null next intent means the paid-only dialog replaced the viewer: nothing was started.
        assertNull(Shadows.shadowOf(ws()).getNextStartedActivity());
    }

    @Test
    public void planAndDefaultButtonsSwitchTheTileSet() throws Exception {
        member("101", true);
        SejongMapActivity map = open();
        TileView tileView = map.getTileView();
        awaitCentre(map, 223343, 333762);
        // The default map starts on its first-level tile pattern.
        assertEquals("http://tiles.example/dn/tong/map/sejong.202407/lv1/%d_%d.jpg", tileSet(tileView));
        button(map, PLAN).performClick();
        // The plan button switches the tile set at once, with no wait.
        String plan = tileSet(tileView);
        assertEquals("http://tiles.example/dn/tong/map/sejong.plan.20160816/p_lv1/%d_%d.jpg", plan);
        // The GPS button is hidden while the plan map is shown.
        assertEquals(View.INVISIBLE, button(map, GPS).getVisibility());
        // the tiles in view are shown as the app's bitmap provider loads them from the set
        await(() -> find(tileView, ImageView.class).stream().anyMatch(tile -> tile.getDrawable() != null));
        button(map, DEFAULT).performClick();
        // Back on the default map the tile pattern returns to the default set's first level.
        assertTrue(tileSet(tileView).contains("sejong.202407/lv1/"));
        assertEquals(View.VISIBLE, button(map, APART).getVisibility());
    }

    @Test
    public void gpsButtonCentresOnThePositionOrSaysWhyNot() {
        member("101", true);
        SejongMapActivity map = open();
        awaitCentre(map, 223343, 333762);
        // The screen reads GPS state and position from these application fields.
        ws().gpsOn = true;
        ws().mGPSXPos = 127.2890;   // 한솔동 area, WGS84 lon/lat
        ws().mGPSYPos = 36.4800;
        // The expected centre is computed with the app's own coordinate transform from the same
        // longitude and latitude.
        GPoint here = MapCoordinateTransform.convert(0, 2, new GPoint(127.2890, 36.4800));
        button(map, GPS).performClick();
        awaitCentre(map, here.getX(), here.getY());

        ws().mGPSXPos = 126.9780;   // Seoul
        ws().mGPSYPos = 37.5665;
        button(map, GPS).performClick();
        // A position outside the map's area only toasts; the centre is not asserted here.
        assertEquals("현재 계신곳은 지도에서 서비스 되지 않는 지역입니다.", ShadowToast.getTextOfLatestToast());

        ws().gpsOn = false;
        button(map, GPS).performClick();
        // With GPS off, a dialog offers the location settings; its positive button opens them.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());
    }

    @Test
    public void daumButtonsOpenTheWebMapsAtTheCentreEachTime() {
        member("101", true);
        SejongMapActivity map = open();
        awaitCentre(map, 223343, 333762);
        // The centre is read once before the tap, for comparison with the URL built from it.
        GeometryPoint c = map.getCenterPosition();
        button(map, DAUM).performClick();
        Intent web = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("다음지도", web.getStringExtra("TITLE"));
        // The URL must start with the centre times 2.5 in %f form, e.g. a centre of 223343, 333762
        // gives cx=558357.500000 and cy=834405.000000.
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").startsWith(
                String.format("http://map.daum.net/?cx=%f&cy=%f&", c.getXPos() * 2.5, c.getYPos() * 2.5)));
        button(map, ROADVIEW).performClick();
        assertEquals("다음로드뷰지도", nextStartedActivity().getStringExtra("TITLE"));
        // The button still works after its first use.
        button(map, ROADVIEW).performClick();   // back on the map, the same button opens it again
        assertEquals("다음로드뷰지도", nextStartedActivity().getStringExtra("TITLE"));
    }

    @Test
    public void loggedOutUserIsAskedToLogInAndAnUnpaidOneIsSentAway() {
        // Without member(), no account is signed in, so opening the map asks to log in.
        SejongMapActivity map = open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("로그인이 필요한 서비스입니다.\n\n로그인 하시겠습니까?", message(prompt));
        ((androidx.appcompat.app.AlertDialog) prompt).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();   // dialog buttons act through the looper
        ShadowActivity.IntentForResult login = Shadows.shadowOf(map).getNextStartedActivityForResult();
        assertEquals(AccountLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for result with request code 5001.
        assertEquals(5001, login.requestCode);

        member("101", false);   // the login screen signed in a free member
        // A successful login that yields an unpaid member leads to the paid-only dialog, whose
        // button closes the map.
        Shadows.shadowOf(map).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        android.app.AlertDialog paid = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("본 서비스는 유료 회원만 이용 가능합니다.", message(paid));
        paid.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());

        // Signs out again so the next screen meets the login prompt once more.
        ws().getAccount().setLogOffState();
        SejongMapActivity again = open();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        login = Shadows.shadowOf(again).getNextStartedActivityForResult();
        // A cancelled login closes the map as well.
        Shadows.shadowOf(again).receiveResult(login.intent, Activity.RESULT_CANCELED, null);   // login given up
        assertTrue(again.isFinishing());

        SejongMapActivity declined = open();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(declined.isFinishing());   // no way onto the map without logging in
    }

    @Test
    public void unpaidMemberSeesTheMapBannerAndThePopup() {
        member("101", false);
        SejongMapActivity map = open();
        android.app.AlertDialog paid = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("본 서비스는 유료 회원만 이용 가능합니다.", message(paid));
        // The banner is the third child of the root layout; its image is that child's first view.
        assertEquals(3, content(map).getChildCount());   // buttons, map, banner
        ImageView banner = (ImageView) ((ViewGroup) content(map).getChildAt(2)).getChildAt(0);
        await(() -> banner.getDrawable() != null);
        await(() -> ShadowDialog.getLatestDialog() != paid);   // "지도메인" one second after opening
        // The later popup is recognised by its notice image view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.noticeContentImage));
        banner.performClick();
        Intent web = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Tapping the banner opens the event page in the in-app web view.
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").startsWith("http://www.example/event/"));
    }
}
