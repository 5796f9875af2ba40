/*
 * Reuses the shared blog review adapter unchanged for the food store detail screen, passing the
 * review list and RecyclerView straight to the parent constructor.
 */
package kr.co.belnelin.sejongtong.food;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.data.StoreData;
import kr.co.belnelin.sejongtong.store.StoreReviewListDataAdapter;

/**
 * 맛집 상세의 블로그 리뷰 목록 (업소 상세와 같은 목록).
 */
public class FoodStoreReviewListDataAdapter extends StoreReviewListDataAdapter {

	public FoodStoreReviewListDataAdapter(Context context, ArrayList<StoreData.BlogReviewData> reviewList, RecyclerView rv) {
		super(context, reviewList, rv);
	}
}
