/*
 * Turns each incoming push into a GoogleFcmPushMessageData and shows it in FcmAlertActivity, and
 * passes refreshed tokens to the WebServiceCall application object. When this process is in the
 * foreground, the activity is started at once. Otherwise a high-importance notification is posted,
 * and tapping it opens the same activity with the same "msg" extra. Every missing or empty data
 * key falls back to a default through value, so each field of the message object is set before it
 * is shown.
 */
package kr.co.belnelin.sejongtong;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.data.GoogleFcmPushMessageData;

/**
 * 푸시 메시지 수신. 데이터 키: title, message, linkType, linkTag, imageUrl, imageWidth, imageHeight
 */
public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * One channel id is used both when the channel is created and in the notification builder, so
     * every push notification posts to the same channel.
     */
    private static final String CHANNEL_ID = "push";

    // 새 토큰은 WebServiceCall 에 둔다 (서버에는 버전 확인 때 vcMobileGCMID 로 전달)
    @Override
    public void onNewToken(String token) {
        SLog.d("FcmMessagingService: new token");
        ((WebServiceCall) getApplicationContext()).setGoogleFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. A message carrying no data keys yields an empty map, so
        // every field takes its default.
        Map<String, String> data = remoteMessage.getData();

        GoogleFcmPushMessageData message = new GoogleFcmPushMessageData();
        message.setMessageTitle(value(data, "title", ""));
        message.setMessageText(value(data, "message", ""));
        message.setLinkType(value(data, "linkType", "0"));
        message.setLinkTag(value(data, "linkTag", ""));
        message.setImageUrl(value(data, "imageUrl", ""));
        // An absent size becomes "0" and parses to 0. A present but non-numeric value throws
        // NumberFormatException out of this method before anything is shown.
        message.setImageWidth(Integer.parseInt(value(data, "imageWidth", "0")));
        message.setImageHeight(Integer.parseInt(value(data, "imageHeight", "0")));

        Intent intent = new Intent(this, FcmAlertActivity.class);
        intent.putExtra("msg", message);
        // NEW_TASK is needed because a Service context has no task of its own to start an activity
        // into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 앱이 화면에 없으면(Android 10 이상) 서비스에서 액티비티를 띄울 수 없어, 누르면 알림창을 여는 알림으로 보여 준다
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        // getMyMemoryState fills importance for this process. Any value other than
        // IMPORTANCE_FOREGROUND takes the notification path below.
        if (state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            startActivity(intent);
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel again with the same id
        // on every message leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "알림", NotificationManager.IMPORTANCE_HIGH));
        // The cast keeps the low 32 bits of the millisecond clock. The value serves both as the
        // notification id and as the PendingIntent request code, so separate pushes neither
        // replace each other nor share one PendingIntent whose extras FLAG_UPDATE_CURRENT would
        // overwrite. Two pushes arriving in the same millisecond would collide.
        int id = (int) System.currentTimeMillis();
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getMessageTitle())
                .setContentText(message.getMessageText())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    /**
     * A missing key and an empty string are treated the same way. For example, imageWidth ""
     * returns the default "0", which parseInt then reads as 0.
     */
    private static String value(Map<String, String> data, String key, String defaultValue) {
        String v = data.get(key);
        return v == null || v.length() == 0 ? defaultValue : v;
    }
}
