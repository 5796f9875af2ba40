/*
 * Shows a paged list of apartments that a remote web service returns, filtered by a type spinner,
 * a sort spinner and optional keyword or name search extras from the launching intent. Each reload
 * clears the shared item list, resets the page to 1 and calls startListTask, which cancels any
 * running AsyncGetApartListTask and starts a new one. That task fetches and parses one page in the
 * background, then posts the parsed data to loadHandler on the UI thread. loadHandler appends the
 * rows and advances the page. Scrolling to the end makes the adapter call onLoadMore, which shows
 * a null progress row and, two seconds later, fetches the next page.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.ApartListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

public class ApartListActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = "ApartListActivity";

	/**
	 * Message codes for loadHandler; only the success code has a case there, so a failure message
	 * goes unhandled.
	 */
	public final int APARTLIST_DATA_LOADING_SUCCESS = 20;
	public final int APARTLIST_DATA_LOADING_FAIL = 21;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private ApartListDataAdapter mAdapter;
	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayoutMsg;
	/**
	 * Shared by reference with mAdapter, so every add, remove or clear here must be followed by an
	 * adapter notify call; a null entry stands for the loading row.
	 */
	private List<ApartListItem> apartListItems = null;

	protected Handler handler;
	/**
	 * One-based page number sent to the service; it only advances after a page that returns at
	 * least one row.
	 */
	protected int icurrentPage = 1;
	protected int iItemsPerPage = 15; // 한 페이지당 로드할 아파트 리스트개수

	private String mTitle = null;
	/**
	 * An empty type code asks for all apartment types, and an empty order clause keeps the
	 * service's default order.
	 */
	private String mApartType = "";
	private String mApartName = "";
	private String mApartOrderBy = "";
	private String mKeyWord1 = null;
	private String mKeyWord2 = null;
	private String mKeyWord3 = null;

	private TextView mTvTitle = null;

	private Spinner mSpinner = null;
	private Spinner mSpinnerOrderBy = null;
	private EditText mEtSearch = null;
	private ImageButton mBtnSearch = null;

	/**
	 * Holds the latest task so startListTask can cancel it before starting another.
	 */
	private AsyncGetApartListTask mListTask = null;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_apartlist);

		try {
			Intent intent = getIntent ();
			mTitle = intent.getExtras ().getString ("TITLE");
			mApartName = intent.getExtras ().getString ("NAME");
			mKeyWord1 = intent.getExtras ().getString ("KEYWORD1");
			mKeyWord2 = intent.getExtras ().getString ("KEYWORD2");
			mKeyWord3 = intent.getExtras ().getString ("KEYWORD3");

			mTvTitle = (TextView)findViewById (R.id.titleTv);
			mEtSearch = (EditText)findViewById(R.id.tvSearch);
			mBtnSearch = (ImageButton)findViewById (R.id.btnSearch);

			// With no name extra, the screen is a titled list; with a name, it becomes a search
			// screen prefilled with that name.
			if (mApartName.equals ("")) {
				mTvTitle.setText (mTitle);
				mTvTitle.setVisibility (View.VISIBLE);
				mEtSearch.setVisibility (View.GONE);
				mBtnSearch.setVisibility (View.GONE);
			} else {
				mEtSearch.setText (mApartName);
				mEtSearch.setVisibility (View.VISIBLE);
				mBtnSearch.setVisibility (View.VISIBLE);
				mTvTitle.setVisibility (View.GONE);
				mBtnSearch.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick (View view) {
						String searchName = mEtSearch.getText ().toString ();
						// A non-empty search replaces mApartName and restarts paging from an empty
						// list; a blank box only shows a hint toast.
						if (searchName != null && searchName.length () != 0) {
							mApartName = searchName;
							apartListItems.clear ();
							mAdapter.setUnLoaded ();
							mAdapter.notifyDataSetChanged ();
							icurrentPage = 1;

							startListTask ();
						} else {
							Toast.makeText (ApartListActivity.this, R.string.hint_tab_apart_keyword, Toast.LENGTH_SHORT).show ();
						}
					}
				});
			}

			((ImageButton)findViewById(R.id.backBtn)).setOnClickListener (this);

			apartListItems = new ArrayList<> ();

			mRecyclerView = (RecyclerView) findViewById(R.id.apartlist_recycler_view);
			mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
			mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);

			handler = new Handler();

			mRecyclerView.setHasFixedSize(true);

			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);

			//  생성자로 데이터와 리사이클러뷰를 넘겨줌.
			mAdapter = new ApartListDataAdapter(this, apartListItems, mRecyclerView);
			mAdapter.setPageItemCount (iItemsPerPage);
			mRecyclerView.setAdapter(mAdapter);

			mSpinner = (Spinner)findViewById (R.id.sp_aparttype);
			mSpinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
				@Override
				public void onItemSelected (AdapterView<?> adapterView, View view, int position, long id) {
					// Maps the spinner label to the service's type code; a label not in the switch
					// also yields "", meaning all types.
					String strItem = (String) adapterView.getItemAtPosition (position);

					String cCode = "";
					switch (strItem) {
						case "전체": {
							cCode = "";

							break;
						}
						case "아파트": {
							cCode = "101";

							break;
						}
						case "주상복합": {
							cCode = "102";

							break;
						}
						case "오피스텔": {
							cCode = "103";

							break;
						}
						case "도시형생활주택": {
							cCode = "999";

							break;
						}
					}

					// Reloads only when the code changes; since mApartType starts as "", picking
					// "전체" while nothing else is set causes no extra request.
					if (!mApartType.equals (cCode)) {
						mApartType = cCode;
						apartListItems.clear ();
						mAdapter.setLoaded ();
						mAdapter.notifyDataSetChanged ();

						icurrentPage = 1;

						startListTask ();
					}
				}

				@Override
				public void onNothingSelected (AdapterView<?> adapterView) {

				}
			});

			mSpinnerOrderBy = (Spinner)findViewById (R.id.sp_apartorderby);
			mSpinnerOrderBy.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
				@Override
				public void onItemSelected (AdapterView<?> adapterView, View view, int position, long id) {
					String strItem = (String) adapterView.getItemAtPosition (position);

					String orderBy = "";
					// "입주일" sorts by move-in month, newest first; "아파트명" and any other label send
					// an empty clause.
					switch (strItem) {
						case "아파트명": {
							orderBy = "";

							break;
						}
						case "입주일": {
							orderBy = "cMoveMonthly DESC";

							break;
						}
					}

					if (!mApartOrderBy.equals (orderBy)) {
						mApartOrderBy = orderBy;
						apartListItems.clear ();
						mAdapter.setLoaded ();
						mAdapter.notifyDataSetChanged ();

						icurrentPage = 1;

						startListTask ();
					}
				}

				@Override
				public void onNothingSelected (AdapterView<?> adapterView) {

				}
			});

			// Loads page 1 right away; later spinner callbacks reload only if their value differs
			// from the current one.
			startListTask ();

			mAdapter.setOnLoadMoreListener(new OnLoadMoreListener () {
				@Override
				public void onLoadMore() {

					// Appends a null row at the end for the adapter's loading indicator, e.g. with
					// 15 items it goes in at index 15.
					apartListItems.add(null);
					mAdapter.notifyItemInserted(apartListItems.size() - 1);

					// The next page is requested two seconds later; onDestroy and startListTask
					// remove this runnable if it is still pending.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							// remove progress item
							apartListItems.remove(apartListItems.size() - 1);
							// After the removal, size() equals the index the null row had, so this
							// notifies the correct position.
							mAdapter.notifyItemRemoved(apartListItems.size());

							startListTask ();
						}

					}, 2000);
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage (),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy () {
		// Drops a pending load-more runnable so it cannot start a task after the activity is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages (null);
		}
		super.onDestroy ();
	}

	private void startListTask () {
		if (mListTask != null) {
			// cancel(false) does not interrupt the running request, but AsyncTask then skips
			// onPostExecute, so a stale page is not delivered.
			mListTask.cancel (false);
		}
		// Removes a queued success message so an old page is not appended after the list has been
		// reset.
		loadHandler.removeMessages (APARTLIST_DATA_LOADING_SUCCESS);
		handler.removeCallbacksAndMessages (null);
		mListTask = new AsyncGetApartListTask ();
		mListTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Handles only the press, not the release, so finish runs once; other keys return false
		// and are not consumed.
		if (event.getAction () == KeyEvent.ACTION_DOWN) { // 한번만 호출되도록
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish ();

				return true;
			}
		}

		return false;
	}

	@Override
	public void onClick (View v) {

		if (v.getId () == R.id.backBtn) {

			try {
				finish ();
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage (),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 아파트 리스트를 가져오는 비동기적 함수
	private class AsyncGetApartListTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Used both as the service method to call and as the key the parser uses to pick the
		 * result format.
		 */
		private final String METHOD_NAME = "GetApartList2";

		private WebServiceCall wsCall = null;
		private ApartListData apartListDatas = null;

		@Override
		protected void onPreExecute() {
			// The full-screen wait layout appears only for the first page; when loading more, the
			// list stays visible.
			if (apartListItems.size() < 1) {
				mRecyclerView.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.VISIBLE);
			}

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both outcomes hide the wait and empty-message layouts; loadHandler shows the message
			// again if the list ends up empty.
			mRecyclerView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			mLinearLayoutMsg.setVisibility(View.GONE);

			super.onPostExecute(result);

			if (result) {
				Message message = new Message();
				message.obj = apartListDatas;
				message.what = APARTLIST_DATA_LOADING_SUCCESS;
				// Sends the rows to loadHandler instead of adding them here, so appending happens
				// in its handler on the UI thread.
				loadHandler.sendMessage(message);
			} else {
				loadHandler.sendEmptyMessage(APARTLIST_DATA_LOADING_FAIL);
				Toast.makeText(ApartListActivity.this, TAG + "[(아파트)onPostExecute]아파트 목록 가져오기 실패",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean ret = false;

			try {

				String result = "";
				// The application object doubles as the web service client, so this cast depends
				// on the manifest's application class.
				wsCall = ((WebServiceCall)getApplicationContext ());
				// Each parameter is a "name=value" string; a keyword extra that was absent is sent
				// as the literal text "null" by string concatenation.
				String[] params = new String[] { "iCurrentPage=" + icurrentPage,
						"iItemsPerPage=" + iItemsPerPage,
						"cClubCode=T1200001",
						"cApartType=" + mApartType,
						"vcApartName=" + mApartName,
						"vcKeyword1=" + mKeyWord1,
						"vcKeyword2=" + mKeyWord2,
						"vcKeyword3=" + mKeyWord3,
						"vcOrderBy=" + mApartOrderBy};
				result = wsCall.callWebService(METHOD_NAME, params);
				XMLParserFactory parser = new XMLParserFactory(result);
				apartListDatas = (ApartListData) parser.parse("APART", METHOD_NAME);

				ret = true;
			} catch (final Exception e) {
				runOnUiThread(new Runnable() { public void run() {	// Toast 는 UI 스레드에서
					Toast.makeText(ApartListActivity.this, TAG + e.getMessage (), Toast.LENGTH_LONG).show(); } });
			}

			return ret;
		}
	}

	/**
	 * Built with no looper argument when the activity object is created, so it runs messages on
	 * that thread's looper.
	 */
	private final Handler loadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean ret = false;

			switch (msg.what) {
				case APARTLIST_DATA_LOADING_SUCCESS:
					ApartListData apartListItemDatas = (ApartListData) msg.obj;

					// An empty page leaves the page number unchanged and skips setLoaded, so
					// further scrolling does not request the same empty page again.
					if (apartListItemDatas.getCount() > 0) {
						icurrentPage++;

						for (int i = 0; i < apartListItemDatas.arrayList.size(); i++) {
							String photo = apartListItemDatas.arrayList.get(i).getPhoto();
							if (photo.isEmpty ()) {
								photo = "http://realty.example/Images/common_property/noimg_120x90.gif";
							} else {
								photo = "http://realty.example" + apartListItemDatas.arrayList.get(i).getPhoto();
							}

							apartListItems.add(new ApartListItem(
									apartListItemDatas.arrayList.get(i).getApartCode(),
									apartListItemDatas.arrayList.get(i).getAddr(),
									apartListItemDatas.arrayList.get(i).getBizName(),
									apartListItemDatas.arrayList.get(i).getApartName(),
									apartListItemDatas.arrayList.get(i).getHouseNo(),
									apartListItemDatas.arrayList.get(i).getTotDongCnt(),
									apartListItemDatas.arrayList.get(i).getTrade01(),
									apartListItemDatas.arrayList.get(i).getTrade02(),
									apartListItemDatas.arrayList.get(i).getTrade03(),
									apartListItemDatas.arrayList.get(i).getMoveMonthly(),
									apartListItemDatas.arrayList.get(i).getMonopolyMonthly(),
									apartListItemDatas.arrayList.get(i).getConstructionName(),
									photo,
									apartListItemDatas.arrayList.get(i).getOfficeTitle(),
									apartListItemDatas.arrayList.get(i).getOfficeTel()));
						}

						mAdapter.setLoaded();
						mAdapter.notifyDataSetChanged();
					}

					// Shows the empty-result message only when nothing has loaded at all, not when
					// a later page comes back empty.
					if (apartListItems.size() < 1) {
						mRecyclerView.setVisibility(View.GONE);
						mLinearLayout.setVisibility(View.GONE);
						mLinearLayoutMsg.setVisibility(View.VISIBLE);
					}

					ret = true;
					break;
			}

			// Returns false for unhandled codes such as the failure code.
			return ret;
		}
	});
}
