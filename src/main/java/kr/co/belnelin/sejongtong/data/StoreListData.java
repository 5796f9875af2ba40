/*
 * Holds one response of a store list: the server's total count and the parsed rows in arrayList.
 * Rows are a non-static inner class, so each StoreListItem is created through an enclosing
 * StoreListData instance, e.g. data.new StoreListItem().
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 업소 목록 (생활정보, 맛집, 배달). 광고 배너 행은 업소코드 "_banner_"
 */
public class StoreListData {

	private int totalCount;		// 서버의 전체 건수
	/**
	 * Public and mutable, read and filled directly by callers; its size is separate from
	 * totalCount, which is only what setCount stored and does not change as rows are added.
	 */
	public ArrayList<StoreListItem> arrayList = new ArrayList<StoreListItem>();

	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	/**
	 * Each field defaults to an empty string or false, so a row missing some server values still
	 * returns non-null text.
	 */
	public class StoreListItem {
		private String businessCode = "";
		private String businessName = "";
		private String businessSummary = "";
		private String gPhone = "";
		private String addr = "";
		private String addrDesc = "";
		private String photoMFileName = "";
		private String photoLFileName = "";
		private double distance;				// m
		private boolean menuRecommendYN = false;	// 메뉴(카테고리) 추천
		private boolean recommendYN = false;		// 일반 추천
		private boolean couponYN = false;

		public String getBusinessCode() { return businessCode; }
		public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }

		public String getBusinessName() { return businessName; }
		public void setBusinessName(String businessName) { this.businessName = businessName; }

		public String getBusinessSummary() { return businessSummary; }
		public void setBusinessSummary(String businessSummary) { this.businessSummary = businessSummary; }

		public String getGPhone() { return gPhone; }
		public void setGPhone(String gPhone) { this.gPhone = gPhone; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getAddrDesc() { return addrDesc; }
		public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

		public String getPhotoMFileName() { return photoMFileName; }
		public void setPhotoMFileName(String photoMFileName) { this.photoMFileName = photoMFileName; }

		public String getPhotoLFileName() { return photoLFileName; }
		public void setPhotoLFileName(String photoLFileName) { this.photoLFileName = photoLFileName; }

		public double getDistance() { return distance; }
		public void setDistance(double distance) { this.distance = distance; }

		// "1" = 예
		public boolean getMenuRecommendYN() { return menuRecommendYN; }
		public void setMenuRecommendYN(String menuRecommendYN) { this.menuRecommendYN = "1".equals(menuRecommendYN); }

		public boolean getRecommendYN() { return recommendYN; }
		public void setRecommendYN(String recommendYN) { this.recommendYN = "1".equals(recommendYN); }

		public boolean getCouponYN() { return couponYN; }
		public void setCouponYN(String couponYN) { this.couponYN = "1".equals(couponYN); }
	}
}
