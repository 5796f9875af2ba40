/*
 * An in-app browser that loads the intent's URL into a WebView with JavaScript, DOM storage and
 * zoom turned on. http and https pages stay in this screen, and other schemes are handed to
 * outside apps. The progress bar follows the page-load progress, and when no title is passed the
 * page's own title fills the bar. Back steps through the WebView history before leaving, and the
 * WebView is destroyed along with the activity. A usage record is written only when the SECTION
 * extra is present.
 */
package kr.co.belnelin.sejongtong.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.belnelin.sejongtong.R;

/**
 * 앱 내부 웹 브라우저. extras: TITLE, URL (선택: SECTION, DESC 사용 기록용)
 */
public class WebViewActivity extends AppCompatActivity {

	private WebView webView = null;
	private ProgressBar progressBar = null;
	private TextView titleTv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		String url = intent.getStringExtra("URL");

		titleTv = findViewById(R.id.titleTv);
		// A null title becomes "", so the empty check in onReceivedTitle can later fill in the
		// page title.
		titleTv.setText(title == null ? "" : title);
		progressBar = findViewById(R.id.progressBar);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The wide viewport together with overview mode fits pages to the screen width. Pinch zoom
		// is on and the on-screen zoom buttons are hidden.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// 웹 페이지는 이 화면에서, 전화/마켓 등 다른 주소는 해당 앱으로
				if (link.startsWith("http://") || link.startsWith("https://")) return false;
				try {
					// tel: links open the dialer without placing the call. Other schemes go to
					// ACTION_VIEW. If no app can handle the link, the exception is only logged.
					startActivity(new Intent(link.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (Exception ex) {
					SLog.w("WebViewActivity: " + ex.getMessage());
				}
				// Returning true tells the WebView the link was handled, so it does not try to
				// load the scheme itself.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is visible while progress is below 100 and hidden once it reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// 제목 없이 열린 페이지는 페이지 제목을 보여준다
				if (titleTv.getText().length() == 0 && pageTitle != null) titleTv.setText(pageTitle);
			}
		});

		String section = intent.getStringExtra("SECTION");
		if (section != null) {
			// Only the presence of SECTION triggers the record. DESC may be null.
			SLog.toServer2(this, "웹뷰", section, "view", title, url, intent.getStringExtra("DESC"));
		}

		// A null or empty URL leaves the page blank.
		if (url != null && url.length() > 0) webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy.
		if (webView != null) webView.destroy();
		super.onDestroy();
	}
}
