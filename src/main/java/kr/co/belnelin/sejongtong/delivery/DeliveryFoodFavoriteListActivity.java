/*
 * Shows the favorites stored in the local favorite SQLite table with value01 = '2' in a
 * RecyclerView, filtered by the type picked in a spinner, and lets the user select and delete
 * them. AsyncGetStoreListTask queries the table off the main thread and hands its rows to
 * handler2. handler2 copies them into storeListItems, the one list the adapter also holds. Delete
 * mode swaps the header controls for a select-all checkbox and a button bar.
 * AsyncDeleteStoreListTask removes the checked rows from the database, then prunes storeListItems
 * on the main thread and leaves delete mode.
 */
package kr.co.belnelin.sejongtong.delivery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.FavoriteSQLiteOpenHelper;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;
import kr.co.belnelin.sejongtong.data.StoreFavoriteListData;

public class DeliveryFoodFavoriteListActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = DeliveryFoodFavoriteListActivity.class.getSimpleName();

	/**
	 * Message codes sent to handler2; only the success code is handled there, the failure code
	 * returns false from the callback.
	 */
	public final int SHOPFAVORITELIST_DATA_LOADING_SUCCESS = 20;
	public final int SHOPFAVORITELIST_DATA_LOADING_FAIL = 21;


	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private DeliveryFoodFavoriteListdataAdapter mAdapter;

	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayoutMsg;
	private LinearLayout mLinearLayoutBtn;
	/**
	 * The adapter is given this same instance, so it is only ever changed in place (clear, add,
	 * removeAll) and never reassigned after onCreate.
	 */
	private List<StoreFavoriteListData> storeListItems = null;
	/**
	 * "전체" means no type filter; the spinner listener compares against this to avoid reloading
	 * when the same type is picked again.
	 */
	private String mStoreType = "전체";

	FavoriteSQLiteOpenHelper mDbHelper;

	private TextView mTvTitle = null;
	private Spinner mSpinner = null;
	private ImageButton mBackBtn = null;
	private ImageButton mBtnDelete = null;
	private CheckBox chkAllSelect = null;
	/**
	 * When false, the select-all listener ignores changes, so the box can be set from code without
	 * rewriting every item's selection.
	 */
	private boolean bCheckedAllSelected = true;

	private List<HomeLayoutData> homeLayoutItem = null;
	/**
	 * Shared by both tasks, each of which opens it again through the helper before use.
	 */
	SQLiteDatabase mDb = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.foodstore_activity_favorite_manager);

		try{

			getIntent();
			mTvTitle = (TextView) findViewById(R.id.titleTv);

			chkAllSelect = (CheckBox) findViewById(R.id.chk_All);
			chkAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Skipped while SetCheckBoxAllValue lowers the flag, so a box checked to
					// mirror item state does not loop back into the items.
					if(bCheckedAllSelected) {
						switch(buttonView.getId()) {
							case R.id.chk_All:
								if(isChecked){
									for(int i=0 ; i < storeListItems.size() ; i++){
										storeListItems.get(i).setSelected(true);
									}
								}else{
									for(int i=0 ; i < storeListItems.size() ; i++){
										storeListItems.get(i).setSelected(false);
									}
								}

								// Redraws the rows so their selection flags show.
								mAdapter.setLoaded();
								mAdapter.notifyDataSetChanged();
								break;
						}
					}
				}
			});

			mBackBtn = (ImageButton) findViewById(R.id.backBtn);
			mBackBtn.setOnClickListener(this);

			mBtnDelete = (ImageButton) findViewById(R.id.btnDelete);
			mBtnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// Delete mode is only entered when there is at least one favorite; otherwise a
					// toast explains there is nothing to delete.
					if(storeListItems.size() > 0) {
						setControlDeleteMode(true);
					}else{
						Toast.makeText(DeliveryFoodFavoriteListActivity.this, "삭제할 목록이 없습니다..", Toast.LENGTH_SHORT).show();
					}
				}
			});


			mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);

			storeListItems = new ArrayList<StoreFavoriteListData>();


			mRecyclerView = (RecyclerView)findViewById(R.id.shoplist_recycler_view);
			mLinearLayout = (LinearLayout)findViewById(R.id.wait_LinearLayout);
			mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);
			mLinearLayoutBtn = (LinearLayout) findViewById(R.id.btn_LinearLayout);
			mRecyclerView.setHasFixedSize(true);


			// use a linear layout manager
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);


			// specify an adapter
			mAdapter = new DeliveryFoodFavoriteListdataAdapter(this, storeListItems, mRecyclerView);
			mRecyclerView.setAdapter(mAdapter);


			mSpinner = (Spinner) findViewById(R.id.sp_shoptype);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
					String selectType = (String) a.getItemAtPosition(position);
					// Reload only on a real change; the list is cleared and redrawn first, so the
					// old rows vanish and onPreExecute sees an empty list and shows the wait
					// layout.
					if(!mStoreType.equals(selectType)){
						mStoreType = selectType;
						storeListItems.clear();
						mAdapter.setUnLoaded();
						mAdapter.notifyDataSetChanged();
						new AsyncGetStoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});


			// Starts in normal mode, hiding the checkbox and button bar, before the first load.
			setControlDeleteMode(false);
			new AsyncGetStoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}catch(Exception ex){
			Toast.makeText(this, ex.getMessage(),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * true hides the title, spinner and header buttons, shows the select-all box and button bar,
	 * and sets every item's visible flag; false restores the header, unchecks select-all and
	 * clears both the visible and selected flags of every item.
	 */
	private void setControlDeleteMode(boolean mode){
		if(mode) {
			mTvTitle.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBackBtn.setVisibility(View.GONE);
			mSpinner.setVisibility(View.GONE);

			chkAllSelect.setVisibility(View.VISIBLE);
			mLinearLayoutBtn.setVisibility(View.VISIBLE);

			for (int i=0 ; i < storeListItems.size() ; i++){
				storeListItems.get(i).setVisible(true);
			}

			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();

		}else{
			mTvTitle.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			mBackBtn.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.VISIBLE);

			chkAllSelect.setVisibility(View.GONE);
			mLinearLayoutBtn.setVisibility(View.GONE);

			// The flag is true here, so unchecking also fires the listener and clears every
			// selection before the loop below clears it again.
			chkAllSelect.setChecked(false);
			for (int i = 0; i< storeListItems.size() ; i++){
				storeListItems.get(i).setVisible(false);
				storeListItems.get(i).setSelected(false);
			}

			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onBtnCancel_Click(View v){

		setControlDeleteMode(false);
	}

	/**
	 * Counts the selection first; with none, only an informational dialog is shown and no task
	 * starts.
	 */
	public void onBtnDel_Click(View v){

		int selectedCount = GetFavoriteSelected();


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(selectedCount > 0) {
			builder.setTitle("삭제")
					.setMessage("삭제하시겠습니까?")
					.setPositiveButton("예", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The delete task starts only after the user confirms.
							new AsyncDeleteStoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					})
					.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// User cancelled the dialog
							return;
						}
					})
					.create().show();
		}
		else{

			builder.setTitle("삭제")
					.setMessage("삭제 할 즐겨찾기가 없습니다."+ System.getProperty("line.separator") + "확인 후 다시 시도하세요.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create().show();
		}

	}

	private int GetFavoriteSelected(){
		int selectedCount= 0;
		for(int i=0 ; i < storeListItems.size() ; i++){
			if(storeListItems.get(i).getSelected()){
				selectedCount++;
			}
		}
		return selectedCount;
	}

	/**
	 * For true, the box is checked only if every item is already selected; for false it is
	 * unchecked at once. Example: three items with two selected and m_selected true leaves bSet
	 * false and the box unchanged. The flag is lowered around setChecked so the listener does not
	 * touch the items.
	 */
	public void SetCheckBoxAllValue(boolean m_selected){
		boolean bSet = true;
		if(m_selected) {
			for (int i = 0; i < storeListItems.size(); i++) {
				if (storeListItems.get(i).getSelected() == false) {
					bSet = false;
					break;
				}
			}
		}

		if(bSet){
			bCheckedAllSelected = false;
			chkAllSelect.setChecked(m_selected);
			bCheckedAllSelected = true;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event){

		// Only the key-down of Back is consumed and closes the screen; every other key returns
		// false.
		if((event.getAction() != KeyEvent.ACTION_DOWN) || (keyCode != KeyEvent.KEYCODE_BACK))
			return false;

		finish();
		return true;
	}


	private class AsyncGetStoreListTask extends AsyncTask<String, String, Boolean> {
		private ArrayList<StoreFavoriteListData> storeListDatas = new ArrayList<StoreFavoriteListData>();
		private StoreFavoriteListData storeListData = null;

		@Override
		protected void onPreExecute() {
			// The wait layout replaces the list only when nothing is shown yet, on the first load
			// or after a type change.
			if(storeListItems.size() < 1) {
				//Progress Bar 동작중이면 List 안보이게 하고 Progress 보이게 한다.
				mRecyclerView.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			//Progress Bar 안보이게 하고 List 를 보이게 한다.
			mRecyclerView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			mLinearLayoutMsg.setVisibility(View.GONE);

			super.onPostExecute(result);
			// On success the rows travel to handler2 as the message object; on failure the failure
			// code is sent and a toast is shown.
			if(result) {
				Message msg = new Message();
				msg.obj = storeListDatas;
				msg.what = SHOPFAVORITELIST_DATA_LOADING_SUCCESS;
				handler2.sendMessage(msg);
			} else {
				handler2.sendEmptyMessage(SHOPFAVORITELIST_DATA_LOADING_FAIL);
				Toast.makeText(DeliveryFoodFavoriteListActivity.this, TAG + " - " + "생활정보 즐겨찾기 목록 가져오기 실패", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected Boolean doInBackground(String... paramas) {
			try {
				// With a chosen type, value06 is bound as a parameter; for "전체" no extra condition
				// is added and sqlArgs stays null.
				mDb = mDbHelper.getReadableDatabase();
				String sqlText = "";
				String[] sqlArgs = null;

				if(!mStoreType.equals("전체")){
					sqlText = "select * from favorite where value01 = \'2\' and value06 = ? ";
					sqlArgs = new String[]{ mStoreType };
				}else {
					sqlText = "select * from favorite where value01 = \'2\' ";
				}
				Cursor cursor = mDb.rawQuery(sqlText, sqlArgs);
				try {
				// Each row gets a fresh object; the cursor is closed in finally even if reading a
				// column throws.
				while (cursor.moveToNext()) {
					storeListData = new StoreFavoriteListData();
					storeListData.setBusinessCode(cursor.getString(cursor.getColumnIndex("value02"))); // 사업자번호
					storeListData.setBusinessName(cursor.getString(cursor.getColumnIndex("value03"))); // 업소이름
					storeListData.setBusinessSummary(cursor.getString(cursor.getColumnIndex("value04"))); // 업소 info
					storeListData.setAddrDesc(cursor.getString(cursor.getColumnIndex("value05"))); //   업소 주소
					storeListData.setGPhone(cursor.getString(cursor.getColumnIndex("value06"))); //  전화번호
					storeListData.setPhotoMFileName(cursor.getString(cursor.getColumnIndex("value07")));

					storeListDatas.add(storeListData);
				}
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				// doInBackground runs on a worker thread, so the error toast is posted to the UI
				// thread before returning false.
				runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(DeliveryFoodFavoriteListActivity.this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show(); } });
				return false;
			}

			return true;
		}
	}


	private class AsyncDeleteStoreListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dlg = new ProgressDialog(DeliveryFoodFavoriteListActivity.this);
		private List<StoreFavoriteListData> removedItems = new ArrayList<StoreFavoriteListData>();

		@Override
		protected void onPreExecute() {
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.setMessage("삭제 처리중...");
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// cnt counts deleted rows and drives the progress bar, whose maximum is the selected
			// count; with three selected the bar goes 1, 2, 3.
			int cnt = 0;
			try {
				int selectedCount = GetFavoriteSelected();
				if(selectedCount > 0) {
					dlg.setMax(selectedCount);
					mDb = mDbHelper.getReadableDatabase();
					// Selected items are only collected here; onPostExecute removes them from the
					// shown list on the main thread.
					for(int i = storeListItems.size() -1 ; i > -1 ; i--){
						if(storeListItems.get(i).getSelected()) {

							String sqlText = "delete from favorite where value01 = \'2\' and value02 = ?";
							mDb.execSQL(sqlText, new Object[]{ storeListItems.get(i).getBusinessCode() });
							removedItems.add(storeListItems.get(i));
							cnt++;
							dlg.setProgress(cnt);
							Thread.sleep(200);
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			// Removes the deleted items from the shared list on the main thread; leaving delete
			// mode then clears the flags of the items that remain.
			storeListItems.removeAll(removedItems);
			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
			setControlDeleteMode(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Created during construction on the main thread, so its callback runs there and may touch the
	 * views and storeListItems.
	 */
	private final Handler handler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SHOPFAVORITELIST_DATA_LOADING_SUCCESS) {
				ArrayList<StoreFavoriteListData> datas = (ArrayList<StoreFavoriteListData>) msg.obj;
				if(datas.size() > 0){
					for(int i=0 ; i< datas.size() ; i++){
						// Each row is copied into a new object with both trailing flags false, so
						// the task's list is never shared with the adapter.
						storeListItems.add(new StoreFavoriteListData(datas.get(i).getBusinessCode(), datas.get(i).getBusinessName(), datas.get(i).getBusinessSummary(), datas.get(i).getGPhone(), datas.get(i).getAddrDesc(), datas.get(i).getPhotoLFileName(), datas.get(i).getPhotoMFileName(), false, false));
					}

					mAdapter.setLoaded();
					mAdapter.notifyDataSetChanged();
				}

				// When the list is still empty after loading, the message layout is shown in place
				// of both the list and the wait layout.
				if(storeListItems.size() < 1){
					mRecyclerView.setVisibility(View.GONE);
					mLinearLayout.setVisibility(View.GONE);
					mLinearLayoutMsg.setVisibility(View.VISIBLE);
				}

				return true;
			} else {
				return false;
			}
		}
	});

	/**
	 * Only the back button is routed here; it closes the screen and shows any exception as a
	 * toast.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backBtn) {
			try {
				finish();
			} catch (Exception ex) {
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
