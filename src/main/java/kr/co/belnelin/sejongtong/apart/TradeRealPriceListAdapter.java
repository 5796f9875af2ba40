/*
 * Lists real-trade records and drives their paging. The constructor adds a scroll listener only
 * when the RecyclerView already has a LinearLayoutManager; on a downward scroll near the end it
 * clears loaded and calls the OnLoadMoreListener. The caller sets the server total with
 * setMaxItems, appends the next page to the same list, notifies the adapter and calls
 * setLoaded(true), otherwise no further page is requested.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.RealTradePriceListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 단지 실거래가 목록. 서버 전체 건수(setMaxItems)보다 적게 읽었고 setLoaded(true) 상태일 때 끝 근처로 스크롤하면
 * 다음 페이지를 요청한다.
 */
public class TradeRealPriceListAdapter extends RecyclerView.Adapter<TradeRealPriceListAdapter.TradeViewHolder> {

	private ArrayList<RealTradePriceListData.RealTradePriceListItem> list;
	private OnLoadMoreListener onLoadMoreListener = null;
	/**
	 * Blocks repeat requests while one page is loading: it is cleared just before onLoadMore, and
	 * only a setLoaded call turns it back on.
	 */
	private boolean loaded = true;		// 다음 페이지를 요청할 수 있는 상태
	/**
	 * Starts at 0, so nothing is requested until setMaxItems gives a total above the current list
	 * size.
	 */
	private int maxItems = 0;
	/**
	 * Number of rows from the end at which the next page is requested.
	 */
	private int visibleThreshold = 5;

	public TradeRealPriceListAdapter(Context context, ArrayList<RealTradePriceListData.RealTradePriceListItem> itemList,
									 RecyclerView recyclerView) {
		this.list = itemList;

		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Only downward scrolls can trigger a load; upward and purely horizontal
					// scrolls return here.
					if (dy <= 0) return;

					int totalItemCount = linearLayoutManager.getItemCount();
					int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					// For example, with 20 items loaded, maxItems 35 and last visible position 15,
					// the check 20 <= 15 + 5 holds and a page is requested; at position 14 it does
					// not.
					if (loaded && list.size() < maxItems && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						loaded = false;
						if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
					}
				}
			});
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	@Override
	public TradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_real_price_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(TradeViewHolder holder, int position) {
		RealTradePriceListData.RealTradePriceListItem item = list.get(position);
		// The date is shown as CtDate and CtDay joined by a dot.
		holder.tvDate.setText(item.getCtDate() + "." + item.getCtDay());
		holder.tvArea.setText(String.format("%s (전용 %s㎡)", item.getPyName(), item.getExclusiveAreaMeter()));
		holder.tvType.setText(item.getTradeTpNm());
		String amount;
		// Amount choice: the trade amount if it is non-empty; else, when a lease amount exists,
		// getWarmtAmt() then " / " then the lease amount; else getWarmtAmt() alone. For example,
		// "1000" and "50" show as "1000 / 50만원".
		if (!item.getTradeAmt().isEmpty()) amount = item.getTradeAmt();
		else if (!item.getLeaseAmt().isEmpty()) amount = item.getWarmtAmt() + " / " + item.getLeaseAmt();
		else amount = item.getWarmtAmt();
		holder.tvAmount.setText(amount + "만원");
		holder.tvFloor.setText(item.getSelFloor() + "층");
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public static class TradeViewHolder extends RecyclerView.ViewHolder {
		private TextView tvDate;
		private TextView tvArea;
		private TextView tvType;
		private TextView tvAmount;
		private TextView tvFloor;

		public TradeViewHolder(View v) {
			super(v);
			tvDate = (TextView) v.findViewById(R.id.tvField1);
			tvArea = (TextView) v.findViewById(R.id.tvField2);
			tvType = (TextView) v.findViewById(R.id.tvField3);
			tvAmount = (TextView) v.findViewById(R.id.tvField4);
			tvFloor = (TextView) v.findViewById(R.id.tvField5);
		}
	}
}
