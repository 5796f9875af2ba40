/*
 * Builds one home-page block that shows posts from a single community board: a title naming the
 * chosen category, two featured posts with images, and a RecyclerView of further posts. The
 * constructor inflates the layout into parentView and either reuses the category list cached on
 * the WebServiceCall application object or fetches it in the background. Both paths end in a
 * message to the main-thread handler, which picks a category from layoutData.getTitle1() and
 * starts the content request. The content result comes back through the same handler, which fills
 * the title, the featured slots and the list, or retries the category choice when no posts come
 * back.
 */
package kr.co.belnelin.sejongtong.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Random;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.community.CommunityDetailViewActivity;
import kr.co.belnelin.sejongtong.data.BBSListData;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;

public class CustomViewTypeN extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "CustomViewTypeK";
    /**
     * Handler message codes. The codes 20 and 40 are handled the same way, as a ready category
     * list. The FAIL codes only end a step; the handler does no further work on them.
     */
    public final int COMMUNITY_BBS_CATEGORY_LIST_SUCCESS = 20, COMMUNITY_BBS_CATEGORY_LIST_FAIL = 21;
    public final int COMMUNITY_BBS_CONTENT_LIST_SUCCESS = 30, COMMUNITY_BBS_CONTENT_LIST_FAIL = 31;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS = 40, COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL = 41;

    private HomeLayoutData layoutData = null;
    private Context context = null;
    private WebServiceCall wsCall = null;
    private LinkMenuEventListener linkMenuEventListener = null;
    private LinearLayout parentView = null;

    private RecyclerView bbsListView = null;
    private MainContentBoardListAdapter bbsListAdpater = null;
    private LinearLayoutManager layoutManager = null;

    /**
     * Page size handed to the adapter; it is separate from the number of rows actually requested
     * from the server.
     */
    private final int iItemsPerPage = 15;
    /**
     * Only the first page is ever requested, since this is a final field with no paging path.
     */
    private final int iCurrentPage = 1;
    /**
     * The same instance is handed to the adapter in initView, so rows appended to it in
     * updateBBSContentList appear in the list once notifyDataSetChanged is called.
     */
    private BBSListData bbsListData = new BBSListData();

    /**
     * Written by the background category task on a worker thread and read by the handler only
     * after onPostExecute has posted to the main thread, so the read sees the parsed list.
     */
    private ArrayList<CommunityCategoryData> bbsCategoryList = null;
    private int communityBoardNo;

    /**
     * Category code sent as cForewordCode; an empty string means no category filter.
     */
    private String selectedCategory = "";
    private String selectedCategoryName = "";
    /**
     * Counts how many content results came back empty; the handler stops reselecting once this
     * reaches 3.
     */
    private int community_reload_count = 0;
    private View thisView = null;
    private String screenName;

    public CustomViewTypeN(Context context, LinearLayout parentView, HomeLayoutData layoutData, int communityBoardNo, LinkMenuEventListener lListener, int screenNameResId ) {
        super(context);

        this.context = getContext();
        this.parentView = parentView;
        this.layoutData = layoutData;
        this.linkMenuEventListener = lListener;
        // screenNameResId is a string resource id and is resolved once here.
        this.screenName  = context.getString( screenNameResId );

        this.communityBoardNo = communityBoardNo;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching to this view and is added to parentView
        // instead, so the block shows inside the caller's container, not inside this LinearLayout.
        thisView = inflater.inflate(R.layout.home_custom_view_layout_type_n, this, false);
        parentView.addView(thisView);

        // The application object must be a WebServiceCall, otherwise this cast throws a
        // ClassCastException. It serves both as the service client and as the cache for the
        // category list.
        wsCall = (WebServiceCall) context.getApplicationContext();
        bbsCategoryList = wsCall.getBBSCategoryList();
        // The handler field is already set here because instance field initializers run right
        // after super(context). Either branch leads to the same category handling; on the cached
        // path it runs on a later looper pass, after the constructor returns.
        if (bbsCategoryList == null) {
            new AsyncGetCategoryInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
        }
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the view,
     * normally the main thread. That is where the AsyncTask onPostExecute callbacks and the view
     * updates run.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if( msg.what == COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS || msg.what == COMMUNITY_BBS_CATEGORY_LIST_SUCCESS ) {
                // Title1 selects the mode. "ALL" shows every category. "RND" picks a random
                // category of this board, falling back to all categories when
                // getCommunityCategoryList("A", communityBoardNo, "") is empty. Any other value is
                // used directly as the category code.
                if (layoutData.getTitle1().equals("ALL") || (layoutData.getTitle1().equals("RND") && wsCall.getCommunityCategoryList("A", communityBoardNo, "").isEmpty())) {
                    selectedCategory = "";
                } else if (layoutData.getTitle1().equals("RND")) {
                    Random random = new Random();
                    int idx = 0;
                    // Draws random indexes until one lands on an entry for communityBoardNo, so
                    // the cached list must contain at least one such entry. For example, with 10
                    // entries of which 3 belong to the board, each draw matches with probability
                    // 3/10.
                    do {
                        idx = random.nextInt( bbsCategoryList.size() );     // 0 ~ size-1 사이
                        if( bbsCategoryList.get( idx ).getBoardNo() == communityBoardNo )
                            break;
                    } while( true );
                    selectedCategory = bbsCategoryList.get( idx ).getKeyData();
                } else
                    selectedCategory = layoutData.getTitle1();

                // Looks up the display name by both board number and key, since the cached list
                // can hold categories of other boards with the same key. An empty code gets the
                // fixed all-categories label instead.
                if( selectedCategory.length() > 0 ) {
                    for (int i = 0; i < bbsCategoryList.size(); i++) {
                        if (bbsCategoryList.get(i).getBoardNo() == communityBoardNo && bbsCategoryList.get(i).getKeyData().equals(selectedCategory)) {
                            selectedCategoryName = bbsCategoryList.get(i).getValueData();
                            break;
                        }
                    }
                } else
                    selectedCategoryName = "모두보기";

                // Runs again on every retry, so an "RND" block may try a different random category
                // each time.
                new AsyncGetBBSContentListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (msg.what == COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL || msg.what == COMMUNITY_BBS_CATEGORY_LIST_FAIL) {


            } else if (msg.what == COMMUNITY_BBS_CONTENT_LIST_SUCCESS) {
                // The title and the more button are set up on every content result, including
                // empty ones, so the header still shows when no posts arrive.
                initLayout();
                if (((BBSListData) msg.obj).arrayList.size() > 0) {
                    initView();
                    updateBBSContentList((BBSListData) msg.obj);
                } else {
                    // With the increment before the check, an empty first result triggers retries
                    // at counts 1 and 2. That makes three content requests in all before the block
                    // stays empty.
                    community_reload_count++;
                    if (community_reload_count < 3) {
                        handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
                    }
                }
            } else if (msg.what == COMMUNITY_BBS_CONTENT_LIST_FAIL) {


            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    private void initLayout () {
        String tmpString;

        // 타이틀
        TextView tv = (TextView) thisView.findViewById(R.id.type_k_title);
        if (tv != null) {
            // The category name is appended in a colored span. For example, title "Notice" with
            // category "Events" renders as "Notice" followed by a blue " | Events".
            tmpString = String.format("%s<font color=\"#29AAE1\"> | %s</font>", layoutData.getTitle(), selectedCategoryName);
            Spanned sp = Html.fromHtml(tmpString);
            SpannableString span = new SpannableString(sp);
            tv.setText(span);
        }

        // 더보기 아이콘
        ImageView iv = (ImageView) thisView.findViewById(R.id.type_more_btn);
        if (iv != null) {
            // getMoreYN controls whether the more icon is active or hidden. When it is active,
            // getLinkUrlType must hold integer text, or parseInt throws when the icon is clicked.
            if (layoutData.getMoreYN()) {
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TongUtilClass.linkURLParser( context, Integer.parseInt( layoutData.getLinkUrlType() ), true, screenName, "메인컨텐츠:M(게시판)", layoutData.getTitle(), layoutData.getLinkUrl(), "더보기", linkMenuEventListener );
                    }
                });
            } else {
                iv.setVisibility(GONE); // hide
            }
        }
    }

    private void initView() {
        bbsListView = (RecyclerView) thisView.findViewById(R.id.bbsListView);
        // Fixed size tells RecyclerView that adapter changes do not resize it. Turning off nested
        // scrolling lets the rows move with the enclosing home page instead of scrolling on their
        // own.
        bbsListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        bbsListView.setNestedScrollingEnabled( false );

        // 화면 설정
        bbsListView.setLayoutManager(layoutManager);
        // The layout manager is set before the adapter is built because the adapter's constructor
        // inspects listView.getLayoutManager().
        bbsListAdpater = new MainContentBoardListAdapter(context, bbsListData, bbsListView);
        bbsListAdpater.setPageItemCount( iItemsPerPage );
        bbsListView.setAdapter(bbsListAdpater);
    }

    /**
     * Requests the categories of communityBoardNo and reports through the same category-list
     * message codes, caching the parsed list on the application object.
     */
    private class AsyncGetBBSCategoryListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardForeword";
        private WebServiceCall wsCall = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
            } else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = "";
                wsCall = (WebServiceCall) context.getApplicationContext();

                String[] methodParam = {"iBoardMstSeq=" + communityBoardNo};
                response = wsCall.callWebService(METHOD_NAME, methodParam);

                XMLParserFactory parser = new XMLParserFactory(response);
                bbsCategoryList = (ArrayList<CommunityCategoryData>) parser.parse( "COMMUNITY", METHOD_NAME);

                // Stores the list on the application object so that later instances find it in
                // their constructor and skip the request.
                wsCall.setBBSCategoryList( bbsCategoryList );

            } catch (Exception e) {
                Toast.makeText(context, TAG + "- " + e.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
    }

    /**
     * Fetches category information with fixed parameters that do not depend on communityBoardNo,
     * which is why later lookups filter entries by board number. The constructor starts this task
     * only when nothing is cached yet.
     */
    private class AsyncGetCategoryInfoTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardForewordInfo";
        private WebServiceCall wsCall = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS);
            } else {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String[] methodParam = {"cClubCode=T1200001", "iBoardMstSeq=0", "cForewordCode="};
                String response = "";
                wsCall = (WebServiceCall) context.getApplicationContext();
                response = wsCall.callWebService(METHOD_NAME, methodParam);

                XMLParserFactory parser = new XMLParserFactory(response);
                bbsCategoryList = (ArrayList<CommunityCategoryData>) parser.parse( "COMMUNITY", METHOD_NAME);

                // Caches the parsed list application-wide. Any exception from the call, the parse
                // or the cast makes this return false, which leads to the FAIL message and a
                // toast.
                wsCall.setBBSCategoryList( bbsCategoryList );

            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    private class AsyncGetBBSContentListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardContentsList";
        private final String METHOD_NAME2 = "GetBoardContentsList2";
        private BBSListData bbsListItems = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // The parsed result travels in msg.obj, so the handler receives it on the main
                // thread without reading the task's field.
                Message msg = new Message();
                msg.obj = bbsListItems;
                msg.what = COMMUNITY_BBS_CONTENT_LIST_SUCCESS;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CONTENT_LIST_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = "";

                // Asks for five rows more than the display count in subTitle1. The list below
                // takes at most subTitle1 non-notice rows starting at index 2, so the extra rows
                // leave room for the two featured posts and any skipped notices. subTitle1 must
                // parse as an integer; otherwise the exception is caught and the FAIL path runs.
                String[] methodParam = {
                        "iCurrentPage=" + iCurrentPage,
                        "iItemsPerPage=" + (Integer.parseInt( layoutData.getSubTitle1() ) + 5 ),
                        "iBoardMstSeq=" + communityBoardNo,
                        "cForewordCode=" + selectedCategory,
                        "vcSearchType=",
                        "vcSearchValue="
                };
                // The "ALL" and "RND" modes use the second service method and fixed category codes
                // use the first; both get the same parameters.
                String methodName = ( layoutData.getTitle1().equals( "ALL" ) || layoutData.getTitle1().equals( "RND" ) ) ? METHOD_NAME2 : METHOD_NAME;
                response = wsCall.callWebService(methodName, methodParam);

                XMLParserFactory parser = new XMLParserFactory(response);
                // The parse result is cast to BBSListData; a different type lands in the catch and
                // is reported as failure.
                bbsListItems = (BBSListData) parser.parse( "COMMUNITY", methodName);

            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Fills the two fixed featured slots from items 0 and 1, then appends later items to the list
     * data. It is called only when data holds at least one item.
     */
    private void updateBBSContentList(BBSListData data) {
        int contentCount = Integer.parseInt( layoutData.getSubTitle1() );
        LinearLayout ll;
        ImageView iv;
        TextView tv;
        // Placeholder drawable shown in a featured slot when the post has no photo.
        Integer imageId = R.drawable.no_image_talk;

        // The first item goes into slot 1 whether or not it is a notice; notice filtering applies
        // only from index 2 on.
        if( data.arrayList.size() > 0 ) {
            final BBSListData.BBSListItem eachItem = data.arrayList.get( 0 );
            ll = (LinearLayout) thisView.findViewById(R.id.type_b_item_1_ll);
            iv = (ImageView) thisView.findViewById(R.id.type_b_item_1_img);
            tv = (TextView) thisView.findViewById(R.id.type_b_item_1_text_1);

            if (iv != null) {
                // An empty photo string falls back to the placeholder. Both loads skip the disk
                // cache, so images are fetched again on each load rather than served from disk.
                if (eachItem.getPhoto().length() > 0) {
                    // Both callbacks return false, which leaves Glide's normal handling in place:
                    // the image or the error result is set on the target as usual.
                    Glide.with(context).load(eachItem.getPhoto()).listener( new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
                } else {
                    Glide.with(context).load( imageId ).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
                }
            }
            if (tv != null) {
                tv.setText( Html.fromHtml( eachItem.getSubject() ) );
            }
            // Each slot's click handler captures its own final item. It reports the click through
            // SLog.toServer2, then opens CommunityDetailViewActivity with CALLMODE 1 and the
            // post's fields as extras.
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLog.toServer2( context, screenName, "메인컨텐츠:N(게시판)", "click", eachItem.getSubject(), String.valueOf( eachItem.getContentsSeq() ), eachItem.getForewordDesc() );
                    Intent intent = new Intent( context, CommunityDetailViewActivity.class);
                    intent.putExtra("CALLMODE", 1 );
                    intent.putExtra("SUBJECT", eachItem.getSubject());
                    intent.putExtra("WRITER", eachItem.getWriterName());
                    intent.putExtra("PROFILE", eachItem.getSnsProfileUrl());
                    intent.putExtra("CATEGORYCODE", eachItem.getForewordCode());
                    intent.putExtra("CATEGORYNAME", eachItem.getForewordDesc());
                    intent.putExtra("BCODE", eachItem.getBoardMstSeq());
                    intent.putExtra("CCODE", eachItem.getContentsSeq());
                    intent.putExtra("CONTENT", eachItem.getContentHtml());
                    intent.putExtra("CCOUNT", eachItem.getComment_CntString());
                    intent.putExtra("DTTM", eachItem.getRegDate());
                    context.startActivity( intent );
                }
            });
        }
        // Slot 2 mirrors slot 1 and is filled only when there are at least two items; otherwise it
        // keeps its layout defaults.
        if( data.arrayList.size() > 1 ) {
            final BBSListData.BBSListItem eachItem = data.arrayList.get( 1 );
            ll = (LinearLayout) thisView.findViewById(R.id.type_b_item_2_ll);
            iv = (ImageView) thisView.findViewById(R.id.type_b_item_2_img);
            tv = (TextView) thisView.findViewById(R.id.type_b_item_2_text_1);

            if (iv != null) {
                if (eachItem.getPhoto().length() > 0) {
                    Glide.with(context).load(eachItem.getPhoto()).listener( new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
                } else {
                    Glide.with(context).load( imageId ).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
                }
            }
            if (tv != null) {
                tv.setText( Html.fromHtml( eachItem.getSubject() ) );
            }

            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLog.toServer2( context, screenName, "메인컨텐츠:N(게시판)", "click", eachItem.getSubject(), String.valueOf( eachItem.getContentsSeq() ), eachItem.getForewordDesc() );
                    Intent intent = new Intent( context, CommunityDetailViewActivity.class);
                    intent.putExtra("CALLMODE", 1 );
                    intent.putExtra("SUBJECT", eachItem.getSubject());
                    intent.putExtra("WRITER", eachItem.getWriterName());
                    intent.putExtra("PROFILE", eachItem.getSnsProfileUrl());
                    intent.putExtra("CATEGORYCODE", eachItem.getForewordCode());
                    intent.putExtra("CATEGORYNAME", eachItem.getForewordDesc());
                    intent.putExtra("BCODE", eachItem.getBoardMstSeq());
                    intent.putExtra("CCODE", eachItem.getContentsSeq());
                    intent.putExtra("CONTENT", eachItem.getContentHtml());
                    intent.putExtra("CCOUNT", eachItem.getComment_CntString());
                    intent.putExtra("DTTM", eachItem.getRegDate());
                    context.startActivity( intent );
                }
            });
        }

        // Notices from index 2 on are skipped. For example, with subTitle1 = 5 and 10 rows
        // returned, rows 2 to 9 are scanned and non-notice rows are added until the list holds 5.
        for( int i=2 ; i < data.arrayList.size() ; i++ ) {
            if( !data.arrayList.get( i ).getNotice() ) {
                // The check comes before the add, so the list never grows past contentCount. The
                // loop also stops early once it is full.
                if( contentCount <= bbsListData.arrayList.size() )
                    break;
                bbsListData.arrayList.add( data.arrayList.get( i ) );
            }
        }

        // Clears the adapter's loading flag, then redraws every row from the shared list.
        bbsListAdpater.setLoaded();
        bbsListAdpater.notifyDataSetChanged();
    }

    /**
     * Shows the rows of the shared BBSListData with a profile image, a has-photo marker and the
     * subject. A click on a row opens the post's detail screen.
     */
    private class MainContentBoardListAdapter extends RecyclerView.Adapter {
        private final int VIEW_ITEM = 1;
        private boolean loading;
        /**
         * Replaced in initView by iItemsPerPage.
         */
        private int pageItemCount = 15;
        private int visibleThreshold = 1;
        private int lastVisibleItem, totalItemCount;
        private Context context = null;

        /**
         * The same object as the outer bbsListData, so item count and binding reflect whatever
         * updateBBSContentList has appended.
         */
        private BBSListData bbsListData;

        private class MainContentBoardListViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_ProfileImage;
            public TextView tv_img_yn;
            public TextView tv_Subject;
            public BBSListData.BBSListItem bbsListItem;

            private LinearLayout ll_ContentArea = null;

            public MainContentBoardListViewHolder(final View itemView) {
                super(itemView);

                iv_ProfileImage = (ImageView) itemView.findViewById(R.id.iv_pf_image);
                tv_img_yn = (TextView) itemView.findViewById(R.id.tv_img_yn);
                tv_Subject = (TextView) itemView.findViewById(R.id.tv_subject);

                // The listener reads bbsListItem when the click happens rather than when the
                // holder is created. Because onBindViewHolder reassigns that field, a recycled
                // holder opens the post it currently shows.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainContentBoardListViewHolder.this.boardContentDetailViewOpen(context, 1);
                    }
                });
            }

            /**
             * Uses the same extras as the featured slots, with CALLMODE supplied by the caller;
             * the row click passes 1.
             */
            private void boardContentDetailViewOpen(Context context, int callMode) {

                SLog.toServer2( context, screenName, "메인컨텐츠:N(게시판)", "click", bbsListItem.getSubject(), String.valueOf( bbsListItem.getContentsSeq() ), bbsListItem.getForewordDesc() );
                Intent intent = new Intent(context, CommunityDetailViewActivity.class);
                intent.putExtra("CALLMODE", callMode );
                intent.putExtra("SUBJECT", bbsListItem.getSubject());
                intent.putExtra("WRITER", bbsListItem.getWriterName());
                intent.putExtra("PROFILE", bbsListItem.getSnsProfileUrl());
                intent.putExtra("CATEGORYCODE", bbsListItem.getForewordCode());
                intent.putExtra("CATEGORYNAME", bbsListItem.getForewordDesc());
                intent.putExtra("BCODE", bbsListItem.getBoardMstSeq());
                intent.putExtra("CCODE", bbsListItem.getContentsSeq());
                intent.putExtra("CONTENT", bbsListItem.getContentHtml());
                intent.putExtra("CCOUNT", bbsListItem.getComment_CntString());
                intent.putExtra("DTTM", bbsListItem.getRegDate());
                context.startActivity(intent);
            }
        }


        public MainContentBoardListAdapter( Context context, BBSListData data, RecyclerView listView) {
            this.context = context;
            this.bbsListData = data;
            if (listView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.home_custom_view_layout_type_k_item, parent, false);
            return new MainContentBoardListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MainContentBoardListViewHolder) {
                // position runs from 0 to getItemCount()-1, which is the size of the shared list.
                BBSListData.BBSListItem item = bbsListData.arrayList.get(position);
                MainContentBoardListViewHolder mcbHolder = (MainContentBoardListViewHolder) holder;

                mcbHolder.bbsListItem = item;

                // LinkUrl1 equal to "B" hides the profile image for every row; any other value
                // shows it.
                if( layoutData.getLinkUrl1().equals( "B" ) ) {
                    mcbHolder.iv_ProfileImage.setVisibility( GONE );
                } else {
                    mcbHolder.iv_ProfileImage.setVisibility( VISIBLE );
                    if (item.getSnsProfileUrl().length() > 0) {
                        Glide.with(context).load(item.getSnsProfileUrl()).listener( new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(mcbHolder.iv_ProfileImage);
                    } else {
                        // Clearing first cancels any Glide load still pending from the holder's
                        // previous item, so that load cannot overwrite the default profile image
                        // set next.
                        Glide.with(context).clear(mcbHolder.iv_ProfileImage);
                        mcbHolder.iv_ProfileImage.setImageResource(R.drawable.naver_default_profile);
                    }
                }

                // The marker only signals that the post has a photo; the photo itself is not
                // loaded in list rows.
                if (item.getPhoto().length() > 0) {
                    mcbHolder.tv_img_yn.setVisibility( VISIBLE );
                } else {
                    mcbHolder.tv_img_yn.setVisibility( GONE );
                }

                // Unlike the featured slots, list subjects are set as plain text, not parsed as
                // HTML. A null or empty subject shows "...".
                if (item.getSubject() != null && item.getSubject().length() > 0) {
                    mcbHolder.tv_Subject.setText( item.getSubject());
                } else {
                    mcbHolder.tv_Subject.setText( "..." );
                }
            }
        }

        /**
         * Toggles the loading flag, which nothing in this adapter reads.
         */
        public void setLoaded() {
            loading = false;
        }
        public void setUnLoaded() {
            loading = true;
        }

        public int getPageItemCount() {
            return pageItemCount;
        }

        public void setPageItemCount(int pageItemCount) {
            this.pageItemCount = pageItemCount;
        }

        @Override
        public int getItemCount() {
            // The item count follows the shared list directly, so notifyDataSetChanged must be
            // called after the list changes for the rows to redraw.
            return bbsListData.arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_ITEM;
        }
    }
}
