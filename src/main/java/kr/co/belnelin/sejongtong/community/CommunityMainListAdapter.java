/*
 * Shows board posts in a RecyclerView, using the backing list both as data and as the source of
 * row types: a non-null entry gets a post row, and a null entry gets a progress row with nothing
 * bound. A scroll listener, registered in the constructor, calls onLoadMore() once when the user
 * scrolls down to the end of a list holding at least pageItemCount entries. It then stays silent
 * until setLoaded() is called. Tapping a post row opens CommunityDetailViewActivity with the
 * post's fields as extras; the board type and the selected category name decide what each row
 * shows.
 */
package kr.co.belnelin.sejongtong.community;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.BBSListData;

/**
 * 게시판 글 목록 어댑터. arrayList 의 null 항목은 로딩 표시 행이며, 목록 끝에 가까워지면
 * setLoaded() 전까지 한 번 onLoadMore() 를 부른다 (로딩 행 추가/제거는 화면이 한다).
 */
public class CommunityMainListAdapter extends RecyclerView.Adapter {
    /**
     * View type codes. getItemViewType picks one by whether the list entry is null, and
     * onCreateViewHolder inflates the matching layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private Context context = null;
    private WebServiceCall wsCall = null;
    private BBSListData bbsListData = null;
    /**
     * Board type "B" hides the writer profile image in every row. The constructor argument
     * replaces this default.
     */
    private String boardType = "A";
    /**
     * With the default empty string, rows whose category description is also empty are drawn
     * without the category label.
     */
    private String categoryName = "";       // 선택된 말머리 이름

    private OnLoadMoreListener onLoadMoreListener = null;
    /**
     * True from the moment onLoadMore() is requested until setLoaded(). It blocks repeat requests
     * while a page is being fetched.
     */
    private boolean loading = false;
    /**
     * Minimum list size, null rows included, before paging is allowed, so a first page shorter
     * than this never asks for more.
     */
    private int pageItemCount = 15;
    /**
     * With a threshold of 1 the request fires only once the last row is visible. For 15 rows, last
     * visible index 14 gives 15 <= 15 and triggers; index 13 gives 15 <= 14 and does not.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    public CommunityMainListAdapter(Context context, WebServiceCall wsCall, BBSListData listData, RecyclerView recyclerView, String boardType) {
        this.context = context;
        this.wsCall = wsCall;
        this.bbsListData = listData;
        this.boardType = boardType;

        // Load-more works only with a LinearLayoutManager. With any other layout manager no scroll
        // listener is added and onLoadMore() is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Upward scrolls and horizontal-only scrolls (dy <= 0) never trigger a
                    // request.
                    if (dy <= 0) return;

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // 한 페이지 이상 받은 목록에서만 다음 페이지 요청
                    if (!loading && bbsListData.arrayList.size() >= pageItemCount
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the callback so scroll events arriving while the next page
                        // loads are ignored. The screen must call setLoaded() afterwards or paging
                        // stops; the flag is set even when no listener is registered.
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) { this.onLoadMoreListener = onLoadMoreListener; }

    public void setLoaded() { loading = false; }

    /**
     * Lets the screen match the paging threshold to the page size it requests.
     */
    public void setPageItemCount(int pageItemCount) { this.pageItemCount = pageItemCount; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row that the screen appends while it fetches.
        return bbsListData.arrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_content_list_item, parent, false);
            return new BBSContentViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows carry no data, so nothing is bound to them.
        if (!(holder instanceof BBSContentViewHolder)) return;

        BBSListData.BBSListItem item = bbsListData.arrayList.get(position);
        BBSContentViewHolder viewHolder = (BBSContentViewHolder) holder;
        // Kept on the holder so the click listener opens the post currently bound, not the one
        // bound when the holder was created.
        viewHolder.bbsListItem = item;

        // 단독(B) 게시판은 작성자 프로필을 보이지 않는다
        if (boardType.equals("B")) {
            viewHolder.iv_ProfileImage.setVisibility(View.GONE);
        } else {
            viewHolder.iv_ProfileImage.setVisibility(View.VISIBLE);
            if (item.getSnsProfileUrl().length() > 0) {
                Glide.with(context).load(item.getSnsProfileUrl()).into(viewHolder.iv_ProfileImage);
            } else {
                // Clearing first cancels any Glide load still pending for this recycled view, so a
                // previous row's profile picture cannot replace the default image.
                Glide.with(context).clear(viewHolder.iv_ProfileImage);
                viewHolder.iv_ProfileImage.setImageResource(R.drawable.naver_default_profile);
            }
        }

        // 말머리 하나를 골라 보는 중이면 행마다 같은 이름을 쓰지 않는다
        if (item.getForewordDesc().equals(categoryName)) {
            viewHolder.tv_CategoryName.setVisibility(View.GONE);
        } else {
            viewHolder.tv_CategoryName.setVisibility(View.VISIBLE);
            viewHolder.tv_CategoryName.setText("[" + item.getForewordDesc() + "]");
        }

        // The photo marker appears only when the post's photo value is non-empty. An empty subject
        // is shown as "...".
        viewHolder.tv_img_yn.setVisibility(item.getPhoto().length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.tv_Subject.setText(item.getSubject().length() > 0 ? item.getSubject() : "...");
        viewHolder.tv_Writer.setText(item.getWriterName());
        viewHolder.tv_RegDate.setText(item.getRegDate());
        viewHolder.tv_CommentCount.setText("댓글 " + item.getComment_CntString());
    }

    @Override
    public int getItemCount() {
        // Counts null loading rows too, so the progress row gets its own position.
        return bbsListData.arrayList.size();
    }

    /**
     * Non-static so the click listener can use the adapter's context to start the detail screen.
     */
    private class BBSContentViewHolder extends RecyclerView.ViewHolder {
        public BBSListData.BBSListItem bbsListItem;
        public ImageView iv_ProfileImage;
        public TextView tv_CategoryName;
        public TextView tv_img_yn;
        public TextView tv_Subject;
        public TextView tv_Writer;
        public TextView tv_RegDate;
        public TextView tv_CommentCount;

        public BBSContentViewHolder(View itemView) {
            super(itemView);

            iv_ProfileImage = itemView.findViewById(R.id.iv_pf_image);
            tv_CategoryName = itemView.findViewById(R.id.tv_category_name);
            tv_img_yn = itemView.findViewById(R.id.tv_img_yn);
            tv_Subject = itemView.findViewById(R.id.tv_subject);
            tv_Writer = itemView.findViewById(R.id.writerTv);
            tv_RegDate = itemView.findViewById(R.id.tv_reg_date);
            tv_CommentCount = itemView.findViewById(R.id.tv_comment_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommunityDetailViewActivity.class);
                    // The extras copy the bound post's fields; BCODE and CCODE carry its board and
                    // content sequence numbers.
                    intent.putExtra("CALLMODE", 1);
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
            });
        }
    }

    /**
     * Holds the progress layout only; onBindViewHolder leaves it untouched.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
