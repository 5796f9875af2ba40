/*
 * Runs the app's startup screen: it obtains five runtime permissions, records device info and an
 * FCM token on the shared WebServiceCall application object, checks the network, then asks the
 * server for the current app version. Control passes through the handler. The version task posts a
 * success, update or failure code, and an optional or forced update dialog may appear. The banner
 * task then loads banners and popups into the application object. From that result the screen
 * either opens MainActivity or first launches AccountLoginActivity for result, and on return
 * either opens MainActivity or closes.
 */
package kr.co.belnelin.sejongtong;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.DeviceInfoData;
import kr.co.belnelin.sejongtong.data.ListBannerData;
import kr.co.belnelin.sejongtong.data.VersionData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;

public class IntroActivity extends Activity {
	private static final String TAG = "IntroActivity";
	/**
	 * Application object, cast once in onCreate. The permission callback also calls
	 * setMobileDeviceInfoData on it, so it must be set before permissions are requested.
	 */
	private WebServiceCall ws = null;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final int MY_PERMISSIONS_REQUEST_PHONE_STATUS_CONTACTS =2;
	/**
	 * Message codes for handler: 10 and 11 both lead to banner loading, while 12 and 13 show the
	 * optional and forced update dialogs.
	 */
	public final int VERSION_LOADING_SUCCESS = 10;
	public final int VERSION_LOADING_SUCCESS_REQUIRED_UPDATE = 13;
	public final int VERSION_LOADING_SUCCESS_UPDATE = 12;
	public final int VERSION_LOADING_FAIL = 11;

	/**
	 * Sent by the banner task once it finishes, whatever its outcome.
	 */
	public final int LIST_BANNER_LOADING_SUCCESS= 20;

	/**
	 * 30 opens the login screen; 31 closes this activity after a cancelled login.
	 */
	public final int LOGIN_REQUIRED = 30;
	public final int LOGIN_CANCELD = 31;
	/**
	 * True while permissions are still being requested, so loading waits for
	 * onRequestPermissionsResult instead of starting in onCreate.
	 */
	private boolean bWait = false;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1004 is the request code used when the LOGIN_REQUIRED message launches
		// AccountLoginActivity. Login state is read back from the shared account, not from
		// resultCode or data.
		if (requestCode == 1004 ) {
			if (((WebServiceCall) getApplicationContext()).getAccount().isLogin()) {
				SLog.toServer2(getApplicationContext(), "인트로", "통메인시작", "view", "세종통 시작", "", "");
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				SLog.toServer2(getApplicationContext(), "인트로", "로그인", "click", "로그인취소", "", "");
				Toast.makeText(getBaseContext(), "로그인이 되지 않아 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
				// The one-second delay lets the toast show before LOGIN_CANCELD finishes the
				// activity.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(LOGIN_CANCELD);
					}
				}, 1000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		boolean bflag = true;

		try {
			ws = (WebServiceCall)getApplicationContext();
			// Both branches set bWait and request permissions, so whether loading starts here
			// depends only on the permission check below.
			if(ws.getMobileDeviceInfoData()==null){
				bWait = true;
				checkAndroidMPermission();
			}else {
				bWait =  true;
				checkAndroidMPermission();
			}

			// If all five permissions are already granted, loading starts here without
			// waiting for the permission result.
			if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
							&&
							ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
									&&  ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
													&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

			){
				bWait = false;
			}

			// The token arrives asynchronously and is stored only when the task succeeds. A
			// failure is just logged, and loading does not wait for the token.
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								Log.w(TAG, "getInstanceId failed", task.getException());
								return;
							}
							String token = task.getResult();
							ws.setGoogleFCMToken(token==null?"":token);
						}
					});
		}catch(Exception ex){
		}


		// NETWORK_WIFI and NETWORK_MOBILE are the connected cases, matching the Wi-Fi and mobile
		// toasts. Any other value closes the activity.
		if(!bWait){
			int nNetChk = TongUtilClass.checkNetWork(this);
			switch (nNetChk) {
				default:
					Toast.makeText(this, "네트워크에 연결할수 없습니다.", Toast.LENGTH_LONG).show();
					this.finish();
					bflag = false;
					break;
				case TongUtilClass.NETWORK_WIFI:
					Toast.makeText(this, "와이파이로 접속중입니다.", Toast.LENGTH_LONG).show();
					break;
				case TongUtilClass.NETWORK_MOBILE:
					Toast.makeText(this, "3G/LTE로 접속중입니다.", Toast.LENGTH_LONG).show();
					break;
			}
			if(bflag){
				try
				{
					// versionCode is handed to the version task for comparison with the server's
					// number. If the package cannot be found, the check is skipped and banner
					// loading starts as if the version were current.
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					new AsyncGetVersionTask(pi.versionName, pi.versionCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}catch (PackageManager.NameNotFoundException e)
				{
					handler.sendEmptyMessage(VERSION_LOADING_SUCCESS);
				}

			}
		}
	}

	/**
	 * Deferred form of the loading done in onCreate, used after the permission result. After 2000
	 * ms it repeats the network check and, when connected, starts the version task.
	 */
	private void startLoading()
	{
		final Handler hdlr = new Handler();
		hdlr.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				boolean bflag = true;
				int nNetChk = TongUtilClass.checkNetWork(IntroActivity.this);
				switch (nNetChk)
				{
					default:
						Toast.makeText(IntroActivity.this, "네트워크에 연결할수 없습니다.", Toast.LENGTH_LONG).show();
						IntroActivity.this.finish();
						bflag = false;
						break;
					case TongUtilClass.NETWORK_WIFI:
						Toast.makeText(IntroActivity.this, "와이파이로 접속중입니다.", Toast.LENGTH_LONG).show();
						break;
					case TongUtilClass.NETWORK_MOBILE:
						Toast.makeText(IntroActivity.this, "3G/LTE로 접속중입니다.", Toast.LENGTH_LONG).show();
						break;
				}
				if (bflag)
				{
					try
					{
						PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						new AsyncGetVersionTask(pi.versionName, pi.versionCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					catch (PackageManager.NameNotFoundException e1)
					{
						hdlr.sendEmptyMessage(VERSION_LOADING_SUCCESS);
					}

				}
			}
		}
		, 2000);
	}

	/**
	 * Stores device info right away when all five permissions are held. Otherwise it requests
	 * them, and onRequestPermissionsResult later stores the info and starts loading.
	 */
	private void checkAndroidMPermission() {

		try {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
							== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED
			) {
				// You can use the API that requires the permission.
				ws.setMobileDeviceInfoData();
			} else {

				// Whether or not a rationale would be shown, the same five permissions are
				// requested under the same code, so the outcome arrives in
				// onRequestPermissionsResult either way.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,	Manifest.permission.READ_PHONE_STATE) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this,	Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this,	Manifest.permission.ACCESS_COARSE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this,	Manifest.permission.READ_EXTERNAL_STORAGE) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this,	Manifest.permission.CAMERA)
				) {
					ActivityCompat.requestPermissions(this,	new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA
					}, MY_PERMISSIONS_REQUEST_PHONE_STATUS_CONTACTS);

				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA
							}, MY_PERMISSIONS_REQUEST_PHONE_STATUS_CONTACTS);
				}
			}

		}catch(SecurityException se){
			Toast.makeText(this, "권한 오류!!!", Toast.LENGTH_SHORT).show();
		}catch(Exception ex)
		{
			Toast.makeText(IntroActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Loading goes on whatever grantResults holds: device info is collected and startLoading
		// runs even if permissions were denied.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_PHONE_STATUS_CONTACTS: {
				ws.setMobileDeviceInfoData();
				startLoading();
				break;
			}
		}
	}

	/**
	 * Sends the device's identifiers and app version to the GetVersion2 web method and compares
	 * the returned version with the installed versionCode.
	 */
	private class AsyncGetVersionTask extends AsyncTask<String, String, Boolean> {
		private final String METHOD_NAME = "GetVersion2";
		private WebServiceCall wsCall = null;
		private VersionData versionData = null;
		private String deviceVersionString = null;
		private int deviceVersionNumber = 0;

		public AsyncGetVersionTask(String strVersionString, int nVersionNumber)
		{
			this.wsCall = null;
			this.versionData = null;
			this.deviceVersionString = strVersionString;
			this.deviceVersionNumber = nVersionNumber;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (result.booleanValue())
			{
				// A device version equal to or above the server's counts as current. For example,
				// installed 15 against server 17 sends 13 (forced dialog) when updateRequired is
				// true, and 12 (optional dialog) when it is false.
				if (this.deviceVersionNumber >= this.versionData.getVersionNumber()){
					handler.sendEmptyMessage(VERSION_LOADING_SUCCESS);
				}else {
					if(this.versionData.getUpdateRequired()){
						handler.sendEmptyMessage(VERSION_LOADING_SUCCESS_REQUIRED_UPDATE);
					}else{
						handler.sendEmptyMessage(VERSION_LOADING_SUCCESS_UPDATE);
					}
				}
			}
			else
			{
				// A failed check still reaches banner loading, because the handler treats 11 the
				// same as 10.
				handler.sendEmptyMessage(VERSION_LOADING_FAIL);
			}
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean b = false;
			try
			{
				this.wsCall = (WebServiceCall)IntroActivity.this.getApplicationContext();
				AccountData accountData = wsCall.getAccount();

				// Device info may be null if it was never collected. Each field then falls back to
				// an empty string and the version sent is 0.
				DeviceInfoData devData = ((WebServiceCall)getApplicationContext()).getMobileDeviceInfoData();
				int nAppVersion = 0;
				if( devData !=null){
					nAppVersion = devData.getAppVersonNo();
				}

				accountData.setPrivateTelNo( devData ==null? "" :  devData.getDeviceCallNo());
				accountData.setMobileNo( TongUtilClass.GetDevicesUUID(IntroActivity.this));
				accountData.setMobileIMEI( "" );
				accountData.setMobileGCMID( devData ==null? "" :  devData.getGoogleFCMToken());
				accountData.setMobileIP( devData ==null? "" : devData.getIPAddress());

				// Arguments are key=value strings. vcDesc joins the network operator, SIM operator
				// and OS version with commas, or is empty without device info.
				String[] strs = {
						"cClubCode=T1200001",
						"vcMobileNo=" + accountData.getMobileNo(),
						"vcMobileIMEI=" + accountData.getMobileIMEI(),
						"vcMobileGCMID=" + accountData.getMobileGCMID(),
						"vcIP=" + accountData.getMobileIP(),
						"iVersion=" + String.valueOf(nAppVersion),
						"vcDesc=" +( devData ==null? "" :
										devData.getNetworkOpName() + "," + devData.getSimOpName())
												+ (devData ==null? "" : ("," + devData.getOsVersion()) )
				};

				// A null response is not treated as failure. Instead a fallback VersionData is
				// used, carrying the installed versionCode as its version string.
				String receiveMessage = this.wsCall.callWebService(this.METHOD_NAME, strs);
				if (receiveMessage != null)
				{
					this.versionData = ((VersionData)new XMLParserFactory(receiveMessage).parse("SYSTEM", this.METHOD_NAME));
				}
				else
				{
					this.versionData = new VersionData();
					this.versionData.setVersionString(String.valueOf(deviceVersionNumber));
				}
				b = true;
			}
			catch (Exception ex)
			{
				// An exception is shown as a toast on the UI thread and makes the task return
				// false, which becomes VERSION_LOADING_FAIL.
				runOnUiThread(() -> Toast.makeText(IntroActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show());
			}
			return Boolean.valueOf(b);
		}
	}

	/**
	 * Fetches the banner and popup list and stores it on the application object, where the handler
	 * reads it to decide whether login is required.
	 */
	private class AsyncGetListBannerListTask  extends AsyncTask<String, String, Boolean> {
		private final String METHOD_NAME = "GetListBannerList2";
		private WebServiceCall wsCall = null;
		private ListBannerData bannerList = null;

		public AsyncGetListBannerListTask()
		{
			this.wsCall = null;
			this.bannerList = null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Sent whether or not the fetch succeeded, so startup continues even without banner
			// data.
			handler.sendEmptyMessage(LIST_BANNER_LOADING_SUCCESS);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean b = false;
			try
			{
				this.wsCall = (WebServiceCall)IntroActivity.this.getApplicationContext();
				String[] strs = {
						"cClubCode=T1200001"
				};
				String receiveMessage = wsCall.callWebService(METHOD_NAME, strs);
				if (receiveMessage != null)
				{
					bannerList = (ListBannerData) new XMLParserFactory(receiveMessage).parse("SYSTEM", METHOD_NAME);
					wsCall.setListBannerAndPopup(bannerList, getApplicationContext());
					b = true;
				}
			}
			catch (Exception ex)
			{
				runOnUiThread(() -> Toast.makeText(IntroActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show());
			}
			return Boolean.valueOf(b);
		}
	}

	/**
	 * Drives startup as a small state machine keyed by msg.what. Dialogs and activity launches
	 * happen here rather than in the background tasks.
	 */
	public final Handler handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			// 10 and 11 are VERSION_LOADING_SUCCESS and VERSION_LOADING_FAIL, so both a current
			// version and a failed check move on to banner loading.
			if (msg.what == 10 || msg.what ==11)
			{
				new IntroActivity.AsyncGetListBannerListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if(msg.what==VERSION_LOADING_SUCCESS_UPDATE){

				AlertDialog.Builder ad = new AlertDialog.Builder(IntroActivity.this, R.style.AlertDialogTheme);
				ad.setTitle(getString(R.string.app_name) + " 업데이트 안내")
						.setMessage("기능이 개선된 " + getString(R.string.app_name) + " 최신버전이 플레이 스토어에 등록되었습니다.\n\n지금 업데이트 하시겠습니까?")
						.setPositiveButton("업데이트", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
								marketLaunch.setData(Uri.parse("market://details?id=kr.co.admentor.sejongtong"));
								IntroActivity.this.startActivity(marketLaunch);
								IntroActivity.this.finish();
							}
						})
						.setNegativeButton("나중에", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Choosing later continues startup as if the version were current.
								handler.sendEmptyMessage(VERSION_LOADING_SUCCESS);
							}
						})
						.setCancelable(false)
						.show();

			}else if(msg.what==VERSION_LOADING_SUCCESS_REQUIRED_UPDATE){
				// The forced dialog has no negative button and cannot be cancelled, so the only
				// way out is the store page.
				AlertDialog.Builder ad = new AlertDialog.Builder(IntroActivity.this, R.style.AlertDialogTheme);
				ad.setTitle(getString(R.string.app_name) + " 업데이트 안내")
						.setMessage("현재버전은 더 이상 최신버전과 호환이 되지 않습니다.\n\n지금 구글플레이스토어에서 최신버전으로 업데이트 해주십시오.")
						.setPositiveButton("업데이트", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
								marketLaunch.setData(Uri.parse("market://details?id=kr.co.admentor.sejongtong"));
								IntroActivity.this.startActivity(marketLaunch);
								IntroActivity.this.finish();
							}
						}).setCancelable(false)
						.show();
			}
			else if (msg.what == LIST_BANNER_LOADING_SUCCESS)
			{
				WebServiceCall ws = (WebServiceCall)getApplicationContext();
				// Login is required only when banner data exists, its login-service check for menu
				// "1" passes and the shared account is not logged in. Otherwise MainActivity opens
				// at once.
				if(ws.getListBannerAndPopup() != null && ws.getListBannerAndPopup().isFragmentMenuLoginService("1",TAG) && !ws.getAccount().isLogin())
				{
					SLog.toServer2(getApplicationContext(), "인트로", "로그인", "click", "로그인요청", "", "");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(LOGIN_REQUIRED);
						}
					}, 1000);
					return true;
				}
				else {
					SLog.toServer2(getApplicationContext(), "인트로", "통메인시작", "view", "세종통 시작", "", "");
					Intent intent = new Intent(getBaseContext(),MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == LOGIN_CANCELD) {
				finish();
			} else if (msg.what == LOGIN_REQUIRED) {
				Intent intent = new Intent(getBaseContext(), AccountLoginActivity.class);
				intent.putExtra("MODE", "login");
				// The result returns to onActivityResult under request code 1004.
				startActivityForResult(intent, 1004);
				return true;
			} else {
				return true;
			}
			// Returning false lets the Handler fall through to its own handleMessage, while the
			// branches that return true consume the message.
			return false;
		}
	});
}
