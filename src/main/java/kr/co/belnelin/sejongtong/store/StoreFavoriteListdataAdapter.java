/*
 * Lists saved favourite businesses with photo, name, summary, address and phone. Each item's
 * getVisible() flag chooses the row's mode. In selection mode the checkbox shows and a tap toggles
 * it. Otherwise a tap opens the detail screen with the business code and name. Checkbox changes
 * are stored in the item with setSelected and reported through onItemChecked, which subclasses
 * override to notify their own screen.
 */
package kr.co.belnelin.sejongtong.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.StoreFavoriteListData;

/**
 * 생활정보 즐겨찾기 목록. 삭제 모드(항목 visible)에서는 행마다 선택 체크박스, 아니면 누르면 업소 상세.
 */
public class StoreFavoriteListdataAdapter extends RecyclerView.Adapter<StoreFavoriteListdataAdapter.FavoriteViewHolder> {

	protected Context context = null;
	private List<StoreFavoriteListData> favoriteList = null;
	private final String photoHost;
	private final Class<?> detailActivity;

	public StoreFavoriteListdataAdapter(Context context, List<StoreFavoriteListData> favoriteList, RecyclerView rv) {
		this(context, favoriteList, "http://photos.example", StoreDetailActivity.class);
	}

	// 맛집/배달 즐겨찾기가 같은 코드를 쓴다: 사진 호스트, 상세 화면, 선택 알림(onItemChecked)만 다름
	protected StoreFavoriteListdataAdapter(Context context, List<StoreFavoriteListData> favoriteList,
			String photoHost, Class<?> detailActivity) {
		this.context = context;
		this.favoriteList = favoriteList;
		this.photoHost = photoHost;
		this.detailActivity = detailActivity;
	}

	// 행 선택이 바뀌면 목록 화면의 전체 선택 상자를 맞춘다
	protected void onItemChecked(boolean isChecked) {
		((StoreFavoriteListActivity) context).SetCheckBoxAllValue(isChecked);
	}

	// 페이지 단위로 읽지 않는 목록: 할 일 없음
	public void setLoaded() {
	}

	public void setUnLoaded() {
	}

	@Override
	public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_favorite_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final FavoriteViewHolder holder, int position) {
		// The item is captured by both listeners below, so each bound row acts on its own list
		// entry even after recycling.
		final StoreFavoriteListData item = favoriteList.get(position);
		holder.name.setText(item.getBusinessName());
		holder.summary.setText(item.getBusinessSummary());
		holder.addr.setText(item.getAddrDesc());
		holder.phone.setText(item.getGPhone());
		// A null or empty file name clears the image, so a recycled row does not keep the previous
		// item's photo.
		if (item.getPhotoMFileName() == null || item.getPhotoMFileName().isEmpty()) Glide.with(context).clear(holder.image);
		else Glide.with(context).load(photoHost + item.getPhotoMFileName()).into(holder.image);

		// The old listener is removed before setChecked; otherwise, restoring a recycled row's
		// state would fire the previous item's listener and change that item's selection.
		holder.select.setOnCheckedChangeListener(null);
		holder.select.setVisibility(item.getVisible() ? View.VISIBLE : View.GONE);
		holder.select.setChecked(item.getSelected());
		holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setSelected(isChecked);
				onItemChecked(isChecked);
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getVisible()) {
					// Toggling fires the checkbox listener above, so a row tap updates the item
					// and the select-all box the same way a direct checkbox tap does.
					holder.select.toggle();
					return;
				}
				// The detail screen receives the business code and name as CODE and TITLE extras.
				Intent intent = new Intent(context, detailActivity);
				intent.putExtra("CODE", item.getBusinessCode());
				intent.putExtra("TITLE", item.getBusinessName());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return favoriteList != null ? favoriteList.size() : 0;
	}

	static class FavoriteViewHolder extends RecyclerView.ViewHolder {
		CheckBox select;
		ImageView image;
		TextView name, summary, addr, phone;

		FavoriteViewHolder(View v) {
			super(v);
			select = v.findViewById(R.id.chk_Item);
			image = v.findViewById(R.id.iv_image);
			name = v.findViewById(R.id.tv_BusinessName);
			summary = v.findViewById(R.id.tv_BusinessSummary);
			addr = v.findViewById(R.id.tv_Addr);
			phone = v.findViewById(R.id.tv_GPhone);
		}
	}
}
