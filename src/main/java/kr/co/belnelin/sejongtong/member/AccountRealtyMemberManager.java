/*
 * Shows the broker-support members linked to the signed-in account's share master seq, lets the
 * user tick rows and remove them, and opens an agreement screen for adding one. Control runs
 * through one Handler. onCreate posts a delayed list request, and the handler clears
 * realtyMemberList and starts the list task, whose onPostExecute appends the fetched rows and
 * posts a success message. The delete button collects the checked member seqs into an AsyncTask
 * that calls InsertUserBrokerSupportApp once per seq. Success and failure of that task both post a
 * fresh list request, so the shown rows are reloaded from the server either way.
 */
package kr.co.belnelin.sejongtong.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.CodeNameData;
import kr.co.belnelin.sejongtong.data.RealtyMemberListData;

public class AccountRealtyMemberManager extends AppCompatActivity {
	private static final String TAG = "AccountRealtyMemberManager";
	/**
	 * Read from the launching Intent, defaulting to 0; the REQUEST_SUCCESS branch uses it to
	 * choose between its two confirmation texts.
	 */
	private int callMode;
	private Context mContext;
	private LinearLayout categoryLL = null;
	private RecyclerView mRecyclerView;
	private AccountRealtyMemberListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private LinearLayout mLinearLayoutMsg;

	/**
	 * Taken from the application object; its share master seq keys both the list call and every
	 * delete call.
	 */
	private AccountData userAccount;
	/**
	 * The same instance is passed to the adapter at creation, so the code clears it and appends to
	 * it rather than assigning a new list.
	 */
	public ArrayList<RealtyMemberListData> realtyMemberList = new ArrayList<RealtyMemberListData>();


	/**
	 * Message "what" codes for the handler below; each value is distinct so the else-if chain
	 * selects exactly one branch.
	 */
	public final int REALTY_MEMBER_LIST_REQUEST = 1;
	public final int REALTY_MEMBER_LIST_TEST = 2;

	public final int REQUEST_SUCCESS = 10;
	public final int REQUEST_FAIL = 11;

	public final int REALTY_MEMBER_LIST_SUCCESS = 20;
	public final int REALTY_MEMBER_LIST_FAIL = 21;

	public final int REALTY_MEMBER_DELETE_SUCCESS = 30;
	public final int REALTY_MEMBER_DELETE_FAIL = 31;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		callMode = intent.getIntExtra("callMode", 0);

		mContext = this;
		// The application object must be a WebServiceCall, otherwise this cast throws
		// ClassCastException.
		WebServiceCall cSession = ((WebServiceCall) getApplicationContext());
		userAccount = cSession.getAccount();

		setContentView(R.layout.activity_account_realty_member_manager);
		// Must follow setContentView, because initView looks its buttons up in the inflated
		// layout.
		initView();

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);
		categoryLL = (LinearLayout) findViewById(R.id.category_ll);

		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new AccountRealtyMemberListAdapter(mContext, realtyMemberList, mRecyclerView);
		// The list task sends no paging parameters and fetches every row in one call, which is why
		// the load-more listener below is left empty.
		mAdapter.setPageItemCount(1000);
		mRecyclerView.setAdapter(mAdapter);



		mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
			}
		});

		// The first load goes through the same handler path (clear, then fetch) that the reload
		// after a delete uses.
		handler.sendEmptyMessageDelayed(REALTY_MEMBER_LIST_REQUEST, 500);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent _event)
	{
		// Only a back press finishes the screen; other keys return false.
		if ((_event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			finish();
			return true;
		}
		return false;
	}


	private void initView() {

		TextView btnDelete = (TextView) findViewById(R.id.btnDelete);
		if (btnDelete != null) {
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int cnt = 0;
					// Counts the ticked rows: zero shows a prompt to select first, and any other
					// count shows the confirmation dialog.
					for (int i = 0; i < realtyMemberList.size(); i ++) {
						if (realtyMemberList.get(i).getChecked()) {
							cnt = cnt + 1;
						}
					}

					if (cnt > 0) {

						android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
						alertDialog.setMessage("선택한 중개보조원을 삭제 하시겠습니까? (해당 당사자는 더 이상 매물관리 메뉴를 이용할 수 없게 됩니다.)")        // 메세지
								.setCancelable(false)
								.setTitle("확인")        // 제목
								.setPositiveButton("예",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Counted again when "Yes" is pressed so the array
												// can be sized exactly; the second loop then fills
												// it in list order. Example: with rows 1 and 3 of 4
												// ticked, deleteList has length 2 and holds those
												// two rows' member seqs.
												int cnt = 0;
												for (int i = 0; i < realtyMemberList.size(); i ++) {
													if (realtyMemberList.get(i).getChecked()) {
														cnt = cnt + 1;
													}
												}

												int[] deleteList = new int[cnt];
												cnt = 0;
												for (int i = 0; i < realtyMemberList.size(); i ++) {
													if (realtyMemberList.get(i).getChecked()) {
														deleteList[cnt] =  realtyMemberList.get(i).getMemberSeq();
														cnt = cnt + 1;
													}
												}

												// Runs on the shared thread pool, so it does not
												// queue behind other AsyncTasks on the serial
												// executor.
												new AsyncRequestRealtyMemberAddTask(deleteList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}
										})
								.setNegativeButton("아니오",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										}).show();
					} else {
						AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
						ab.setTitle("확인");
						ab.setMessage("삭제할 대상자를 먼저 선택한후(체크) 이용해 주세요.");

						ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = ab.create();
						alert.show();
					}

				}
			});
		}

		TextView btnConfirm = (TextView) findViewById(R.id.btnConfirm);
		if (btnConfirm != null) {
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AccountRealtyMemberManager.this, AccountRealtyMemberAgreeActivity.class);
					intent.putExtra("callMode", 1);
					// Opens the agreement screen in callMode 1 with request code 10001.
					startActivityForResult(intent, 10001);
				}
			});
		}

		TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	/**
	 * Sends one InsertUserBrokerSupportApp request per member seq and stops at the first reply
	 * whose code is not "01". onPostExecute turns the outcome into REALTY_MEMBER_DELETE_SUCCESS or
	 * REALTY_MEMBER_DELETE_FAIL.
	 */
	private class AsyncRequestRealtyMemberAddTask extends AsyncTask<String, String, Boolean> {
		WebServiceCall wsCall;
		private final String METHOD_NAME = "InsertUserBrokerSupportApp";
		int[] memberSeq;
		CodeNameData result = null;

		public AsyncRequestRealtyMemberAddTask(int[] _memberSeq) {
			// Copies the caller's array element by element, so later writes to the passed array do
			// not reach the task.
			memberSeq = new int[_memberSeq.length];
			for (int i = 0; i < _memberSeq.length; i++) {
				memberSeq[i] = _memberSeq[i];
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// this.result is set only after at least one call has been parsed; the delete
				// button starts this task only when the ticked count is above zero.
				if ((this.result).getCode().equals("01")) {
					handler.sendEmptyMessage(REALTY_MEMBER_DELETE_SUCCESS);
				} else {
					Message message = new Message();
					message.what = REALTY_MEMBER_DELETE_FAIL;
					message.obj = this.result;
					handler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = REALTY_MEMBER_DELETE_FAIL;
				message.obj = this.result;
				handler.sendMessage(message);
			}
		}

		/**
		 * 네트워크 연동 웹서비스 호출.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false on an early return or an exception; it becomes true only after every seq
			// has been answered with "01".
			boolean allSuccess = false;
			try {

				this.wsCall = ((WebServiceCall) getApplicationContext());
				for (int i = 0; i < memberSeq.length; i++) {
					String[] param = getParamList(i);
					String retValue = this.wsCall.callWebService(this.METHOD_NAME, param);

					this.result = ((CodeNameData) new XMLParserFactory(retValue).parse("MEMBER", this.METHOD_NAME));

					// Rows handled before a failure stay processed. Example: with seqs {5, 8, 9},
					// if 8 fails, 5 has been sent, 9 is never sent, and false is returned.
					if (!(this.result).getCode().equals("01")) {
						return false;
					}
				}
				allSuccess = true;

			} catch (Exception e) {
				// Reuses the last parsed result to carry the exception message with code "00000";
				// if nothing was parsed yet, the fail message carries null.
				if (this.result != null) {
					(this.result).setName(e.getMessage());
					(this.result).setCode("00000");
				}
			}
			return allSuccess;
		}

		/**
		 * All member detail fields are sent empty; only the account seq, the target seq and
		 * cBrokerSupportAppState=2 carry values.
		 */
		private String[] getParamList(int i) {
			return new String[] {
					"cClubCode=T1200001",
					"iMemberSeq=" + userAccount.getShareMstSeq(),
					"iSupportMemberSeq=" + memberSeq[i],
					"vcMembName=",
					"vcHPhone=",
					"vcGPhone=",
					"vcMail=",
					"vcCompanyNm=",
					"cBrokerSupportAppState=2"
			};
		}
	}

	/**
	 * Fetches the member list for the current account's share master seq and appends it to
	 * realtyMemberList on the UI thread. The adapter is refreshed when the rows are appended and
	 * again when the handler receives REALTY_MEMBER_LIST_SUCCESS.
	 */
	private class AsyncRealtyMemberListTask extends AsyncTask<String, String, Boolean> {
		private WebServiceCall wsCall = null;
		private final String METHOD_NAME = "GetUserBrokerSupportList";
		private ArrayList<RealtyMemberListData> list = null;

		public AsyncRealtyMemberListTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (this.list != null) {
					for (int i = 0; i < this.list.size(); i++) {
						realtyMemberList.add((this.list).get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
				handler.sendEmptyMessage(REALTY_MEMBER_LIST_SUCCESS);
			} else {
				handler.sendEmptyMessage(REALTY_MEMBER_LIST_FAIL);
			}
		}

		/**
		 * 중개보조원 목록 웹서비스 호출.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {

				this.wsCall = ((WebServiceCall) mContext.getApplicationContext());
				String[] param = {
						"cClubCode=T1200001",
						"iShareMstMember=" + userAccount.getShareMstSeq()
				};
				String retValue = this.wsCall.callWebService(this.METHOD_NAME, param);

				// The parser output is cast without a check. A null list is tolerated, because
				// onPostExecute skips the append.
				this.list = ((ArrayList<RealtyMemberListData>) new XMLParserFactory(retValue).parse("MEMBER", this.METHOD_NAME));

				result = true;

			} catch (Exception e) {
			}

			// Any exception returns false here, which leads to REALTY_MEMBER_LIST_FAIL, and the
			// handler branch for that code does nothing.
			return result;
		}
	}

	private class AsyncRealtyMemberDeleteTask extends AsyncTask<String, String, Boolean> {
		private final String METHOD_NAME = "InsertUserBrokerSupportApp";

		public AsyncRealtyMemberDeleteTask() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				handler.sendEmptyMessage(REQUEST_SUCCESS);
			} else {
				handler.sendEmptyMessage(REQUEST_FAIL);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}


	/**
	 * Handler(Callback) binds to the looper of the thread that builds the activity instance. Every
	 * branch therefore runs on that thread, the same thread as AsyncTask.onPostExecute.
	 */
	public final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == REALTY_MEMBER_LIST_REQUEST) {
				// Clearing and notifying before the fetch removes stale rows at once and keeps a
				// reload from appending duplicates.
				if (realtyMemberList != null) realtyMemberList.clear();
				mAdapter.notifyDataSetChanged();
				new AsyncRealtyMemberListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (msg.what == REALTY_MEMBER_LIST_TEST) {
				RealtyMemberListData realtyMember = new RealtyMemberListData();
				realtyMember.setMemberSeq(0);
				realtyMember.setCompanyNm("테스트부동산");
				realtyMember.setGPhone("02-1234-1234");
				realtyMember.setHPhone("010-2222-3333");
				realtyMember.setMail("tester@mail.example");
				realtyMember.setMembName("홍길동");
				realtyMemberList.add(realtyMember);
				mAdapter.notifyDataSetChanged();
			} else if (msg.what == REQUEST_SUCCESS) {
				// callMode 0 shows the "application submitted, wait for approval" text; any other
				// mode shows the "registration done" text. Both return RESULT_OK with result=true.
				if (callMode == 0) {
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setTitle("확인");
					ab.setMessage("신청이 완료되었습니다. 관리자의 승인이 있을때까지 기다려주시기 바랍니다.");

					ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

							Intent intent = new Intent();
							intent.putExtra("result", true);
							setResult(RESULT_OK, intent);
							finish();


						}
					});
					AlertDialog alert = ab.create();
					alert.show();
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setTitle("확인");
					ab.setMessage("등록이 완료되었습니다. 등록한 중개보조원이 다시 로그인하면 새로운 권한이 적용됩니다.");

					ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

							Intent intent = new Intent();
							intent.putExtra("result", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					AlertDialog alert = ab.create();
					alert.show();
				}
			} else if (msg.what == REQUEST_FAIL) {
				// The return value only tells Handler whether the message was handled; it does not
				// affect the other branches, which fall through to false.
				return true;
			} else if (msg.what == REALTY_MEMBER_LIST_SUCCESS) {
				mAdapter.notifyDataSetChanged();
				// With an empty list the RecyclerView is hidden and the message layout shown; with
				// any rows the two swap back.
				if (realtyMemberList != null && realtyMemberList.size() == 0) {
					mRecyclerView.setVisibility(View.GONE);
					mLinearLayoutMsg.setVisibility(View.VISIBLE);
				} else {
					mRecyclerView.setVisibility(View.VISIBLE);
					mLinearLayoutMsg.setVisibility(View.GONE);
				}

				TextView memberCount = ((TextView) findViewById(R.id.member_count_tv));
				if (memberCount != null) {
					// The header shows the row count, for example "(3명)" for three rows.
					memberCount.setText(String.format("(%d명)", (realtyMemberList!=null)?realtyMemberList.size():0));
				}
			} else if (msg.what == REALTY_MEMBER_LIST_FAIL) {

			} else if (msg.what == REALTY_MEMBER_DELETE_SUCCESS) {
				Toast.makeText(mContext, "선택한 중개 보조원이 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
				// Success and failure both reload after 500 ms, so a partial delete still shows
				// what the server now holds.
				handler.sendEmptyMessageDelayed(REALTY_MEMBER_LIST_REQUEST, 500);
			} else if (msg.what == REALTY_MEMBER_DELETE_FAIL) {
				Toast.makeText(mContext, "중개 보조원 삭제중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(REALTY_MEMBER_LIST_REQUEST, 500);
			}
			return false;
		}
	});
}
