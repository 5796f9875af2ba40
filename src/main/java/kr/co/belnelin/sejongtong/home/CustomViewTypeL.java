/*
 * Shows one home-screen block: a title and a horizontal strip of board posts for board
 * communityBoardNo. The constructor inflates the layout into the parent, then either starts
 * AsyncGetCategoryInfoTask or, when the application object already holds a category list, goes
 * straight to the handler. The handler picks a category from layoutData's title1 ("ALL", "RND" or
 * a category key), resolves its display name and starts AsyncGetBBSContentListTask. On success it
 * fills the title, the more button and the RecyclerView, keeping up to subTitle1 non-notice posts.
 * The tasks write shared fields (bbsCategoryList, selectedCategory) that only the handler reads
 * after each task finishes.
 */
package kr.co.belnelin.sejongtong.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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

public class CustomViewTypeL extends LinearLayout implements View.OnClickListener {
    private Context context = null;
    /**
     * Message codes for the handler; both category SUCCESS codes lead to the same category
     * selection step.
     */
    public final int COMMUNITY_BBS_CATEGORY_LIST_SUCCESS = 20;
    public final int COMMUNITY_BBS_CATEGORY_LIST_FAIL = 21;
    public final int COMMUNITY_BBS_CONTENT_LIST_SUCCESS = 30;
    public final int COMMUNITY_BBS_CONTENT_LIST_FAIL = 31;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS = 40;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL = 41;
    /**
     * Used as the prefix of the failure toasts.
     */
    private final static String TAG = "CustomViewTypeK";
    private LinkMenuEventListener linkMenuEventListener = null;

    private LinearLayout parentView = null;

    private RecyclerView      bbsListView = null;
    private MainContentBoardListAdapter bbsListAdpater = null;
    private LinearLayoutManager layoutManager = null;

    /**
     * Given to the adapter as its page item count; the request sends its own count built from
     * subTitle1.
     */
    private final int iItemsPerPage  = 15;
    /**
     * Fixed at 1, so only the first page of posts is ever requested.
     */
    private final int iCurrentPage   = 1;
    /**
     * The list the adapter shows. updateBBSContentList appends to it and never clears it, so items
     * already held count toward the limit.
     */
    private BBSListData bbsListData  = new BBSListData();
    private ArrayList<CommunityCategoryData> bbsCategoryList = null;

    private String selectedCategory = "";
    private String selectedCategoryName = "";

    /**
     * Counts empty content results; at 3 the block stops re-running category selection.
     */
    private int community_reload_count = 0;

    private int communityBoardNo;

    private View thisView = null;

    private HomeLayoutData layoutData = null;

    private WebServiceCall wsCall = null;
    private String screenName;

    public CustomViewTypeL(Context context, LinearLayout parent, HomeLayoutData layoutData, int boardNo,
                           LinkMenuEventListener linkMenuEventListener, int screenResId)
    {
        super(context);

        this.context = getContext();
        this.parentView = parent;
        this.layoutData = layoutData;
        this.linkMenuEventListener = linkMenuEventListener;

        // Resolved once here; used in click logs and link parsing.
        this.screenName = context.getString(screenResId);

        this.communityBoardNo = boardNo;

        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without attaching to this LinearLayout and then added to the parent, so the
        // visible views live in the parent.
        thisView = layoutInflator.inflate(R.layout.home_custom_view_layout_type_k,this, false);

        parent.addView(thisView);

        // The application object doubles as the service caller and as a category list cache shared
        // across blocks.
        wsCall = (WebServiceCall) context.getApplicationContext();

        bbsCategoryList = wsCall.getBBSCategoryList();
        // When the list is cached, the message goes straight to category selection. The handler
        // field is already set here, because field initializers run before the constructor body.
        if(bbsCategoryList == null)
            new AsyncGetCategoryInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
    }

    /**
     * 커뮤니티 카테고리 전체정보 가져오기
     */
    private class AsyncGetCategoryInfoTask extends AsyncTask<String, String, Boolean> {
        /**
         * Fetches the full category list, not only this board's.
         */
        private final String METHOD_NAME = "GetBoardForewordInfo";
        private WebServiceCall wsCall = null;

        public AsyncGetCategoryInfoTask() {
            super();
        }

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
                Toast.makeText(context, TAG + "- 정보 가져오기 실패",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean bRet = false;

            try {
                wsCall = (WebServiceCall) context.getApplicationContext();

                // Fixed request: club code, board number 0 and an empty foreword code.
                String[] params = {"cClubCode=T1200001", "iBoardMstSeq=0", "cForewordCode="};
                String strRes = wsCall.callWebService(METHOD_NAME, params);

                XMLParserFactory parser = new XMLParserFactory(strRes);

                // Stored both in this view's field and in the application cache, so later blocks
                // skip this request.
                bbsCategoryList = (ArrayList<CommunityCategoryData>) parser.parse("COMMUNITY", METHOD_NAME);

                wsCall.setBBSCategoryList(bbsCategoryList);
                // Any exception from the call or the parse leaves bRet false, which leads to the
                // fail message and a toast.
                bRet = true;
            } catch (Exception e) {
            }

            return bRet;
        }
    }

    /**
     * 현재 게시판에 해당하는 커뮤니티 카테고리 정보 가져오기
     */
    private class AsyncGetBBSCategoryListTask extends AsyncTask<String, String, Boolean> {
        /**
         * Fetches only the categories of communityBoardNo, then stores them in the same field and
         * cache as the full list.
         */
        private final String METHOD_NAME = "GetBoardForeword";
        private WebServiceCall wsCall = null;

        public AsyncGetBBSCategoryListTask() {
            super();
        }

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
                Toast.makeText(context, TAG + "- 정보 가져오기 실패",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Starts true; only the catch clears it.
            boolean bRet = true;

            try {
                wsCall = (WebServiceCall) context.getApplicationContext();

                String[] params = {"iBoardMstSeq="+communityBoardNo};
                String strRes = wsCall.callWebService(METHOD_NAME, params);

                XMLParserFactory parser = new XMLParserFactory(strRes);

                bbsCategoryList = (ArrayList<CommunityCategoryData>) parser.parse("COMMUNITY", METHOD_NAME);

                wsCall.setBBSCategoryList(bbsCategoryList);
            } catch (Exception e) {
                Toast.makeText(context, TAG + "- " + e.getMessage(),Toast.LENGTH_LONG).show();
                bRet = false;
            }

            return bRet;
        }
    }

    /**
     * Fetches the posts of selectedCategory, which the handler sets before starting this task.
     */
    private class AsyncGetBBSContentListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardContentsList";
        private final String METHOD_NAME2 = "GetBoardContentsList2";
        private BBSListData bbsListItems = null;

        public AsyncGetBBSContentListTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                Message msg = new Message();
                msg.obj = bbsListItems;
                msg.what = COMMUNITY_BBS_CONTENT_LIST_SUCCESS;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CONTENT_LIST_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean bRet = false;

            try {
                String methodName = "";
                // "ALL" and "RND" use the second service method; any other title1 is treated as a
                // category key and uses the first.
                if (layoutData.getTitle1().equals("ALL") || layoutData.getTitle1().equals("RND")) {
                    methodName = METHOD_NAME2;
                } else {
                    methodName = METHOD_NAME;
                }
                // Asks for five more than the display count, leaving room for notice posts that
                // updateBBSContentList skips. For example, subTitle1 "4" requests 9 items. A
                // non-numeric subTitle1 throws here and the task reports failure.
                String[] params = {"iCurrentPage="+iCurrentPage, "iItemsPerPage="+(5+Integer.parseInt(layoutData.getSubTitle1())), "iBoardMstSeq="+communityBoardNo, "cForewordCode="+selectedCategory, "vcSearchType=", "vcSearchValue="};
                String strRes = wsCall.callWebService(methodName, params);

                XMLParserFactory parser = new XMLParserFactory(strRes);
                // Kept in the task until onPostExecute hands it to the handler as msg.obj.
                bbsListItems = (BBSListData) parser.parse("COMMUNITY", methodName);
                bRet = true;
            } catch (Exception e) {
            }
            return bRet;
        }
    }

    /**
     * Built without a Looper, so it delivers on the thread that created this view. All state
     * changes after a task finishes happen here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS:
                case COMMUNITY_BBS_CATEGORY_LIST_SUCCESS:
                    // Both "ALL" and an "RND" block whose board has no categories in the
                    // application's list show posts from all categories, marked by an empty key.
                    if(layoutData.getTitle1().equals("ALL") || (layoutData.getTitle1().equals("RND") && wsCall.getCommunityCategoryList("A", communityBoardNo, "").isEmpty())) {
                        selectedCategory = "";
                    }
                    else if(layoutData.getTitle1().equals("RND")) {
                        // Picks random indexes until one belongs to this board. This needs
                        // bbsCategoryList to hold at least one entry for communityBoardNo;
                        // otherwise the loop does not end.
                        Random rand = new Random();
                        int nRand = 0;
                        do {
                            nRand = rand.nextInt(bbsCategoryList.size());
                        } while (bbsCategoryList.get(nRand).getBoardNo() != communityBoardNo);

                        selectedCategory = bbsCategoryList.get(nRand).getKeyData();
                    }
                    else {
                        // Any other title1 is used as the category key as it is.
                        selectedCategory = layoutData.getTitle1();
                    }

                    // Takes the name of the first entry that matches both the board and the key.
                    // If none matches, selectedCategoryName keeps its previous value, which starts
                    // empty.
                    if(selectedCategory.length() > 0) {
                        for(int i=0; i<bbsCategoryList.size(); i++) {
                            if((bbsCategoryList.get(i).getBoardNo() == communityBoardNo) && (bbsCategoryList.get(i).getKeyData().equals(selectedCategory))) {
                                selectedCategoryName = bbsCategoryList.get(i).getValueData();
                                break;
                            }
                        }
                    }
                    else {
                        // An empty key gets the view-all label.
                        selectedCategoryName = "모두보기";
                    }

                    // Every pass through selection, including retries, issues a fresh content
                    // request.
                    new AsyncGetBBSContentListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;

                // Failures only end the flow, and the block stays as inflated with no posts.
                case COMMUNITY_BBS_CATEGORY_LIST_FAIL:
                case COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL:
                    break;

                case COMMUNITY_BBS_CONTENT_LIST_SUCCESS:
                    // Runs even for an empty result, so the title shows the category that was just
                    // tried.
                    initLayout();
                    // The check counts every post, notices included. If all returned posts are
                    // notices, nothing is shown and no retry happens.
                    if(((BBSListData) msg.obj).arrayList.size() > 0) {
                        initView();

                        updateBBSContentList((BBSListData)msg.obj);
                    }
                    else {
                        // An empty result re-runs selection. For "RND" each retry may pick another
                        // category, and after three empty results the block stays empty.
                        community_reload_count++;
                        if(community_reload_count < 3) {
                            handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
                        }
                    }
                    break;

                case COMMUNITY_BBS_CONTENT_LIST_FAIL:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    private void initLayout() {
        TextView title = (TextView) thisView.findViewById(R.id.type_k_title);
        if (title != null) {
            // Renders "title | category name" as HTML, with the category part in the accent
            // colour.
            CharSequence t = Html.fromHtml(String.format("%s<font color=\"#29AAE1\"> | %s</font>", layoutData.getTitle(), selectedCategoryName));
            Spannable sp = new SpannableString(t);

            title.setText(sp);
        }
        ImageView moreBtn = (ImageView) thisView.findViewById(R.id.type_more_btn);
        if (moreBtn != null) {
            // With the more flag set, a click opens the block's link. Without it, the button is
            // removed from the layout.
            if (layoutData.getMoreYN()) {
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // linkUrlType must be a numeric string; it is parsed only when the button
                        // is clicked.
                        TongUtilClass.linkURLParser(context, Integer.parseInt(layoutData.getLinkUrlType()), true, screenName, "메인컨텐츠:L(게시판)", layoutData.getTitle(), layoutData.getLinkUrl(), "더보기", linkMenuEventListener);
                    }
                });
            } else {
                moreBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets up a horizontal list with nested scrolling off. The adapter gets the outer bbsListData,
     * so appends in updateBBSContentList show after notifyDataSetChanged.
     */
    private void initView() {
        bbsListView = (RecyclerView) thisView.findViewById(R.id.bbsListView);
        bbsListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bbsListView.setNestedScrollingEnabled(false);
        bbsListView.setLayoutManager(layoutManager);
        bbsListAdpater = new MainContentBoardListAdapter(context, bbsListData, bbsListView);
        bbsListAdpater.setPageItemCount(iItemsPerPage);
        bbsListView.setAdapter(bbsListAdpater);
    }

    /**
     * No ids are handled; item clicks go through the view holder and the more button has its own
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            default:
                break;
        }
    }

    /**
     * Copies non-notice posts until bbsListData holds subTitle1 items. For example, with count 4
     * and a result of 2 notices then 6 posts, the first 4 posts after the notices are added.
     */
    private void updateBBSContentList(BBSListData res) {
        int count = Integer.parseInt(layoutData.getSubTitle1());

        for(int i=0; i<res.arrayList.size(); i++) {
            if (!res.arrayList.get(i).getNotice()) {
                // The limit is checked before each add, so an already full list takes no new
                // posts.
                if (count <= bbsListData.arrayList.size()) break;
                else bbsListData.arrayList.add(res.arrayList.get(i));
            }
        }

        // Clears the loading flag and redraws all rows from the shared list.
        bbsListAdpater.setLoaded();
        bbsListAdpater.notifyDataSetChanged();
    }

    /**
     * Binds each post of the shared BBSListData to a row with an image and the subject text; all
     * rows use one view type.
     */
    private class MainContentBoardListAdapter extends RecyclerView.Adapter {
        private BBSListData bbsListData;
        private Context context;

        private final int VIEW_ITEM = 1;
        private int pageItemCount = iItemsPerPage;
        private int visibleThreshold = 1;
        private int lastVisibleItem, totalItemCount;
        private boolean loading;

        private class MainContentBoardListViewHolder extends RecyclerView.ViewHolder {
            public ImageView  imgV;
            public TextView   txtV1;

            /**
             * Set on every bind and read on click, so a recycled holder opens the post it
             * currently shows.
             */
            public BBSListData.BBSListItem  bbsListItem;
            private LinearLayout            ll_ContentArea = null;

            public MainContentBoardListViewHolder(View itemView) {
                super(itemView);

                imgV  = (ImageView) itemView.findViewById(R.id.type_e_item_img);
                txtV1 = (TextView) itemView.findViewById(R.id.type_e_item_text_1);

                itemView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen with call mode 1.
                        boardContentDetailViewOpen(context, 1);
                    }
                });
            }
            private void boardContentDetailViewOpen(Context context, int view_mode) {
                // Logs the click with the post's subject, content number and category name before
                // leaving the screen.
                SLog.toServer2(context, screenName, "메인컨텐츠:L(게시판)", "click", bbsListItem.getSubject(), String.valueOf(bbsListItem.getContentsSeq()), bbsListItem.getForewordDesc());

                // Copies the bound post's fields into extras under fixed keys.
                Intent detailIntent = new Intent(context, CommunityDetailViewActivity.class);
                detailIntent.putExtra("CALLMODE", view_mode);
                detailIntent.putExtra("SUBJECT", bbsListItem.getSubject());
                detailIntent.putExtra("WRITER", bbsListItem.getWriterName());
                detailIntent.putExtra("PROFILE", bbsListItem.getSnsProfileUrl());
                detailIntent.putExtra("CATEGORYCODE", bbsListItem.getForewordCode());
                detailIntent.putExtra("CATEGORYNAME", bbsListItem.getForewordDesc());
                detailIntent.putExtra("BCODE", bbsListItem.getBoardMstSeq());
                detailIntent.putExtra("CCODE", bbsListItem.getContentsSeq());
                detailIntent.putExtra("CONTENT", bbsListItem.getContentHtml());
                detailIntent.putExtra("CCOUNT", bbsListItem.getComment_CntString());
                detailIntent.putExtra("DTTM", bbsListItem.getRegDate());
                context.startActivity(detailIntent);
            }
        }

        /**
         * 생성자
         *
         * @param context
         * @param dataList
         * @param recyclerView
         */
        public MainContentBoardListAdapter(Context context, BBSListData dataList, RecyclerView recyclerView) {
            this.context = context;
            this.bbsListData = dataList;

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row comes from the type L item layout, inflated without being attached so
            // RecyclerView can add it.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_custom_view_layout_type_l_item, parent, false);
            return new MainContentBoardListViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MainContentBoardListViewHolder) {
                BBSListData.BBSListItem dataItem = bbsListData.arrayList.get(position);
                ((MainContentBoardListViewHolder)holder).bbsListItem = dataItem;

                // The image is shown only when the photo URL is non-empty. Otherwise it is hidden,
                // so a recycled row keeps no stale image. The disk cache is off, so each bind
                // loads the image again.
                if (dataItem.getPhoto().length() > 0)
                {
                    ((MainContentBoardListViewHolder)holder).imgV.setVisibility(View.VISIBLE);
                    // Glide 설정 (with, load, listener, diskCacheStrategy, into)
                    Glide.with(context).load(dataItem.getPhoto())
                            .listener(new RequestListener<Drawable>() {
                                // Returning false from both callbacks leaves Glide's own handling
                                // in place, so it still sets the result into the ImageView.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(((MainContentBoardListViewHolder)holder).imgV);
                }
                else {
                    ((MainContentBoardListViewHolder)holder).imgV.setVisibility(View.GONE);
                }
                ((MainContentBoardListViewHolder)holder).txtV1.setText(Html.fromHtml(dataItem.getSubject()));
            }
        }

        /**
         * 로딩 완료 설정
         */
        public void setLoaded() {
            loading = false;
        }

        /**
         * 로딩 진행중 설정
         */
        public void setUnLoaded() {
            loading = true;
        }

        /**
         * 한 화면에 보여지는 아이템 개수
         *
         * @return
         */
        public int getPageItemCount() {
            return pageItemCount;
        }

        /**
         * 한 화면에 보여지는 아이템 개수 셋팅
         *
         * @param pageItemCount
         */
        public void setPageItemCount(int pageItemCount) {
            this.pageItemCount = pageItemCount;
        }

        @Override
        public int getItemCount() {
            // Equals the current size of the shared list, so rows appear only after
            // notifyDataSetChanged.
            return bbsListData.arrayList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return VIEW_ITEM;
        }

    }
}
