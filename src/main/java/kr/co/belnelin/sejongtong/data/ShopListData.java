/*
 * Holds a shop list as a total count kept apart from the items actually held. getCount returns
 * totalCount, not arrayList.size(), so the two can differ, for example a total of 42 with 20 items
 * loaded. Items are inner-class instances created through a ShopListData object, as in list.new
 * ShopListDataItem().
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 상가 목록 (아파트 주변 상가 등)
 */
public class ShopListData {

	/**
	 * Starts at 0 until setCount is called; adding items to arrayList never updates it.
	 */
	private int totalCount;
	public ArrayList<ShopListDataItem> arrayList = new ArrayList<ShopListDataItem>();

	/**
	 * Named getCount and setCount, but these read and write the totalCount field.
	 */
	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	public class ShopListDataItem {
		private String shopCode = "";
		private String shopName = "";
		private String shopTypeNm = "";
		private String addr = "";
		/**
		 * The code and its name are set separately, and nothing checks that they agree.
		 */
		private String bunyangType = "";
		private String bunyangTypeNm = "";
		private String constructionName = "";
		private String photo = "";
		/**
		 * Starts at 0.0, so an item whose distance was never set shows as 0 m away.
		 */
		private double distance;			// 거리 (m)
		private double grossAreaMeter;		// 연면적 (㎡)
		private int bsmtFloor;
		private int groundFloor;
		private int totalShopNo;

		public String getShopCode() { return shopCode; }
		public void setShopCode(String shopCode) { this.shopCode = shopCode; }

		public String getShopName() { return shopName; }
		public void setShopName(String shopName) { this.shopName = shopName; }

		public String getShopTypeNm() { return shopTypeNm; }
		public void setShopTypeNm(String shopTypeNm) { this.shopTypeNm = shopTypeNm; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getBunyangType() { return bunyangType; }
		public void setBunyangType(String bunyangType) { this.bunyangType = bunyangType; }

		public String getBunyangTypeNm() { return bunyangTypeNm; }
		public void setBunyangTypeNm(String bunyangTypeNm) { this.bunyangTypeNm = bunyangTypeNm; }

		public String getConstructionName() { return constructionName; }
		public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public double getDistance() { return distance; }
		public void setDistance(double distance) { this.distance = distance; }

		public double getGrossAreaMeter() { return grossAreaMeter; }
		public void setGrossAreaMeter(double grossAreaMeter) { this.grossAreaMeter = grossAreaMeter; }

		public int getBsmtFloor() { return bsmtFloor; }
		public void setBsmtFloor(int bsmtFloor) { this.bsmtFloor = bsmtFloor; }

		public int getGroundFloor() { return groundFloor; }
		public void setGroundFloor(int groundFloor) { this.groundFloor = groundFloor; }

		public int getTotalShopNo() { return totalShopNo; }
		public void setTotalShopNo(int totalShopNo) { this.totalShopNo = totalShopNo; }
	}
}
