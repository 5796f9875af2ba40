/*
 * Builds one home-screen block that shows a community board's recent posts under a category
 * heading, plus up to two linked tiles taken from the layout record. The constructor inflates the
 * layout into the given parent, then either starts a background category fetch or, when the
 * application object already holds a category list, posts a category-success message right away.
 * The handler settles selectedCategory and selectedCategoryName from getTitle1 ("ALL", "RND" or a
 * fixed key) and starts the post-list fetch. That fetch's result message drives initLayout,
 * initView and updateBBSContentList in that order. bbsCategoryList, the selected category and
 * bbsListData are shared between the handler, the background tasks and the adapter, and an empty
 * post list re-runs category selection at most twice.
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

/**
 * Serves as the owner of the inflated layout, but that layout is added to parentView, so this
 * LinearLayout itself stays empty.
 */
public class CustomViewTypeM extends LinearLayout implements View.OnClickListener {
    private static final String TAG                 = "CustomViewTypeK";

    /**
     * Message codes for the handler below. Each success/fail pair is sent from one background
     * task's onPostExecute, and the constructor also sends the category-success code itself when
     * the category list is already cached.
     */
    public final int    COMMUNITY_BBS_CATEGORY_LIST_SUCCESS         = 20;
    public final int    COMMUNITY_BBS_CATEGORY_LIST_FAIL            = 21;

    public final int    COMMUNITY_BBS_CONTENT_LIST_SUCCESS          = 30;
    public final int    COMMUNITY_BBS_CONTENT_LIST_FAIL             = 31;

    /**
     * Sent by AsyncGetCategoryInfoTask. The handler treats them the same as the category-list
     * codes.
     */
    public final int    COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS  = 40;
    public final int    COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL     = 41;

    /**
     * Read field by field. getTitle1 selects the category mode, getSubTitle1 is the post count as
     * a decimal string, getLinkUrl1 equal to "B" hides avatars, and the *2 and *3 getters feed the
     * two tiles.
     */
    private HomeLayoutData layoutData	                            = null;
    private Context context 		                                = null;
    /**
     * Holds the application object, which keeps the category list cached for other instances of
     * this view.
     */
    private WebServiceCall          wsCall                          = null;

    private LinkMenuEventListener   linkMenuEventListener           = null;
    private LinearLayout            parentView                      = null;

    private RecyclerView            bbsListView                     = null;
    private MainContentBoardListAdapter bbsListAdpater              = null;
    private LinearLayoutManager     layoutManager                   = null;
    /**
     * Only handed to the adapter as its page size. The request size is computed from getSubTitle1
     * instead.
     */
    private final int   iItemsPerPage                               = 15;
    /**
     * Only the first page of posts is ever requested.
     */
    private final int   iCurrentPage                                = 1;


    /**
     * The adapter reads this same instance, so rows added here appear after notifyDataSetChanged.
     * It is never cleared, so earlier rows count toward the display limit.
     */
    private BBSListData             bbsListData                     = new BBSListData();

    /**
     * Null until the cache or a category task fills it. The handler reads it only after a
     * category-success message.
     */
    private ArrayList<CommunityCategoryData> bbsCategoryList        = null;
    private String                  selectedCategory                = "";
    private String                  selectedCategoryName            = "";

    /**
     * Counts empty post-list results, which limits how often category selection is retried.
     */
    private int                     community_reload_count          = 0;

    private View                    thisView                        = null;
    private String                  screenName                      = "";

    /**
     * Sent as iBoardMstSeq and used to keep only the categories whose getBoardNo matches.
     */
    private int communityBoardNo                                    = 0;

    /**
     * screenNameResId is a string resource id. It is resolved once here and reused as the screen label
     * in every link and log call.
     */
    public CustomViewTypeM(Context context, LinearLayout _view, HomeLayoutData data, int _communityBoardNo, LinkMenuEventListener eventListener, int screenNameResId) {
        super(context);
        this.context    = getContext();
        this.parentView = _view;
        this.layoutData	= data;

        this.linkMenuEventListener  = eventListener;
        this.screenName             = context.getString(screenNameResId);
        this.communityBoardNo       = _communityBoardNo;


        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added to parentView instead of this view, so every
        // later lookup goes through thisView.
        thisView = inflater.inflate(R.layout.home_custom_view_layout_type_m, this, false);
        parentView.addView(thisView);

        // Casting the application context gives the shared web-service client and its cached
        // category list.
        wsCall          = (WebServiceCall)context.getApplicationContext();
        bbsCategoryList = wsCall.getBBSCategoryList();

        // The handler field is initialised before the constructor body runs, so it already exists
        // here. The message is queued, so its handling happens after the constructor returns.
        if (bbsCategoryList == null)
            new AsyncGetCategoryInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
    }

    /**
     * Fills the header and the two tiles. It runs on every content-success message, including
     * empty ones, so the heading shows whichever category the latest attempt picked.
     */
    private void initLayout() {
        TextView tv_title = thisView.findViewById(R.id.type_k_title);
        if (tv_title != null) {
            // Example: title "Board" and category "Free" give "Board<font color=\"#29AAE1\"> |
            // Free</font>", so only the category part is coloured.
            String  strTitle = String.format("%s<font color=\"#29AAE1\"> | %s</font>", layoutData.getTitle(), selectedCategoryName);
            SpannableString ss = new SpannableString( Html.fromHtml(strTitle));

            tv_title.setText(ss);
        }

        ImageView iv_more = thisView.findViewById(R.id.type_more_btn);
        if (iv_more != null) {
            // The click parses getLinkUrlType as an int, so a non-decimal value throws when the
            // button is tapped.
            if (layoutData.getMoreYN()) {
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TongUtilClass.linkURLParser(context, Integer.parseInt(layoutData.getLinkUrlType()), true,
                                screenName, "메인컨텐츠:M(게시판)", layoutData.getTitle(), layoutData.getLinkUrl(), "더보기", linkMenuEventListener);
                    }
                });
            } else {
                iv_more.setVisibility(View.GONE);
            }
        }

        /// ITEM_1
        LinearLayout item_1_ll = thisView.findViewById(R.id.type_b_item_1_ll);
        ImageView item_1_img   = thisView.findViewById(R.id.type_b_item_1_img);
        TextView item_1_text_1 = thisView.findViewById(R.id.type_b_item_1_text_1);
        TextView item_1_text_2 = thisView.findViewById(R.id.type_b_item_1_text_2);

        // A tile is shown only when its photo path is non-empty. Otherwise its texts and link are
        // ignored and the whole row is hidden.
        if (layoutData.getPhoto2().length() > 0) {
            if (item_1_img != null) {
                // The photo field holds a path that is appended to a fixed host prefix.
                String url = "http://content.example" + layoutData.getPhoto2();
                Glide.with(context)
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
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
                        .into(item_1_img);
            }

            if (item_1_text_1 != null) {
                item_1_text_1.setText(Html.fromHtml(layoutData.getTitle2()));
            }

            if (item_1_text_2 != null) {
                item_1_text_2.setText(Html.fromHtml(layoutData.getSubTitle2()));
            }

            // Taps do nothing while getLinkUrl2 is empty. The heading falls back to the block
            // title when getTitle2 is blank, and "1/5" is passed through as a position label.
            item_1_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layoutData.getLinkUrl2().length() > 0) {
                        String title = layoutData.getTitle2().length() == 0 ?
                                layoutData.getTitle()  : layoutData.getTitle2();

                        TongUtilClass.linkURLParser(context, Integer.parseInt(layoutData.getLinkUrlType2()), true,
                                screenName, "메인컨텐츠:M", title, layoutData.getLinkUrl2(),
                                "1/5", linkMenuEventListener);
                    }
                }
            });

        } else {
            if (item_1_ll != null)
                item_1_ll.setVisibility(View.GONE);
        }

        /// ITEM_2
        LinearLayout item_2_ll = thisView.findViewById(R.id.type_b_item_2_ll);
        ImageView item_2_img   = thisView.findViewById(R.id.type_b_item_2_img);
        TextView item_2_text_1 = thisView.findViewById(R.id.type_b_item_2_text_1);
        TextView item_2_text_2 = thisView.findViewById(R.id.type_b_item_2_text_2);

        // Second tile: the same rules as the first, using the *3 getters and the "2/5" label.
        if (layoutData.getPhoto3().length() > 0) {
            if (item_2_img != null) {
                String url = "http://content.example" + layoutData.getPhoto3();
                Glide.with(context)
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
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
                        .into(item_2_img);
            }

            if (item_2_text_1 != null) {
                item_2_text_1.setText(Html.fromHtml(layoutData.getTitle3()));
            }

            if (item_2_text_2 != null) {
                item_2_text_2.setText(Html.fromHtml(layoutData.getSubTitle3()));
            }

            item_2_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layoutData.getLinkUrl3().length() > 0) {
                        String title = layoutData.getTitle3().length() == 0 ?
                                layoutData.getTitle()  : layoutData.getTitle3();

                        TongUtilClass.linkURLParser(context, Integer.parseInt(layoutData.getLinkUrlType3()), true,
                                screenName, "메인컨텐츠:M", title, layoutData.getLinkUrl3(),
                                "2/5", linkMenuEventListener);
                    }
                }
            });
        } else {
            item_2_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Creates a fresh layout manager and adapter over bbsListData. It runs only when a non-empty
     * post list has arrived.
     */
    private void initView() {
        bbsListView = thisView.findViewById(R.id.bbsListView);
        // Tells RecyclerView that adapter changes never resize the list view, which lets it skip a
        // relayout of its own bounds.
        bbsListView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        // With nested scrolling off, the list does not consume scroll gestures as a nested child.
        bbsListView.setNestedScrollingEnabled(false);
        bbsListView.setLayoutManager(layoutManager);

        bbsListAdpater = new MainContentBoardListAdapter(context, bbsListData, bbsListView);

        bbsListAdpater.setPageItemCount(iItemsPerPage);
        bbsListView.setAdapter(bbsListAdpater);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    private void updateBBSContentList(BBSListData items) {
        // getSubTitle1 must be a decimal string. Example: with a count of 3 and incoming posts
        // [notice, A, B, notice, C, D], the loop adds A, B and C, then breaks at D.
        int showListCount = Integer.parseInt(layoutData.getSubTitle1());

        // Notices are skipped; the list is filled up to the configured count
        for (int i = 0; i < items.arrayList.size(); i++) {
            if (!items.arrayList.get(i).getNotice()) {
                // Checks the count before adding, so the list stops exactly at showListCount and
                // never goes past it.
                if (showListCount > bbsListData.arrayList.size())
                    bbsListData.arrayList.add(items.arrayList.get(i));
                else
                    break;
            }
        }

        // Clears the adapter's loading flag, then redraws every row from the shared list.
        bbsListAdpater.setLoaded();
        bbsListAdpater.notifyDataSetChanged();
    }



    /**
     * Binds rows of the shared bbsListData to a single row layout, reading the outer layoutData
     * and screenName while binding and on clicks.
     */
    private class MainContentBoardListAdapter extends RecyclerView.Adapter {
        private final int VIEW_ITEM                  = 1;

        private boolean loading;
        private int  totalItemCount;
        private int  lastVisibleItem;
        /**
         * Overwritten with iItemsPerPage by initView right after construction.
         */
        private int  pageItemCount                   = 15;
        private int  visibleThreshold                = 1;

        private Context         context              = null;
        private BBSListData     bbsListData          = null;

        public MainContentBoardListAdapter(Context context,
                                           BBSListData items,
                                           RecyclerView recyclerView) {
            super();

            this.context            = context;
            this.bbsListData        = items;

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            // Every row uses the same layout, whatever viewType is passed.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_custom_view_layout_type_k_item, parent, false);
            return new MainContentBoardListAdapter.MainContentBoardListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MainContentBoardListViewHolder) {
                BBSListData.BBSListItem item = bbsListData.arrayList.get(position);
                MainContentBoardListViewHolder itemViewHolder = (MainContentBoardListViewHolder)holder;

                itemViewHolder.bbsListItem = item;

                // A getLinkUrl1 value of "B" hides avatars for every row.
                if (layoutData.getLinkUrl1().equals("B")) {
                    itemViewHolder.iv_ProfileImage.setVisibility(View.GONE);
                } else {
                    itemViewHolder.iv_ProfileImage.setVisibility(View.VISIBLE);

                    if (item.getSnsProfileUrl().length() > 0) {
                        Glide.with(context)
                                .load(item.getSnsProfileUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(itemViewHolder.iv_ProfileImage);
                    } else {
                        // Clearing first cancels any pending load from the recycled row, so it
                        // cannot replace the default avatar set next.
                        Glide.with(context).clear(itemViewHolder.iv_ProfileImage);
                        itemViewHolder.iv_ProfileImage.setImageResource(R.drawable.naver_default_profile);
                    }
                }

                // The indicator only shows whether the post has a photo; the photo itself is not
                // loaded.
                if (item.getPhoto().length() > 0)
                    itemViewHolder.tv_img_yn.setVisibility(View.VISIBLE);
                else
                    itemViewHolder.tv_img_yn.setVisibility(View.GONE);

                // A null or empty subject shows "..." so a row never renders blank.
                if (item.getSubject() == null || item.getSubject().length() == 0)
                    itemViewHolder.tv_Subject.setText("...");
                else
                    itemViewHolder.tv_Subject.setText(item.getSubject());

            }
        }

        /**
         * Only this flag changes; the adapter contents are untouched.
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
        public void setPageItemCount(int itemCount) {
            this.pageItemCount      = itemCount;
        }


        @Override
        public int getItemCount() {
            return bbsListData.arrayList.size();
        }

        private class MainContentBoardListViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_ContentArea      = null;

            public ImageView iv_ProfileImage;
            public TextView  tv_img_yn;
            public TextView  tv_Subject;
            
            /**
             * Set on every bind, so a recycled holder's click opens the post it currently shows.
             */
            public BBSListData.BBSListItem bbsListItem;

            public MainContentBoardListViewHolder(View view) {
                super(view);
                
                iv_ProfileImage = (ImageView)view.findViewById(R.id.iv_pf_image);
                tv_img_yn       = (TextView)view.findViewById(R.id.tv_img_yn);
                tv_Subject      = (TextView)view.findViewById(R.id.tv_subject);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call mode passed here is always 1.
                        boardContentDetailViewOpen(MainContentBoardListAdapter.this.context, 1);
                    }
                });
            }

            /**
             * Logs the click through SLog.toServer2 before starting CommunityDetailViewActivity.
             * Each post field is sent as an extra under a fixed key, so renaming a key breaks the
             * pairing with the code that reads it.
             */
            private void boardContentDetailViewOpen(Context context, int callMode) {
                SLog.toServer2(context, screenName,"메인컨텐츠:M(게시판)", "click", bbsListItem.getSubject(), String.valueOf(bbsListItem.getContentsSeq()), bbsListItem.getForewordDesc());

                Intent i = new Intent(context, CommunityDetailViewActivity.class);
                i.putExtra("CALLMODE", callMode);
                i.putExtra("SUBJECT", bbsListItem.getSubject());
                i.putExtra("WRITER", bbsListItem.getWriterName());
                i.putExtra("PROFILE", bbsListItem.getSnsProfileUrl());
                i.putExtra("CATEGORYCODE", bbsListItem.getForewordCode());
                i.putExtra("CATEGORYNAME", bbsListItem.getForewordDesc());
                i.putExtra("BCODE", bbsListItem.getBoardMstSeq());
                i.putExtra("CCODE", bbsListItem.getContentsSeq());
                i.putExtra("CONTENT", bbsListItem.getContentHtml());
                i.putExtra("CCOUNT", bbsListItem.getComment_CntString());
                i.putExtra("DTTM", bbsListItem.getRegDate());

                context.startActivity(i);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type keeps onCreateViewHolder and this method consistent.
            return VIEW_ITEM;
        }
    }



    /**
     * A Handler built with a Callback uses the looper of the thread that constructs this view. The
     * onPostExecute methods, which run on the main thread, post their results here.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS:
                case COMMUNITY_BBS_CATEGORY_LIST_SUCCESS:
                    // With "ALL", or "RND" when this board has no categories, the key is empty.
                    // "RND" otherwise picks at random, and any other getTitle1 value is used
                    // directly as the category key.
                    if (layoutData.getTitle1().equals("ALL") || (layoutData.getTitle1().equals("RND") && wsCall.getCommunityCategoryList("A", communityBoardNo, "").isEmpty()))
                        selectedCategory = "";
                    else if (layoutData.getTitle1().equals("RND")) {
                        Random random = new Random();

                        // Pick a random category belonging to this board
                        do {
                            // The loop exits on a match; a board without categories took the
                            // branch above.
                            int randomIndex = random.nextInt(bbsCategoryList.size());

                            if (bbsCategoryList.get(randomIndex).getBoardNo().intValue() == communityBoardNo) {
                                selectedCategory = bbsCategoryList.get(randomIndex).getKeyData();
                                break;
                            }
                        } while (true);
                    } else
                        selectedCategory = layoutData.getTitle1();

                    // Looks up the display name for the chosen key on this board. If nothing
                    // matches, selectedCategoryName keeps its earlier value, which starts out
                    // empty.
                    if (selectedCategory.length() > 0) {
                        for (int i = 0; i < bbsCategoryList.size(); i++) {
                            if (bbsCategoryList.get(i).getBoardNo().intValue() == communityBoardNo &&
                                    bbsCategoryList.get(i).getKeyData().equals(selectedCategory)) {
                                selectedCategoryName = bbsCategoryList.get(i).getValueData();
                                break;
                            }
                        }
                    } else
                        selectedCategoryName = "모두보기";

                    // On a retry, this re-runs selection, so "RND" may pick a different category
                    // than last time.
                    new AsyncGetBBSContentListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL:
                case COMMUNITY_BBS_CATEGORY_LIST_FAIL:
                    // Nothing happens on failure. initLayout never runs, so the block stays as
                    // inflated with no title, tiles or posts.
                    break;

                case COMMUNITY_BBS_CONTENT_LIST_SUCCESS:
                    // Runs before the emptiness check, so the header and tiles are filled even
                    // when no posts come back.
                    initLayout();

                    if (((BBSListData) msg.obj).arrayList.size() > 0) {
                        initView();
                        updateBBSContentList((BBSListData)msg.obj);
                    } else {
                        // Example: the first and second empty results raise the count to 1 and 2
                        // and resend. The third raises it to 3 and stops, so there are at most
                        // three fetches.
                        ++community_reload_count;

                        if (community_reload_count < 3)
                            handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
                    }
                    break;
                case COMMUNITY_BBS_CONTENT_LIST_FAIL:
                    break;
            }

            // Returning false lets Handler also call its own handleMessage, which does nothing in
            // a plain Handler.
            return false;
        }
    });

    /**
     * Fetches categories for this board only and caches them on the application object, reporting
     * through the category-list codes.
     */
    private class AsyncGetBBSCategoryListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME  = "GetBoardForeword";
        private WebServiceCall wsCall     = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Unboxed comparison: only a true result counts as success.
            if (result.equals(true)) {
                handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
            } else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_FAIL);

                Toast.makeText(context, TAG + "- " + "정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean bDataLoad           = true;

            try {
                // This task keeps its own wsCall field, separate from the outer one.
                wsCall = (WebServiceCall)context.getApplicationContext();

                String[] strParams      = new String[1];

                // Each parameter is a "name=value" string passed through to callWebService.
                strParams[0] = "iBoardMstSeq=" + communityBoardNo;

                String strResult = wsCall.callWebService(METHOD_NAME, strParams);

                XMLParserFactory xmlParser = new XMLParserFactory(strResult);
                bbsCategoryList = (ArrayList<CommunityCategoryData>) xmlParser.parse("COMMUNITY", METHOD_NAME);


                // Caching the list lets later instances skip the fetch in their constructor.
                wsCall.setBBSCategoryList(bbsCategoryList);
            } catch (Exception ex) {
                bDataLoad = false;
                Toast.makeText(context, TAG + "- " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            return bDataLoad;
        }
    }

    /**
     * Requests the post list for the selected category, then hands the parsed BBSListData to the
     * handler through msg.obj.
     */
    private class AsyncGetBBSContentListTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME  = "GetBoardContentsList";
        private final String METHOD_NAME2 = "GetBoardContentsList2"; // 모두보기

        private BBSListData bbsListItems  = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result.equals(true))  {
                Message msg = new Message();
                msg.obj     = bbsListItems;
                msg.what    = COMMUNITY_BBS_CONTENT_LIST_SUCCESS;

                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CONTENT_LIST_FAIL);
                Toast.makeText(context, TAG + "- " + "정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean bDataLoad           = true;

            try {
                String[] strParams      = new String[6];

                strParams[0] = "iCurrentPage=" + String.valueOf(iCurrentPage);
                // Asks for five more rows than will be shown. Example: getSubTitle1 "5" sends
                // "iItemsPerPage=10", leaving room for up to five notices that
                // updateBBSContentList drops.
                strParams[1] = "iItemsPerPage=" + String.valueOf(Integer.parseInt(layoutData.getSubTitle1())+5);

                strParams[2] = "iBoardMstSeq=" + communityBoardNo;
                // Empty when selection ended with no category.
                strParams[3] = "cForewordCode=" + selectedCategory;
                strParams[4] = "vcSearchType=";
                strParams[5] = "vcSearchValue=";

                // "ALL" and "RND" always use METHOD_NAME2, even when "RND" picked a category whose
                // key is still sent above.
                String strMethod    =(layoutData.getTitle1().equals("ALL") || layoutData.getTitle1().equals("RND")) ? METHOD_NAME2 : METHOD_NAME;

                // Uses the outer wsCall set in the constructor.
                String strResult    = wsCall.callWebService(strMethod, strParams);

                XMLParserFactory xmlParser = new XMLParserFactory(strResult);
                bbsListItems               = (BBSListData)xmlParser.parse("COMMUNITY", strMethod);
            } catch (Exception ex) {
                // Any exception, including a non-numeric getSubTitle1 or a failed cast of the
                // parse result, becomes a false result and a fail message.
                bDataLoad = false;
            }

            return bDataLoad;
        }
    }

    /**
     * Runs when no cached category list exists. Its request is not scoped to communityBoardNo, so
     * the handler filters the returned entries by getBoardNo.
     */
    private class AsyncGetCategoryInfoTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME  = "GetBoardForewordInfo";
        private WebServiceCall wsCall     = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result.equals(true)) {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS);
            } else {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL);
                Toast.makeText(context, TAG + "- " + "정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean bDataLoad   = true;

            try {
                wsCall = (WebServiceCall)context.getApplicationContext();

                String[] strParams      = new String[3];

                // Fixed request parameters, sent as-is.
                strParams[0] = "cClubCode=T1200001";
                strParams[1] = "iBoardMstSeq=0";
                strParams[2] = "cForewordCode=";

                String strResult = wsCall.callWebService(METHOD_NAME, strParams);

                XMLParserFactory xmlParser = new XMLParserFactory(strResult);
                bbsCategoryList            = (ArrayList<CommunityCategoryData>) xmlParser.parse("COMMUNITY", METHOD_NAME);

                // Stores the list on the application object so other instances find it cached.
                wsCall.setBBSCategoryList(bbsCategoryList);
            } catch (Exception ex) {
                // Exceptions are dropped here; onPostExecute sends the fail code and shows the
                // toast.
                bDataLoad = false;
            }

            return bDataLoad;
        }
    }
}
