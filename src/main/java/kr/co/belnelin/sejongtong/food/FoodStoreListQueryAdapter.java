/*
 * Configures the shared store list adapter for food stores with a server host,
 * FoodStoreDetailActivity as the tap target and the label "맛집목록"; the parent does all the work.
 */
package kr.co.belnelin.sejongtong.food;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.belnelin.sejongtong.data.StoreListData;
import kr.co.belnelin.sejongtong.store.StoreListQueryAdapter;

/**
 * 맛집 목록 (생활정보 업소 목록과 같은 모양, 누르면 맛집 상세).
 */
public class FoodStoreListQueryAdapter extends StoreListQueryAdapter {

	public FoodStoreListQueryAdapter(Context context, StoreListData storeListData, RecyclerView rv) {
		super(context, storeListData, rv, "http://tong.example", FoodStoreDetailActivity.class, "맛집목록");
	}
}
