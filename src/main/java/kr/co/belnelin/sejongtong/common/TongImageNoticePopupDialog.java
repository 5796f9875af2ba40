/*
 * An activity styled as a dialog that shows one notice image taken from the launching intent.
 * Tapping the image passes the intent's link type and URL to TongUtilClass.linkURLParser with
 * logging on, then closes the screen. The close button only finishes the activity. The "not today"
 * button first records today's date under the popup number in a private preferences file. The
 * static closeToday helper is also called by TongUtilClass.showPopupDialog, so both popup forms
 * write the same key.
 */
package kr.co.belnelin.sejongtong.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.ListBannerData;

/**
 * 이미지 공지 팝업 (대화상자 모양의 Activity). extras: SEQ(int), TITLE, LINKTYPE, URL, IMAGEURL
 * 이미지를 누르면 링크로 이동, "오늘 하루 보지 않기"는 오늘 다시 띄우지 않는다.
 */
public class TongImageNoticePopupDialog extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_notice_popup_dialog);

		Intent intent = getIntent();
		// SEQ defaults to 0 when it is absent, so a missing number is stored under the key
		// "closed_0".
		final int seq = intent.getIntExtra("SEQ", 0);
		final String title = intent.getStringExtra("TITLE");
		final String linkType = intent.getStringExtra("LINKTYPE");
		final String url = intent.getStringExtra("URL");

		ImageView image = findViewById(R.id.noticeContentImage);
		Glide.with(this).load(intent.getStringExtra("IMAGEURL")).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (url != null && url.length() > 0) {
					// The application context is passed because this activity finishes right
					// after. linkURLParser sees a non-Activity context and adds
					// FLAG_ACTIVITY_NEW_TASK before starting the target.
					TongUtilClass.linkURLParser(getApplicationContext(), Integer.parseInt(linkType), true, "공지팝업", "팝업이미지", title, url, "", null);
				}
				finish();
			}
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnCloseToday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeToday(getApplicationContext(), seq);
				finish();
			}
		});
	}

	// "오늘 하루 보지 않기": ListBannerData.getPopupData 가 오늘은 이 팝업을 건너뛴다
	static void closeToday(Context context, int popupSeq) {
		// The date is an eight-digit year-month-day string in the device's time zone. The key is
		// "closed_" plus the popup number, for example "closed_12" for popup 12, and each press
		// overwrites the earlier value.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
		context.getSharedPreferences(ListBannerData.POPUP_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString("closed_" + popupSeq, today).apply();
	}
}
