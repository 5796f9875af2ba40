package kr.co.belnelin.sejongtong.coupon;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.belnelin.sejongtong.data.CouponData;

/**
 * 쿠폰&이벤트 상세의 쿠폰/이벤트 이미지 목록 (이미지 종류 "1"). 누르면 큰 사진.
 */
public class CouponEventPhotoListDataAdapter extends CouponPhotoListDataAdapter {

	public CouponEventPhotoListDataAdapter(Context context, String title, CouponData couponData, RecyclerView rv) {
		super(context, title, couponData, "1");
	}
}
