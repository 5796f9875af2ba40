/*
 * Holds one saved favorite shop as a row id plus the shop's listing fields. The text fields start
 * empty and the numbers start at 0.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 상가 즐겨찾기 한 행 (favorite 테이블, value01 = '1')
 */
public class ShopFavoriteListData {

	/**
	 * The accessors are spelled getID and setID while the field is id; the value is 0 until set.
	 */
	private int id;
	private String shopCode = "";
	private String addr = "";
	private String shopName = "";
	private String constructionName = "";
	private String shopTypeNm = "";
	/**
	 * Held as a float, while ShopData.InfoData and ShopListDataItem hold an area of the same name
	 * as a double, so copying from them needs a cast and can lose precision.
	 */
	private float grossAreaMeter;
	private int bsmtFloor;
	private int groundFloor;
	private int totalShopNo;
	private String photo = "";

	public int getID() { return id; }
	public void setID(int id) { this.id = id; }

	public String getShopCode() { return shopCode; }
	public void setShopCode(String shopCode) { this.shopCode = shopCode; }

	public String getAddr() { return addr; }
	public void setAddr(String addr) { this.addr = addr; }

	public String getShopName() { return shopName; }
	public void setShopName(String shopName) { this.shopName = shopName; }

	public String getConstructionName() { return constructionName; }
	public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

	public String getShopTypeNm() { return shopTypeNm; }
	public void setShopTypeNm(String shopTypeNm) { this.shopTypeNm = shopTypeNm; }

	public float getGrossAreaMeter() { return grossAreaMeter; }
	public void setGrossAreaMeter(float grossAreaMeter) { this.grossAreaMeter = grossAreaMeter; }

	public int getBsmtFloor() { return bsmtFloor; }
	public void setBsmtFloor(int bsmtFloor) { this.bsmtFloor = bsmtFloor; }

	public int getGroundFloor() { return groundFloor; }
	public void setGroundFloor(int groundFloor) { this.groundFloor = groundFloor; }

	public int getTotalShopNo() { return totalShopNo; }
	public void setTotalShopNo(int totalShopNo) { this.totalShopNo = totalShopNo; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
}
