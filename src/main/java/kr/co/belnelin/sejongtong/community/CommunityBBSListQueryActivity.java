/*
 * A paged list of posts from every board, filtered by the foreword code passed as MENUSEQ. It
 * reuses the community main layout, hiding search and the floating button and locking the drawer
 * closed. The first page is requested in onCreate, and later pages are requested when the adapter
 * reports the end of the list through OnLoadMoreListener. bbsListData is shared with the adapter.
 * A null row is appended as a loading placeholder before each later fetch, and updateBBSList
 * removes it. iCurrentPage moves forward only when a fetch returns rows.
 */
package kr.co.belnelin.sejongtong.community;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.BBSListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 업종별 소식: 모든 게시판에서 업종(MENUSEQ, 말머리 코드)의 글을 페이지 단위로 보여준다
 */
public class CommunityBBSListQueryActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CommunityBBSListQueryActivity";

    /**
     * 15 posts per page. iCurrentPage is 1-based and always names the next page to request.
     */
    private final int iItemsPerPage = 15;
    private int iCurrentPage = 1;

    private String mTitle = null;
    private String mMenuSeq = null;

    private BBSListData bbsListData = new BBSListData();
    private CommunityBBSListQueryAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout emptyListLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_main);

        mTitle = getIntent().getStringExtra("TITLE");
        mMenuSeq = getIntent().getStringExtra("MENUSEQ");

        ((TextView) findViewById(R.id.titleTv)).setText(mTitle + " 소식");
        ((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(this);
        findViewById(R.id.btnSearch).setVisibility(View.GONE);
        findViewById(R.id.fab).setVisibility(View.GONE);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        emptyListLayout = findViewById(R.id.emptyListView);

        mRecyclerView = findViewById(R.id.bbsListView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommunityBBSListQueryAdapter(this, bbsListData, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // getCount is the total reported by the server. For example, with a total of 40
                // and 30 loaded, another page is fetched; with 40 loaded, the end-of-list toast
                // appears.
                if (bbsListData.getCount() > bbsListData.arrayList.size()) {
                    // A null entry marks the loading row until updateBBSList removes it.
                    bbsListData.arrayList.add(null);
                    mAdapter.notifyItemInserted(bbsListData.arrayList.size() - 1);
                    // The thread-pool executor runs the task without waiting behind other
                    // AsyncTasks on the default serial executor.
                    new AsyncGetBBSListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(CommunityBBSListQueryActivity.this, "목록 마지막 입니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first load adds no placeholder, so updateBBSList finds none to remove.
        new AsyncGetBBSListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    private void updateBBSList(BBSListData listData) {
        // 로딩 표시 행 제거
        if (bbsListData.arrayList.size() > 0 && bbsListData.arrayList.get(bbsListData.arrayList.size() - 1) == null) {
            bbsListData.arrayList.remove(bbsListData.arrayList.size() - 1);
        }
        if (listData.arrayList.size() > 0) {
            bbsListData.arrayList.addAll(listData.arrayList);
            // The total is taken from the latest response.
            bbsListData.setCount(listData.getCount());
            // The page advances only on a non-empty result, so after an empty or failed fetch the
            // next load-more asks for the same page again.
            iCurrentPage++;
        }
        // Reached on every outcome, including failures and empty pages.
        mAdapter.setLoaded();
        mAdapter.notifyDataSetChanged();

        // The empty view shows only when the list holds no rows at all.
        mRecyclerView.setVisibility(bbsListData.arrayList.size() > 0 ? View.VISIBLE : View.GONE);
        emptyListLayout.setVisibility(bbsListData.arrayList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /*
        업종 글 목록 (GetBoardContentsList, 게시판 0 = 모든 게시판)
     */
    private class AsyncGetBBSListTask extends AsyncTask<String, String, BBSListData> {
        private final String METHOD_NAME = "GetBoardContentsList";

        @Override
        protected BBSListData doInBackground(String... params) {
            try {
                WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
                // Board 0 means all boards, and the search fields are sent empty. iCurrentPage is
                // read when the task runs, not when it is created.
                String[] args = {"iCurrentPage=" + iCurrentPage, "iItemsPerPage=" + iItemsPerPage, "iBoardMstSeq=0",
                        "cForewordCode=" + mMenuSeq, "vcSearchType=", "vcSearchValue="};
                String response = wsCall.callWebService(METHOD_NAME, args);
                // Any exception, including a cast or parse failure, is turned into a null result.
                return (BBSListData) new XMLParserFactory(response).parse("COMMUNITY", METHOD_NAME);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BBSListData result) {
            if (result == null) {
                Toast.makeText(CommunityBBSListQueryActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
                // The failure path still runs updateBBSList with an empty list, so the placeholder
                // is removed and the list state is updated.
                updateBBSList(new BBSListData());
                return;
            }
            updateBBSList(result);
        }
    }
}
