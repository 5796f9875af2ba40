/*
 * A custom Dialog that shows a caption, a message body and up to two buttons for a received push
 * message. Both constructors run the same sequence. initView inflates the layout and binds the
 * four views, and then the caption, text, listeners and button labels are applied. Every setter
 * depends on initView having run first, because the view fields stay null until then. The right
 * button appears only when a right listener is given, and the body is clickable only when a text
 * listener is given.
 */
package kr.co.belnelin.sejongtong.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.belnelin.sejongtong.R;

/**
 * 푸시 메시지 알림창: 제목(caption), 내용(title), 왼쪽 버튼("닫기"), 링크가 있으면 오른쪽 버튼("보기")
 */
public class TongFcmAlertDialog extends Dialog {

	private TextView captionTv = null;
	private TextView titleTv = null;
	private Button leftBtn = null;
	private Button rightBtn = null;

	/**
	 * Labels are applied after the listeners. A null label leaves the text defined in the layout.
	 */
	public TongFcmAlertDialog(Context context, String caption, String text, View.OnClickListener leftListener, String leftCaption,
							  View.OnClickListener rightListener, String rightCaption, View.OnClickListener textListener) {
		super(context);
		initView();
		setCaption(caption);
		setTitle(text);
		setClickListener(leftListener, rightListener, textListener);
		setButtonCaption(leftCaption, rightCaption);
	}

	// 버튼 하나("닫기")짜리 알림창
	public TongFcmAlertDialog(Context context, String caption, String text, View.OnClickListener leftListener,
							  View.OnClickListener rightListener, View.OnClickListener textListener) {
		// Null is passed for both captions, so the buttons keep the text defined in the layout.
		this(context, caption, text, leftListener, null, rightListener, null, textListener);
	}

	private void initView() {
		// The feature must be requested before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tong_fcm_alert_dialog);
		// The transparent window background removes the default dialog frame, so only the layout's
		// own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		captionTv = findViewById(R.id.gcm_received_alert_dlg_caption);
		titleTv = findViewById(R.id.gcm_received_alert_dlg_title);
		leftBtn = findViewById(R.id.gcm_received_alert_dlg_left_btn);
		rightBtn = findViewById(R.id.gcm_received_alert_dlg_right_btn);
	}

	public void setCaption(String caption) {
		captionTv.setText(caption);
	}

	// 알림창의 제목줄이 아니라 메시지 내용을 바꾼다
	@Override
	public void setTitle(CharSequence text) {
		// Dialog.setTitle(int) resolves the string resource and calls this method, so a
		// resource-id title also lands in the message body.
		titleTv.setText(text);
	}

	// 오른쪽 버튼은 리스너가 있을 때만 보인다. textListener: 내용을 눌렀을 때
	public void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener, View.OnClickListener textListener) {
		leftBtn.setOnClickListener(leftListener);
		rightBtn.setOnClickListener(rightListener);
		// GONE is used rather than INVISIBLE, so the hidden button takes up no space.
		rightBtn.setVisibility(rightListener == null ? View.GONE : View.VISIBLE);
		titleTv.setOnClickListener(textListener);
		// A non-null click listener makes the view clickable, but passing null does not undo that.
		// Clickability is therefore reset explicitly, so a body that once had a listener stops
		// responding to presses.
		titleTv.setClickable(textListener != null);
	}

	// null 이면 기본 글자("닫기", "보기")를 둔다
	public void setButtonCaption(String leftCaption, String rightCaption) {
		if (leftCaption != null) leftBtn.setText(leftCaption);
		if (rightCaption != null) rightBtn.setText(rightCaption);
	}
}
