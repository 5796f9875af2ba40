/*
 * Holds a page of coupon and event rows. totalCount carries the server's total, and arrayList
 * holds the rows read so far; per the class comment, a null entry at the end marks that the next
 * page is loading, so readers have to null-check entries. CouponListItem is an inner class that
 * needs an instance of this list to be created.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 쿠폰&이벤트 목록. 목록 끝의 null 항목은 다음 페이지를 읽는 중 표시
 */
public class CouponListData {

	/**
	 * Never derived from arrayList.size(), which may include the trailing null placeholder.
	 */
	private int totalCount;		// 서버의 전체 건수
	public ArrayList<CouponListItem> arrayList = new ArrayList<CouponListItem>();

	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	public class CouponListItem {
		/**
		 * Stored as given, with no renumbering when rows are added.
		 */
		private int rownum;
		private String couponSeq = "";
		private String businessCode = "";
		private String businessName = "";
		private String imageDir = "";
		private String imageFile = "";
		/**
		 * Kept as a double in metres, so 1250.0 means 1.25 km; any formatting is done by the
		 * caller.
		 */
		private double distance;			// m
		/**
		 * Defaults to false when unset.
		 */
		private boolean recommendYN = false;

		public int getRownum() { return rownum; }
		public void setRownum(int rownum) { this.rownum = rownum; }

		public String getCouponSeq() { return couponSeq; }
		public void setCouponSeq(String couponSeq) { this.couponSeq = couponSeq; }

		public String getBusinessCode() { return businessCode; }
		public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }

		public String getBusinessName() { return businessName; }
		public void setBusinessName(String businessName) { this.businessName = businessName; }

		public String getImageDir() { return imageDir; }
		public void setImageDir(String imageDir) { this.imageDir = imageDir; }

		public String getImageFile() { return imageFile; }
		public void setImageFile(String imageFile) { this.imageFile = imageFile; }

		public double getDistance() { return distance; }
		public void setDistance(double distance) { this.distance = distance; }

		public boolean getRecommendYN() { return recommendYN; }
		public void setRecommendYN(boolean recommendYN) { this.recommendYN = recommendYN; }
	}
}
