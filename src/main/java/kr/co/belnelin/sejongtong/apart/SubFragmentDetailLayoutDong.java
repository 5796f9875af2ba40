/*
 * Shows the layout drawing of one building from an ApartData given through setParam. onCreateView
 * searches the layout list for the first entry whose DongName equals dongName and fills the single
 * title and image slot of the inflated view from it. Tapping the image opens PicViewActivity with
 * the same URL.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.data.ApartData;

/**
 * 단지 개요의 배치도 탭 한 장: 한 동의 배치도. 누르면 큰 그림 보기.
 */
public class SubFragmentDetailLayoutDong extends Fragment {

	private ApartData apartData = null;
	private String dongName = "";

	public SubFragmentDetailLayoutDong() {
	}

	public void setParam(ApartData apart, String dongName) {
		this.apartData = apart;
		this.dongName = dongName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sub_fragment_apt_detail_layout_dong, container, false);
		// Without setParam the layout is returned unfilled.
		if (apartData == null) return view;

		for (ApartData.LayoutData layout : apartData.layoutDataList) {
			if (!layout.getDongName().equals(dongName)) continue;

			final String url = "http://media.example" + layout.getPhoto();
			((TextView) view.findViewById(R.id.tvTitle)).setText(dongName + " 배치도");
			ImageView image = (ImageView) view.findViewById(R.id.iv_image);
			Glide.with(this).load(url).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), PicViewActivity.class);
					intent.putExtra("TITLE", "배치도" + getString(R.string.txt_title_image_viewer));
					intent.putExtra("URL", url);
					startActivity(intent);
				}
			});
			// Only the first match is used because the view has one image slot; when nothing
			// matches, the title and image keep their layout defaults.
			break;
		}
		return view;
	}
}
