/*
 * Robolectric tests for screens used across the app: push messages handled by the app's messaging
 * service while it is in the foreground and in the background, links read by
 * TongUtilClass.linkURLParser that lead to the web view, the dialer or a main tab, the two picture
 * viewers, and image notice popups including closing one for the day. setUp gets the shared stub
 * server before each test. push builds a message from key/value pairs, passes it to the service,
 * checks that an alert activity was started in a new task and builds that activity. Tests whose
 * link switches a main tab set up MainActivity first through mainWithTabs.
 */
package kr.co.belnelin.sejongtong.common;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import kr.co.belnelin.sejongtong.FcmAlertActivity;
import kr.co.belnelin.sejongtong.FcmMessagingService;
import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.data.ListBannerData;

@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() {
        TestServer.get();
    }

    /**
     * The main tabs are added asynchronously; the test waits until all 7 exist so that a link can
     * select any of them.
     */
    private MainActivity mainWithTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 7);
        return main;
    }

    /** A push message as Firebase hands it to the app's service; returns the alert screen it starts. */
    private FcmAlertActivity push(String... keyValues) {
        // The sender string has the form Firebase uses for upstream message addresses.
        RemoteMessage.Builder message = new RemoteMessage.Builder("100000000001@fcm.googleapis.com");
        // Arguments are read as key/value pairs; an odd count makes keyValues[i + 1] run past the
        // end and throw.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // The service is only created, and onMessageReceived is called on it directly instead of
        // going through Firebase.
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(message.build());
        Intent intent = nextStartedActivity();
        assertEquals(FcmAlertActivity.class.getName(), intent.getComponent().getClassName());
        // The alert is started from a service, where Android requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(FcmAlertActivity.class, intent).setup().get();
    }

    @Test
    public void pushWithoutImageShowsDialogAndViewSwitchesTab() {
        MainActivity main = mainWithTabs();
        // linkType "1" marks an in-app menu link; its tag names the theme and page to open.
        FcmAlertActivity alert = push("title", "배달 할인", "message", "오늘 배달 주문 할인", "linkType", "1", "linkTag", "배달테마@배달홈");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without an image the alert shows the app's own text dialog, with the title as caption
        // and the message as body.
        assertTrue(dialog instanceof TongFcmAlertDialog && dialog.isShowing());
        assertEquals("배달 할인", ((TextView) dialog.findViewById(R.id.gcm_received_alert_dlg_caption)).getText().toString());
        assertEquals("오늘 배달 주문 할인", ((TextView) dialog.findViewById(R.id.gcm_received_alert_dlg_title)).getText().toString());
        TextView view = dialog.findViewById(R.id.gcm_received_alert_dlg_right_btn);
        assertEquals("보기", view.getText().toString());
        view.performClick();
        // "View" passes the tag to the running MainActivity, which moves to tab 6, and the alert
        // activity finishes.
        assertEquals(6, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void pushWithoutLinkHasOnlyClose() {
        FcmAlertActivity alert = push("title", "공지", "message", "점검 안내");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no link type the right-hand button is hidden, so closing is the only choice.
        assertEquals(View.GONE, dialog.findViewById(R.id.gcm_received_alert_dlg_right_btn).getVisibility());
        dialog.findViewById(R.id.gcm_received_alert_dlg_left_btn).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void pushWhileTheAppIsInTheBackgroundIsANotificationThatOpensTheAlert() {
        // Listing this process as IMPORTANCE_CACHED makes the app look like it is in the
        // background to the service.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.pid = Process.myPid();
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        RemoteMessage message = new RemoteMessage.Builder("100000000001@fcm.googleapis.com")
                .addData("title", "공지").addData("message", "점검 안내").build();
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(message);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());   // Android 10+ would block it
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Instead of the alert, the service posts a notification whose title is the push title.
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("공지", Shadows.shadowOf(notification).getContentTitle().toString());
        // The notification's pending intent holds the alert intent; building the activity from it
        // shows the same dialog as a foreground push.
        Intent alert = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FcmAlertActivity.class.getName(), alert.getComponent().getClassName());
        Robolectric.buildActivity(FcmAlertActivity.class, alert).setup();
        assertEquals("점검 안내", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gcm_received_alert_dlg_title)).getText().toString());
    }

    @Test
    public void pushWithImageShowsImagePopupThatOpensLink() {
        // An imageUrl switches to the image popup; its width and height are passed with it, and
        // linkType "0" marks a web link.
        FcmAlertActivity alert = push("title", "이벤트", "linkType", "0", "linkTag", "http://www.example/event/1",
                "imageUrl", "http://images.example/push/event1.png", "imageWidth", "300", "imageHeight", "200");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("이벤트", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ImageView image = dialog.findViewById(R.id.noticeContentImage);
        // The image is loaded after the dialog shows, so the drawable is awaited before the link
        // is used.
        waitFor(() -> image.getDrawable() != null);
        dialog.findViewById(R.id.btnLink).performClick();
        // The link button starts WebViewActivity with the push's link URL.
        Intent web = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example/event/1", web.getStringExtra("URL"));
        waitFor(alert::isFinishing); // the dialog's dismiss listener runs from the main looper
    }

    @Test
    public void webLinkOpensWebViewWithUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With type 0 and an http address, the parser starts WebViewActivity; the third text
        // argument becomes the screen title.
        TongUtilClass.linkURLParser(activity, 0, true, "로그인", "개인정보", "개인정보보호정책", "http://portal.example/web/privacy.html", "", null);
        Intent intent = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("개인정보보호정책", ((TextView) web.findViewById(R.id.titleTv)).getText().toString());
        // Robolectric's web view records the last URL it was asked to load, which shows that the
        // screen loaded the link.
        assertEquals("http://portal.example/web/privacy.html",
                Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void telLinkStartsDialer() {
        // A tag that starts with "전화걸기@" becomes ACTION_DIAL with the number after the @ in a tel:
        // URI.
        TongUtilClass.linkURLParser(RuntimeEnvironment.getApplication(), 0, true, "게시판메인", "전화걸기", "가게", "전화걸기@044-123-4567", "", null);
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:044-123-4567", intent.getData().toString());
    }

    @Test
    public void menuTagsSelectTheirTabs() {
        ViewPager pager = mainWithTabs().findViewById(R.id.viewpager);
        // Each menu tag sends the main pager to the tab at the same index in tabs; the last two
        // tags both land on tab 3.
        String[] tags = {"게시판목록@할인정보", "아파트/매물테마@생활권,동", "맛집테마@맛집홈", "게시판목록@자유게시판"};
        int[] tabs = {5, 1, 3, 3};
        for (int i = 0; i < tags.length; i++) {
            TongUtilClass.linkURLParser(RuntimeEnvironment.getApplication(), 1, true, "HOME", "ICON메뉴", "", tags[i], "", null);
            // The tag is the assertion message, so a failure shows which tag chose the wrong tab.
            assertEquals(tags[i], tabs[i], pager.getCurrentItem());
        }
    }

    @Test
    public void pictureViewersShowTheImage() {
        // Both viewers take the same TITLE and URL extras but show the image in views with
        // different ids.
        for (Class<? extends Activity> viewer : new Class[] {PicViewActivity.class, LargePicViewActivity.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);
            intent.putExtra("TITLE", "조감도 이미지");
            intent.putExtra("URL", "http://images.example/shop/1.jpg");
            Activity activity = Robolectric.buildActivity(viewer, intent).setup().get();
            assertEquals("조감도 이미지", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
            ImageView image = activity.findViewById(viewer == PicViewActivity.class ? R.id.pv_image : R.id.imageView);
            waitFor(() -> image.getDrawable() != null);
            // The progress bar is hidden once the image is in place.
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void noticePopupClosedTodayIsNotShownAgain() {
        // Popup data keyed "지도메인" with seq 7 matches the SEQ extra the dialog is given below.
        ListBannerData banners = new ListBannerData();
        ListBannerData.PopupDataItem popup = banners.new PopupDataItem();
        popup.setPopupKey("지도메인");
        popup.setPopupSeq(7);
        banners.popupDataList.add(popup);
        banners.initPreference(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TongImageNoticePopupDialog.class);
        intent.putExtra("SEQ", 7);
        intent.putExtra("TITLE", "안내");
        intent.putExtra("LINKTYPE", "0");
        intent.putExtra("URL", "http://www.example/notice/7");
        intent.putExtra("IMAGEURL", "http://banner-server.example/popup/7.png");
        TongImageNoticePopupDialog first = Robolectric.buildActivity(TongImageNoticePopupDialog.class, intent).setup().get();
        // Plain close only finishes the dialog, so the popup is still returned afterwards.
        first.findViewById(R.id.btnClose).performClick();
        assertTrue(first.isFinishing());
        assertNotNull(banners.getPopupData("지도메인"));

        TongImageNoticePopupDialog second = Robolectric.buildActivity(TongImageNoticePopupDialog.class, intent).setup().get();
        // Closing for today is stored where getPopupData looks, so the same banner object, set up
        // before either dialog, no longer returns the popup.
        second.findViewById(R.id.btnCloseToday).performClick();
        assertTrue(second.isFinishing());
        assertNull(banners.getPopupData("지도메인"));
    }

    @Test
    public void noticeDialogImageOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The image is shown in a dialog over the activity, and a click on it opens the notice
        // URL.
        TongUtilClass.showPopupDialog(activity, activity.getApplicationContext(), 1, "0", true, "세종지도", "팝업창", "지도 서비스 안내", "",
                "http://www.example/notice/1", "http://banner-server.example/popup/map_notice1.png", 300, 400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.noticeContentImage);
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        Intent web = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example/notice/1", web.getStringExtra("URL"));
        // The web view is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The dialog closes after the link opens, but not at once, so the test waits for it.
        waitFor(() -> !dialog.isShowing());
    }
}
