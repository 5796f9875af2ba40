/*
 * Binds a paged apartment list holding three kinds of rows: null entries draw a progress spinner,
 * items whose code is "_banner_" draw a tappable banner, and all others draw an apartment summary.
 * The scroll listener added in the constructor calls OnLoadMoreListener as the user nears the end.
 * The loading flag blocks further calls until the caller invokes setLoaded, and setUnLoaded keeps
 * it blocked. The caller owns the list, including adding and removing the null spinner row.
 */
package kr.co.belnelin.sejongtong.apart;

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

import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 아파트 목록. null 항목은 다음 페이지 로딩 줄, 코드 "_banner_" 항목은 배너 줄.
 */
public class ApartListDataAdapter extends RecyclerView.Adapter {

	/**
	 * These view-type ids are returned by getItemViewType and matched in onCreateViewHolder.
	 */
	private final int VIEW_PROG = 0;
	private final int VIEW_ITEM = 1;
	private final int VIEW_BANNER = 2;

	private OnLoadMoreListener onLoadMoreListener = null;
	private boolean loading = false;
	/**
	 * The next page is requested once the last visible row is within 5 rows of the end.
	 */
	private int visibleThreshold = 5;
	/**
	 * A list shorter than this is treated as complete, so scrolling never requests another page.
	 * setPageItemCount changes the size.
	 */
	private int pageItemCount = 15;

	private Context context;
	private List<ApartListItem> list;

	public ApartListDataAdapter(Context context, List<ApartListItem> itemList, RecyclerView recyclerView) {
		this.context = context;
		this.list = itemList;

		// Paging works only with a LinearLayoutManager or a subclass of it; any other manager gets
		// no scroll listener, and load-more never fires.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Upward and zero scrolls are ignored, for example a layout pass that reports
					// dy 0.
					if (dy <= 0) return;

					int totalItemCount = linearLayoutManager.getItemCount();
					// Example: with 15 rows and the last visible at position 10, 15 <= 10 + 5
					// triggers a load; at position 9, 15 > 14 does not. list.size counts null and
					// banner entries too.
					int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					// 끝에서 visibleThreshold 줄 안쪽까지 오면 다음 페이지 (한 페이지가 다 찬 목록만)
					if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && list.size() >= pageItemCount) {
						// The flag is set before the callback, so scroll events that arrive while
						// the page loads do not request it again.
						loading = true;
						if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
					}
				}
			});
		}
	}

	public void setPageItemCount(int count) {
		pageItemCount = count;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void setLoaded() {
		loading = false;
	}

	public void setUnLoaded() {
		// Keeps the flag true, so no further page is requested until setLoaded is called.
		loading = true;
	}

	@Override
	public int getItemViewType(int position) {
		ApartListItem item = list.get(position);
		if (item == null) return VIEW_PROG;
		// A null entry is checked first and becomes the spinner row; otherwise only the exact code
		// "_banner_" selects the banner layout.
		return item.getApartCode().equals("_banner_") ? VIEW_BANNER : VIEW_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEW_ITEM) return new ApartViewHolder(inflater.inflate(R.layout.apartlist_item, parent, false));
		if (viewType == VIEW_BANNER) return new BannerViewHolder(inflater.inflate(R.layout.apart_banner_list_item, parent, false));
		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Nothing is
		// bound to the spinner row.
		return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false)) { };
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// For a spinner row the item is null and neither branch below runs, so it is never
		// dereferenced.
		final ApartListItem item = list.get(position);

		if (holder instanceof ApartViewHolder) {
			ApartViewHolder h = (ApartViewHolder) holder;
			h.item = item;
			h.tvName.setText(item.getApartName());
			h.tvAddr.setText(item.getAddr());
			h.tvInfo.setText(String.format("%s · %d세대 · %d개동 · 입주 %s", item.getConstructionName(), item.getHouseNo(),
					item.getTotDongCnt(), item.getMoveMonthly()));
			h.tvTrade.setText(String.format("매매 %d · 전세 %d · 월세 %d", item.getTrade01(), item.getTrade02(), item.getTrade03()));
			// The office line is hidden when its title is null or empty; otherwise the phone
			// number follows after a space.
			if (item.getOfficeTitle() == null || item.getOfficeTitle().isEmpty()) {
				h.tvOffice.setVisibility(View.GONE);
			} else {
				h.tvOffice.setVisibility(View.VISIBLE);
				h.tvOffice.setText(item.getOfficeTitle() + " " + item.getOfficeTel());
			}
			Glide.with(context).load(item.getPhoto()).into(h.ivPhoto);
		} else if (holder instanceof BannerViewHolder) {
			BannerViewHolder h = (BannerViewHolder) holder;
			Glide.with(context).load(item.getPhoto()).into(h.ivBanner);
			// The listener is set again on each bind, so it captures the item currently at this
			// position.
			h.ivBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For banner rows, bizName carries the numeric link code. A non-numeric value
					// throws NumberFormatException when the banner is tapped.
					TongUtilClass.linkURLParser(context, Integer.parseInt(item.getBizName()), true, "아파트목록", "배너", "",
							item.getApartName(), "", null);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * The holder is static and gets its item through the field set in onBindViewHolder, which the
	 * click listener reads.
	 */
	public static class ApartViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
		private TextView tvAddr;
		private TextView tvInfo;
		private TextView tvTrade;
		private TextView tvOffice;
		private ApartListItem item = null;

		public ApartViewHolder(View v) {
			super(v);
			ivPhoto = (ImageView) v.findViewById(R.id.iv_image);
			tvName = (TextView) v.findViewById(R.id.tv_ApartName);
			tvAddr = (TextView) v.findViewById(R.id.tv_Addr);
			tvInfo = (TextView) v.findViewById(R.id.tv_ApartInfo);
			tvTrade = (TextView) v.findViewById(R.id.tv_TradeInfo);
			tvOffice = (TextView) v.findViewById(R.id.tv_Tel);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// TITLE and CODE are the extras ApartDetailActivity reads.
					Intent intent = new Intent(v.getContext(), ApartDetailActivity.class);
					intent.putExtra("TITLE", item.getApartName());
					intent.putExtra("CODE", item.getApartCode());
					v.getContext().startActivity(intent);
				}
			});
		}
	}

	public static class BannerViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivBanner;

		public BannerViewHolder(View v) {
			super(v);
			ivBanner = (ImageView) v.findViewById(R.id.iv_banner);
		}
	}
}
