/*
 * Shows a paged, filterable list of apartment complexes in a RecyclerView, loaded from a web
 * service and mixed with randomly chosen banner rows. onCreateView inflates the page and, 100 ms
 * later, posts JOB_1 so that initLayout builds the list, adapter and spinners and starts the first
 * AsyncGetApartListTask. Each task calls the service on a worker thread with the current page and
 * filters, then hands the parsed data to the handler, which appends banner and result rows to the
 * shared apartListItems list and advances icurrentPage. mRequestGeneration goes up on every new
 * search, so tasks and delayed load-more callbacks started earlier discard their results.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.ApartListData;
import kr.co.belnelin.sejongtong.data.ListBannerData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

public class ApartTabQueryListFragment extends Fragment {

    private static final String TAG = "ApartTabQueryListFragment";
    private View pageView = null;
    private Context context;
    private Context applicationContext;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ApartListDataAdapter mAdapter;

    /**
     * Message codes that AsyncGetApartListTask sends to handler once a request finishes.
     */
    public final int APARTLIST_DATA_LOADING_SUCCESS = 20;
    public final int APARTLIST_DATA_LOADING_FAIL = 21;

    private LinearLayout mLinearLayout;
    private LinearLayout mLinearLayoutMsg;
    private Spinner mSpinner = null;
    private Spinner mSpinnerOrderBy = null;
    private TextView mResultCount = null;

    /**
     * Message code posted from onCreateView that makes handler run initLayout.
     */
    public final int JOB_1 = 10;

    /**
     * Service type code chosen in the type spinner; the empty string means all types.
     */
    private String mApartType = "";
    private String mApartOrderBy = "";
    private String mApartCode = "";
    private String mApartName = "";
    private String mKeyWord1 = null;
    private String mKeyWord2 = null;
    private String mKeyWord3 = null;
    /**
     * Menu numbers matched against each banner's getMenuSeq; levels 0, 1 and 3 are compared with
     * mMenuSeq_0, mMenuSeq_1 and mMenuSeq_3.
     */
    private int mMenuSeq_0 = 0;
    private int mMenuSeq_1 = 0;
    private int mMenuSeq_2 = 0;
    private int mMenuSeq_3 = 0;
    /**
     * Once set, the banner counting and random picks are not repeated, and the top banners are not
     * added again; doRequery does not reset either flag.
     */
    private Boolean mCategoryBannerCountered = false;
    private Boolean mCategoryBannerInserted = false;
    /**
     * Counts result rows appended while a level-0 banner is picked; that banner is inserted after
     * the fifth row. The counter is never reset, so it is placed only once, even across pages and
     * searches.
     */
    private int m1stCategoryBannerPosition = 0;
    /**
     * Number of matching banners per level, filled by the single counting pass.
     */
    int bannerCnt_0 = 0;
    int bannerCnt_1 = 0;
    int bannerCnt_2 = 0;
    int bannerCnt_3 = 0;
    /**
     * Chosen ordinal among the matching banners of a level, or -1 when none is chosen;
     * bannerIndex_3 holds up to three distinct ordinals.
     */
    int bannerIndex_0 = -1;
    int bannerIndex_1 = -1;
    int[] bannerIndex_3 = { -1, -1, -1 };

    private WebServiceCall wsCall = null;

    // Incremented on every new search so that results of earlier searches are ignored.
    private int mRequestGeneration = 0;

    /**
     * Rows backing the adapter, created in initLayout; banner rows carry the code "_banner_" and a
     * null entry is the load-more progress row.
     */
    private List<ApartListItem> apartListItems = null;
    /**
     * One-based page sent as iCurrentPage; it rises only when a page returns rows and goes back to
     * 1 on every new search.
     */
    protected int icurrentPage = 1;
    protected int iItemsPerPage = 15;

    /**
     * Uses the looper of the thread that constructs the fragment; returns true only for a
     * successful load.
     */
    public final Handler handler =  new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            boolean result = false;
            switch (msg.what) {
                case JOB_1:
                    initLayout(pageView);
                    break;
                case APARTLIST_DATA_LOADING_SUCCESS:
                    result = true;

                    ApartListData tempData = (ApartListData)msg.obj;
                    // Shows the total count reported by the service, not the number of rows loaded
                    // so far.
                    mResultCount.setText(String.format("검색결과 (%d건)", tempData.getCount()));

                    // The application object also serves as the WebServiceCall that holds the
                    // banner list.
                    final ArrayList<ListBannerData.ListBannerDataItem> listBannerList =
                            ((WebServiceCall)applicationContext).getListBannerList();
                    // Banners are added only for users who are not logged in or whose account has
                    // no listBannerPayYN flag.
                    if (!wsCall.getAccount().isLogin() ||
                            !wsCall.getAccount().getListBannerPayYN()) {
                        Random randomGenerator = new Random();    // 난수 발생을 위한 생성자(Constructor)

                        // Each banner is counted at most once, by the first level whose branch
                        // matches; level 2 is never counted.
                        if (!mCategoryBannerCountered && listBannerList != null) {
                            for (int j = 0; j < listBannerList.size(); j++) {
                                if (listBannerList.get(j).getLevel() == 0 &&
                                        listBannerList.get(j).getMenuSeq() == mMenuSeq_0)
                                    bannerCnt_0++;
                                else if (listBannerList.get(j).getLevel() == 1 &&
                                        listBannerList.get(j).getMenuSeq() == mMenuSeq_1)
                                    bannerCnt_1++;
                                else if (listBannerList.get(j).getLevel() == 3 &&
                                        listBannerList.get(j).getMenuSeq() == mMenuSeq_3)
                                    bannerCnt_3++;
                            }

                            // nextInt(n) returns 0 to n-1, so with 4 matching banners the pick is
                            // an ordinal from 0 to 3.
                            if (bannerCnt_1 > 0)
                                bannerIndex_1 = randomGenerator.nextInt(bannerCnt_1);

                            // Fills one slot per matching banner, up to three, retrying until the
                            // value differs from every earlier slot. With bannerCnt_3 = 2 only two
                            // slots are filled and the third stays -1. Because j stays below
                            // bannerCnt_3, an unused ordinal always remains, so the retry loop
                            // ends.
                            if (bannerCnt_3 > 0) {
                                for (int j = 0; j < bannerCnt_3; j++) {
                                    if (j < 3) {
                                        while (true) {
                                            bannerIndex_3[j] = randomGenerator.nextInt(bannerCnt_3);
                                            boolean bRandomValue = true;
                                            for (int k = 0; k < j; k++) {
                                                if (bannerIndex_3[j] == bannerIndex_3[k])
                                                    bRandomValue = false;
                                            }

                                            if (bRandomValue)
                                                break;
                                        }
                                    }
                                    else break;
                                }
                            }

                            if (bannerCnt_0 > 0)
                                bannerIndex_0 = randomGenerator.nextInt(bannerCnt_0);

                            mCategoryBannerCountered = true;
                        }

                        // On the first successful load the list is still empty, so these banners
                        // end up above the first page of results.
                        if (!mCategoryBannerInserted && listBannerList != null) {
                            int nLevelIndex = -1;

                            if (bannerIndex_1 != -1) {
                                nLevelIndex = -1;
                                // Walks the banners in the same order as the counting pass, so
                                // nLevelIndex reaches the chosen ordinal at the banner that was
                                // picked.
                                for (int j = 0; j < listBannerList.size(); j++) {
                                    if (listBannerList.get(j).getLevel() == 1 &&
                                            listBannerList.get(j).getMenuSeq() == mMenuSeq_1) {
                                        nLevelIndex++;
                                        if (nLevelIndex == bannerIndex_1) {
                                            String strImageDir = "http://images.example" +
                                                    listBannerList.get(j).getImageDir() +
                                                    listBannerList.get(j).getImageFile();
                                            // A banner reuses ApartListItem fields: the code marks
                                            // it, the name holds the link URL, bizName holds the
                                            // link type and photo holds the image URL.
                                            ApartListItem apartListItem = new ApartListItem();
                                            apartListItem.setApartCode("_banner_");
                                            apartListItem.setApartName(listBannerList.get(j).getLinkUrl().toString());
                                            apartListItem.setBizName(listBannerList.get(j).getLinkUrlType().toString());
                                            apartListItem.setPhoto(strImageDir);
                                            apartListItems.add(apartListItem);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Adds up to three level-3 banners in the random order stored in
                            // bannerIndex_3, each found by the same ordinal walk.
                            for (int j = 0; j < bannerCnt_3; j++) {
                                if (j < 3) {
                                    if (bannerIndex_3[j] != -1) {
                                        nLevelIndex = -1;
                                        for (int k = 0; k < listBannerList.size(); k++) {
                                            if (listBannerList.get(k).getLevel() == 3 &&
                                                    listBannerList.get(k).getMenuSeq() == mMenuSeq_3) {
                                                nLevelIndex++;
                                                if (nLevelIndex == bannerIndex_3[j]) {
                                                    String strImageDir = "http://images.example" +
                                                            listBannerList.get(k).getImageDir() +
                                                            listBannerList.get(k).getImageFile();
                                                    ApartListItem apartListItem = new ApartListItem();
                                                    apartListItem.setApartCode("_banner_");
                                                    apartListItem.setApartName(listBannerList.get(k).getLinkUrl().toString());
                                                    apartListItem.setBizName(listBannerList.get(k).getLinkUrlType().toString());
                                                    apartListItem.setPhoto(strImageDir);
                                                    apartListItems.add(apartListItem);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                else break;
                            }

                            mCategoryBannerInserted = true;
                        }
                    }

                    // A page with no rows leaves icurrentPage unchanged and skips setLoaded and
                    // the redraw below.
                    if (tempData.arrayList != null && tempData.arrayList.size() > 0) {
                        icurrentPage++;

                        for (int i=0; i< tempData.arrayList.size(); i++) {

                            // Uses the placeholder image when the row has an empty photo;
                            // otherwise the host is prefixed to the relative photo path.
                            String strImageDir = "http://images.example/Images/common_property/noimg_120x90.gif";
                            if (!tempData.arrayList.get(i).getPhoto().isEmpty())
                                strImageDir = "http://images.example" + tempData.arrayList.get(i).getPhoto();

                            apartListItems.add(new ApartListItem(
                                    tempData.arrayList.get(i).getApartCode(),
                                    tempData.arrayList.get(i).getAddr(),
                                    tempData.arrayList.get(i).getBizName(),
                                    tempData.arrayList.get(i).getApartName(),
                                    tempData.arrayList.get(i).getHouseNo(),
                                    tempData.arrayList.get(i).getTotDongCnt(),
                                    tempData.arrayList.get(i).getTrade01(),
                                    tempData.arrayList.get(i).getTrade02(),
                                    tempData.arrayList.get(i).getTrade03(),
                                    tempData.arrayList.get(i).getMoveMonthly(),
                                    tempData.arrayList.get(i).getMonopolyMonthly(),
                                    tempData.arrayList.get(i).getConstructionName(),
                                    strImageDir,
                                    tempData.arrayList.get(i).getOfficeTitle(),
                                    tempData.arrayList.get(i).getOfficeTel()
                                    )
                            );

                            // With 15 rows per page, the level-0 banner follows the fifth result
                            // row of the first page that gets that far.
                            if (bannerIndex_0 != -1) {
                                m1stCategoryBannerPosition++;
                                if (m1stCategoryBannerPosition == 5) {
                                    int nLevelIndex = -1;
                                    for (int k = 0; k < listBannerList.size(); k++) {
                                        if (listBannerList.get(k).getLevel() == 0 &&
                                                listBannerList.get(k).getMenuSeq() == mMenuSeq_0) {
                                            nLevelIndex++;
                                            if (nLevelIndex == bannerIndex_0) {
                                                String strImageDir0 = "http://images.example" +
                                                        listBannerList.get(k).getImageDir() +
                                                        listBannerList.get(k).getImageFile();
                                                ApartListItem apartListItem = new ApartListItem();
                                                apartListItem.setApartCode("_banner_");
                                                apartListItem.setApartName(listBannerList.get(k).getLinkUrl().toString());
                                                apartListItem.setBizName(listBannerList.get(k).getLinkUrlType().toString());
                                                apartListItem.setPhoto(strImageDir0);
                                                apartListItems.add(apartListItem);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        mAdapter.setLoaded();
                        mAdapter.notifyDataSetChanged();
                    }

                    // An empty list, with not even a banner row, replaces the list with the
                    // message layout.
                    if (apartListItems.size() < 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.GONE);
                        mLinearLayoutMsg.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return result;
        }
    });

    /**
     * Fetches one page per instance; it captures mRequestGeneration when it is constructed, so a
     * search started later makes its result stale.
     */
    private class AsyncGetApartListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetApartList2";
        private ApartListData apartListDatas = null;
        private final int mGeneration = mRequestGeneration;

        public AsyncGetApartListTask() {
        }

        @Override
        protected void onPreExecute() {
            // The full-page wait layout is shown only for the first page; later pages use the null
            // progress row added by the load-more listener.
            if (apartListItems.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A result from an older search is dropped before it can change any view or add rows.
            if (mGeneration != mRequestGeneration)
                return;
            mRecyclerView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayoutMsg.setVisibility(View.GONE);
            super.onPostExecute(aBoolean);
            // On success the data reaches handler as a message and is processed in a later turn of
            // the main loop. On failure the FAIL code is sent, which handler has no case for, and
            // a toast is shown.
            if (aBoolean) {
                Message msg = new Message();
                msg.obj = apartListDatas;
                msg.what = APARTLIST_DATA_LOADING_SUCCESS;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(APARTLIST_DATA_LOADING_FAIL);
                Toast.makeText(applicationContext, TAG + "[(아파트)onPostExecute]아파트 목록 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean returnValue = true;

            try {
                // Reads the filter fields on the worker thread when it runs, so it sends the
                // values current at that moment; a keyword left null is sent as the text null.
                String[] urlParam = new String[]{
                        "iCurrentPage=" + icurrentPage,
                        "iItemsPerPage=" + iItemsPerPage,
                        "cClubCode=T1200001",
                        "cApartType=" + mApartType,
                        "vcApartName=" + mApartName,
                        "vcKeyword1=" + mKeyWord1,
                        "vcKeyword2=" + mKeyWord2,
                        "vcKeyword3=" + mKeyWord3,
                        "vcOrderBy=" + mApartOrderBy};
                String result = wsCall.callWebService(this.METHOD_NAME, urlParam);
                XMLParserFactory parser = new XMLParserFactory(result);
                apartListDatas = (ApartListData)parser.parse("APART", this.METHOD_NAME);
            } catch (Exception e) {
                returnValue = false;
                // Toasts must be shown on the main thread
                final String errorMessage = e.getMessage();
                // The exception message is passed to the main thread, because a toast cannot be
                // shown from the worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(applicationContext, TAG + errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }

            return returnValue;
        }
    }

    /**
     * Only stores the search terms and banner menu numbers; nothing reloads until doRequery or a
     * spinner change. A menu number of -1 for level 1 turns off the level-1 and level-3 banners.
     */
    public void setParam(String strApartName, String strKeyWord1, String strKeyWord2, String strKeyWord3,
                         int nMenuSeq_0, int nMenuSeq_1, int nMenuSeq_2, int nMenuSeq_3) {
        mApartName = strApartName;
        mKeyWord1 = strKeyWord1;
        mKeyWord2 = strKeyWord2;
        mKeyWord3 = strKeyWord3;
        mMenuSeq_0 = nMenuSeq_0;
        mMenuSeq_1 = nMenuSeq_1;
        mMenuSeq_2 = nMenuSeq_2;
        mMenuSeq_3 = nMenuSeq_3;

        if (mMenuSeq_1 == -1)
            mCategoryBannerInserted = true;
    }

    /**
     * Needs initLayout to have run, since it uses apartListItems and mAdapter. The generation goes
     * up first, so running tasks and pending load-more callbacks ignore their results before the
     * list is cleared and page 1 is requested.
     */
    public void doRequery() {
        mRequestGeneration++;
        apartListItems.clear();
        mAdapter.setLoaded();
        mAdapter.notifyDataSetChanged();
        icurrentPage = 1;
        // The thread-pool executor lets tasks overlap rather than queue, which is why results are
        // checked against the generation.
        new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.apart_tab_query_list_fragment, null);

        context = getContext();
        // Needs the application class to be a WebServiceCall, or the cast throws
        // ClassCastException.
        applicationContext = getActivity().getApplicationContext();
        wsCall = (WebServiceCall) applicationContext;

        // Set up the layout after a 100 msec delay.
        final Handler loadingHandler = new Handler();
        // Views, adapter and list stay null until this message is handled, so nothing may call
        // doRequery before it.
        loadingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(JOB_1);
            }
        }, 100);

        return pageView;
    }

    private void initLayout(View view) {
        apartListItems = new ArrayList<>();

        mRecyclerView = (RecyclerView)view.findViewById(R.id.apartlist_recycler_view);

        mLinearLayout = (LinearLayout)view.findViewById(R.id.wait_LinearLayout);
        mLinearLayoutMsg = (LinearLayout)view.findViewById(R.id.msg_LinearLayout);

        // improve performance if you know that changes
        // in content do not change the layout size
        // of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new ApartListDataAdapter(context, apartListItems, mRecyclerView);
        // Keeps the adapter's page size the same as the iItemsPerPage sent to the service.
        mAdapter.setPageItemCount(iItemsPerPage);
        mRecyclerView.setAdapter(mAdapter);

        mResultCount = (TextView)view.findViewById(R.id.result_count);

        mSpinner = (Spinner)view.findViewById(R.id.sp_aparttype);
        // Reloads only when the mapped code differs from the current one; selecting 전체 maps to the
        // empty string that mApartType already holds, so it does not reload.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strSelectedText = (String) parent.getItemAtPosition(position);
                String strSelectedValue = "";
                // Maps the displayed type name to its service code; text not listed maps to the
                // empty string, the same as all types.
                switch (strSelectedText) {
                    case "전체":
                        strSelectedValue = "";
                        break;
                    case "아파트":
                        strSelectedValue = "101";
                        break;
                    case "주상복합":
                        strSelectedValue = "102";
                        break;
                    case "오피스텔":
                        strSelectedValue = "103";
                        break;
                    case "도시형생활주택":
                        strSelectedValue = "999";
                        break;
                }
                // Repeats the doRequery steps in the same order: new generation, clear, reset
                // page, fetch.
                if (!mApartType.equals(strSelectedValue)) {
                    mApartType = strSelectedValue;
                    mRequestGeneration++;
                    // doRequery
                    apartListItems.clear();
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();
                    icurrentPage = 1;
                    new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerOrderBy = (Spinner)view.findViewById(R.id.sp_apartorderby);
        mSpinnerOrderBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strSelectedText = (String) parent.getItemAtPosition(position);
                String strSelectedValue = "";
                // 입주일 sorts by cMoveMonthly descending; 아파트명 sends an empty order so the service's
                // own ordering applies.
                switch (strSelectedText) {
                    case "아파트명":
                        strSelectedValue = "";
                        break;
                    case "입주일":
                        strSelectedValue = "cMoveMonthly DESC";
                        break;
                }
                if (!mApartOrderBy.equals(strSelectedValue)) {
                    mApartOrderBy = strSelectedValue;
                    mRequestGeneration++;
                    // doRequery
                    apartListItems.clear();
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();
                    icurrentPage = 1;
                    new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts the first page load once the adapter and spinners are in place.
        new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Adds the null progress row at once, then after one second removes it and fetches the
        // page in icurrentPage.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                apartListItems.add(null);
                mAdapter.notifyItemInserted(apartListItems.size() - 1);
                // If a new search starts during the delay, the list has already been cleared, so
                // the callback returns without removing a row or fetching.
                final int generation = mRequestGeneration;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mRequestGeneration)
                            return;
                        //   remove progress item
                        apartListItems.remove(apartListItems.size() - 1);
                        // After the removal the size equals the index the progress row had, e.g.
                        // 16 rows with the placeholder at 15 leave size 15.
                        mAdapter.notifyItemRemoved(apartListItems.size());

                        new AsyncGetApartListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 1000);
            }
        });
    }
}
