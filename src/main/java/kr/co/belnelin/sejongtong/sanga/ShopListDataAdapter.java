/*
 * Shows shop rows, and a progress row for each null entry, choosing the view type per position.
 * When built with a RecyclerView whose layout manager is a LinearLayoutManager, it adds a scroll
 * listener. The listener calls the OnLoadMoreListener once the last visible position is within
 * visibleThreshold of the end, then sets loading so it stays silent until setLoaded. setUnLoaded
 * lets the owner block this trigger while it reloads. The static helpers shopInfo and
 * openShopDetail are also used by the favorites adapter.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 상가 목록 (상가정보 탭, 아파트 주변상가). null 항목은 다음 페이지 수신중 표시 행.
 * 행을 누르면 상가 상세(ShopDetailActivity2)를 연다.
 */
public class ShopListDataAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private ArrayList<ShopListItem> shopList;
    private Context context;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With 15 items, a last visible position of 10 triggers (15 ≤ 15), while position 9 does not
     * (15 > 14).
     */
    private int visibleThreshold = 5;
    /**
     * Starts false, so the first scroll near the end can trigger unless the owner calls
     * setUnLoaded first.
     */
    private boolean loading;

    public ShopListDataAdapter(Context c, ArrayList<ShopListItem> dataList, RecyclerView recyclerView) {
        context = c;
        shopList = dataList;

        // If the layout manager is missing, is not linear, or is set after construction, no scroll
        // listener is added and no paging happens.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // 끝에서 visibleThreshold 행 안쪽이 보이면 다음 페이지 (setLoaded 까지 한 번만)
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when the listener is null or returns early, for example after
                        // every record has loaded, so the check stays off until setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    public void setUnLoaded() {
        loading = true;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout.
        return shopList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return new ShopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shoplist_item, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ShopViewHolder) {
            ShopViewHolder holder = (ShopViewHolder) viewHolder;
            ShopListItem item = shopList.get(position);
            holder.shopItem = item;
            holder.tvShopName.setText(item.getShopName());
            String type = item.getConstructionName() + " | " + item.getShopTypeNm();
            // The sale-type name is appended only when present, giving "A | B" or "A | B | C".
            if (!item.getBunyangTypeNm().isEmpty()) type += " | " + item.getBunyangTypeNm();
            holder.tvType.setText(type);
            holder.tvAddr.setText(item.getAddr());
            holder.tvShopInfo.setText(shopInfo(item.getGroundFloor(), item.getBsmtFloor(), item.getTotalShopNo(), item.getGrossAreaMeter()));
            // Zero or negative distances hide the label. 1534 shows "1.5km"; 820.7 shows "820m"
            // because the cast truncates.
            if (item.getDistance() > 0) {
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(item.getDistance() >= 1000
                        ? String.format("%.1fkm", item.getDistance() / 1000) : String.format("%dm", (int) item.getDistance()));
            } else {
                holder.tvDistance.setVisibility(View.GONE);
            }
            // Glide is given the application context, so the load is not tied to an activity's
            // lifecycle.
            Glide.with(context.getApplicationContext()).load(item.getPhoto()).into(holder.ivImage);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    // 규모 표시: "지상 5층 / 지하 2층, 점포 40개, 연면적 12,345.60㎡"
    static String shopInfo(int groundFloor, int bsmtFloor, int totalShopNo, double grossAreaMeter) {
        // Thousands grouping follows the device's default locale, because no locale is passed.
        return String.format("지상 %d층 / 지하 %d층, 점포 %,d개, 연면적 %,.2f㎡", groundFloor, bsmtFloor, totalShopNo, grossAreaMeter);
    }

    // 상가 상세 화면 열기
    static void openShopDetail(Context context, String shopCode, String shopName) {
        // Passes the shop name as TITLE and the shop code as CODE.
        Intent intent = new Intent(context, ShopDetailActivity2.class);
        intent.putExtra("TITLE", shopName);
        intent.putExtra("CODE", shopCode);
        context.startActivity(intent);
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvShopName;
        public TextView tvType;
        public TextView tvAddr;
        public TextView tvShopInfo;
        public TextView tvDistance;
        /**
         * Set on each bind; the row click reads it.
         */
        public ShopListItem shopItem;

        public ShopViewHolder(@NonNull View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_image);
            tvShopName = v.findViewById(R.id.tv_ShopName);
            tvType = v.findViewById(R.id.tv_ConstructionNameAndShopTypeNm);
            tvAddr = v.findViewById(R.id.tv_Addr);
            tvShopInfo = v.findViewById(R.id.tv_ShopInfo);
            tvDistance = v.findViewById(R.id.tv_Distance);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShopDetail(view.getContext(), shopItem.getShopCode(), shopItem.getShopName());
                }
            });
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }
}
