/*
 * Shows the favorite shops stored in a local SQLite table, filtered by the type chosen in a
 * spinner, and lets the user select and delete them. AsyncGetShopListTask queries on a worker
 * thread and posts the rows to dataHandler. dataHandler turns them into ShopFavoriteListItem
 * objects in shopListItems, the one list shared with the adapter. The delete button enters delete
 * mode, which swaps the header controls for a select-all checkbox and a button bar. The items'
 * selected flags then drive AsyncDeleteShopListTask, which deletes rows by shop code and removes
 * the same items from shopListItems. Each change to shopListItems is followed by a setLoaded or
 * setUnLoaded call and notifyDataSetChanged on the adapter.
 */
package kr.co.belnelin.sejongtong.sanga;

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
import kr.co.belnelin.sejongtong.data.ShopFavoriteListData;

/**
 * Implements View.OnClickListener only for the back button; the delete button, checkbox and
 * spinner get their own anonymous listeners.
 */
public class ShopFavoriteListActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ShopFavoriteListActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private ShopFavoriteListDataAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    protected Handler handler;
    private LinearLayout mLinearLayout, mLinearLayoutMsg;
    private LinearLayout mLinearLayoutBtn;

    /**
     * Message codes for dataHandler; being final with constant initializers lets them serve as
     * case labels in its switch. Only the success code has a case there.
     */
    public final int SHOPFAVORITELIST_DATA_LOADING_SUCCESS = 20;
    public final int SHOPFAVORITELIST_DATA_LOADING_FAIL = 21;

    /**
     * Backing list shared with the adapter, created once in onCreate and afterwards only cleared,
     * appended to or trimmed. It is changed only on the main thread;
     * AsyncDeleteShopListTask.doInBackground reads it.
     */
    private List<ShopFavoriteListItem> shopListItems = null;
    /**
     * Current type filter; the default value makes the query skip the type condition, while any
     * other value is matched against column value06.
     */
    private String mShopType = "전체";

    FavoriteSQLiteOpenHelper mDbHelper;

    private TextView mTvTitle = null;
    private Spinner mSpinner = null;
    private ImageButton mBackBtn = null;
    private ImageButton mBtnDelete = null;
    private CheckBox chkAllSelect = null;
    /**
     * Guard for the select-all listener: while it is false, checking the box from code leaves
     * every item's selected flag alone. SetCheckBoxAllValue clears it around its setChecked call.
     */
    private boolean bCheckedAllSelected = true;

    /**
     * SQLite
     **/
    SQLiteDatabase mDb = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sanga_activity_shop_favorite_list);

        try {
            getIntent();

            mTvTitle = (TextView) findViewById(R.id.titleTv);

            // 전체 체크 박스 선택
            chkAllSelect = (CheckBox) findViewById(R.id.chk_All);
            chkAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Skipped during a sync from SetCheckBoxAllValue. The uncheck in
                    // setControlDeleteMode does pass through here and clears every selection.
                    if (bCheckedAllSelected) {
                        if (buttonView.getId() == R.id.chk_All) {
                            // Sets every item's selected flag to the new checkbox state, e.g.
                            // checking it with 5 items shown selects all 5, then redraws the whole
                            // list.
                            if (isChecked == true) {
                                for (int index = 0; index < shopListItems.size(); index++) {
                                    shopListItems.get(index).setSelected(true);
                                }
                            } else {
                                for (int index = 0; index < shopListItems.size(); index++) {
                                    shopListItems.get(index).setSelected(false);
                                }
                            }

                            mAdapter.setLoaded();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // 좌측 상단 버튼 위치
            mBackBtn = (ImageButton) findViewById(R.id.backBtn);
            mBackBtn.setOnClickListener(this);

            // 삭제 좌측 상단 위치
            mBtnDelete = (ImageButton) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Delete mode is entered only when at least one favorite is shown; with an
                    // empty list a toast appears instead.
                    if (shopListItems.size() > 0) {
                        // 편집모드
                        setControlDeleteMode(true);
                    } else {
                        Toast.makeText(ShopFavoriteListActivity.this, "삭제할 목록이 없습니다..", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /** 즐겨찾기 **/
            mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);

            // Created before the adapter so that the adapter and this activity hold the same list
            // object; later code never replaces it.
            shopListItems = new ArrayList<>();

            mRecyclerView = (RecyclerView) findViewById(R.id.shoplist_recycler_view);
            mLinearLayout = (LinearLayout) findViewById(R.id.wait_LinearLayout);
            mLinearLayoutMsg = (LinearLayout) findViewById(R.id.msg_LinearLayout);
            mLinearLayoutBtn = (LinearLayout) findViewById(R.id.btn_LinearLayout);


            handler = new Handler();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(ShopFavoriteListActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ShopFavoriteListDataAdapter(ShopFavoriteListActivity.this, shopListItems, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);

            mSpinner = (Spinner) findViewById(R.id.sp_shoptype);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedText = (String) adapterView.getItemAtPosition(i);
                    // Reloads only when the chosen type differs from the current one, so picking
                    // the same type again keeps the shown list. Clearing the list before starting
                    // the task makes its onPreExecute see an empty list and show the wait layout.
                    if (!mShopType.equals(selectedText)) {
                        mShopType = selectedText;
                        shopListItems.clear();
                        mAdapter.setUnLoaded();
                        mAdapter.notifyDataSetChanged();

                        new AsyncGetShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Starts outside delete mode so the checkbox and button bar are hidden before the
            // first load.
            setControlDeleteMode(false);

            // The first load uses the default filter held in mShopType.
            new AsyncGetShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            // Any exception during setup only shows its message; the activity stays open.
            Toast.makeText(ShopFavoriteListActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Switches between browsing and delete mode. Entering hides the title, delete, back button and
     * spinner, shows the select-all checkbox and button bar, and marks every item visible; leaving
     * reverses all of it.
     */
    private void setControlDeleteMode(boolean flag) {

        if (flag) {
            mTvTitle.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mBackBtn.setVisibility(View.GONE);
            mSpinner.setVisibility(View.GONE);
            chkAllSelect.setVisibility(View.VISIBLE);
            mLinearLayoutBtn.setVisibility(View.VISIBLE);

            for (int i = 0; i < shopListItems.size(); i++) {
                shopListItems.get(i).setVisible(true);
            }

            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.VISIBLE);
            chkAllSelect.setVisibility(View.GONE);
            mLinearLayoutBtn.setVisibility(View.GONE);

            // If the box was checked, this runs the select-all listener with the guard true, which
            // deselects every item before the loop. The loop still covers a box that was unchecked
            // while some items were selected.
            chkAllSelect.setChecked(false);
            for (int index = 0; index < shopListItems.size(); index++) {
                shopListItems.get(index).setVisible(false);
                shopListItems.get(index).setSelected(false);
            }

            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves delete mode without touching the database; setControlDeleteMode drops the selections.
     */
    public void onBtnCancel_Click(View view) {
        setControlDeleteMode(false);
    }

    /**
     * Counts the selected items first. With one or more, only the confirmation dialog's positive
     * button starts AsyncDeleteShopListTask; with none, an information dialog is shown.
     */
    public void onBtnDel_Click(View view) {

        int nCheckedNo = GetFavoriteSelected();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        if (nCheckedNo > 0) {
            alertDialogBuilder.setTitle("삭제").setMessage("삭제하시겠습니까?")
                    .setPositiveButton("예",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    new AsyncDeleteShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            })
                    .setNegativeButton("아니요",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                    .create()
                    .show();

        } else {
            alertDialogBuilder.setTitle("삭제").setMessage("삭제 할 즐겨찾기가 없습니다.\n확인 후 다시 시도하세요.")
                    .setPositiveButton("확인",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }

    }

    /**
     * Linear count of items whose selected flag is set, 0 for an empty list. Used both before the
     * confirmation dialog and again inside the delete task.
     */
    private int GetFavoriteSelected() {

        int nSelected = 0;
        for (int index = 0; index < shopListItems.size(); index++) {
            if (shopListItems.get(index).getSelected()) {
                nSelected++;
            }
        }
        return nSelected;
    }


    /**
     * Reads favorites on a worker thread into its own list and hands them to dataHandler; it never
     * touches shopListItems off the main thread.
     */
    private class AsyncGetShopListTask extends AsyncTask<String, String, Boolean> {

        private ArrayList<ShopFavoriteListData> shopListDatas = new ArrayList<>();
        private ShopFavoriteListData shopListData = null;

        @Override
        protected void onPreExecute() {

            // The wait layout replaces the list only when nothing is shown yet.
            if (shopListItems.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Both outcomes hide the wait and message layouts; dataHandler shows the message
            // layout again if no favorites were found.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);

            super.onPostExecute(result);

            if (result) {
                //  RecyclerView 업데이트(Handler 에 전달)
                Message msg = new Message();
                // The rows travel in a Message rather than being added here, so dataHandler
                // appends them when it processes the main thread's queue.
                msg.obj = shopListDatas;
                msg.what = SHOPFAVORITELIST_DATA_LOADING_SUCCESS;
                dataHandler.sendMessage(msg);
            } else {
                // dataHandler has no case for this code, so the message returns false there and
                // the toast is the visible result.
                dataHandler.sendEmptyMessage(SHOPFAVORITELIST_DATA_LOADING_FAIL);
                Toast.makeText(ShopFavoriteListActivity.this, TAG + " - 상가 즐겨찾기 목록 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... voids) {

            boolean bResult = true;

            try {

                mDb = mDbHelper.getReadableDatabase();
                String strSQL = "";
                String[] selectionArgs = null;
                // Both queries keep only rows whose value01 is '1'. A specific type is bound as a
                // parameter rather than concatenated into the SQL.
                if (mShopType.equals("전체")) {
                    strSQL = "select * from favorite where value01 = '1' ";
                } else {
                    strSQL = "select * from favorite where value01 = '1' and value06 = ? ";
                    selectionArgs = new String[]{mShopType};
                }
                Cursor cur = mDb.rawQuery(strSQL, selectionArgs);

                // Each row becomes one ShopFavoriteListData: value02 to value11 map in order to
                // shop code, address, name, construction name, type, area, basement floors, ground
                // floors, shop count and photo path.
                while (cur.moveToNext()) {
                    shopListData = new ShopFavoriteListData();

                    shopListData.setID(cur.getInt(cur.getColumnIndex("_id")));
                    shopListData.setShopCode(cur.getString(cur.getColumnIndex("value02")));
                    shopListData.setAddr(cur.getString(cur.getColumnIndex("value03")));
                    shopListData.setShopName(cur.getString(cur.getColumnIndex("value04")));
                    shopListData.setConstructionName(cur.getString(cur.getColumnIndex("value05")));
                    shopListData.setShopTypeNm(cur.getString(cur.getColumnIndex("value06")));

                    shopListData.setGrossAreaMeter(cur.getFloat(cur.getColumnIndex("value07")));
                    shopListData.setBsmtFloor(cur.getInt(cur.getColumnIndex("value08")));
                    shopListData.setGroundFloor(cur.getInt(cur.getColumnIndex("value09")));
                    shopListData.setTotalShopNo(cur.getInt(cur.getColumnIndex("value10")));
                    shopListData.setPhoto(cur.getString(cur.getColumnIndex("value11")));

                    /** 리스트 담기 **/
                    shopListDatas.add(shopListData);
                }
                cur.close();

            } catch ( Exception ex ) {
                // Toast는 UI 스레드에서만 띄울 수 있음
                final String errorMessage = ex.getMessage();
                // Setting bResult false makes onPostExecute take its failure branch, so a failure
                // shows this message followed by the generic failure toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( ShopFavoriteListActivity.this, TAG + " - " + errorMessage, Toast.LENGTH_LONG ).show();
                    }
                });
                bResult = false;
            }

            return bResult;
        }
    }

    /**
     * Created during activity construction without an explicit Looper, so it binds to the main
     * thread and its callback may change shopListItems and the views.
     */
    private final Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case SHOPFAVORITELIST_DATA_LOADING_SUCCESS:

                    ArrayList<ShopFavoriteListData> tempData = (ArrayList<ShopFavoriteListData>) msg.obj;

                    // Appends rather than replaces, relying on shopListItems having been cleared
                    // before a reload started.
                    if (tempData.size() > 0) {
                        for (int i = 0; i < tempData.size(); i++) {
                            String strPhotURL = "";
                            // An empty stored photo path gets a fixed placeholder image address;
                            // otherwise the stored path is appended to the image host, so each
                            // item carries a full address.
                            if(tempData.get(i).getPhoto().isEmpty()) {
                                strPhotURL = "http://images.shopinfo.example/Images/common_property/noimg_120x90.gif";
                            } else {
                                strPhotURL = "http://images.shopinfo.example" + tempData.get(i).getPhoto();
                            }
                            shopListItems.add(new ShopFavoriteListItem(tempData.get(i).getID(), tempData.get(i).getShopCode(), tempData.get(i).getAddr(), tempData.get(i).getShopName(), tempData.get(i).getConstructionName(), tempData.get(i).getShopTypeNm(), tempData.get(i).getGrossAreaMeter(), tempData.get(i).getGroundFloor(), tempData.get(i).getBsmtFloor(), tempData.get(i).getTotalShopNo(), strPhotURL, false, false));
                        }

                        mAdapter.setLoaded();
                        mAdapter.notifyDataSetChanged();
                    }

                    // Checked even when tempData was empty: with no items, the list and wait
                    // layout are hidden and the empty-list message is shown.
                    if (shopListItems.size() < 1) {

                        mRecyclerView.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.GONE);
                        mLinearLayoutMsg.setVisibility(View.VISIBLE);
                    }

                    return true;
            }
            return false;
        }
    });

    /**
     * Keeps the select-all box in step with the items. With flag true it is checked only if every
     * item is selected, e.g. 2 selected of 3 leaves it unchanged; with flag false it is always
     * unchecked.
     */
    public void SetCheckBoxAllValue(boolean flag) {
        boolean bCheckAll = true;
        if (flag) {

            for (int index = 0; index < shopListItems.size(); index++) {
                if (shopListItems.get(index).getSelected() != flag) {
                    bCheckAll = false;
                    break;
                }
            }
        }

        if (bCheckAll) {

            // The guard is cleared around setChecked so the listener leaves item selections alone;
            // e.g. unchecking 1 of 4 selected items unchecks the box but leaves the other 3
            // selected.
            bCheckedAllSelected = false;
            chkAllSelect.setChecked(flag);
            bCheckedAllSelected = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // Override Back key
        if (msg.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            ShopFavoriteListActivity.this.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        if (v.getId() == R.id.backBtn) {

            try {

                ShopFavoriteListActivity.this.finish();

            } catch (Exception ex) {
                Toast.makeText(ShopFavoriteListActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /* **************************************************************************** */
    /*  * 즐겨찾기                                                                   */
    /* **************************************************************************** */
    private class AsyncDeleteShopListTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task object is constructed, which happens on the main thread from the
         * dialog's positive button.
         */
        ProgressDialog dlg = new ProgressDialog(ShopFavoriteListActivity.this);
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so the list is complete when it is read.
         */
        private ArrayList<ShopFavoriteListItem> removedItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dlg.setMessage("삭제 처리중...");
            dlg.show();
            super.onPreExecute();
        }

        /** 즐겨찾기 삭제 함수 **/
        @Override
        protected Void doInBackground(Void... voids) {

            /** 선택된 삭제 항목 확인 **/
            int nDeleteFavoriteSelected = GetFavoriteSelected();

            try {
                if (nDeleteFavoriteSelected > 0) {
                    // Progress runs from 0 to the selection count, one step per deleted row; e.g.
                    // 3 selected items give a maximum of 3 and about 600 ms of sleeps.
                    dlg.setMax(nDeleteFavoriteSelected);

                    mDb = mDbHelper.getReadableDatabase();

                    int nDelCount = 0;

                    // Selected items are only collected here; onPostExecute removes them from the
                    // shown list on the main thread.
                    for (int index = shopListItems.size() - 1; -1 < index; index--) {

                        if (shopListItems.get(index).getSelected()) {

                            // Deletes by shop code, so every favorite row with that code and
                            // value01 '1' is removed, whatever its _id or type.
                            String strSQL = "delete from favorite where value01 = '1' and value02 = ?";
                            mDb.execSQL(strSQL, new Object[]{shopListItems.get(index).getShopCode()});

                            // Keeps the same object so that removeAll in onPostExecute takes
                            // exactly this entry out of shopListItems.
                            removedItems.add(shopListItems.get(index));
                            nDelCount++;
                            // 프로그레스 바 증가
                            dlg.setProgress(nDelCount);

                            // 200 밀리세컨드 대기
                            Thread.sleep(200);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interruption stops the loop; onPostExecute still removes only the items whose
                // rows were already deleted.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The deleted items leave the list, the adapter is refreshed and delete mode is left,
            // which clears any remaining selections.
            dlg.dismiss();
            shopListItems.removeAll(removedItems);
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();

            setControlDeleteMode(false);

            super.onPostExecute(result);
        }

    }

}
