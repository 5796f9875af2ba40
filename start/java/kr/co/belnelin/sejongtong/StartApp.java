/*
 * Runs the app inside one Robolectric test: a local server is started, permissions are granted,
 * the splash activity runs until it starts another activity, and that intent then launches
 * MainActivity. Between steps the test drives the main looper by hand in polling loops capped at
 * 30 or 3 seconds, because tasks posted to it run only when it is idled. Then the tab titles and
 * visible texts are printed, the decor view is drawn to a PNG, and the server is stopped last.
 */
package kr.co.belnelin.sejongtong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.PortalServer;

/**
 * The app's start (mvn -B -Pstart test): the server replacement on this machine as the app's HTTP proxy, then the
 * launcher activity under Robolectric through to the main screen. Prints the tab titles and visible texts and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalServer server = PortalServer.start(0);
        server.useAsProxy();
        System.out.println("server replacement on 127.0.0.1:" + server.port());
        // Granted before any activity is built, so the splash and main screens find these
        // permissions already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent next = null;
        // Polls every 20 ms for up to 30 s: each pass runs the main looper's due tasks, then takes
        // the next started activity from the shadow application's queue, so the loop ends at the
        // first activity the splash starts.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash started no screen");
        System.out.println("splash started " + next.getComponent().getShortClassName());

        // Building MainActivity from the captured intent carries over whatever extras the splash
        // put in it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Waits up to 30 s for tabs to appear; if none do, the loop just ends and the printed
        // title list is empty.
        for (long end = System.currentTimeMillis() + 30000; tabs.getTabCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        // the first tab loads its own contents from the server
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        StringBuilder titles = new StringBuilder();
        // For three tabs this gives "A | B | C", with no separator before the first.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        System.out.println("tabs: " + titles);
        System.out.println("visible texts:");
        View root = main.getWindow().getDecorView();
        printTexts(root);

        // Exact measure specs force a 1080×1920 layout, so the drawing fills the bitmap of the
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // Creates target/ when it is absent; the path is relative to the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk printing each non-empty TextView; a view that is not VISIBLE is skipped
     * together with its whole subtree, so texts inside a GONE or INVISIBLE group are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
