/*
 * Builds a home-screen block that lists posts from one community board, adding its inflated layout
 * to the supplied parent and filling it from web service calls. The constructor either reuses a
 * category list cached on the application's WebServiceCall or fetches one in the background;
 * either way a message reaches the handler, which picks a category from layoutData.getTitle1() and
 * starts the content-list task. When posts arrive, the handler sets the title, builds the
 * RecyclerView and copies up to getSubTitle1() non-notice posts into bbsListData, which the
 * adapter reads directly. Tapping a row logs the click and opens CommunityDetailViewActivity with
 * that post's fields.
 */
package kr.co.belnelin.sejongtong.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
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
import kr.co.belnelin.sejongtong.data.BBSListData.BBSListItem;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;

// ※ K 게시판 type view
// ※ 하나의 게시판 내용만 표시
public class CustomViewTypeK extends LinearLayout implements View.OnClickListener {
    /**
     * Message codes for the handler: both category successes share one branch, and content success
     * carries a BBSListData in message.obj.
     */
    public final int COMMUNITY_BBS_CATEGORY_LIST_SUCCESS 	= 20;
    public final int COMMUNITY_BBS_CATEGORY_LIST_FAIL 		= 21;
    public final int COMMUNITY_BBS_CONTENT_LIST_SUCCESS 	= 30;
    public final int COMMUNITY_BBS_CONTENT_LIST_FAIL 		= 31;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS 	= 40;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL 		= 41;

    private static final String TAG = CustomViewTypeK.class.getSimpleName();

    private HomeLayoutData layoutData = null;
    private Context context = null;
    private WebServiceCall wsCall = null;

    private LinkMenuEventListener linkMenuEventListener = null;
    private LinearLayout parentView = null;

    private RecyclerView bbsListView = null;
    private MainContentBoardListAdapter bbsListAdpater = null;
    private androidx.recyclerview.widget.LinearLayoutManager layoutManager = null;

    /**
     * Handed to the adapter through setPageItemCount; the size of the content request comes from
     * layoutData instead.
     */
    private final int iItemsPerPage = 15;		// 페이지당 기본 항목 수
    private final int iCurrentPage = 1;

    /**
     * The adapter keeps this same instance, getItemCount reads its size and updateBBSContentList
     * appends to it, so the field must not be replaced after initView or the list stops showing
     * new items.
     */
    private BBSListData bbsListData = new BBSListData();
    private ArrayList<CommunityCategoryData> bbsCategoryList = null;

    /**
     * An empty key means no category filter; the handler sets it before the content task reads it
     * in doInBackground.
     */
    private String selectedCategory = "";
    private String selectedCategoryName = "";
    /**
     * Counts content responses that came back empty; re-querying stops once it reaches 3.
     */
    private int community_reload_count = 0;

    private View thisView = null;

    private String screenName = "";	// 로그 전송 시 화면 구분을 위한 값

    /**
     * Board number from defaultBBSCode; it filters the category list and is sent as iBoardMstSeq.
     */
    private int communityBoardNo = 0;

    /**
     * This LinearLayout is not itself added anywhere: the layout is inflated with attachToRoot
     * false and added to parentView, and later lookups go through thisView. The application
     * context must be a WebServiceCall, since it is cast to one.
     */
    public CustomViewTypeK(Context context, LinearLayout parentView, HomeLayoutData layoutData, int defaultBBSCode, LinkMenuEventListener linkMenuEventListener, int screenNameResID ) {
        super(context);

        this.context = getContext();
        this.parentView = parentView;
        this.layoutData = layoutData;
        this.linkMenuEventListener = linkMenuEventListener;
        this.screenName = context.getString(screenNameResID);
        this.communityBoardNo = defaultBBSCode;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.home_custom_view_layout_type_k, this, false);
        parentView.addView(thisView);

        wsCall = (WebServiceCall)context.getApplicationContext();
        bbsCategoryList = wsCall.getBBSCategoryList();

        // With a cached list the message is only queued, so category selection runs on a later
        // pass of the main loop, after the constructor returns; handler is already set because
        // field initializers run before this body.
        if (bbsCategoryList == null)
            new AsyncGetCategoryInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
    }

    /**
     * Called on every successful content response. With title "Notice" and category name "Event",
     * the header reads "Notice | Event", the part after the title in the blue font color.
     */
    private void initLayout() {
        TextView bbsName = thisView.findViewById(R.id.type_k_title);
        if(bbsName != null) {
            bbsName.setText( new SpannableString(Html.fromHtml(String.format("%s<font color=\"#29AAE1\"> | %s</font>", layoutData.getTitle(), selectedCategoryName))));
        }

        // 더보기 버튼 선택 시 처리
        ImageView moreBtn = thisView.findViewById(R.id.type_more_btn);
        if(moreBtn != null) {
            // When getMoreYN() is false the button is hidden instead of being given a listener.
            if(layoutData.getMoreYN()) {
                moreBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLinkUrlType() is parsed at click time, so a non-numeric value throws
                        // NumberFormatException then, not during layout.
                        TongUtilClass.linkURLParser(context,
                                                    Integer.parseInt(layoutData.getLinkUrlType()),
                                                    true,
                                                    screenName,
                                                    "메인컨텐츠:K(게시판)",
                                                    layoutData.getTitle(),
                                                    layoutData.getLinkUrl(),
                                                    "더보기",
                                                    linkMenuEventListener);
                    }
                });
            }else {
                moreBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when a response had at least one item; it creates the adapter over the shared
     * bbsListData, so this must happen before updateBBSContentList notifies it.
     */
    private void initView() {
        bbsListView = thisView.findViewById(R.id.bbsListView);
        bbsListView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);

        // With nested scrolling off, the list moves with the enclosing home page instead of
        // scrolling on its own.
        bbsListView.setNestedScrollingEnabled(false);
        bbsListView.setLayoutManager(layoutManager);
        //Adapter를 생성 및 Adapter에서 사용할 아이템 초기화.

        bbsListAdpater = new MainContentBoardListAdapter(context, bbsListData, bbsListView);
        bbsListAdpater.setPageItemCount(iItemsPerPage);
        //listView에 Adapter 등록.
        bbsListView.setAdapter(bbsListAdpater);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the thread that created the view. Returning false lets Handler fall through to
        // its own handleMessage.
        public boolean handleMessage(Message message) {
            if(message.what == COMMUNITY_BBS_CATEGORY_LIST_SUCCESS || message.what == COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS ) {
                // "ALL" means no filter; "RND" also falls back to no filter when wsCall reports no
                // categories for this board, so the random search below is reached only when one
                // exists.
                if (layoutData.getTitle1().equals("ALL") || (layoutData.getTitle1().equals("RND") && wsCall.getCommunityCategoryList("A", communityBoardNo, "").isEmpty())) {
                    selectedCategory = "";
                } else if (layoutData.getTitle1().equals("RND")) {
                    // 현재 게시판에 속한 분류 중 임의의 분류 선정
                    Random random = new Random();
                    // Only entries whose board number equals communityBoardNo can be picked.
                    // Random indexes are drawn until one matches; a board without categories
                    // took the branch above.
                    while (true) {
                        int idx = random.nextInt(bbsCategoryList.size());
                        if (bbsCategoryList.get(idx).getBoardNo() == communityBoardNo) {
                            selectedCategory = bbsCategoryList.get(idx).getKeyData();
                            break;
                        }
                    }
                } else {
                    // Any other title1 value is used as the category key as it stands.
                    selectedCategory = layoutData.getTitle1();
                }

                // Finds the display name among this board's entries whose key matches; when none
                // matches, selectedCategoryName keeps its earlier value, initially empty.
                if (selectedCategory.length() > 0) {
                    for (int i = 0; i < bbsCategoryList.size(); i++) {
                        if (bbsCategoryList.get(i).getBoardNo() == communityBoardNo) {
                            if (bbsCategoryList.get(i).getKeyData().equals(selectedCategory)) {
                                selectedCategoryName = bbsCategoryList.get(i).getValueData();
                                break;
                            }
                        }
                    }
                } else {
                    // No filter is labelled "모두보기" in the header.
                    selectedCategoryName = "모두보기";
                }

                // Started on each category message, including those queued as retries below.
                new AsyncGetBBSContentListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if(message.what == COMMUNITY_BBS_CATEGORY_LIST_FAIL) {
            } else if(message.what == COMMUNITY_BBS_CONTENT_LIST_FAIL) {
            } else if(message.what == COMMUNITY_BBS_CONTENT_LIST_SUCCESS) {
                // 게시판명과 분류명 표시
                initLayout();

                // A non-empty response fills the list; an empty one re-runs category selection, so
                // under "RND" a different random category may be tried.
                if(((BBSListData)message.obj).arrayList.size() > 0) {
                    initView();
                    updateBBSContentList((BBSListData)message.obj);
                }else {
                    // 내용이 없는 경우 최대 3회까지 다시 조회
                    community_reload_count++;
                    // The counter rises before the check: empty responses make it 1 and 2, each
                    // queuing another attempt, and the third empty response makes it 3 and stops,
                    // so at most three content requests are made.
                    if(community_reload_count < 3)
                        handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
                }
            }

            return false;
        }
    });

    /**
     * showListCount comes from getSubTitle1(). With showListCount 5 and a response of two notices
     * followed by eight posts, the notices are skipped and the first five posts are added; items
     * already in bbsListData count toward the limit.
     */
    private void updateBBSContentList(BBSListData listData) {
        int showListCount = Integer.parseInt(layoutData.getSubTitle1());
        // 홈에는 공지가 아닌 일반 글만 노출
        for(int i=0; i<listData.arrayList.size(); i++){
            if (listData.arrayList.get(i).getNotice() == false) {
                if (showListCount <= bbsListData.arrayList.size())
                    break;
                bbsListData.arrayList.add(listData.arrayList.get(i));
            }
        }

        // setLoaded clears the adapter's loading flag, and notifyDataSetChanged makes it rebind
        // rows from the grown list.
        bbsListAdpater.setLoaded();
        bbsListAdpater.notifyDataSetChanged();
    }

    /**
     * Fetches categories for this board only (iBoardMstSeq) and stores them both in the outer
     * field and in the application-wide cache; the result reaches the handler as a category-list
     * message.
     */
    private class AsyncGetBBSCategoryListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardForeword";

        private WebServiceCall wsCall = null;

        public AsyncGetBBSCategoryListTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if(result) {
                handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
            }else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean response = true;
            try {
                wsCall = (WebServiceCall)context.getApplicationContext();
                String[] paramsX = {"iBoardMstSeq=" + communityBoardNo};
                String res = wsCall.callWebService(METHOD_NAME, paramsX);
                XMLParserFactory parser = new XMLParserFactory(res);
                // The outer list is replaced on the worker thread; the handler reads it only after
                // onPostExecute posts its message from the main thread.
                bbsCategoryList = (ArrayList<CommunityCategoryData>)parser.parse("COMMUNITY", METHOD_NAME);
                wsCall.setBBSCategoryList(bbsCategoryList);
            }catch (Exception e) {
                Toast.makeText(context, TAG + "- "+e.getMessage(), Toast.LENGTH_LONG).show();
                response = false;
            }

            return response;
        }
    }

    /**
     * Fetches category info with iBoardMstSeq=0 and an empty foreword code, then replaces the
     * outer list and the cache; the handler therefore filters entries by getBoardNo().
     */
    private class AsyncGetCategoryInfoTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardForewordInfo";
        private WebServiceCall wsCall = null;

        public AsyncGetCategoryInfoTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Success leads into the same selection branch as the category list; the failure code
            // falls into an empty handler branch, so the block stays without content.
            if(result) {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS);
            }else {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean response = true;
            try {
                wsCall = (WebServiceCall)context.getApplicationContext();
                String[] paramsX = {"cClubCode=T1200001", "iBoardMstSeq=0", "cForewordCode="  };
                String res = wsCall.callWebService(METHOD_NAME, paramsX);
                XMLParserFactory parser = new XMLParserFactory(res);
                bbsCategoryList = (ArrayList<CommunityCategoryData>)parser.parse("COMMUNITY", METHOD_NAME);
                wsCall.setBBSCategoryList(bbsCategoryList);
            }catch (Exception e) {
                // Any exception, including a failed cast of the parse result, becomes a false
                // result handled in onPostExecute.
                response = false;
            }

            return response;
        }
    }

    // 현재 전체보기, 임의의선택, 지정된 분류를 선택하여 조회하는 3가지 상황에 맞게 처리가 되고 있음.
    private class AsyncGetBBSContentListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardContentsList";
        private final String METHOD_NAME2 = "GetBoardContentsList2";

        private BBSListData bbsListItems = null;

        public AsyncGetBBSContentListTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The parsed list travels in msg.obj and the handler casts it back to BBSListData.
            if(result) {
                Message msg = new Message();
                msg.obj = bbsListItems;
                msg.what = COMMUNITY_BBS_CONTENT_LIST_SUCCESS;

                handler.sendMessage(msg);
            }else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CONTENT_LIST_FAIL);
                Toast.makeText(context, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean response = true;
            try {
                // 공지 제외 후에도 표시 건수를 채우기 위해 5건 더 조회
                String[] paramsX = {"iCurrentPage=1",
                                    "iItemsPerPage=" + (Integer.parseInt(layoutData.getSubTitle1()) + 5),
                                    "iBoardMstSeq=" +    communityBoardNo,
                                    "cForewordCode=" + selectedCategory,
                                    "vcSearchType=", "vcSearchValue="};

                String methodName = "";

                // "ALL" and "RND" use the second method name, an explicit category the first; the
                // parameters are the same, with cForewordCode empty when there is no filter.
                if (layoutData.getTitle1().equals("ALL") || layoutData.getTitle1().equals("RND"))
                    methodName = METHOD_NAME2;
                else
                    methodName = METHOD_NAME;

                // Uses the outer wsCall set in the constructor, since this task has no field of
                // its own.
                String res = wsCall.callWebService(methodName, paramsX);
                XMLParserFactory parser = new XMLParserFactory(res);
                // The parser is keyed by the same method name the request used.
                bbsListItems = (BBSListData) parser.parse("COMMUNITY", methodName);
            }catch (Exception e) {
                response = false;
            }

            return response;
        }
    }

    // 메인 컨텐츠 게시판 목록 리스트 처리를 위한 어댑터
    private class MainContentBoardListAdapter extends RecyclerView.Adapter {
        private final int VIEW_ITEM = 1;

        private Context context = null;
        private BBSListData bbsListData = null;

        private boolean loading;
        private int pageItemCount = iItemsPerPage;
        private int visibleThreshold = 1;
        private int lastVisibleItem, totalItemCount;

        public MainContentBoardListAdapter(Context context, BBSListData listData, RecyclerView recyclerView) {
            super();

            this.context = context;
            this.bbsListData = listData;

            if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 형태의 아이템 뷰를 위한 뷰홀더 객체 생성하여 리턴.
            RecyclerView.ViewHolder vh = null;

            // getItemViewType returns VIEW_ITEM for every position, so each holder is inflated
            // from the item layout.
            if(viewType == VIEW_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_custom_view_layout_type_k_item, parent, false);
                vh = new MainContentBoardListViewHolder(view);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position 에 해당하는 데이터를 뷰홀더의 아이템뷰에 표시.
            if(!(holder instanceof MainContentBoardListViewHolder)) return;

            BBSListItem listItem = bbsListData.arrayList.get(position);

            MainContentBoardListViewHolder viewHolder = (MainContentBoardListViewHolder)holder;
            viewHolder.bbsListItem = listItem;
            // getLinkUrl1() of "B" hides the profile image in every row.
            if(layoutData.getLinkUrl1().equals("B")) {
                viewHolder.iv_ProfileImage.setVisibility(View.GONE);
            }else {
                viewHolder.iv_ProfileImage.setVisibility(View.VISIBLE);
                // A non-empty profile URL is loaded by Glide into the row's image view.
                if (listItem.getSnsProfileUrl().length() > 0) {
                    Glide.with(context).load(listItem.getSnsProfileUrl())
                            .listener(new RequestListener<Drawable>() {
                                // Returning false from both callbacks leaves the failure and
                                // success handling to Glide's defaults.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(viewHolder.iv_ProfileImage);
                } else {
                    // Clearing first cancels any request left from a recycled row, so an earlier
                    // row's image cannot arrive after the default picture is set.
                    Glide.with(context).clear(viewHolder.iv_ProfileImage);
                    viewHolder.iv_ProfileImage.setImageResource(R.drawable.naver_default_profile);
                }
            }

            // A non-empty photo value shows the image marker; empty hides it with GONE.
            if (listItem.getPhoto().length() > 0) {
                viewHolder.tv_img_yn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_img_yn.setVisibility(View.GONE);
            }

            // A null or empty subject is shown as "...".
            if (listItem.getSubject() != null && listItem.getSubject().length() > 0) {
                viewHolder.tv_Subject.setText(listItem.getSubject());
            } else {
                viewHolder.tv_Subject.setText("...");
            }
        }

        public void setLoaded() { loading = false; }
        public void setUnLoaded() { loading = true; }

        public int getPageItemCount() { return pageItemCount; }
        public void setPageItemCount(int pageItemCount) { this.pageItemCount = pageItemCount; }

        @Override
        public int getItemCount() {
            return bbsListData.arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // 주어진 위치에 해당하는 아이템 뷰 유형(viewType) 리턴.
            return VIEW_ITEM;
        }

        /**
         * Holds the item last bound to this row, so a click opens the post currently displayed
         * even after recycling.
         */
        private class MainContentBoardListViewHolder extends RecyclerView.ViewHolder {
            public BBSListItem bbsListItem;
            private LinearLayout ll_ContentArea = null;
            public ImageView iv_ProfileImage;
            public TextView tv_img_yn;
            public TextView tv_Subject;

            public MainContentBoardListViewHolder(View itemView) {
                super(itemView);

                iv_ProfileImage = itemView.findViewById(R.id.iv_pf_image);
                tv_img_yn = itemView.findViewById(R.id.tv_img_yn);
                tv_Subject = itemView.findViewById(R.id.tv_subject);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Call mode 1 is passed to the detail screen as the CALLMODE extra; the
                        // context is the adapter's, reached through getOuterAdapter.
                        boardContentDetailViewOpen(getOuterAdapter().context, 1);
                    }
                });
            }

            private void boardContentDetailViewOpen(Context context, int callMode) {
                // The click is logged with the screen name, subject, content number and category
                // name before the detail screen opens.
                SLog.toServer2(context, screenName, "메인컨텐츠:K(게시판)", "click", bbsListItem.getSubject(), String.valueOf(bbsListItem.getContentsSeq()), bbsListItem.getForewordDesc());
                // The detail screen gets the post's data as extras under these keys, including its
                // HTML body and comment count.
                Intent openIntent = new Intent(context, CommunityDetailViewActivity.class);
                openIntent.putExtra("CALLMODE", callMode);
                openIntent.putExtra("SUBJECT", bbsListItem.getSubject());               //제목
                openIntent.putExtra("WRITER", bbsListItem.getWriterName());             //작성자
                openIntent.putExtra("PROFILE", bbsListItem.getSnsProfileUrl());         //프로필 이미지
                openIntent.putExtra("CATEGORYCODE", bbsListItem.getForewordCode());     //분류코드
                openIntent.putExtra("CATEGORYNAME", bbsListItem.getForewordDesc());     //분류명
                openIntent.putExtra("BCODE", bbsListItem.getBoardMstSeq());             //게시판코드
                openIntent.putExtra("CCODE", bbsListItem.getContentsSeq());             //컨텐츠코드
                openIntent.putExtra("CONTENT", bbsListItem.getContentHtml());           //컨텐츠 HTML
                openIntent.putExtra("CCOUNT", bbsListItem.getComment_CntString());      //댓글수
                openIntent.putExtra("DTTM", bbsListItem.getRegDate());                  //컨텐츠 등록 일시

                context.startActivity(openIntent);
            }

            /**
             * Gives the holder access to the enclosing adapter instance and its context field.
             */
            final MainContentBoardListAdapter getOuterAdapter() {
                return MainContentBoardListAdapter.this;
            }
        }
    }
}
