package kr.co.belnelin.sejongtong;

import android.content.Intent;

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

    // 새 토큰은 WebServiceCall 에 둔다 (서버에는 버전 확인 때 vcMobileGCMID 로 전달)
    @Override
    public void onNewToken(String token) {
        SLog.d("FcmMessagingService: new token");
        ((WebServiceCall) getApplicationContext()).setGoogleFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        GoogleFcmPushMessageData message = new GoogleFcmPushMessageData();
        message.setMessageTitle(value(data, "title", ""));
        message.setMessageText(value(data, "message", ""));
        message.setLinkType(value(data, "linkType", "0"));
        message.setLinkTag(value(data, "linkTag", ""));
        message.setImageUrl(value(data, "imageUrl", ""));
        message.setImageWidth(Integer.parseInt(value(data, "imageWidth", "0")));
        message.setImageHeight(Integer.parseInt(value(data, "imageHeight", "0")));

        Intent intent = new Intent(this, FcmAlertActivity.class);
        intent.putExtra("msg", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static String value(Map<String, String> data, String key, String defaultValue) {
        String v = data.get(key);
        return v == null || v.length() == 0 ? defaultValue : v;
    }
}
