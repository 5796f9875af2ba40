/*
 * Lists the floor plans of one unit type from an ApartData. setParam must be called before the
 * view is created. onCreateView then inflates one item for each FloorPlanData whose PyName equals
 * pyName, loads its image with Glide, and opens PicViewActivity with that image when it is tapped.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.data.ApartData;

/**
 * 단지 개요의 평면도 탭 한 장: 한 평형의 평면도들. 누르면 큰 그림 보기.
 */
public class SubFragmentDetailFloorPlan extends Fragment {

	private ApartData apartData = null;
	private String pyName = "";

	public SubFragmentDetailFloorPlan() {
	}

	public void setParam(ApartData apart, String pyName) {
		this.apartData = apart;
		this.pyName = pyName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sub_fragment_apt_detail_floor_plan, container, false);
		LinearLayout area = (LinearLayout) view.findViewById(R.id.content_ll);
		// Without setParam the inflated layout is returned with no items.
		if (apartData == null) return view;

		for (ApartData.FloorPlanData plan : apartData.floorPlanDataList) {
			// The match is exact and case-sensitive; several plans can share one type name, and
			// each of them gets its own item.
			if (!plan.getPyName().equals(pyName)) continue;

			// The image URL is the fixed media host prefix followed by the plan's photo path, and
			// the same string is captured for the tap handler.
			final String url = "http://media.example" + plan.getPhoto();
			View item = inflater.inflate(R.layout.floor_plan_list_item, area, false);
			((TextView) item.findViewById(R.id.tvTitle)).setText(plan.getPyName() + "  " + plan.getAreaDesc());
			ImageView image = (ImageView) item.findViewById(R.id.iv_image);
			Glide.with(this).load(url).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), PicViewActivity.class);
					intent.putExtra("TITLE", "평면도" + getString(R.string.txt_title_image_viewer));
					intent.putExtra("URL", url);
					startActivity(intent);
				}
			});
			area.addView(item);
		}
		return view;
	}
}
