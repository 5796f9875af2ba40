/*
 * Holds one newly occupied apartment entry as plain fields with getters and setters, carrying the
 * code, name, address, business and builder names, household and building counts, two month
 * strings and a photo. Nothing is derived or checked; strings default to "" and ints to 0.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 신규 입주 아파트 한 건
 */
public class ApartNewEntranceData {

	private String apartCode = "";
	private String apartName = "";
	private String addr = "";
	private String bizName = "";
	private String constructionName = "";
	/**
	 * houseNo and totDongCnt stay 0 until set, so an unset count cannot be told apart from a real
	 * zero.
	 */
	private int houseNo;
	private int totDongCnt;
	/**
	 * moveMonthly and monopolyMonthly are kept as strings exactly as set, with no date parsing or
	 * format check here.
	 */
	private String moveMonthly = "";
	private String monopolyMonthly = "";
	private String photo = "";

	public String getApartCode() { return apartCode; }
	public void setApartCode(String apartCode) { this.apartCode = apartCode; }

	public String getApartName() { return apartName; }
	public void setApartName(String apartName) { this.apartName = apartName; }

	public String getAddr() { return addr; }
	public void setAddr(String addr) { this.addr = addr; }

	public String getBizName() { return bizName; }
	public void setBizName(String bizName) { this.bizName = bizName; }

	public String getConstructionName() { return constructionName; }
	public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

	public int getHouseNo() { return houseNo; }
	public void setHouseNo(int houseNo) { this.houseNo = houseNo; }

	public int getTotDongCnt() { return totDongCnt; }
	public void setTotDongCnt(int totDongCnt) { this.totDongCnt = totDongCnt; }

	public String getMoveMonthly() { return moveMonthly; }
	public void setMoveMonthly(String moveMonthly) { this.moveMonthly = moveMonthly; }

	public String getMonopolyMonthly() { return monopolyMonthly; }
	public void setMonopolyMonthly(String monopolyMonthly) { this.monopolyMonthly = monopolyMonthly; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
}
