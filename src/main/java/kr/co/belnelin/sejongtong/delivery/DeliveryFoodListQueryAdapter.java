/*
 * Configures the shared store list adapter for delivery by passing a server host,
 * FoodStoreDetailActivity as the screen a tapped row opens, and the label "배달목록"; all list
 * behaviour lives in StoreListQueryAdapter.
 */
package kr.co.belnelin.sejongtong.delivery;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.belnelin.sejongtong.data.StoreListData;
import kr.co.belnelin.sejongtong.food.FoodStoreDetailActivity;
import kr.co.belnelin.sejongtong.store.StoreListQueryAdapter;

/**
 * 배달 업소 목록 (생활정보 업소 목록과 같은 모양, 누르면 맛집 상세).
 */
public class DeliveryFoodListQueryAdapter extends StoreListQueryAdapter {

	public DeliveryFoodListQueryAdapter(Context context, StoreListData storeListData, RecyclerView rv) {
		super(context, storeListData, rv, "http://store.example", FoodStoreDetailActivity.class, "배달목록");
	}
}
