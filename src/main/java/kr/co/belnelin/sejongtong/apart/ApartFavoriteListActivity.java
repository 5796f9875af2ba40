/*
 * Shows the user's saved apartment favorites from a local SQLite table in a RecyclerView, filtered
 * by a type chosen in a spinner, and lets the user delete a selected subset. AsyncGetApartListTask
 * reads the matching rows on a background thread and hands them through handler2, which builds
 * list items on the main thread. Every view change goes through the shared apartListItems list,
 * which the adapter holds. A delete-mode toggle swaps the header controls for a select-all
 * checkbox and button bar. AsyncDeleteApartListTask then removes the selected rows from the
 * database and from the list.
 */
package kr.co.belnelin.sejongtong.apart;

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
import kr.co.belnelin.sejongtong.data.ApartFavoriteListData;

@SuppressWarnings("unused")
public class ApartFavoriteListActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = "ApartFavoriteListActivity";
	
	/**
	 * Message codes for handler2; a success message carries the loaded rows in obj, while the fail
	 * code has no case there, so only the task's toast reports a failed load.
	 */
	public final int APARTFAVORITELIST_DATA_LOADING_SUCCESS = 20;
	public final int APARTFAVORITELIST_DATA_LOADING_FAIL = 21;
	
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private ApartFavoriteListDataAdapter mAdapter;
	/**
	 * The same list instance is given to the adapter, so it must be cleared or edited in place and
	 * never reassigned; it is read by the delete task's background thread but changed only on the
	 * main thread.
	 */
	private List<ApartFavoriteListItem> apartListItems = null;
	
	/**
	 * Current filter; the initial value skips the value11 condition in the query, and when the
	 * spinner reports an item equal to this value no reload happens.
	 */
	private String mApartType = "전체";
	
	private TextView mTvTitle = null;
	private Spinner mSpinner = null;
	private ImageButton mBackBtn = null;
	private ImageButton mBtnDelete = null;
	private CheckBox chkAllSelect = null;
	/**
	 * Guard read by the select-all listener: SetCheckBoxAllValue clears it while setting the
	 * checkbox in code, so that change does not overwrite the per-item selections.
	 */
	private boolean bCheckedAllSelected = true;
	
	private LinearLayout mLinearLayout;
	private LinearLayout mLinearLayoutMsg;
	private LinearLayout mLinearLayoutBtn;
	
	protected Handler handler;

	FavoriteSQLiteOpenHelper mDbHelper;
	SQLiteDatabase mDb = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apart_activity_favorite_list);

		try {
			getIntent();
			mTvTitle = (TextView) findViewById(R.id.titleTv);
			chkAllSelect = (CheckBox) findViewById(R.id.chk_All);
			chkAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A user tap on the select-all box copies its state to every item; a
					// programmatic change made while the guard is false is ignored.
					if (bCheckedAllSelected) {
						if (buttonView.getId() == R.id.chk_All) {
							if (isChecked) {
								for (int i = 0; i < apartListItems.size(); i++)
									apartListItems.get(i).setSelected(true);
							} else {
								for (int i = 0; i < apartListItems.size(); i++)
									apartListItems.get(i).setSelected(false);
							}
							// Each change to the list in this class is followed by setLoaded or
							// setUnLoaded on the adapter and then notifyDataSetChanged.
							mAdapter.setLoaded();
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			mBackBtn = (ImageButton) findViewById(R.id.backBtn);
			mBackBtn.setOnClickListener(this);
			
			mBtnDelete = (ImageButton) findViewById(R.id.btnDelete);
			mBtnDelete.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Delete mode is entered only when there is at least one item; otherwise a
	            	// short toast is shown.
	            	if (apartListItems.size() > 0 ){
	        			setControlDeleteMode(true);
	            	}else{
	        			Toast.makeText(ApartFavoriteListActivity.this, "삭제할 목록이 없습니다..", Toast.LENGTH_SHORT).show();
	            	}
	            }
	        });

			mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);
			apartListItems = new ArrayList<>();
			mRecyclerView = (RecyclerView) findViewById(R.id.apart_list_recycler_view);
			mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
			mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);
			mLinearLayoutBtn = (LinearLayout) findViewById(R.id.btn_LinearLayout);
			handler = new Handler();

			mRecyclerView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);

			mAdapter = new ApartFavoriteListDataAdapter(this, apartListItems, mRecyclerView);
			mRecyclerView.setAdapter(mAdapter);

			mSpinner = (Spinner) findViewById(R.id.sp_aparttype);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					String itemtype = (String) parent.getItemAtPosition(position);
					// Clearing the list before starting the task makes onPreExecute see an empty
					// list, so the waiting layout is shown instead of stale rows.
					if (!mApartType.equals(itemtype)) {
						mApartType = itemtype;
						
						apartListItems.clear();
						mAdapter.setUnLoaded();
						mAdapter.notifyDataSetChanged();

						new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			// The screen starts in normal mode, and the first load runs with the default type.
			setControlDeleteMode(false);
			new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Switches between normal and delete mode by toggling the visibility of the header controls,
	 * the select-all box and the button bar, and sets each item's visible flag to match. Leaving
	 * delete mode also unchecks select-all and clears every selection, so a later delete starts
	 * from nothing selected.
	 */
	private void setControlDeleteMode(boolean IsDelMode) {
		if (IsDelMode) {
			mTvTitle.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBackBtn.setVisibility(View.GONE);
			mSpinner.setVisibility(View.GONE);
			chkAllSelect.setVisibility(View.VISIBLE);
			mLinearLayoutBtn.setVisibility(View.VISIBLE);
			for(int i = 0; i < apartListItems.size(); i++) 
				apartListItems.get(i).setVisible(true);
			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
		} else {
			mTvTitle.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			mBackBtn.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.VISIBLE);
			chkAllSelect.setVisibility(View.GONE);
			mLinearLayoutBtn.setVisibility(View.GONE);
			chkAllSelect.setChecked(false);
			for(int i = 0; i < apartListItems.size(); i++) {
				apartListItems.get(i).setVisible(false);
				apartListItems.get(i).setSelected(false);
			}
			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
		}
	}
	public void onBtnCancel_Click(View view) {
		setControlDeleteMode(false);
	}
	/**
	 * The confirmation dialog appears only when at least one item is selected, and its positive
	 * button starts the delete task; with zero selected, an info dialog with a single dismiss
	 * button is shown instead.
	 */
	public void onBtnDel_Click(View view) {
		final int nSelected = GetFavoriteSelected();
		
    	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

    	 if(nSelected > 0)
    	 {
	         alertDialog.setTitle("삭제");
	         alertDialog.setMessage("삭제하시겠습니까?");
	         alertDialog.setPositiveButton("예",
	             new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	                	 new AsyncDeleteApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                 }
	             });
	         alertDialog.setNegativeButton("아니요",
	             new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	             }
	         });
    	 }else{
	         alertDialog.setTitle("삭제");
	         alertDialog.setMessage("삭제 할 즐겨찾기가 없습니다.\n확인 후 다시 시도하세요.");
	         alertDialog.setPositiveButton("확인",
	             new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	                	 dialog.dismiss();
	                 }
	             });
    	 }
         AlertDialog alert = alertDialog.create();
         alert.show();
	}
	private int GetFavoriteSelected() {
		int nCount = 0;
		for(int i = 0; i < apartListItems.size(); i++) {
			if (apartListItems.get(i).getSelected()) {
				nCount++;
			}
		}
		return nCount;
	}
	@SuppressWarnings("unused")
	public void SetCheckBoxAllValue(boolean bValue) {
		boolean bCheckedValue = true;

		if (bValue) {
			for(int i = 0; i < apartListItems.size(); i++) {
				if (!apartListItems.get(i).getSelected()) {
					bCheckedValue = false;
					break;
				} else bCheckedValue = true;
			}
		} else bCheckedValue = true;

		if( bCheckedValue ) {
			bCheckedAllSelected = false;
			chkAllSelect.setChecked(bValue);
			bCheckedAllSelected = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen on key-down and consumes the event; other keys return
		// false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                finish();
                return true;
            }
        }
		return false;
	}
	// ------------------------------------------------------------------------
	// AsyncTask
	// ------------------------------------------------------------------------
	private class AsyncGetApartListTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Each load creates a new task, so this result list starts empty every time.
		 */
		private ArrayList<ApartFavoriteListData> apartListDatas = new ArrayList<>();
		private ApartFavoriteListData apartListData = null;

		@Override
		protected void onPreExecute() {
			// The waiting layout replaces the list only when nothing is shown yet, as after the
			// type-change clear.
			if (apartListItems.size() < 1) {
				mRecyclerView.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.VISIBLE);
			}
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both the waiting and message layouts are hidden here; handler2 shows the message
			// layout again if the list is still empty after the rows are added.
			mRecyclerView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			mLinearLayoutMsg.setVisibility(View.GONE);

			super.onPostExecute(result);

			// The rows are passed through handler2, so the list is changed by a message handled
			// later on the main thread rather than directly in this callback.
			if (result) {
				Message msg = new Message();
				msg.obj = apartListDatas;
				msg.what = APARTFAVORITELIST_DATA_LOADING_SUCCESS;
				handler2.sendMessage(msg);
			} else {
				handler2.sendEmptyMessage(APARTFAVORITELIST_DATA_LOADING_FAIL);
				Toast.makeText(ApartFavoriteListActivity.this, TAG + " - 아파트 즐겨찾기 목록 가져오기 실패", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean bRet = true;
			try {
				mDb = mDbHelper.getReadableDatabase();
				
				String strSqlSearch;
				String[] selectionArgs = null;
				// The default type queries every row with value01 '0'; any other type also matches
				// value11 through a bound argument.
				if (mApartType.equals("전체"))
					strSqlSearch = "select * from favorite where value01 = '0' ";
				else {
					strSqlSearch = "select * from favorite where value01 = '0' and value11 = ? ";
					selectionArgs = new String[] { mApartType };
				}
				
				Cursor c = mDb.rawQuery(strSqlSearch, selectionArgs);
				// Each row is mapped column by column into one data object; value01 only takes
				// part in the filter.
				while (c.moveToNext()) {
					apartListData = new ApartFavoriteListData();
					
					apartListData.setID(c.getInt(c.getColumnIndex("_id")));
					
					apartListData.setApartCode(c.getString(c.getColumnIndex("value02")));
					apartListData.setAddr(c.getString(c.getColumnIndex("value03")));
					apartListData.setApartName(c.getString(c.getColumnIndex("value04")));
					
					apartListData.setHouseNo(c.getInt(c.getColumnIndex("value05")));
					apartListData.setTotDongCnt(c.getInt(c.getColumnIndex("value06")));
					apartListData.setMoveMonthly(c.getString(c.getColumnIndex("value07")));
					apartListData.setMonopolyMonthly(c.getString(c.getColumnIndex("value08")));
					apartListData.setConstructionName(c.getString(c.getColumnIndex("value09")));
					apartListData.setPhoto(c.getString(c.getColumnIndex("value10")));
					
					apartListDatas.add(apartListData);
				}
				c.close();
			} catch (Exception e) {
				// A failure returns false so onPostExecute takes the fail branch; the error text
				// is posted to the UI thread for its own toast.
				bRet = false;
				// Toast는 UI 스레드에서만 띄울 수 있음
				final String errorMessage = e.getMessage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ApartFavoriteListActivity.this, TAG + " - " + errorMessage, Toast.LENGTH_LONG).show();
					}
				});
			}
			return bRet;
		}
	}

	/**
	 * Built in a field initializer, this handler runs its callback on the thread that creates the
	 * activity, which is where apartListItems is changed.
	 */
	final private Handler handler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
				case APARTFAVORITELIST_DATA_LOADING_SUCCESS:
					ArrayList<ApartFavoriteListData> favoriteListData = (ArrayList<ApartFavoriteListData>) msg.obj;
					
					if (favoriteListData.size() > 0) {
						int nSize = favoriteListData.size();
						for (int i = 0; i < nSize; i++) {
							try {
								String photo = "";
								// An empty photo path becomes the fixed placeholder image;
								// otherwise the stored path is appended to the host prefix. For
								// example, "/a.jpg" becomes the prefix followed by "/a.jpg". Any
								// item whose getters throw, such as one with a null photo, is
								// skipped by the per-item catch.
								if (favoriteListData.get(i).getPhoto().isEmpty())
									photo = "http://realty.example/Images/common_property/noimg_120x90.gif";
								else
									photo = "http://realty.example" + favoriteListData.get(i).getPhoto();
								
								apartListItems.add(new ApartFavoriteListItem(
										  favoriteListData.get(i).getID()
										, favoriteListData.get(i).getApartCode()
										, favoriteListData.get(i).getAddr()
										, favoriteListData.get(i).getBizName()
										, favoriteListData.get(i).getApartName()
										, favoriteListData.get(i).getHouseNo()
										, favoriteListData.get(i).getTotDongCnt()
										, favoriteListData.get(i).getMoveMonthly()
										, favoriteListData.get(i).getMonopolyMonthly()
										, favoriteListData.get(i).getConstructionName()
										, photo
										, false
										, false)
										);
							} catch (Exception ignored) {}
						}
						mAdapter.setLoaded();
						mAdapter.notifyDataSetChanged();
					}

					// If nothing was added, the message layout is shown in place of both the list
					// and the waiting layout.
					if (apartListItems.size() < 1) {
						mRecyclerView.setVisibility(View.GONE);
						mLinearLayout.setVisibility(View.GONE);
						mLinearLayoutMsg.setVisibility(View.VISIBLE);
					}
					return true;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		// Only the back button is routed through this listener; the other buttons have their own
		// listeners.
		if (v.getId() == R.id.backBtn) {
			try {
				finish();
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	// ------------------------------------------------------------------------
	// - 즐겨찾기 선택된 목록 삭제
	// ------------------------------------------------------------------------
	private class AsyncDeleteApartListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dlg;
		private ArrayList<ApartFavoriteListItem> removedItems = new ArrayList<>();
		
		AsyncDeleteApartListTask() {
			// The dialog is created when the task is constructed, before onPreExecute shows it.
			dlg = new ProgressDialog(ApartFavoriteListActivity.this);
		}
		@Override
		protected void onPreExecute() {
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.setMessage("삭제 처리중...");
			dlg.show();

			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... param) {
			try {
				// The count is taken again here and becomes the progress maximum, so the bar
				// reaches full when every selected item has been deleted.
				int nSelected	= GetFavoriteSelected();
				if (nSelected > 0) {
					dlg.setMax(nSelected);
		
					mDb = mDbHelper.getReadableDatabase();

					int nProgress	= 0;
					String strApartCode = "";
					String strSqlSearch = "";
					// Selected items are only collected here; onPostExecute removes them from the
					// shown list on the main thread.
					for(int i = apartListItems.size() - 1;  -1 < i; i--) {
						if (apartListItems.get(i).getSelected()) {
							strApartCode = apartListItems.get(i).getApartCode();
							strSqlSearch = "delete from favorite where value01 = '0' and value02 = ?";
							mDb.execSQL(strSqlSearch, new Object[] { strApartCode });
							removedItems.add(apartListItems.get(i));

							nProgress++;
							dlg.setProgress(nProgress);
							// The pause is 200 ms per item, so five selected items take about one
							// second.
							Thread.sleep(200);		// progress dialog 를 보여주기 위한 훔내..
						}
					}
				}
			} catch (InterruptedException e) {
				// An interruption ends the loop, but items already collected are still removed
				// from the list in onPostExecute.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dlg.dismiss();
			// Only items whose rows were deleted are removed; the task then returns the screen to
			// normal mode, which clears the remaining selections.
			apartListItems.removeAll(removedItems);

			mAdapter.setLoaded();
			mAdapter.notifyDataSetChanged();
			
			setControlDeleteMode(false);
			
			super.onPostExecute(result);
		}

	}
}
