/*
 * Collects a broker application form, sends it to the server on a background task and reports the
 * outcome through a Handler on the main thread. callMode, read once from the intent, decides the
 * titles, a prefilled company name, which member numbers are sent and the state code. Validation
 * runs before each request, and onPreExecute reads the fields on the UI thread, so the request
 * carries what was on screen at submit time. On success a dialog that cannot be cancelled finishes
 * the screen with RESULT_OK; on failure a toast shows the server's message or a fallback.
 */
package kr.co.belnelin.sejongtong.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.CodeNameData;

/**
 * 중개회원 신청서 (callMode 0) / 중개보조원 등록 (callMode 1, AccountRealtyMemberManager에서 호출).
 * 신청서를 서버에 보내고 성공하면 RESULT_OK, "result"=true 로 돌아간다.
 */
public class AccountRealtyMemberAgreeActivity extends AppCompatActivity {
	/**
	 * Only 1 selects assistant registration in the UI and request; the success dialog instead
	 * tests for 0, so any other value such as 2 shows application titles but the registration
	 * message.
	 */
	private int callMode;
	private Context mContext;
	private AccountData userAccount;

	private EditText memberName;
	private EditText memberMail;
	private EditText hPhoneNumber;
	private EditText gPhoneNumber;
	private EditText companyName;
	private CheckBox memberAgree;

	/**
	 * Codes passed from onPostExecute to handler.
	 */
	public final int REQUEST_SUCCESS = 10;
	public final int REQUEST_FAIL = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0, an application, when the intent carries no callMode.
		callMode = getIntent().getIntExtra("callMode", 0);

		mContext = this;
		// The cast assumes the Application implements WebServiceCall; the account read here is
		// reused for the prefill and for the request's member numbers.
		userAccount = ((WebServiceCall) getApplicationContext()).getAccount();

		setContentView(R.layout.activity_account_realty_member_join);
		initView();
	}

	private void initView() {
		memberName = (EditText) findViewById(R.id.memberName);
		memberMail = (EditText) findViewById(R.id.memberMail);
		hPhoneNumber = (EditText) findViewById(R.id.HPhoneNumber);
		gPhoneNumber = (EditText) findViewById(R.id.GPhoneNumber);
		companyName = (EditText) findViewById(R.id.companyName);
		memberAgree = (CheckBox) findViewById(R.id.memberAgree);

		TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
		TextView btnConfirm = (TextView) findViewById(R.id.confirm_btn);
		if (callMode == 1) {
			// 중개보조원은 등록하는 중개사무소 소속
			headerTitle.setText("중개보조원 등록");
			btnConfirm.setText("등록");
			// Prefills the office name from the logged-in account; the field stays editable.
			companyName.setText(userAccount.getCompanyName());
		} else {
			headerTitle.setText("중개회원 신청");
			btnConfirm.setText("신청");
		}

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// checkForm reports only the first missing item, so one message shows per tap.
				String message = checkForm();
				if (message != null) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					return;
				}
				new AsyncRequestRealtyMemberAddTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				// The cancel button and the header back button share this listener and return
				// RESULT_CANCELED with no data.
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		findViewById(R.id.cancel_btn).setOnClickListener(close);
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(close);
	}

	// 필수 입력 항목 확인: 빠진 항목의 안내 문구, 모두 입력되었으면 null
	private String checkForm() {
		// Checks run in this order; the general phone number is the one field never required, so
		// it may be sent empty.
		if (text(memberName).length() == 0) return "이름을 입력해 주세요.";
		if (text(hPhoneNumber).length() == 0) return "휴대폰 번호를 입력해 주세요.";
		if (text(memberMail).length() == 0) return "이메일을 입력해 주세요.";
		if (text(companyName).length() == 0) return "상호(중개사무소명)를 입력해 주세요.";
		if (!memberAgree.isChecked()) return "개인정보 수집 및 이용에 동의해 주세요.";
		return null;
	}

	private String text(EditText e) {
		// Trimming makes whitespace-only input count as empty, and the request sends the trimmed
		// text.
		return e.getText().toString().trim();
	}

	private class AsyncRequestRealtyMemberAddTask extends AsyncTask<String, String, Boolean> {
		private final String METHOD_NAME = "InsertUserBrokerSupportApp";
		private String[] param;
		private CodeNameData result = null;

		/**
		 * Runs on the UI thread, so reading the EditTexts is allowed here. Example: callMode 1
		 * with shareMstSeq 7 sends iMemberSeq=7, iSupportMemberSeq=0 and state "1"; callMode 0
		 * with memberSeq 42 sends 42 in both member fields and state "0".
		 */
		@Override
		protected void onPreExecute() {
			// 신청: 본인 회원번호, 보조원 등록: 중개사무소 대표 회원번호 (보조원은 서버가 이메일로 찾음)
			param = new String[]{
					"cClubCode=T1200001",
					"iMemberSeq=" + (callMode == 1 ? userAccount.getShareMstSeq() : userAccount.getMemberSeq()),
					"iSupportMemberSeq=" + (callMode == 1 ? 0 : userAccount.getMemberSeq()),
					"vcMembName=" + text(memberName),
					"vcHPhone=" + text(hPhoneNumber),
					"vcGPhone=" + text(gPhoneNumber),
					"vcMail=" + text(memberMail),
					"vcCompanyNm=" + text(companyName),
					"cBrokerSupportAppState=" + (callMode == 1 ? "1" : "0")
			};
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
				// Runs off the UI thread; any exception from the call or the parse makes the task
				// return false.
				String retValue = wsCall.callWebService(METHOD_NAME, param);
				result = (CodeNameData) new XMLParserFactory(retValue).parse("MEMBER", METHOD_NAME);
				// Success needs code "01" exactly; a reply with another code keeps result, so its
				// name can be shown as the error text.
				return result != null && result.getCode().equals("01");
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Hands the outcome to handler instead of touching the UI here; result travels in obj
			// even on failure.
			Message message = new Message();
			message.what = success ? REQUEST_SUCCESS : REQUEST_FAIL;
			message.obj = result;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage runs there.
	 */
	public final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 응답 전에 취소/뒤로로 닫힌 화면에는 대화상자를 띄울 수 없다
			if (isFinishing()) return false;
			if (msg.what == REQUEST_SUCCESS) {
				AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
				ab.setTitle("확인");
				if (callMode == 0) {
					ab.setMessage("신청이 완료되었습니다. 관리자의 승인이 있을때까지 기다려주시기 바랍니다.");
				} else {
					ab.setMessage("등록이 완료되었습니다. 등록한 중개보조원이 다시 로그인하면 새로운 권한이 적용됩니다.");
				}
				// Not cancellable, so the only way out is the button, which sets RESULT_OK with
				// result=true before finishing.
				ab.setCancelable(false);
				ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						Intent intent = new Intent();
						intent.putExtra("result", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				ab.create().show();
			} else if (msg.what == REQUEST_FAIL) {
				CodeNameData result = (CodeNameData) msg.obj;
				// Shows the server's name text when the reply has a non-empty one, e.g. a reply
				// with code "02" and a message shows that message; a null result from an exception
				// shows the fallback text.
				String text = (result != null && result.getName().length() > 0) ? result.getName() : "신청중 오류가 발생했습니다.";
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});
}
