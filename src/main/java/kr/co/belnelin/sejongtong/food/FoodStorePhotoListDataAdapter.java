package kr.co.belnelin.sejongtong.food;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.data.StoreData;
import kr.co.belnelin.sejongtong.store.StorePhotoListDataAdapter;

/**
 * 맛집 상세의 사진 목록 (업소 상세와 같은 목록, 사진 호스트만 다름).
 */
public class FoodStorePhotoListDataAdapter extends StorePhotoListDataAdapter {

	public FoodStorePhotoListDataAdapter(Context context, ArrayList<StoreData.PhotoData> photoList, RecyclerView rv) {
		super(context, photoList, "http://store-photos.example");
	}
}
