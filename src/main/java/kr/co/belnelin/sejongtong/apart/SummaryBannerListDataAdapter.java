/*
 * Binds ApartData banner entries to image rows. Each row loads its picture with Glide, and a tap
 * passes the banner's link type, title and URL to TongUtilClass.linkURLParser with fixed
 * "아파트상세"/"배너" labels. The list is held by reference, so changes to it show only after the adapter
 * is notified.
 */
package kr.co.belnelin.sejongtong.apart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.ApartData;

/**
 * 단지 개요의 배너 목록. 누르면 배너 링크로 이동.
 */
public class SummaryBannerListDataAdapter extends RecyclerView.Adapter<SummaryBannerListDataAdapter.BannerViewHolder> {

	private Activity activity;
	private ArrayList<ApartData.BannerData> list;

	public SummaryBannerListDataAdapter(Activity activity, ArrayList<ApartData.BannerData> bannerList, RecyclerView recyclerView) {
		this.activity = activity;
		this.list = bannerList;
	}

	@Override
	public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apart_banner_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(BannerViewHolder holder, int position) {
		final ApartData.BannerData item = list.get(position);
		// Image host prefix, getImageDir() and getImageFile() are joined with no separator added;
		// for example, directory "/a/" and file "b.jpg" end in "/a/b.jpg".
		Glide.with(activity).load("http://images.example" + item.getImageDir() + item.getImageFile()).into(holder.ivBanner);
		holder.ivBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link type is stored as a string and converted with Integer.parseInt only
				// when the banner is tapped.
				TongUtilClass.linkURLParser(activity, Integer.parseInt(item.getLinkUrlType()), true, "아파트상세", "배너",
						item.getTitle(), item.getLinkUrl(), "", null);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public static class BannerViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivBanner;

		public BannerViewHolder(View v) {
			super(v);
			ivBanner = (ImageView) v.findViewById(R.id.iv_banner);
		}
	}
}
