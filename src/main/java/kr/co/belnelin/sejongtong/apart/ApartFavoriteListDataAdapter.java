/*
 * Binds ApartFavoriteListItem rows, each with photo, name, address and a summary line, and handles
 * taps. Each ViewHolder sets its click listeners once in its constructor. Those listeners read the
 * item stored by onBindViewHolder, so they act on whatever row the holder currently shows. In
 * delete mode, a row tap becomes a checkbox click, which records the selection on the item and
 * reports it to the hosting activity. Outside delete mode, a row tap opens ApartDetailActivity for
 * that complex.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.belnelin.sejongtong.R;

/**
 * 아파트 즐겨찾기 목록. 삭제 모드(항목 visible)에서는 선택 상자를 보이고, 선택이 바뀌면
 * ApartFavoriteListActivity.SetCheckBoxAllValue 로 전체 선택 상자를 맞춘다. 그 밖에는 행을 누르면 아파트 상세.
 */
public class ApartFavoriteListDataAdapter extends RecyclerView.Adapter<ApartFavoriteListDataAdapter.FavoriteViewHolder> {

	/**
	 * This must be an ApartFavoriteListActivity, because the checkbox listener casts it to call
	 * SetCheckBoxAllValue.
	 */
	private Context context;
	private List<ApartFavoriteListItem> list;

	public ApartFavoriteListDataAdapter(Context context, List<ApartFavoriteListItem> itemList, RecyclerView recyclerView) {
		this.context = context;
		this.list = itemList;
	}

	// 즐겨찾기는 한 번에 모두 읽으므로 다음 페이지 처리가 없다
	public void setLoaded() {
	}

	public void setUnLoaded() {
	}

	@Override
	public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apart_favorite_item, parent, false));
	}

	@Override
	public void onBindViewHolder(FavoriteViewHolder holder, int position) {
		ApartFavoriteListItem item = list.get(position);
		holder.item = item;
		// Visibility and checked state are set on every bind because holders are reused; otherwise
		// a recycled row would keep the previous item's checkbox.
		holder.chkItem.setVisibility(item.getVisible() ? View.VISIBLE : View.GONE);
		holder.chkItem.setChecked(item.getSelected());
		holder.tvName.setText(item.getApartName());
		holder.tvAddr.setText(item.getAddr());
		// %d fits because houseNo and totDongCnt are ints. The two month values are inserted as
		// the stored strings.
		holder.tvInfo.setText(String.format("%s · %d세대 · %d개동 · 입주 %s / 전매 %s", item.getConstructionName(),
				item.getHouseNo(), item.getTotDongCnt(), item.getMoveMonthly(), item.getMonopolyMonthly()));
		// Glide is given the application context, so the load is not tied to this activity's
		// lifecycle.
		Glide.with(context.getApplicationContext()).load(item.getPhoto()).into(holder.ivPhoto);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class FavoriteViewHolder extends RecyclerView.ViewHolder {
		private CheckBox chkItem;
		private ImageView ivPhoto;
		private TextView tvName;
		private TextView tvAddr;
		private TextView tvInfo;
		private ApartFavoriteListItem item;

		public FavoriteViewHolder(View v) {
			super(v);
			chkItem = (CheckBox) v.findViewById(R.id.chk_Item);
			ivPhoto = (ImageView) v.findViewById(R.id.iv_image);
			tvName = (TextView) v.findViewById(R.id.tv_ApartName);
			tvAddr = (TextView) v.findViewById(R.id.tv_Addr);
			tvInfo = (TextView) v.findViewById(R.id.tv_ApartInfo);

			chkItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The box has already toggled when this runs, so isChecked is the new
					// selection that is written to the item and reported upward.
					item.setSelected(chkItem.isChecked());
					((ApartFavoriteListActivity) context).SetCheckBoxAllValue(chkItem.isChecked());
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.getVisible()) {
						// performClick toggles the box and runs its listener, so a row tap and a
						// box tap have the same effect in delete mode.
						chkItem.performClick();
					} else {
						// TITLE and CODE are the extras ApartDetailActivity reads.
						Intent intent = new Intent(view.getContext(), ApartDetailActivity.class);
						intent.putExtra("TITLE", item.getApartName());
						intent.putExtra("CODE", item.getApartCode());
						view.getContext().startActivity(intent);
					}
				}
			});
		}
	}
}
