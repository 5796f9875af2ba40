/*
 * Lets the user pick a document when the activity is first created, reads the chosen content into
 * memory, Base64-encodes it and uploads it on a background task to the "UploadFile" web-service
 * method. The upload task parses the XML reply for a server file name and posts a success or
 * failure code to the handler on the UI thread. A second task fetches coupon data the same way
 * through "GetCouponInfo". The back key and the back button both finish the activity. The inner
 * WebView clients show, resize and hide the progress bar while pages load.
 */
package kr.co.belnelin.sejongtong.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.BBSData;
import kr.co.belnelin.sejongtong.data.CouponData;

public class BBSDetailActivity extends AppCompatActivity implements View.OnClickListener
{
	
	/**
	 * Prefixes toast messages so the failing screen can be identified.
	 */
	private static final String TAG = BBSDetailActivity.class.getSimpleName();

	/**
	 * Result codes the background tasks post to the handler after finishing.
	 */
	public final int COUPON_AND_EVENT_DATA_LOADING_SUCCESS = 20;
	public final int COUPON_AND_EVENT_DATA_LOADING_FAIL = 21;

	/**
	 * Read by the inner WebView client classes, which touch the progress bar and turn JavaScript
	 * on.
	 */
	private ProgressBar mProgressBar = null;
	private WebSettings mWebSettings = null;

	private Context context = null;

	/**
	 * 쿠폰 및 이벤트 상세 조회후 연동하기 위한 비동기처리 핸들러
	 */
	@SuppressWarnings("deprecation")
	private final Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Returning true for the success code marks it consumed; the fail code returns false,
			// so the Handler's own handleMessage runs for it.
			return msg.what == COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
		}
	});

	private String httpInputCheck(String url)
	{
		if (url.isEmpty())
		{
			return null;
		}

		if (url.indexOf("http://") == 0)
		{
			return url;
		}

		return "http://" + url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_coupon_n_event_detail);

		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		// Launching only on a fresh start keeps the picker from reopening after recreation, e.g.
		// on rotation. Request code 1002 is matched in onActivityResult.
		if (savedInstanceState == null)
		{
			startActivityForResult(intent, 1002);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		// A cancelled pick or any other request code does nothing, and the activity stays open.
		if ((requestCode == 1002) && (resultCode == RESULT_OK))
		{
			InputStream is = null;
			Uri uri = resultIntent.getData();
			int flags = resultIntent.getFlags();

			try
			{
				// Persisting the grant keeps access to the uri after a restart. A provider that
				// offers no persistable grant throws SecurityException, which is only logged, so
				// reading still goes ahead under the temporary grant.
				context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}

			try
			{
				is = getContentResolver().openInputStream(uri);

				BufferedInputStream bis = new BufferedInputStream( is );

				byte[] buffer = null;

				try
				{
					// readAll pulls the whole stream into one array, so the file's full size must
					// fit in memory, and its Base64 form is about a third larger again.
					buffer = TongUtilClass.readAll(bis);

					// Base64.DEFAULT output is wrapped with line breaks.
					String imageBinary = Base64.encodeToString(buffer, Base64.DEFAULT);

					// The encoded body travels in the task's constructor. execute runs
					// doInBackground off the UI thread.
					new AsyncUploadImageFleTask(imageBinary).execute();

				}
				catch(IOException e)
				{
					Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				finally
				{
					try
					{
						// Closing the buffered wrapper also closes the content stream it wraps. A
						// failure to close is ignored.
						bis.close();
					}
					catch (IOException e)
					{
					}
				}

			}
			catch (FileNotFoundException e)
			{
				// openInputStream throws this when the provider cannot open the uri.
				Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back press. Other keys return false without calling super,
		// so this method does not handle them.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			finish();
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v)
	{

		// 백버튼 클릭
		if (v.getId() == R.id.backBtn)
		{
			try
			{
				finish();
			}
			catch (Exception e)
			{
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			return;
		}

	}

	private void showSummary()
	{
	}

	class webViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// The bar's height is 10dp converted to pixels for this display. It is restored here
			// because onProgressChanged collapses it to 0×0 when a page completes.
			float px = TongUtilClass.convertDpToPixel(10f, view.getContext());

			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
			view.loadUrl(url);

			// Loading the URL in this same view and returning true keeps followed links inside the
			// WebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{

			// JavaScript is switched on only once a page has finished loading.
			mWebSettings.setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

	}

	class webViewChrome extends WebChromeClient
	{

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Below 100 only the bar's value changes. At 100 the bar is hidden and collapsed to
			// 0×0, so it takes no layout space until the next link restores its height.
			if (newProgress < 100)
			{
				mProgressBar.setProgress(newProgress);

			}
			else
			{
				mProgressBar.setVisibility(View.INVISIBLE);
				mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			}

		}

		@Override
		public void onReceivedTitle( WebView view, String title )
		{
			super.onReceivedTitle(view, title);
		}
	}

	private class AsyncUploadImageFleTask extends AsyncTask<String, String, Boolean>
	{
		/**
		 * Used both as the web-service method name and as the key the XML parser looks up.
		 */
		private final String METHOD_NAME = "UploadFile";
		private WebServiceCall wsCall = null;
		private String serverFileName = null;

		private CouponData pCouponData = null;
		private String binary;

		public AsyncUploadImageFleTask(String imageBinary)
		{
			this.binary = imageBinary;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			if (result)
			{
				Message msg = new Message();
				// On success the parsed server file name rides in msg.obj.
				msg.obj = serverFileName;
				msg.what = COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
				handler.sendMessage(msg);
			}
			else
			{
				// On failure an empty message carries the fail code and a toast is shown as well.
				handler.sendEmptyMessage(COUPON_AND_EVENT_DATA_LOADING_FAIL);

				Toast.makeText(BBSDetailActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... strings)
		{
			String response = null;
			boolean isSuccess = false;

			try
			{
				// The cast requires the app's Application class to be a WebServiceCall. If it is
				// not, the exception lands in the catch below and the task returns false.
				wsCall = (WebServiceCall) getApplicationContext();

				// Each parameter is a "key=value" string. The board number, file name and
				// thumbnail options are fixed, and only FileBinary varies.
				String[] param = new String[5];
				param[0] = "BoardNo=1";
				param[1] = "FileName=sample.jpg";
				param[2] = "FileBinary=" + binary;
				param[3] = "AllowThumnailImage=true";
				param[4] = "ThumnailImageSize=320";

				response = wsCall.callWebService(METHOD_NAME, "fileToAdd", param);

				XMLParserFactory xmlParser = new XMLParserFactory(response);
				// The reply is read under the "COMMUNITY" section for this method name. isSuccess
				// becomes true only if the call and the parse both complete without throwing.
				serverFileName = (String) xmlParser.parse("COMMUNITY", METHOD_NAME);
				isSuccess = true;
			} catch (Exception e) {
				// Any exception, such as a failed cast, call or parse, leaves isSuccess false.
				// onPostExecute then sends the fail code and shows a second toast.
				final String errorMessage = TAG + " - " + e.getMessage();

				// Toast는 UI 스레드에서만 표시 가능
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(BBSDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}
				});
			}

			return isSuccess;
		}
	}

	private class AsyncGetBBSDetailTask extends AsyncTask<String, String, Boolean>
	{

		/**
		 * Queries "GetCouponInfo" with a fixed club code and an empty coupon sequence value. The
		 * parsed result is stored as BBSData.
		 */
		private final String METHOD_NAME = "GetCouponInfo";
		private WebServiceCall wsCall = null;

		private BBSData pCouponData = null;

		public AsyncGetBBSDetailTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			if (result)
			{
				Message msg = new Message();
				msg.obj = pCouponData;
				msg.what = COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
				handler.sendMessage(msg);
			}
			else
			{
				handler.sendEmptyMessage(COUPON_AND_EVENT_DATA_LOADING_FAIL);

				Toast.makeText(BBSDetailActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... strings)
		{
			String response = null;
			boolean isSuccess = false;

			try
			{
				wsCall = (WebServiceCall) getApplicationContext();

				String[] param = new String[2];
				param[0] = "cClubCode=" + "T1200001";
				param[1] = "iCouponSeq=";

				response = wsCall.callWebService(METHOD_NAME, param);

				XMLParserFactory xmlParser = new XMLParserFactory(response);
				// A reply parsed under "COUPON" that is not BBSData throws ClassCastException. The
				// empty catch turns that into a false result.
				pCouponData = (BBSData) xmlParser.parse("COUPON", METHOD_NAME);

				isSuccess = true;
			}
			catch (Exception e)
			{
			}

			return isSuccess;
		}
	}
}
