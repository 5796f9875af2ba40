/*
 * Shows one row per ApartData.PriceData with the unit type name, average sale price, average lease
 * price and trade count in four text fields. The rows have no click handling.
 */
package kr.co.belnelin.sejongtong.apart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.ApartData;

/**
 * 단지 개요의 최근 3개월 실거래가 지표 (평형별 평균 매매가, 전세가, 거래 건수)
 */
public class SummaryRealPriceListDataAdapter extends RecyclerView.Adapter<SummaryRealPriceListDataAdapter.PriceViewHolder> {

	private Activity activity;
	private ArrayList<ApartData.PriceData> list;

	public SummaryRealPriceListDataAdapter(Activity activity, ArrayList<ApartData.PriceData> priceList, RecyclerView recyclerView) {
		this.activity = activity;
		this.list = priceList;
	}

	@Override
	public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PriceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apart_real_price_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PriceViewHolder holder, int position) {
		ApartData.PriceData item = list.get(position);
		holder.tvPyName.setText(item.getPyName());
		// Average amounts are strings and are shown exactly as received after a fixed prefix, with
		// no number formatting.
		holder.tvTrade.setText("매매 " + item.getTradeAvgAmt());
		holder.tvLease.setText("전세 " + item.getLeaseAvgAmt());
		// The count is written with %d plus "건", so 3 trades show as "3건".
		holder.tvCount.setText(String.format("%d건", item.getTradeCnt()));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public static class PriceViewHolder extends RecyclerView.ViewHolder {
		private TextView tvPyName;
		private TextView tvTrade;
		private TextView tvLease;
		private TextView tvCount;

		public PriceViewHolder(View v) {
			super(v);
			// The field ids are generic, and this order fixes which column each value lands in: 1
			// type, 2 sale, 3 lease, 4 count.
			tvPyName = (TextView) v.findViewById(R.id.tvField1);
			tvTrade = (TextView) v.findViewById(R.id.tvField2);
			tvLease = (TextView) v.findViewById(R.id.tvField3);
			tvCount = (TextView) v.findViewById(R.id.tvField4);
		}
	}
}
