/*
 * Shows broker members in a RecyclerView and asks for the next page when the user scrolls near the
 * end. A null entry in the shared list renders as a progress row. Once a request fires, the
 * loading flag blocks further requests until the caller calls setLoaded, so the caller must add
 * the new rows, notify the adapter and then call setLoaded after each page.
 */
package kr.co.belnelin.sejongtong.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.data.BrokerData;

/**
 * 부동산 회원 목록 어댑터. null 항목은 하단 로딩(progress) 행.
 */
public class AccountRealtyMemberListViewAdapter extends RecyclerView.Adapter {
    /**
     * The same List object the caller passed in; the caller's changes appear here once the adapter
     * is notified.
     */
    private List<BrokerData> memberList;
    private Context context;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How many positions before the end the next-page request fires.
     */
    private int visibleThreshold = 5;
    private boolean loading;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private int lastVisibleItem, totalItemCount;
    private int pageItemCount = 15; //페이지당 아이템 갯수

    public AccountRealtyMemberListViewAdapter(Context c, List<BrokerData> dataList, RecyclerView recyclerView) {
        context = c;
        memberList = dataList;

        // The layout manager must already be set, and be a LinearLayoutManager or a subclass such
        // as GridLayoutManager; otherwise no scroll listener is added and paging never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // 마지막 페이지가 가득 찼고 끝 근처까지 스크롤하면 다음 페이지 요청
                    if (!loading && totalItemCount >= pageItemCount && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, so paging stays blocked until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null at any position gets the progress layout.
        return memberList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realty_member_list_item, parent, false);
            vh = new BrokerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    public static class BrokerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_Title;
        public TextView tv_owner_name;
        public TextView tv_Address;
        public TextView tv_tel_hp;
        public TextView tv_tel_gp;

        public BrokerViewHolder(@NonNull View v) {
            super(v);
            tv_Title = v.findViewById(R.id.tv_Title);
            tv_owner_name = v.findViewById(R.id.tv_owner_name);
            tv_Address = v.findViewById(R.id.tv_Address);
            tv_tel_hp = v.findViewById(R.id.tv_tel_hp);
            tv_tel_gp = v.findViewById(R.id.tv_tel_gp);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches by holder class; onCreateViewHolder made this holder for the view type of
        // this position.
        if (viewHolder instanceof BrokerViewHolder) {
            BrokerData broker = memberList.get(position);
            BrokerViewHolder holder = (BrokerViewHolder) viewHolder;
            holder.tv_Title.setText(broker.getCompanyNm());
            holder.tv_owner_name.setText(broker.getMembName());
            holder.tv_Address.setText(broker.getAddr());
            holder.tv_tel_hp.setText(broker.getHPhone());
            holder.tv_tel_gp.setText(broker.getGPhone());
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Re-enables the scroll trigger after the caller has added a page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Blocks the scroll trigger until setLoaded is called.
     */
    public void setUnLoaded() {
        loading = true;
    }

    /**
     * Minimum row count before paging can fire; the default is 15.
     */
    public void setPageItemCount(int pageItemCount) {
        this.pageItemCount = pageItemCount;
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }
}
