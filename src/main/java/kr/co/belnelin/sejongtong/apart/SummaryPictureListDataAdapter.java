/*
 * Binds apartment pictures to rows that show a type label, an optional credit line for the realty
 * office, and the image. Tapping a row opens PicViewActivity with the same URL, titled with the
 * label followed by the viewer title string. The office info is shared by every row, so either all
 * rows show the credit or none do.
 */
package kr.co.belnelin.sejongtong.apart;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.data.ApartData;

/**
 * 단지 개요의 사진 목록 (단지사진, 조감도, 주변사진). 누르면 큰 사진 보기.
 */
public class SummaryPictureListDataAdapter extends RecyclerView.Adapter<SummaryPictureListDataAdapter.PictureViewHolder> {

	private Activity activity;
	private ArrayList<ApartData.ApartPictureData> list;
	private ApartData.RealtyOfficeInfo officeInfo;

	public SummaryPictureListDataAdapter(Activity activity, ArrayList<ApartData.ApartPictureData> pictureList,
										 ApartData.RealtyOfficeInfo officeInfo, RecyclerView recyclerView) {
		this.activity = activity;
		this.list = pictureList;
		this.officeInfo = officeInfo;
	}

	/**
	 * Only "101", "111" and "102" have labels; any other code returns "", which leaves the row
	 * title blank and the viewer title starting directly with the viewer string.
	 */
	private static String typeName(String photoType) {
		switch (photoType) {
			case "101": return "단지사진";
			case "111": return "조감도";
			case "102": return "주변사진";
		}
		return "";
	}

	@Override
	public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apart_image_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PictureViewHolder holder, int position) {
		final ApartData.ApartPictureData item = list.get(position);
		// Large-file name appended to the media host prefix; the same url feeds both Glide and the
		// tap handler.
		final String url = "http://media.example" + item.getPhotoLFileName();
		final String title = typeName(item.getPhotoType());

		holder.tvTitle.setText(title);
		// 사진을 제공한 중개사무소
		if (officeInfo != null) {
			// Visibility is set in both branches because RecyclerView reuses holders, and a
			// recycled row would otherwise keep the previous row's state.
			holder.tvInfo.setVisibility(View.VISIBLE);
			// The office title and phone are joined by a space after the "사진제공:" prefix.
			holder.tvInfo.setText(String.format("사진제공: %s %s", officeInfo.getOfficeTitle(), officeInfo.getOfficeTel()));
		} else {
			holder.tvInfo.setVisibility(View.GONE);
		}
		Glide.with(activity).load(url).into(holder.ivImage);
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PicViewActivity.class);
				intent.putExtra("TITLE", title + activity.getString(R.string.txt_title_image_viewer));
				intent.putExtra("URL", url);
				// The viewer is started from the tapped view's context, while the title string
				// comes from the stored activity.
				v.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public static class PictureViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivImage;
		private TextView tvTitle;
		private TextView tvInfo;

		public PictureViewHolder(View v) {
			super(v);
			ivImage = (ImageView) v.findViewById(R.id.iv_image);
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvInfo = (TextView) v.findViewById(R.id.tv_info);
		}
	}
}
