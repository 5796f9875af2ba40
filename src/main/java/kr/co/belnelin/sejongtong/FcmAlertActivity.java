/*
 * Shows a received push message as a popup on top of any lock screen. onCreate reads the message
 * from the launching intent's "msg" extra. It uses an image popup when the message has an image
 * URL, and otherwise a text dialog built by showTextStylePopupDialog. The fields fcmMessage,
 * context and mAlertDlgWnd are filled there and read later by the button listeners. Every path
 * that closes the popup also finishes the activity.
 */
package kr.co.belnelin.sejongtong;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongFcmAlertDialog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.GoogleFcmPushMessageData;

public class FcmAlertActivity extends Activity implements DialogInterface.OnClickListener
{
    private static final String TAG = FcmAlertActivity.class.getSimpleName();

    private String msgTitle = null;
    private String msgCaption = null;
    private String msgSender = null;

    private int msgType;
    private String message = null;

    private RemoteMessage remoteMessage = null;
    private TongFcmAlertDialog mAlertDlgWnd = null;
    private GoogleFcmPushMessageData fcmMessage = null;
    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SLog.d(TAG + ": onCreate()");

        final Intent receive = getIntent();

        // Any exception here, for example when the extra is missing and fcmMessage is null, ends
        // as a long toast, and the activity is not finished.
        try {
            fcmMessage = receive.getParcelableExtra("msg");
            context = this;

            // A non-empty image URL picks the image popup. This activity is passed in as the click
            // listener, which is why it implements DialogInterface.OnClickListener.
            if (fcmMessage.getImageUrl().length() > 0)
                TongUtilClass.showImagePopupDialog(this, true, true, true, true, "", "", this,
                        getApplicationContext(), fcmMessage.getLinkType(), true, "\uc54C\uB9BC", "fcm", fcmMessage.getMessageTitle(),
                        fcmMessage.getLinkTag(),fcmMessage.getImageUrl(), "", fcmMessage.getImageWidth(), fcmMessage.getImageHeight());
            else
                showTextStylePopupDialog();

        }catch (Exception ee){
            Toast.makeText(this, ee.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The window flags show the activity over the keyguard, turn the screen on and ask the system
     * to dismiss the keyguard.
     */
    private void unlockScreen()
    {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        disableKeyguard();
    }

    public void disableKeyguard()
    {

    }

    public void reenableKeyguard()
    {

    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Running in onResume applies the flags each time the activity comes to the front, not
        // only at creation.
        unlockScreen();

        SLog.d(TAG + ": onResume()");
    }

    /**
     * The first button only closes the dialog and the activity.
     */
    private View.OnClickListener leftBtnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            mAlertDlgWnd.dismiss();
            finish();
        }
    };

    private View.OnClickListener rightBtnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The link type must parse as a decimal integer before the link is handed to
            // linkURLParser, and this runs before the dialog is closed.
            TongUtilClass.linkURLParser(context, Integer.parseInt(fcmMessage.getLinkType()), true, "알림", "알림링크", fcmMessage.getMessageTitle(),
                    fcmMessage.getLinkTag(),"", null);

            mAlertDlgWnd.dismiss();
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns false without calling super, so the Activity's own onKeyDown handling, including
        // its back-key handling, is skipped.
        return false;
    }

    private void showTextStylePopupDialog()
    {
        // A non-empty link tag gives two buttons, the second opening the link, while an empty tag
        // gives only the closing button.
        if (fcmMessage.getLinkTag().length() > 0)
        {
            // An existing dialog is reused and its texts and listeners are overwritten. Note that
            // the message body goes through setTitle and the message title through setCaption.
            if (mAlertDlgWnd == null)
                mAlertDlgWnd = new TongFcmAlertDialog(this, fcmMessage.getMessageTitle(),
                        fcmMessage.getMessageText(), leftBtnClickListener, "닫기", rightBtnClickListener, "보기", null);
            else
            {
                mAlertDlgWnd.setCaption(fcmMessage.getMessageTitle());
                mAlertDlgWnd.setTitle(fcmMessage.getMessageText());
                mAlertDlgWnd.setClickListener(leftBtnClickListener, rightBtnClickListener, null);
                mAlertDlgWnd.setButtonCaption("닫기", "보기");
            }
        }
        else
        {
            if (mAlertDlgWnd == null)
                mAlertDlgWnd = new TongFcmAlertDialog(this, fcmMessage.getMessageTitle(),
                        fcmMessage.getMessageText(), leftBtnClickListener, null, null);
            else
            {
                mAlertDlgWnd.setCaption(fcmMessage.getMessageTitle());
                mAlertDlgWnd.setTitle(fcmMessage.getMessageText());
                mAlertDlgWnd.setClickListener(leftBtnClickListener, null, null);
            }
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        mAlertDlgWnd.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Closing the dialog in any way, not only through its buttons, finishes the activity.
        mAlertDlgWnd.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                finish();
            }
        });
        mAlertDlgWnd.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        SLog.d("onclick");
    }
}
