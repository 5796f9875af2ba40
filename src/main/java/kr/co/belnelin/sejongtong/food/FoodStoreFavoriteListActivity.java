/*
 * Shows the locally saved favorite stores (favorite table rows with value01 '4') in a
 * RecyclerView, filtered by a type chosen in a spinner, and lets the user delete selected ones.
 * AsyncGetStoreListTask loads rows off the main thread and passes them to loadHandler in a
 * Message. loadHandler copies them into storeListItems, the single list shared with the adapter.
 * Deletion is a mode: setControlDeleteMode(true) swaps the header for the select-all box and
 * button bar, onBtnDel_Click asks for confirmation, and AsyncDeleteStoreListTask deletes the rows
 * and then drops those items from the list. Each list change is followed by mAdapter.setLoaded()
 * or setUnLoaded() and notifyDataSetChanged().
 */
package kr.co.belnelin.sejongtong.food;

import android.annotation.SuppressLint;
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

/**
 * Acts as the click listener only for the back button; the other buttons get their own listeners
 * or the onBtn..._Click methods.
 */
public class FoodStoreFavoriteListActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = FoodStoreFavoriteListActivity.class.getSimpleName();

    FavoriteSQLiteOpenHelper mDbHelper;

    /**
     * Message codes sent by AsyncGetStoreListTask to loadHandler; only the success code is acted
     * on.
     */
    public final int SHOPFAVORITELIST_DATA_LOADING_SUCCESS = 20;
    public final int SHOPFAVORITELIST_DATA_LOADING_FAIL = 21;

    protected Handler handler;
    private RecyclerView mRecyclerView;
    private FoodStoreFavoriteListdataAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<StoreFavoriteListData> storeListItems = null;
    /**
     * Current type filter. Its initial value makes doInBackground skip the value06 condition, and
     * the spinner compares against it so that picking the same type does not reload.
     */
    private String mStoreType = "전체";
    private TextView mTvTitle = null;
    private Spinner mSpinner = null;
    private ImageButton mBackBtn = null;
    private ImageButton mBtnDelete = null;
    private LinearLayout mLinearLayout, mLinearLayoutMsg, mLinearLayoutBtn = null;
    private CheckBox chkAllSelect = null;
    /**
     * Gate for the select-all listener. SetCheckBoxAllValue clears it while it sets the box from
     * code, so the listener does not rewrite every item's selection.
     */
    private boolean bCheckedAllSelected = true;

    /**
     * Shared by both tasks; each one assigns it from mDbHelper before use.
     */
    SQLiteDatabase mDb = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodstore_activity_favorite_manager);

        try {

            getIntent();

            mTvTitle = (TextView) findViewById(R.id.titleTv);

            chkAllSelect = (CheckBox) findViewById(R.id.chk_All);
            // Checking or unchecking the box selects or deselects every item, then redraws. The
            // listener also fires from setControlDeleteMode(false), whose setChecked(false) clears
            // all selections here before that method clears them itself.
            chkAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (bCheckedAllSelected) {
                        if (buttonView.getId() == R.id.chk_All) {
                            if (isChecked) {
                                for (int i = 0; i < storeListItems.size(); i++) {
                                    storeListItems.get(i).setSelected(true);
                                }
                            } else {
                                for (int i = 0; i < storeListItems.size(); i++) {
                                    storeListItems.get(i).setSelected(false);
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
            // Delete mode is entered only when there is something to delete; an empty list just
            // shows a toast.
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storeListItems.size() > 0) {
                        setControlDeleteMode(true);
                    } else {
                        Toast.makeText(FoodStoreFavoriteListActivity.this, "삭제할 목록이 없습니다..",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name),
                    null, R.integer.favorite_db_version);

            // Created before the adapter, which is handed this same list, so later adds, clears
            // and removals here are what the adapter shows.
            storeListItems = new ArrayList<StoreFavoriteListData>();

            mRecyclerView = (RecyclerView) findViewById(R.id.shoplist_recycler_view);
            mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);
            mLinearLayoutBtn = (LinearLayout) findViewById(R.id.btn_LinearLayout);

            handler = new Handler();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new FoodStoreFavoriteListdataAdapter(this, storeListItems,
                    mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);

            mSpinner = (Spinner) findViewById(R.id.sp_shoptype);
            // Reloads only when the chosen type differs from mStoreType. The list is cleared and
            // the adapter marked unloaded first, so the new task's onPreExecute sees an empty list
            // and shows the wait layout.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String s = (String) parent.getItemAtPosition(position);
                    if (!mStoreType.equals(s)) {
                        mStoreType = s;
                        storeListItems.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();
                        AsyncGetStoreListTask shopListTask = new AsyncGetStoreListTask();
                        shopListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Starts in browse mode: header controls shown, select-all box and button bar hidden.
            setControlDeleteMode(false);

            // Initial load, using the default type.
            AsyncGetStoreListTask shopListTask = new AsyncGetStoreListTask();
            shopListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } catch (Exception exc) {
            // Any exception during setup is only shown as a toast; the activity stays open with
            // whatever views were already wired.
            Toast.makeText(FoodStoreFavoriteListActivity.this, exc.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Switches between browse and delete mode. Entering hides the title, delete, back and spinner
     * and sets each item's visible flag. Leaving shows title, delete and back again and clears
     * each item's visible and selected flags. Both branches redraw the list.
     */
    private void setControlDeleteMode(boolean bEnable) {
        if (bEnable) {
            mTvTitle.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mBackBtn.setVisibility(View.GONE);
            mSpinner.setVisibility(View.GONE);
            chkAllSelect.setVisibility(View.VISIBLE);
            mLinearLayoutBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < storeListItems.size(); i++) {
                storeListItems.get(i).setVisible(true);
            }
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
            chkAllSelect.setVisibility(View.GONE);
            mLinearLayoutBtn.setVisibility(View.GONE);
            chkAllSelect.setChecked(false);
            for (int i = 0; i < storeListItems.size(); i++) {
                storeListItems.get(i).setVisible(false);
                storeListItems.get(i).setSelected(false);
            }
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the favorite rows for the current type on a worker thread into its own storeListDatas,
     * then hands that list to loadHandler; storeListItems itself is filled only on the main
     * thread.
     */
    private class AsyncGetStoreListTask extends AsyncTask<String, String, Boolean> {

        private StoreFavoriteListData storeListData = null;
        private ArrayList<StoreFavoriteListData> storeListDatas = new ArrayList<>();

        public AsyncGetStoreListTask() {
        }

        @Override
        protected void onPreExecute() {
            // The wait layout appears only for an empty list, as on the first load or after a
            // spinner change cleared it.
            if (storeListItems.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The wait and message layouts are hidden before the result is handled; loadHandler
            // shows the message layout again if nothing was loaded.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);
            super.onPostExecute(result);

            if (result) {
                // Posting to loadHandler defers the copy into storeListItems to a later turn of
                // the main looper instead of doing it inline.
                Message msg = new Message();
                msg.obj = storeListDatas;
                msg.what = SHOPFAVORITELIST_DATA_LOADING_SUCCESS;
                loadHandler.sendMessage(msg);
            } else {
                // loadHandler ignores the fail code, so after a failure the list stays as it was
                // and only the toast reports it.
                loadHandler.sendEmptyMessage(SHOPFAVORITELIST_DATA_LOADING_FAIL);
                Toast.makeText(FoodStoreFavoriteListActivity.this, TAG + " - 생활정보 즐겨찾기 목록 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean bResult = true;
            try {
                mDb = mDbHelper.getReadableDatabase();
                String mySql;
                String[] args = null;

                // The type is bound as a ? argument, not concatenated. Example: type 'X' gives
                // "... and value06 = ?" with args {"X"}. The default type leaves args null, which
                // rawQuery accepts for a query with no placeholders.
                mySql = "select * from favorite where value01 = '4' ";

                // 구분이 전체인 경우는 현재 사업자 구분조건에서 빼자.
                if (!mStoreType.equals("전체")) {
                    mySql += "and value06 = ? ";
                    args = new String[]{mStoreType};
                }

                // The lookups by column name below rely on select * returning value02 to value07.
                Cursor cursor = mDb.rawQuery(mySql, args);

                try {
                // A new object is built for each row, so every added entry is distinct. The
                // finally closes the cursor even when a column read throws.
                while (cursor.moveToNext()) {

                    storeListData = new StoreFavoriteListData();
                    storeListData.setBusinessCode(cursor.getString(cursor.getColumnIndex("value02")));
                    storeListData.setBusinessName(cursor.getString(cursor.getColumnIndex("value03")));
                    storeListData.setBusinessSummary(cursor.getString(cursor.getColumnIndex("value04")));
                    storeListData.setAddrDesc(cursor.getString(cursor.getColumnIndex("value05")));
                    storeListData.setGPhone(cursor.getString(cursor.getColumnIndex("value06")));
                    storeListData.setPhotoMFileName(cursor.getString(cursor.getColumnIndex("value07")));
                    storeListDatas.add(storeListData);
                }
                } finally {
                    cursor.close();
                }
            } catch (Exception exc) {
                // doInBackground runs off the main thread, so the toast is posted with
                // runOnUiThread. Returning false then leads onPostExecute to send the fail code.
                runOnUiThread(new Runnable() { public void run() {
                Toast.makeText(FoodStoreFavoriteListActivity.this, TAG + " - " + exc.getMessage(),
                        Toast.LENGTH_LONG).show(); } });
                bResult = false;
            }
            return bResult;
        }
    }

    /**
     * Deletes the selected favorites one by one while a horizontal progress dialog counts them,
     * then removes them from the shown list in onPostExecute.
     */
    private class AsyncDeleteStoreListTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog dlg = new ProgressDialog(FoodStoreFavoriteListActivity.this);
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

            try {

                // The number of selected items becomes the progress maximum. With zero, nothing is
                // deleted, and onPostExecute still leaves delete mode.
                int cnt = GetFavoriteSelected();

                if (cnt > 0) {
                    int i, j;
                    dlg.setMax(cnt);

                    mDb = mDbHelper.getReadableDatabase();

                    j = 0;
                    // Selected items are only collected here; onPostExecute removes them from the
                    // shown list on the main thread.
                    for (i = storeListItems.size() - 1; i > -1; i--) {
                        if (storeListItems.get(i).getSelected()) {

                            String mySql = "delete from favorite where value01 = '4' and value02 = ?";
                            // The match uses only the business code within value01 '4' rows, so
                            // every row with that code is deleted, whatever its value06.
                            mDb.execSQL(mySql, new Object[]{storeListItems.get(i).getBusinessCode()});
                            removedItems.add(storeListItems.get(i));
                            // 로딩바
                            dlg.setProgress(++j);
                            Thread.sleep(200);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Only an interruption of the pause is caught here. It ends the loop early, and
                // the items deleted so far are still removed in onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dlg.dismiss();
            // The recorded items are the very objects taken from storeListItems, so removeAll
            // finds them by equality.
            storeListItems.removeAll(removedItems);
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
            // Leaving delete mode unchecks the select-all box and clears the flags of every
            // remaining item.
            setControlDeleteMode(false);
            super.onPostExecute(result);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler loadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bResult = false;
            if (msg.what == SHOPFAVORITELIST_DATA_LOADING_SUCCESS) {
                bResult = true;
                ArrayList<StoreFavoriteListData> StoreFavoriteLists = (ArrayList<StoreFavoriteListData>) msg.obj;
                if (StoreFavoriteLists.size() > 0) {
                    for (int i = 0; i < StoreFavoriteLists.size(); i++) {
                        storeListItems.add(new StoreFavoriteListData(
                                StoreFavoriteLists.get(i).getBusinessCode(),
                                StoreFavoriteLists.get(i).getBusinessName(),
                                StoreFavoriteLists.get(i).getBusinessSummary(),
                                StoreFavoriteLists.get(i).getGPhone(),
                                StoreFavoriteLists.get(i).getAddrDesc(),
                                StoreFavoriteLists.get(i).getPhotoLFileName(),
                                StoreFavoriteLists.get(i).getPhotoMFileName(),
                                false,
                                false));
                    }
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();
                }

                // An empty result for the current type shows the message layout in place of the
                // list.
                if (storeListItems.size() < 1) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLinearLayout.setVisibility(View.GONE);
                    mLinearLayoutMsg.setVisibility(View.VISIBLE);
                }

            }
            // Returns true only for the success code.
            return bResult;
        }
    });

    /**
     * Cancel leaves delete mode without touching the database.
     */
    public void onBtnCancel_Click(View view) {
        setControlDeleteMode(false);
    }

    /**
     * Asks for confirmation before deleting; the delete task starts only from the positive button.
     * With no selection, an information dialog is shown instead.
     */
    public void onBtnDel_Click(View view) {
        int cnt = GetFavoriteSelected();

        AlertDialog.Builder builder = new AlertDialog.Builder(FoodStoreFavoriteListActivity.this);
        if (cnt > 0) {
            builder.setTitle("삭제")
                    .setMessage("삭제하시겠습니까?")
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            AsyncDeleteStoreListTask aDeleteTask = new AsyncDeleteStoreListTask();
                            aDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).setNegativeButton("아니요", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        } else {
            builder.setTitle("삭제")
                    .setMessage("삭제 할 즐겨찾기가 없습니다." + "\n" + "확인 후 다시 시도하세요.")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }  // end of if
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Counts items whose selected flag is set; returns 0 for an empty list.
     */
    private int GetFavoriteSelected() {
        int cnt = 0;
        for (int i = 0; i < storeListItems.size(); i++) {
            if (storeListItems.get(i).getSelected()) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Keeps the select-all box in step with item selections. With bChecked true, the box is
     * checked only when every item is selected; for example, two of three selected leaves it
     * unchanged, and an empty list checks it. With false it is always unchecked. The gate is
     * cleared around setChecked so the listener does not change any item's selection.
     */
    public void SetCheckBoxAllValue(boolean bChecked) {
        boolean bAllCheck = false;
        if (bChecked) {
            bAllCheck = true;
            for (int i = 0; i < storeListItems.size(); i++) {
                if (!storeListItems.get(i).getSelected()) {
                    bAllCheck = false;
                    break;
                }
            }
        } else {
            bAllCheck = true;
        }
        if (bAllCheck) {
            bCheckedAllSelected = false;
            chkAllSelect.setChecked(bChecked);
            bCheckedAllSelected = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity even in delete mode; other keys return false without reaching
        // super.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.backBtn:
                try {
                    finish();
                } catch (Exception exc) {
                    Toast.makeText(FoodStoreFavoriteListActivity.this, exc.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

    }
}
