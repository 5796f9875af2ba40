/*
 * Binds favorite shops to rows, showing a checkbox only for items whose visible flag is set and
 * checking it from their selected flag. Tapping the checkbox writes its state into the item and
 * reports it to the hosting ShopFavoriteListActivity. Tapping the row either toggles the checkbox,
 * when it is visible, or opens shop details through ShopListDataAdapter.openShopDetail. The size
 * text comes from ShopListDataAdapter.shopInfo. The context must be a ShopFavoriteListActivity,
 * because the checkbox handler casts it.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.belnelin.sejongtong.R;

/**
 * 상가 즐겨찾기 목록. 삭제 모드(항목 visible)에서는 선택 상자를 보이고, 선택이 바뀌면
 * ShopFavoriteListActivity.SetCheckBoxAllValue 로 전체 선택 상자를 맞춘다. 그 밖에는 행을 누르면 상가 상세.
 */
public class ShopFavoriteListDataAdapter extends RecyclerView.Adapter<ShopFavoriteListDataAdapter.FavoriteViewHolder> {

    /**
     * Holds the caller's list itself, so flag changes the caller makes show up on the next bind.
     */
    private List<ShopFavoriteListItem> shopList;
    private Context context;

    public ShopFavoriteListDataAdapter(Context c, List<ShopFavoriteListItem> dataList, RecyclerView recyclerView) {
        context = c;
        shopList = dataList;
    }

    // 즐겨찾기는 한 번에 모두 읽으므로 다음 페이지 처리가 없다
    public void setLoaded() {
    }

    public void setUnLoaded() {
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sanga_shop_favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        ShopFavoriteListItem item = shopList.get(position);
        // The holder keeps the bound item, so its click listeners act on the row currently shown
        // after recycling.
        holder.shopItem = item;
        holder.chkItem.setVisibility(item.getVisible() ? View.VISIBLE : View.GONE);
        // Checking here does not fire the checkbox's click listener, so binding never reports to
        // the activity.
        holder.chkItem.setChecked(item.getSelected());
        holder.tvShopName.setText(item.getShopName());
        holder.tvType.setText(item.getConstructionName() + " | " + item.getShopTypeNm());
        holder.tvAddr.setText(item.getAddr());
        // The float area widens to the double parameter.
        holder.tvShopInfo.setText(ShopListDataAdapter.shopInfo(item.getGroundFloor(), item.getBsmtFloor(), item.getTotalShopNo(), item.getGrossAreaMeter()));
        Glide.with(context.getApplicationContext()).load(item.getPhotoUrl()).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkItem;
        public ImageView ivImage;
        public TextView tvShopName;
        public TextView tvType;
        public TextView tvAddr;
        public TextView tvShopInfo;
        public ShopFavoriteListItem shopItem;

        public FavoriteViewHolder(@NonNull View v) {
            super(v);
            chkItem = v.findViewById(R.id.chk_Item);
            ivImage = v.findViewById(R.id.iv_image);
            tvShopName = v.findViewById(R.id.tv_ShopName);
            tvType = v.findViewById(R.id.tv_ConstructionNameAndShopTypeNm);
            tvAddr = v.findViewById(R.id.tv_Addr);
            tvShopInfo = v.findViewById(R.id.tv_ShopInfo);
            chkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is updated before the activity is told, so the activity sees the
                    // new selection.
                    shopItem.setSelected(chkItem.isChecked());
                    ((ShopFavoriteListActivity) context).SetCheckBoxAllValue(chkItem.isChecked());
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shopItem.getVisible()) {
                        // performClick toggles the box and runs its listener, so a row tap and a
                        // box tap take the same path.
                        chkItem.performClick();
                    } else {
                        ShopListDataAdapter.openShopDetail(view.getContext(), shopItem.getShopCode(), shopItem.getShopName());
                    }
                }
            });
        }
    }
}
