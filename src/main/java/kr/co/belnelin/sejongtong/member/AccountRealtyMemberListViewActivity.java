/*
 * Shows a paged, searchable list of broker members loaded from a web service. initLayout builds
 * the views and the adapter, registers a load-more callback and starts the first
 * AsyncRelatyMembedrListTask. The task calls GetUserBrokerList in the background with the current
 * page number and keyword, then parses the reply into BrokerData items. Its result is posted to
 * the handler, which clones each item into memberList, refreshes the adapter and re-opens paging.
 * Load more bumps icurrentPage before each fetch. A search resets the page, the list and any
 * pending work. icurrentPage, searchKeyword and memberList are shared between the UI thread and
 * the task.
 */
package kr.co.belnelin.sejongtong.member;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.BrokerData;

public class AccountRealtyMemberListViewActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG=AccountRealtyMemberListViewActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private AccountRealtyMemberListViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private LinearLayout mLinearLayout;
    private LinearLayout mLinearLayoutMsg;

    public final int MEMBER_LIST_ACTIVITY_UPDATE=10;
    /**
     * The handler reacts only to the success and fail codes; success carries the fetched list in
     * Message.obj.
     */
    public final int MEMBER_LIST_DATA_LOADING_SUCCESS=20;
    public final int MEMBER_LIST_DATA_LOADING_FAIL=21;
    public final int MEMBER_CATEGORY_SEL_CHANGED=30;

    private LinearLayout categoryLL=null;

    /**
     * The page number sent to the service is 1-based. It is reset to 1 for the first load and for
     * each search, and incremented before each load-more fetch.
     */
    protected  int icurrentPage=1;
    /**
     * This value is both sent to the service and given to the adapter as its page size, so load
     * more can fire only once at least 15 rows are shown.
     */
    protected  int iItemsPerPage=15;

    private ImageButton mBtnSearch=null;

    private String searchKeyword="";

    private Boolean mCategoryBannerInserted=false;
    private Boolean mCategoryBannerCountered=false;
    private int m1stCategoryBannerPosition=0;

    private LinearLayout bodyLayout=null;
    private LinearLayout loginLayout=null;
    private Context context=null;

    WebServiceCall wsCall=null;

    private AsyncRelatyMembedrListTask listTask=null;

    private ArrayList<BrokerData> memberList=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;

        // The application object is cast to WebServiceCall and used as the web-service client; the
        // cast throws if the application is of another class.
        wsCall=(WebServiceCall)this.getApplicationContext();

        initLayout();
    }

    /**
     * The handler is created during activity construction without an explicit Looper, so it binds
     * to the main thread's looper and its callbacks may touch views.
     */
    public final Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){
                // A failure changes nothing in the list; the toast is shown in onPostExecute, and
                // the message is left unconsumed by returning false.
                case MEMBER_LIST_DATA_LOADING_FAIL:
                    break;

                case MEMBER_LIST_DATA_LOADING_SUCCESS:
                    ArrayList<BrokerData> dataList=(ArrayList<BrokerData>) message.obj;
                    if (dataList!=null){
                        for(int i=0; i<dataList.size();i++){
                            try{
                                // Each fetched item is cloned before it is stored in memberList;
                                // an item whose clone throws CloneNotSupportedException is
                                // skipped.
                                BrokerData newItem=(BrokerData)dataList.get(i).clone();
                                memberList.add(newItem);
                            }catch (CloneNotSupportedException e){};
                        }
                        // Only a non-null result re-opens the adapter's scroll trigger.
                        mAdapter.setLoaded();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty list after loading shows the message panel instead of the list; for
                    // example, a search with no matches leaves memberList cleared and empty.
                    if (memberList.size()<1){
                        mRecyclerView.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.GONE);
                        mLinearLayoutMsg.setVisibility(View.VISIBLE);
                    }
                    return true;
            }
            return false;
        }
    });

    private void initLayout() {
        setContentView(R.layout.activity_account_realty_member_list_view);

        ImageButton ibl=(ImageButton)findViewById(R.id.backBtn);
        ibl.setOnClickListener(this);

        memberList=new ArrayList<BrokerData>();

        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        mLinearLayout=(LinearLayout)findViewById(R.id.wait_LinearLayout);
        mLinearLayoutMsg=(LinearLayout)findViewById(R.id.msg_LinearLayout);

        categoryLL=(LinearLayout)findViewById(R.id.category_ll);

        mBtnSearch=(ImageButton)findViewById(R.id.btnSearch);
        if (mBtnSearch!=null) mBtnSearch.setOnClickListener(this);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter=new AccountRealtyMemberListViewAdapter(this, memberList, mRecyclerView);
        mAdapter.setPageItemCount(iItemsPerPage);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //add null, so the adapter will check view_type and show progress bar at bottom
                memberList.add(null);
                // The placeholder is the last element, so its index is size()-1.
                mAdapter.notifyItemInserted(memberList.size()-1);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This removes the last element, which assumes the null placeholder is
                        // still last. With 15 rows plus the placeholder, index 15 is removed and
                        // notifyItemRemoved(15) matches because size() is then 15.
                        memberList.remove(memberList.size()-1);
                        mAdapter.notifyItemRemoved(memberList.size());

                        // The page is advanced before the task starts, so doInBackground reads the
                        // new value.
                        icurrentPage++;

                        listTask=new AsyncRelatyMembedrListTask();
                        listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 100);
            }
        });

        // Paging is blocked until the first page arrives and the handler calls setLoaded.
        mAdapter.setUnLoaded();
        mAdapter.notifyDataSetChanged();


        icurrentPage=1;
        // 회원 리스트 가져오기
        listTask=new AsyncRelatyMembedrListTask();
        listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only a Back key-down is consumed and finishes the activity; for every other key, false
        // is returned without calling the superclass.
        if (event.getAction()== KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        try{
            if (id==R.id.backBtn){
                finish();
            } else if (id==R.id.btnSearch){
                EditText mTxtSearch=(EditText)findViewById(R.id.tvSearch);
                searchKeyword=mTxtSearch.getText().toString().trim();

                // Drops a pending delayed load-more runnable and any undelivered result messages,
                // so rows from the old query never reach the cleared list.
                handler.removeCallbacksAndMessages(null);
                // cancel(false) lets a running call finish, but a cancelled AsyncTask skips
                // onPostExecute, so its result is never posted.
                if (listTask!=null) listTask.cancel(false);
                memberList.clear();
                mAdapter.setUnLoaded();
                mAdapter.notifyDataSetChanged();
                icurrentPage=1;

                // 회원 리스트 가져오기
                listTask=new AsyncRelatyMembedrListTask();
                listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 부동산 회원 리스트 조회를 위한 AsyncTask
     */
    private class AsyncRelatyMembedrListTask  extends AsyncTask<String, String, Boolean> {
        /**
         * The same name selects the service method and is passed to the parser.
         */
        private final String METHOD_NAME="GetUserBrokerList";

        private ArrayList<BrokerData> fetchedMembers=null;

        public AsyncRelatyMembedrListTask(){
        }

        @Override
        protected void onPreExecute(){
            // The wait panel replaces the list only when nothing is shown yet, that is, on the
            // first load or after a search; later pages keep the list visible.
            if (memberList.size()<1){
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result){
            // The list is always made visible here; the handler can hide it again and show the
            // message panel if no rows arrived.
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);
            super.onPostExecute(result);
            Message functionMsg;
            // sendMessage queues the result, so the handler processes it on the main thread after
            // onPostExecute returns.
            if (result){
                functionMsg=new Message();
                functionMsg.obj=fetchedMembers;
                functionMsg.what=MEMBER_LIST_DATA_LOADING_SUCCESS;
                handler.sendMessage(functionMsg);
            }else {
                handler.sendEmptyMessage(MEMBER_LIST_DATA_LOADING_FAIL);
                Toast.makeText(AccountRealtyMemberListViewActivity.this, TAG+"회원목록 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params){
            boolean bResult=false;
            try{
                // The parameters are "name=value" strings built from fields read on this
                // background thread; vcOrderBy is sent empty.
                String[] args=new String[]{
                        "iCurrentPage=" + icurrentPage,
                        "iItemsPerPage=" + iItemsPerPage,
                        "cClubCode=T1200001",
                        "vcKeyword=" + searchKeyword,
                        "vcOrderBy="
                };
                String sResponse=wsCall.callWebService(METHOD_NAME, args);

                XMLParserFactory xml=new XMLParserFactory(sResponse);

                // The parse result is cast unchecked to a BrokerData list and may be null, which
                // the handler skips.
                fetchedMembers=(ArrayList<BrokerData>)xml.parse("MEMBER", METHOD_NAME);

                // True only when the call and the parse both finished without an exception.
                bResult=true;
            } catch (Exception e){
                // Toast must be shown on the UI thread
                final String errorMessage=e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccountRealtyMemberListViewActivity.this, TAG+errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // A false result makes onPostExecute send the fail code and show a second toast.
            return bResult;
        }
    }
}
