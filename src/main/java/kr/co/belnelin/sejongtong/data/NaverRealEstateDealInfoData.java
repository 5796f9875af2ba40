/*
 * Holds one listing from an outside portal as flat fields: text values start as empty strings and
 * the two coordinates start at 0.0. Price, area, floor and registration date arrive as text rather
 * than numbers, so any sorting or arithmetic needs parsing first. The setters keep whatever they
 * are given, with no checks or conversion.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 외부 포털(네이버) 매물 한 건 (APART/GetExtPortalMeamulInfo)
 */
public class NaverRealEstateDealInfoData {

	private String meamulTitle = "";
	private String meamulGbn = "";		// 매물 종류 (아파트, 오피스텔...)
	private String tradeGbn = "";		// 거래 종류 (매매, 전세, 월세)
	private String featureDesc = "";
	private String dongName = "";
	private String floor = "";
	private String location = "";
	/**
	 * Kept as text in whatever unit and format the source sends; nothing here converts it.
	 */
	private String areaSize = "";
	private String price = "";
	private String meamulRegDate = "";
	private String agent = "";
	private String phone = "";
	/**
	 * Unset coordinates stay at 0.0, a real point, so the value alone cannot show whether a
	 * location was ever set.
	 */
	private double x;					// WGS84 경도
	private double y;					// WGS84 위도

	public String getMeamulTitle() { return meamulTitle; }
	public void setMeamulTitle(String meamulTitle) { this.meamulTitle = meamulTitle; }

	public String getMeamulGbn() { return meamulGbn; }
	public void setMeamulGbn(String meamulGbn) { this.meamulGbn = meamulGbn; }

	public String getTradeGbn() { return tradeGbn; }
	public void setTradeGbn(String tradeGbn) { this.tradeGbn = tradeGbn; }

	public String getFeatureDesc() { return featureDesc; }
	public void setFeatureDesc(String featureDesc) { this.featureDesc = featureDesc; }

	public String getDongName() { return dongName; }
	public void setDongName(String dongName) { this.dongName = dongName; }

	public String getFloor() { return floor; }
	public void setFloor(String floor) { this.floor = floor; }

	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }

	public String getAreaSize() { return areaSize; }
	public void setAreaSize(String areaSize) { this.areaSize = areaSize; }

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }

	public String getMeamulRegDate() { return meamulRegDate; }
	public void setMeamulRegDate(String meamulRegDate) { this.meamulRegDate = meamulRegDate; }

	public String getAgent() { return agent; }
	public void setAgent(String agent) { this.agent = agent; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	/**
	 * x is the longitude and y the latitude, so a map call that takes (latitude, longitude) needs
	 * getY() first and getX() second.
	 */
	public double getX() { return x; }
	public void setX(double x) { this.x = x; }

	public double getY() { return y; }
	public void setY(double y) { this.y = y; }
}
