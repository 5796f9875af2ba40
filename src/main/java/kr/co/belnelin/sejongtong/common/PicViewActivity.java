/*
 * Shows one remote image full-screen under a title bar with a back button. onCreate reads TITLE
 * and URL from the launching intent and starts a Glide load into the image view. The listener
 * built by imageLoadListener hides the progress bar whether the load succeeds or fails, and on
 * failure it also shows a toast. The factory is static and package-visible, and it takes the
 * activity and progress bar as arguments, so another screen can reuse it.
 */
package kr.co.belnelin.sejongtong.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kr.co.belnelin.sejongtong.R;

/**
 * 이미지 보기. extras: TITLE, URL (이미지 주소)
 */
public class PicViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_picview);

		((TextView) findViewById(R.id.titleTv)).setText(getIntent().getStringExtra("TITLE"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView imageView = findViewById(R.id.pv_image);
		// The listener is attached before into(), so it receives the outcome of this single
		// request.
		Glide.with(this).load(getIntent().getStringExtra("URL"))
				.listener(imageLoadListener(this, (ProgressBar) findViewById(R.id.progressBar)))
				.into(imageView);
	}

	// 로딩 표시를 끄고, 실패하면 알린다 (LargePicViewActivity 와 같이 사용)
	static RequestListener<Drawable> imageLoadListener(final AppCompatActivity activity, final ProgressBar progressBar) {
		return new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, "이미지를 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
				// Returning false lets Glide carry on with its own failure handling on the target;
				// returning true would mark the event as consumed.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				// Returning false lets Glide put the drawable into the image view itself;
				// returning true would leave the view empty.
				return false;
			}
		};
	}
}
