/*
 * Opens the system document picker when first created, reads the chosen file, and uploads it as
 * Base64 text to a web service. onActivityResult hands the encoded string to
 * AsyncUploadImageFleTask, which calls UploadFile through the application context cast to
 * WebServiceCall and parses the file name from the XML reply. Both background tasks post 0x14 on
 * success or 0x15 on failure to one shared handler on the main thread. The inner WebView clients
 * show and hide mProgressBar as pages load.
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

public class CommunityWriteActivity extends AppCompatActivity implements View.OnClickListener 
{
	private static final String TAG = "BBSDetailActivity";

	public final int COUPON_AND_EVENT_DATA_LOADING_SUCCESS = 0x14;
	public final int COUPON_AND_EVENT_DATA_LOADING_FAIL = 0x15;

	private ProgressBar mProgressBar = null;
	private WebSettings mWebSettings = null;
	private Context context = null;

	/**
	 * Created during activity construction, so it dispatches on the main thread. The callback
	 * returns true only for the success code; a failure message returns false and is passed on to
	 * Handler's default handleMessage.
	 */
	private final Handler handler = new Handler(new Handler.Callback()
    {

		@Override
		public boolean handleMessage(Message msg)
        {
			return msg.what == COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_coupon_n_event_detail);


		Intent intent;

		intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");

		// After recreation savedInstanceState is non-null, so the picker is not launched a second
		// time while the first one's result may still be on its way.
		if (savedInstanceState == null)
		{
			startActivityForResult(intent, 1002);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker or an unknown request code leaves the screen as it is and uploads
		// nothing.
		if (requestCode == 1002 && resultCode == RESULT_OK)
		{
			Uri uri = data.getData();

			int takeFlags = data.getFlags();
			try {
				// Requests read and write access that survives restarts; when the provider
				// refuses, the SecurityException is only printed and the read below proceeds with
				// the access already granted.
				context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			// If the file cannot be opened or read, nothing is uploaded and an error message is
			// shown.
			try {
				InputStream input = getContentResolver().openInputStream(uri);
				// bufInput wraps input, so closing it in the finally block also closes the
				// provider's stream.
				BufferedInputStream bufInput = new BufferedInputStream(input);
				byte[] buffer;
				String fileBase64 = null;

				try {
					// The byte array from readAll is encoded and sent whole, so a larger file
					// means a longer upload parameter.
					buffer = TongUtilClass.readAll(bufInput);

					// Base64.DEFAULT adds line breaks to the output. Every 3
					// input bytes become 4 characters, so a 300-byte file encodes to 400
					// characters plus newlines.
					fileBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
					// The task runs in the background; its outcome reaches handler after this
					// method has returned.
					new AsyncUploadImageFleTask(fileBase64).execute();
				} catch (IOException e) {
					Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
				} finally {
					try {
						// A failure to close is ignored, since reading has already finished or
						// already failed.
						bufInput.close();
					} catch (IOException e) {
					}
				}
            } catch (FileNotFoundException error) {
				Toast.makeText(this, TAG + " - " + error.getMessage(), Toast.LENGTH_LONG).show();
			}
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		// Acts on the press only, not the release. Back finishes the activity and returns true;
		// other keys return false and go to the system.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
			}

		}

		return false;
	}

	@Override
	public void onClick(View v) 
	{

		// backBtn is the only id handled here.
		switch(v.getId())
		{

		case R.id.backBtn:
		{
			try{
				finish();
			} catch (Exception e){
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		break;

		}

	}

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
		else
		{
			return "http://" + url;
		}
	}

	private void showSummary() {
	}

	/**
	 * Loads each clicked link into the same WebView and makes mProgressBar visible at full width
	 * while it loads.
	 */
	class webViewClient extends WebViewClient
    {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

			// 10 dp converted to pixels becomes the bar's height, keeping it the same physical
			// size on every density.
			float px = TongUtilClass.convertDpToPixel(10, view.getContext());

			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)px));

			view.loadUrl(url);
			// true marks the navigation as handled, since loadUrl above has already started it in
			// this view.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
        {
			// JavaScript is enabled only after a page has finished loading, so the setting affects
			// later pages.
			mWebSettings.setJavaScriptEnabled(true);

			super.onPageFinished(view, url);

		}

	}

	class webViewChrome extends WebChromeClient
    {

		@Override
		public void onProgressChanged(WebView view, int newProgress)
        {

			// Progress under 100 moves the bar. At 100 it is hidden and given a 0x0 size so it
			// takes no room until shouldOverrideUrlLoading sets a height again.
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
		public void onReceivedTitle(WebView view, String title)
        {
			super.onReceivedTitle(view, title);

		}

	}

	/**
	 * Requests GetCouponInfo with a fixed cClubCode and an empty iCouponSeq, parses the COUPON
	 * part of the XML into BBSData, and posts it to handler as the success message.
	 */
	private class AsyncGetBBSDetailTask extends AsyncTask<String, String, Boolean> 
	{
		private final String METHOD_NAME = "GetCouponInfo";
		private WebServiceCall wsCall = null;
		private BBSData pCouponData = null;


		public AsyncGetBBSDetailTask()
        {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			// A false result means doInBackground threw, so the failure code is posted and a toast
			// is shown.
			if (result == true)
			{
				Message message = new Message();
				message.obj = pCouponData;
				message.what = COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
				handler.sendMessage(message);
			}
			else
            {
				handler.sendEmptyMessage(COUPON_AND_EVENT_DATA_LOADING_FAIL);
				Toast.makeText(CommunityWriteActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) 
		{
			
			boolean isSuccess = false;
			
			try 
			{
				// Casting the application context throws ClassCastException unless the Application
				// object is a WebServiceCall; the catch below turns that into false.
				wsCall = (WebServiceCall) getApplicationContext();				
				String strCouponNo = "T1200001";
				String paramCouponNo = "cClubCode=" + strCouponNo;

				// The empty value still sends the key, as "iCouponSeq=".
				String strCouponSeqNo = "";
				String paramCouponSeqNo = "iCouponSeq=" + strCouponSeqNo;
				
				String resultXML =  wsCall.callWebService(METHOD_NAME, new String[]{paramCouponNo, paramCouponSeqNo});
				XMLParserFactory parserClass = new XMLParserFactory(resultXML);
				pCouponData = (BBSData) parserClass.parse("COUPON", METHOD_NAME);

				// Set only after the call, the parse and the cast all succeed; any exception
				// leaves it false and is caught without further handling.
				isSuccess = true;
				
			} 
			catch (Exception e) 
			{
				
			} 
			
			return isSuccess;
		}
	}

	private class AsyncUploadImageFleTask extends AsyncTask<String, String, Boolean>
	{
		private final String METHOD_NAME = "UploadFile";
		private WebServiceCall wsCall = null;
		private String serverFileName = null;
		/**
		 * Holds the Base64 text from onActivityResult, which is appended as-is after
		 * "FileBinary=".
		 */
		private String binary = null;
		private CouponData pCouponData = null;

		public AsyncUploadImageFleTask(String fileBase64)
		{
			binary = fileBase64;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (result == true)
			{
				Message message = new Message();
				// The success message carries the server's file name as a String, while the detail
				// task sends a BBSData.
				message.obj = serverFileName;
				message.what = COUPON_AND_EVENT_DATA_LOADING_SUCCESS;
				handler.sendMessage(message);
			}
			else
			{
				handler.sendEmptyMessage(COUPON_AND_EVENT_DATA_LOADING_FAIL);
				Toast.makeText(CommunityWriteActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params)
		{

			boolean isSuccess = false;

			try
			{
				wsCall = (WebServiceCall) getApplicationContext();

				String strBBSNo = "1";
				String paramBBSNo = "BoardNo=" + strBBSNo;

				String FileName = "sample.jpg";
				String paramFileName = "FileName=" + FileName;

				String paramBinary = "FileBinary=" + binary;

				String paramAllowThumnailImage = "AllowThumnailImage=true";

				// The thumbnail size is sent as the text 540.
				String paramThumnailImageSize = "ThumnailImageSize=" + "540";

				// This call adds "fileToAdd" next to the method name, unlike the two-argument form
				// used by the detail task.
				String resultXML =  wsCall.callWebService(METHOD_NAME, "fileToAdd", new String[]{paramBBSNo, paramFileName, paramBinary, paramAllowThumnailImage, paramThumnailImageSize});
				XMLParserFactory parserClass = new XMLParserFactory(resultXML);
				// The COMMUNITY section must parse to a String; any other type throws
				// ClassCastException and is handled by the catch below.
				serverFileName = (String) parserClass.parse("COMMUNITY", METHOD_NAME);

				isSuccess = true;

			}
			catch (Exception e)
			{
				// Toast는 UI 스레드에서만 띄울 수 있음
				final String errorMessage = e.getMessage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CommunityWriteActivity.this, TAG + " - " + errorMessage, Toast.LENGTH_LONG).show();
					}
				});
			}

			// On failure the user sees two toasts, this exception message and the generic one from
			// onPostExecute.
			return isSuccess;
		}
	}
}
