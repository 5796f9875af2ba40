/*
 * Shows the photos of one image type from a coupon's photo list as thumbnails loaded with Glide.
 * The constructor copies the matching photos into its own list once, so later additions to
 * couponData.photoDataList do not reach the adapter. Tapping a thumbnail opens PicViewActivity
 * with the full image URL and a title built from the given title.
 */
package kr.co.belnelin.sejongtong.coupon;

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
import kr.co.belnelin.sejongtong.data.CouponData;

/**
 * 쿠폰&이벤트 상세의 업소 사진 목록 (이미지 종류 "2"). 누르면 큰 사진.
 */
public class CouponPhotoListDataAdapter extends RecyclerView.Adapter<CouponPhotoListDataAdapter.PhotoViewHolder> {

	private Context context = null;
	private String title = null;
	private ArrayList<CouponData.PhotoData> photoList = new ArrayList<CouponData.PhotoData>();

	public CouponPhotoListDataAdapter(Context context, String title, CouponData couponData, RecyclerView rv) {
		this(context, title, couponData, "2");
	}

	// 쿠폰/이벤트 이미지 목록(CouponEventPhotoListDataAdapter)도 같은 코드를 쓴다: 이미지 종류만 다름
	protected CouponPhotoListDataAdapter(Context context, String title, CouponData couponData, String imageType) {
		this.context = context;
		this.title = title;
		// Keeps only photos whose image type equals imageType exactly. The public constructor
		// passes "2", and CouponEventPhotoListDataAdapter passes "1"; with no match the list stays
		// empty and nothing is shown.
		for (CouponData.PhotoData photo : couponData.photoDataList) {
			if (imageType.equals(photo.getImageType())) photoList.add(photo);
		}
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_n_event_image_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		// Made final so the click listener opens the same address the thumbnail loaded.
		final String url = "http://server.example" + photoList.get(position).getImageDir() + photoList.get(position).getImageFile();
		Glide.with(context).load(url).into(holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicViewActivity.class);
				// The viewer title is the adapter's title followed by the resource string.
				intent.putExtra("TITLE", title + context.getString(R.string.txt_title_image_viewer));
				intent.putExtra("URL", url);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return photoList.size();
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		PhotoViewHolder(View v) {
			super(v);
			image = v.findViewById(R.id.iv_image);
		}
	}
}
