/*
 * Reuses the shared favorite list adapter for delivery favorites, passing a photo host and
 * FoodStoreDetailActivity as the screen a tapped row opens, and forwards row checkbox changes to
 * the hosting activity.
 */
package kr.co.belnelin.sejongtong.delivery;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.belnelin.sejongtong.data.StoreFavoriteListData;
import kr.co.belnelin.sejongtong.food.FoodStoreDetailActivity;
import kr.co.belnelin.sejongtong.store.StoreFavoriteListdataAdapter;

/**
 * 배달 즐겨찾기 목록 (생활정보 즐겨찾기와 같은 모양, 누르면 맛집 상세).
 */
public class DeliveryFoodFavoriteListdataAdapter extends StoreFavoriteListdataAdapter {

	public DeliveryFoodFavoriteListdataAdapter(Context context, List<StoreFavoriteListData> favoriteList, RecyclerView rv) {
		super(context, favoriteList, "http://store-photos.example", FoodStoreDetailActivity.class);
	}

	/**
	 * Casts context to DeliveryFoodFavoriteListActivity, so this adapter must be built with that
	 * activity as its context or a ClassCastException follows.
	 */
	@Override
	protected void onItemChecked(boolean isChecked) {
		((DeliveryFoodFavoriteListActivity) context).SetCheckBoxAllValue(isChecked);
	}
}
