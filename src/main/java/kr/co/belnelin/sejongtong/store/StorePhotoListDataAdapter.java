/*
 * Shows a business's photos as thumbnails and opens PicViewActivity with the same image address
 * when one is tapped. The list may start as null and be replaced through SetPhotoList once detail
 * data arrives; getItemCount treats null as empty. Each photo's address is the photo host followed
 * by getPhoto().
 */
package kr.co.belnelin.sejongtong.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.data.StoreData;

/**
 * 업소 상세의 사진 목록. 목록은 상세 정보가 오면 SetPhotoList 로 받는다 (처음에는 null). 누르면 큰 사진.
 */
public class StorePhotoListDataAdapter extends RecyclerView.Adapter<StorePhotoListDataAdapter.PhotoViewHolder> {

	private Context context = null;
	private ArrayList<StoreData.PhotoData> photoList = null;
	private final String photoHost;

	public StorePhotoListDataAdapter(Context context, ArrayList<StoreData.PhotoData> photoList, RecyclerView rv) {
		this(context, photoList, "http://photos.example");
	}

	// 맛집 상세도 같은 코드를 쓴다: 사진 호스트만 다름
	protected StorePhotoListDataAdapter(Context context, ArrayList<StoreData.PhotoData> photoList, String photoHost) {
		this.context = context;
		this.photoList = photoList;
		this.photoHost = photoHost;
	}

	/**
	 * Only swaps the reference. The caller must notify the adapter afterwards, because
	 * RecyclerView does not notice the new list by itself.
	 */
	public void SetPhotoList(ArrayList<StoreData.PhotoData> photoList) {
		this.photoList = photoList;
	}

	// 페이지 단위로 읽지 않는 목록: 할 일 없음
	public void setLoaded() {
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_detail_gallery_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		// The address is built once per bind and captured by the click listener, so the viewer
		// opens exactly the image shown as the thumbnail.
		final String url = photoHost + photoList.get(position).getPhoto();
		Glide.with(context).load(url).into(holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicViewActivity.class);
				// The viewer title is a fixed prefix followed by the txt_title_image_viewer
				// string.
				intent.putExtra("TITLE", "사진" + context.getString(R.string.txt_title_image_viewer));
				intent.putExtra("URL", url);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return photoList != null ? photoList.size() : 0;
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		PhotoViewHolder(View v) {
			super(v);
			image = v.findViewById(R.id.iv_image);
		}
	}
}
