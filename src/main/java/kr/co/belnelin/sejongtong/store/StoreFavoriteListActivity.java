/*
 * Lists the store favorites kept in a local SQLite table (rows with value01 = '3'), optionally
 * filtered by the type picked in the spinner, and lets the user select and delete them. onCreate
 * wires the views, gives the adapter the shared storeListItems list and starts
 * AsyncGetStoreListTask, which queries on a pool thread and posts its rows to resultHandler, where
 * they are copied into storeListItems on the main thread. setControlDeleteMode switches between
 * normal and selection mode, and onBtnDel_Click confirms before AsyncDeleteStoreListTask deletes
 * the selected rows and removes them from the list. bCheckedAllSelected lets SetCheckBoxAllValue
 * change the select-all box without the box's listener overwriting every item's selection.
 */
package kr.co.belnelin.sejongtong.store;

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
import kr.co.belnelin.sejongtong.data.StoreFavoriteListData;

@SuppressWarnings("deprecation")
public class StoreFavoriteListActivity extends AppCompatActivity implements View.OnClickListener
{
	private static final String TAG = "StoreFavoriteListActivity";
	/**
	 * Message codes sent from the load task to resultHandler; only the success code is consumed
	 * there.
	 */
	public final int SHOPFAVORITELIST_DATA_LOADING_SUCCESS = 20;
	public final int SHOPFAVORITELIST_DATA_LOADING_FAIL = 21;

	private RecyclerView mRecyclerView;
	private StoreFavoriteListdataAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * The adapter is given this same list, so clearing, adding or removing here changes what is
	 * shown once notifyDataSetChanged runs.
	 */
	private List<StoreFavoriteListData> storeListItems = null;
	/**
	 * The literal "전체" makes the query skip the value06 filter; the spinner compares against this
	 * value so choosing the current type again does not reload.
	 */
	private String mStoreType = "전체";
	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayoutMsg;
	private LinearLayout mLinearLayoutBtn;

	private TextView mTvTitle = null;
	private Spinner mSpinner = null;
	private ImageButton mBackBtn = null;
	private ImageButton mBtnDelete = null;
	private CheckBox chkAllSelect = null;
	/**
	 * While false, the select-all listener ignores check changes, so a programmatic setChecked
	 * leaves each item's selection as it is.
	 */
	private boolean bCheckedAllSelected = true;

	FavoriteSQLiteOpenHelper mDbHelper = null;
	SQLiteDatabase mDb = null;

	protected Handler handler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.store_activity_favorite_manager);

		try
		{
			getIntent(); // 전달받은 Intent

			mTvTitle = (TextView) findViewById(R.id.titleTv);

			chkAllSelect = findViewById(R.id.chk_All);
			chkAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (buttonView.getId() == R.id.chk_All)
					{
						// Only a user-driven change of the box selects or deselects every item;
						// see SetCheckBoxAllValue for the guarded path.
						if (bCheckedAllSelected)
						{
							if (isChecked)
							{
								for (int i = 0; i < storeListItems.size(); i++)
								{
									StoreFavoriteListData item = storeListItems.get(i);
									item.setSelected(true);
								}
							}
							else
							{
								for (int i = 0; i < storeListItems.size(); i++)
								{
									StoreFavoriteListData item = storeListItems.get(i);
									item.setSelected(false);
								}
							}
							mAdapter.setLoaded();
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});

			mBackBtn = (ImageButton) findViewById(R.id.backBtn);
			mBackBtn.setOnClickListener(this);

			mBtnDelete = (ImageButton) findViewById(R.id.btnDelete);
			mBtnDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Selection mode is entered only when at least one favorite is listed;
					// otherwise a toast explains there is nothing to delete.
					if (storeListItems.size() > 0)
					{
						setControlDeleteMode(true);
					}
					else
					{
						Toast.makeText(StoreFavoriteListActivity.this, "삭제할 목록이 없습니다..", Toast.LENGTH_SHORT).show();
					}
				}
			});

			mDbHelper = new FavoriteSQLiteOpenHelper(StoreFavoriteListActivity.this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);

			storeListItems = new ArrayList<StoreFavoriteListData>();
			mRecyclerView = findViewById(R.id.shoplist_recycler_view);
			mLinearLayout = findViewById(R.id.wait_LinearLayout);
			mLinearLayoutMsg = findViewById(R.id.msg_LinearLayout);
			mLinearLayoutBtn = findViewById(R.id.btn_LinearLayout);
			handler = new Handler();

			mRecyclerView.setHasFixedSize(true);

			// use a linear layout manager
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);

			// The adapter holds storeListItems itself, so every later change must be followed by
			// notifyDataSetChanged on the main thread.
			mAdapter = new StoreFavoriteListdataAdapter(this, storeListItems, mRecyclerView);
			mRecyclerView.setAdapter(mAdapter);

			mSpinner = findViewById(R.id.sp_shoptype);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id)
				{
					String selectedItem = (String) parent.getItemAtPosition(position);
					// A reload happens only when the type really changes.
					if (!mStoreType.equals(selectedItem))
					{
						mStoreType = selectedItem;
						// The old rows are cleared and the adapter refreshed before the new query
						// starts; resultHandler later appends the new rows to this emptied list.
						storeListItems.clear();

						mAdapter.setUnLoaded();
						mAdapter.notifyDataSetChanged();

						new AsyncGetStoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{

				}
			});

			// Starts in normal mode: select-all box and button bar hidden, every item unselected.
			setControlDeleteMode(false);

			// Initial load with the default type, which lists every store favorite.
			new AsyncGetStoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Reads matching rows into its own list on a pool thread and hands them to resultHandler, so
	 * storeListItems is only filled on the main thread.
	 */
	private class AsyncGetStoreListTask extends AsyncTask<String, String, Boolean>
	{
		private ArrayList<StoreFavoriteListData> storeListDatas = new ArrayList<StoreFavoriteListData>();
		private StoreFavoriteListData storeListData = null;

		public AsyncGetStoreListTask()
		{

		}

		@Override
		protected void onPreExecute()
		{
			// The waiting panel replaces the list only when nothing is shown yet; because a type
			// change clears the list first, it also appears on every reload.
			if (StoreFavoriteListActivity.this.storeListItems.size() < 1)
			{
				StoreFavoriteListActivity.this.mRecyclerView.setVisibility(View.GONE);
				StoreFavoriteListActivity.this.mLinearLayout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The waiting and empty-message panels are hidden first; resultHandler shows the empty
			// message again if no rows arrive.
			StoreFavoriteListActivity.this.mRecyclerView.setVisibility(View.VISIBLE);
			StoreFavoriteListActivity.this.mLinearLayout.setVisibility(View.GONE);
			StoreFavoriteListActivity.this.mLinearLayoutMsg.setVisibility(View.GONE);

			super.onPostExecute(result);

			if (result) // 조회 성공 시..
			{
				Message msg = new Message();
				msg.obj = storeListDatas;
				msg.what = SHOPFAVORITELIST_DATA_LOADING_SUCCESS;
				resultHandler.sendMessage(msg);

			}
			else
			{
				resultHandler.sendEmptyMessage(SHOPFAVORITELIST_DATA_LOADING_FAIL);

				Toast.makeText(StoreFavoriteListActivity.this, TAG + " - 생활정보 즐겨찾기 목록 가져오기 실패", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected Boolean doInBackground(String... param)
		{
			try
			{
				mDb = mDbHelper.getReadableDatabase();
				String sql = "";
				String[] args = null;

				// For a specific type the value is bound as an argument to value06; for the
				// default type args stays null and the filter is dropped.
				if (!mStoreType.equals("전체"))
				{
					sql = "select * from favorite where value01 = '3' and value06 = ? ";
					args = new String[] { mStoreType };
				}
				else
					sql = "select * from favorite where value01 = '3' ";

				Cursor cursor = mDb.rawQuery(sql, args);

				try
				{
				// Columns value02 to value07 map to the data fields; value02 is the business code
				// the delete task uses as the row key.
				while (cursor.moveToNext())
				{
					storeListData = new StoreFavoriteListData();
					storeListData.setBusinessCode(cursor.getString(cursor.getColumnIndex("value02")));
					storeListData.setBusinessName(cursor.getString(cursor.getColumnIndex("value03")));
					storeListData.setBusinessSummary(cursor.getString(cursor.getColumnIndex("value04")));
					storeListData.setAddrDesc(cursor.getString(cursor.getColumnIndex("value05")));
					storeListData.setGPhone(cursor.getString(cursor.getColumnIndex("value06")));
					storeListData.setPhotoMFileName(cursor.getString(cursor.getColumnIndex("value07")));
					storeListDatas.add(storeListData);
				}
				}
				finally
				{
					// Closing in finally releases the cursor even if reading a column throws; that
					// exception then reaches the outer catch.
					cursor.close();
				}
				return true;
			}
			catch (Exception e)
			{
				// doInBackground is off the main thread, so the toast is posted with runOnUiThread
				// before the method falls through to return false.
				runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(StoreFavoriteListActivity.this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show(); } });
			}
			return false;
		}
	}

	/**
	 * True hides the title, back, delete and spinner controls, shows the select-all box and button
	 * bar, and marks every item visible; false brings back title, back and delete buttons and
	 * clears each item's visibility and selection.
	 */
	private void setControlDeleteMode(boolean bShowSelect)
	{
		if (bShowSelect)
		{
			mTvTitle.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBackBtn.setVisibility(View.GONE);
			mSpinner.setVisibility(View.GONE);

			chkAllSelect.setVisibility(View.VISIBLE);
			mLinearLayoutBtn.setVisibility(View.VISIBLE);

			for (int i = 0; i < storeListItems.size(); i++)
			{
				StoreFavoriteListData item = storeListItems.get(i);
				item.setVisible(true);
			}

			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			mTvTitle.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			mBackBtn.setVisibility(View.VISIBLE);

			chkAllSelect.setVisibility(View.GONE);
			mLinearLayoutBtn.setVisibility(View.GONE);

			// Unchecking runs the select-all listener with the guard set, which deselects every
			// item if the box was checked; the loop below clears them in either case.
			chkAllSelect.setChecked(false);

			for (int i = 0; i < storeListItems.size(); i++)
			{
				StoreFavoriteListData item = storeListItems.get(i);
				item.setVisible(false);
				item.setSelected(false);
			}
			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 버튼 클릭이벤트 핸들러
	 * 
	 * @param v
	 */
	public void onBtnCancel_Click(View v)
	{
		setControlDeleteMode(false);
	}

	public void onBtnDel_Click(View v)
	{
		// The count decides between a confirmation dialog and a notice that nothing is selected.
		int nSelectedCount = GetFavoriteSelected();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		if (nSelectedCount > 0)
		{
			dialog.setTitle("삭제").setMessage("삭제하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Deletion starts only from the positive button; the negative button just
					// closes the dialog.
					new AsyncDeleteStoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}).setNegativeButton("아니요", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			}).create().show();
		}
		else
		{
			dialog.setTitle("삭제").setMessage("삭제 할 즐겨찾기가 없습니다.\n확인 후 다시 시도하세요.").setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	private class AsyncDeleteStoreListTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The progress dialog is created with each task, so every deletion run shows its own.
		 */
		ProgressDialog dlg = new ProgressDialog(StoreFavoriteListActivity.this);
		private ArrayList<StoreFavoriteListData> deletedItems = new ArrayList<StoreFavoriteListData>();

		@Override
		protected void onPreExecute()
		{
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.setMessage("삭제 처리중...");
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// Recounted here so the dialog maximum matches the selections at the time the task
			// runs; for example 3 selected items give a maximum of 3.
			int nCount = GetFavoriteSelected();

			try
			{
				if (nCount > 0)
				{
					int progress = 0;
					dlg.setMax(nCount);

					mDb = mDbHelper.getReadableDatabase();

					// Walks from the end; deleted items are collected here and removed from the
					// shown list on the main thread in onPostExecute.
					for (int i = StoreFavoriteListActivity.this.storeListItems.size() - 1; i > -1; i--)
					{
						if (StoreFavoriteListActivity.this.storeListItems.get(i).getSelected())
						{
							// Each selected item gets its own delete statement, matched on its
							// business code within the store favorites.
							String deleteSql = "delete from favorite where value01 = '3' and value02 = ?";
							mDb.execSQL(deleteSql, new Object[] { StoreFavoriteListActivity.this.storeListItems.get(i).getBusinessCode() });
							deletedItems.add(StoreFavoriteListActivity.this.storeListItems.get(i));

							progress++;
							dlg.setProgress(progress);
							// A 200 ms pause per deleted item lets the progress bar advance
							// visibly; deleting 5 items takes at least one second.
							Thread.sleep(200);
						}
					}
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void datas)
		{
			dlg.dismiss();
			// Runs on the main thread after the dialog closes: the collected items leave the
			// shared list, the adapter is refreshed and selection mode is left.
			StoreFavoriteListActivity.this.storeListItems.removeAll(deletedItems);
			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();

			setControlDeleteMode(false);

			super.onPostExecute(datas);

		}
	}

	/**
	 * Counts items whose selected flag is set; with 2 of 5 items selected it returns 2, and an
	 * empty list gives 0.
	 */
	private int GetFavoriteSelected()
	{
		int nCount = 0;

		for (int i = 0; i < storeListItems.size(); i++)
		{
			StoreFavoriteListData item = storeListItems.get(i);
			if (item.getSelected())
				nCount++;
		}

		return nCount;
	}

	/**
	 * With bVal true the box is checked only if every item is selected; for example items
	 * [selected, unselected] leave it unchanged. With bVal false the box is unchecked at once.
	 */
	public void SetCheckBoxAllValue(boolean bVal)
	{
		boolean bAllSelected = true;

		if (bVal)
		{
			for (int i = 0; i < storeListItems.size(); i++)
			{
				StoreFavoriteListData item = storeListItems.get(i);
				if (!item.getSelected())
				{
					bAllSelected = false;
					break;
				}
			}

		}

		if (bAllSelected)
		{
			// The guard is cleared around setChecked so the listener does not rewrite every item's
			// selection, then restored for user clicks.
			bCheckedAllSelected = false;
			chkAllSelect.setChecked(bVal);
			bCheckedAllSelected = true;
		}
	}

	/**
	 * 핸들러 응답 메시지 처리
	 */
	private final Handler resultHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == SHOPFAVORITELIST_DATA_LOADING_SUCCESS)
			{
				// msg.obj is the task's own list, filled only on the pool thread before the
				// message was sent.
				ArrayList<StoreFavoriteListData> datas = (ArrayList<StoreFavoriteListData>) msg.obj;

				if (datas.size() > 0)
				{
					for (int i = 0; i < datas.size(); i++)
					{
						// Each row is copied into a new item with both flags false, so newly
						// loaded rows start unselected and without checkboxes.
						storeListItems.add(new StoreFavoriteListData(datas.get(i).getBusinessCode(), datas.get(i).getBusinessName(), datas.get(i).getBusinessSummary(), datas.get(i).getGPhone(), datas.get(i).getAddrDesc(),
								datas.get(i).getPhotoLFileName(), datas.get(i).getPhotoMFileName(), false, false));
					}
					mAdapter.setLoaded();
					mAdapter.notifyDataSetChanged();
				}

				// No rows after the load shows the empty-message panel instead of the list.
				if (storeListItems.size() < 1)
				{
					StoreFavoriteListActivity.this.mRecyclerView.setVisibility(View.GONE);
					StoreFavoriteListActivity.this.mLinearLayout.setVisibility(View.GONE);
					StoreFavoriteListActivity.this.mLinearLayoutMsg.setVisibility(View.VISIBLE);
				}
				return true;
			}
			else
			{
				// The failure code is not handled here; the toast in onPostExecute is the only
				// feedback.
				return false;
			}
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key finishes the activity on key down; any other key returns false without
		// calling super.
		switch (event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * 뷰 클릭이벤트 핸들러
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		// Only the back button registers this activity as its click listener.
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
		}
	}
}
