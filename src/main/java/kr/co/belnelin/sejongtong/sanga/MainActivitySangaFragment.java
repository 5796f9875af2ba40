/*
 * Shows a paged list of shops from a web service, filtered by a shop-type spinner and a keyword.
 * reload() clears the list, resets the page to 1 and starts a background task. The adapter's
 * load-more callback appends a null placeholder row and starts another task for the next page.
 * Each task captures the type, keyword and page when it is created, and onPostExecute drops any
 * result whose captured values no longer match the fragment's current ones. An accepted result
 * replaces the placeholder with rows, advances the page and calls setLoaded, so the scroll
 * listener asks for no new page until a result is accepted.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.ShopListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 메인 "상가정보" 탭: 상가 종류와 검색어로 상가 목록을 페이지 단위로 보여준다. 행을 누르면 상가 상세.
 */
public class MainActivitySangaFragment extends Fragment {
    /**
     * Used as the prefix of the failure toast text.
     */
    private static final String TAG = "MainActivitySangaFragment";

    // R.array.shoptype 순서의 상가 종류 코드 ("" = 전체)
    private static final String[] SHOP_TYPE_CODES = {"", "101", "102", "103", "104", "105", "106", "901"};

    /**
     * The application object, cast in onCreateView; it sends a service call built from a method
     * name and "name=value" strings.
     */
    private WebServiceCall wsCall = null;
    private RecyclerView mRecyclerView;
    private ShopListDataAdapter mAdapter;
    /**
     * Backs the adapter directly. It may end with one null entry while the next page is loading.
     */
    private final ArrayList<ShopListItem> shopListItems = new ArrayList<>();
    private LinearLayout mLinearLayoutWait;
    private LinearLayout mLinearLayoutMsg;
    private TextView mResultCount;
    private EditText mKeyword;

    /**
     * Current query conditions. mQueryKeyword changes only when a search is submitted, not on each
     * keystroke.
     */
    private String mShopType = "";
    private String mQueryKeyword = "";
    /**
     * Next page to request. It starts at 1 and goes up by one after each accepted result, so it is
     * 2 after the first page of 15 rows.
     */
    private int icurrentPage = 1;
    private final int iItemsPerPage = 15;
    /**
     * Server-side total from the latest result. For a total of 32, pages 1 to 3 load 15, 15 and 2
     * rows, and then onLoadMore stops because the size has reached 32.
     */
    private int totalRecordCount = 0;

    public MainActivitySangaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pageView = inflater.inflate(R.layout.fragment_main_sanga_menu, container, false);
        // The application class must be WebServiceCall, or this cast throws ClassCastException.
        wsCall = (WebServiceCall) getContext().getApplicationContext();

        mResultCount = pageView.findViewById(R.id.result_count);
        mLinearLayoutWait = pageView.findViewById(R.id.wait_LinearLayout);
        mLinearLayoutMsg = pageView.findViewById(R.id.msg_LinearLayout);
        mRecyclerView = pageView.findViewById(R.id.shoplist_recycler_view);
        // The layout manager must be set before the adapter is built, because the adapter attaches
        // its scroll listener only when it finds a LinearLayoutManager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ShopListDataAdapter(getContext(), shopListItems, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 서버 전체 건수를 다 받았으면 더 부르지 않는다 (null = 수신중 표시 행)
                if (shopListItems.isEmpty() || shopListItems.size() >= totalRecordCount) return;
                // The null entry makes the adapter show a progress row. onPostExecute removes it
                // when the page arrives.
                shopListItems.add(null);
                mAdapter.notifyItemInserted(shopListItems.size() - 1);
                new AsyncGetShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        mKeyword = pageView.findViewById(R.id.ed_keyword);
        // Any IME action or Enter key runs the search and is consumed.
        mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        pageView.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        Spinner spinner = pageView.findViewById(R.id.sp_shoptype);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The equality check skips a reload when the selected code is already current. For
                // example, position 0 maps to the code mShopType starts with, so the initial
                // selection does not start a second fetch.
                if (!mShopType.equals(SHOP_TYPE_CODES[position])) {
                    mShopType = SHOP_TYPE_CODES[position];
                    reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // First fetch, with no keyword and the initial type.
        reload();
        return pageView;
    }

    private void search() {
        // The keyword is trimmed, so a blank entry is sent as an empty value.
        mQueryKeyword = mKeyword.getText().toString().trim();
        reload();
    }

    // 조건이 바뀌면 첫 페이지부터 다시
    private void reload() {
        shopListItems.clear();
        // Marks the adapter as loading so the scroll listener stays quiet until this fetch's
        // result calls setLoaded.
        mAdapter.setUnLoaded();
        mAdapter.notifyDataSetChanged();
        icurrentPage = 1;
        // Hides the list and the empty message and shows the wait panel until onPostExecute
        // decides what to show.
        mRecyclerView.setVisibility(View.GONE);
        mLinearLayoutMsg.setVisibility(View.GONE);
        mLinearLayoutWait.setVisibility(View.VISIBLE);
        new AsyncGetShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class AsyncGetShopListTask extends AsyncTask<String, String, ShopListData> {
        /**
         * Used both as the service method name and as the parser's method argument.
         */
        private final String METHOD_NAME = "GetShopList";
        // 요청한 조건: 결과가 올 때 조건이 바뀌었으면 버린다
        private final String shopType = mShopType;
        private final String keyword = mQueryKeyword;
        /**
         * The page number being requested; it is compared with icurrentPage when the result
         * arrives.
         */
        private final int page = icurrentPage;

        @Override
        protected ShopListData doInBackground(String... params) {
            try {
                // The request parameters are "name=value" strings, with a fixed club code and the
                // captured type, keyword and page.
                String[] paramArr = {"iCurrentPage=" + page, "iItemsPerPage=" + iItemsPerPage, "cClubCode=T1200001",
                        "cShopType=" + shopType, "vcKeyword=" + keyword};
                String result = wsCall.callWebService(METHOD_NAME, paramArr);
                // Any exception, including a failed cast of the parsed result, returns null, which
                // leads to the failure toast.
                return (ShopListData) new XMLParserFactory(result).parse("SHOP", METHOD_NAME);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ShopListData data) {
            // A stale or detached result returns before setLoaded. The newer task started by
            // reload still clears the loading flag.
            if (!isAdded() || !shopType.equals(mShopType) || !keyword.equals(mQueryKeyword) || page != icurrentPage) return;
            mLinearLayoutWait.setVisibility(View.GONE);
            // Removes the placeholder only if the last entry is null. A first page has no
            // placeholder.
            if (!shopListItems.isEmpty() && shopListItems.get(shopListItems.size() - 1) == null) {
                shopListItems.remove(shopListItems.size() - 1);
            }
            if (data == null) {
                // On failure the rows and the page number stay as they were, so the next scroll
                // near the end requests the same page again.
                Toast.makeText(getContext(), TAG + " - 상가 목록 가져오기 실패", Toast.LENGTH_LONG).show();
            } else {
                // Overwritten on every page, so the count label follows the server's latest total.
                totalRecordCount = data.getCount();
                mResultCount.setText(String.format("검색결과 (%d건)", totalRecordCount));
                icurrentPage++;
                for (ShopListData.ShopListDataItem row : data.arrayList) {
                    ShopListItem item = new ShopListItem();
                    item.setShopCode(row.getShopCode());
                    item.setShopName(row.getShopName());
                    item.setConstructionName(row.getConstructionName());
                    item.setShopTypeNm(row.getShopTypeNm());
                    item.setBunyangType(row.getBunyangType());
                    item.setBunyangTypeNm(row.getBunyangTypeNm());
                    item.setAddr(row.getAddr());
                    item.setGroundFloor(row.getGroundFloor());
                    item.setBsmtFloor(row.getBsmtFloor());
                    item.setTotalShopNo(row.getTotalShopNo());
                    item.setGrossAreaMeter(row.getGrossAreaMeter());
                    item.setDistance(row.getDistance());
                    // An empty photo path gets the default no-image URL. Otherwise the image host
                    // is prefixed to the relative path.
                    item.setPhoto(row.getPhoto().isEmpty()
                            ? "http://images.example/Images/common_property/noimg_120x90.gif"
                            : "http://images.example" + row.getPhoto());
                    shopListItems.add(item);
                }
            }
            // Clears the loading flag on both success and failure.
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(shopListItems.isEmpty() ? View.GONE : View.VISIBLE);
            // The empty-result message appears only after a successful call with zero rows. A
            // failure with an empty list shows only the toast.
            mLinearLayoutMsg.setVisibility(shopListItems.isEmpty() && data != null ? View.VISIBLE : View.GONE);
        }
    }
}
