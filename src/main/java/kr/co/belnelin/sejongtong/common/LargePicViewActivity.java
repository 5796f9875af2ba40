/*
 * Shows one image full screen with the title and image URL from the intent extras. Glide shrinks
 * the image so neither side passes 2048 pixels, the progress bar goes to PicViewActivity's load
 * listener, and the back button closes the activity.
 */
package kr.co.belnelin.sejongtong.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import kr.co.belnelin.sejongtong.R;

/**
 * 큰 이미지(가로 또는 세로 4096 이상) 보기. extras: TITLE, URL
 */
public class LargePicViewActivity extends AppCompatActivity {

	// 한 장의 비트맵으로 그릴 수 있는 크기로 줄여서 읽는다
	private static final int MAX_SIDE = 2048;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.full_image_view_layout);

		((TextView) findViewById(R.id.titleTv)).setText(getIntent().getStringExtra("TITLE"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView imageView = findViewById(R.id.imageView);
		// AT_MOST shrinks by a whole factor until both sides fit 2048 and never enlarges, so an
		// 8192x4096 source is decoded at 2048x1024.
		Glide.with(this).load(getIntent().getStringExtra("URL"))
				.override(MAX_SIDE, MAX_SIDE)
				.downsample(DownsampleStrategy.AT_MOST)
				.listener(PicViewActivity.imageLoadListener(this, (ProgressBar) findViewById(R.id.progressBar)))
				.into(imageView);
	}
}
