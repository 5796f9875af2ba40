/*
 * Robolectric tests of app start-up against a stub PortalServer. Each test gets a fresh server and
 * the intro permissions granted, and after each test the background work is allowed to finish. The
 * tests drive IntroActivity and check which activity it starts next. It should start the main
 * screen after a normal start, after an optional update is put off, after an unreadable version
 * and with the server stopped. It should open the store page on a forced update, and start the
 * main screen once only when a permission had to be requested.
 */
package kr.co.belnelin.sejongtong;

import static kr.co.belnelin.sejongtong.AppTestSupport.grantIntroPermissions;
import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Runs after every test so that tasks still running deliver their results before the next test
     * uses the main looper.
     */
    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }
    private PortalServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        grantIntroPermissions();
    }

    /**
     * Writes the version number and update flag into the first Version row returned by the stub
     * server's database; tests call it before building the intro activity.
     */
    private void serverVersion(String number, String required) {
        Map<String, String> version = server.db().rows("Version").get(0);
        version.put("VersionNumber", number);
        version.put("UpdateRequired", required);
    }

    @Test
    public void splashChecksVersionLoadsBannersAndOpensMainScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Runs the main looper until the intro's background work has started the next activity.
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Start-up must leave exactly one Device row on the server.
        assertEquals(1, server.db().rows("Device").size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tabs appear asynchronously, so the test waits for all seven before checking their
        // titles in order.
        waitFor(() -> tabs.getTabCount() == 7);
        String[] names = {"HOME", "아파트/매물", "상가정보", "맛집", "생활정보", "할인정보", "배달"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
        NavigationView nav = main.findViewById(R.id.nav_view);
        // With nobody logged in, the drawer's account item shows the login prompt.
        assertEquals("로그인 하기", nav.getMenu().findItem(R.id.account_login_state).getTitle().toString());
    }

    @Test
    public void optionalUpdateLaterGoesOnToMainScreen() {
        serverVersion("307", "false");
        Robolectric.buildActivity(IntroActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An optional update offers a "later" button on the negative side, and pressing it must
        // still lead to the main screen.
        assertEquals("나중에", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOnlyOpensTheStore() {
        serverVersion("307", "true");
        Robolectric.buildActivity(IntroActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A forced update hides the negative button, leaving only the positive one, which must
        // open a market details view intent.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("market://details"));
    }

    @Test
    public void unreadableVersionIsReportedAndStartupGoesOn() {
        // A non-numeric version makes the number parsing fail; the exception message is shown as a
        // toast, and start-up still continues.
        serverVersion("x", "false");
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("For input string: \"x\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerStillOpensMainScreen() {
        // With the server stopped, every network call fails, yet the main screen must still open.
        server.stop();
        Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void somePermissionsGrantedStartsOnlyOnceAfterTheAnswer() {
        // Denying CAMERA makes the intro ask for permissions instead of going straight on.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(intro).getLastRequestedPermission();
        // Clears the activity recorded for the permission request, so the next started activity
        // checked is the app's own.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the permission dialog
        // A zero-filled result array means every permission was granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Advances the main looper two seconds so that delayed start-up steps get to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        AppTestSupport.finishBackgroundWork();
        // Once all background work has ended, no second activity start is queued, which shows the
        // main screen was opened only once.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
