/*
 * Holds one favourite apartment as plain fields with getters and setters, and computes nothing, so
 * each value is whatever a caller last stored. String fields start as empty strings and int fields
 * as 0, so a field that is never filled reads as "" or 0 rather than null. The class comment ties
 * each instance to one favorite row whose value01 is '0'.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 아파트 즐겨찾기 한 건 (favorite 테이블, value01 = '0')
 */
public class ApartFavoriteListData {

	/**
	 * Read and written through getID and setID, whose upper-case names differ from the field name.
	 */
	private int id;
	private String apartCode = "";
	private String addr = "";
	private String bizName = "";
	private String apartName = "";
	/**
	 * houseNo and totDongCnt are plain ints with no range check, so an unset count reads as 0
	 * rather than as missing.
	 */
	private int houseNo;
	private int totDongCnt;
	private String moveMonthly = "";
	private String monopolyMonthly = "";
	private String constructionName = "";
	private String photo = "";

	public int getID() { return id; }
	public void setID(int id) { this.id = id; }

	public String getApartCode() { return apartCode; }
	public void setApartCode(String apartCode) { this.apartCode = apartCode; }

	public String getAddr() { return addr; }
	public void setAddr(String addr) { this.addr = addr; }

	public String getBizName() { return bizName; }

	public String getApartName() { return apartName; }
	public void setApartName(String apartName) { this.apartName = apartName; }

	public int getHouseNo() { return houseNo; }
	public void setHouseNo(int houseNo) { this.houseNo = houseNo; }

	public int getTotDongCnt() { return totDongCnt; }
	public void setTotDongCnt(int totDongCnt) { this.totDongCnt = totDongCnt; }

	public String getMoveMonthly() { return moveMonthly; }
	public void setMoveMonthly(String moveMonthly) { this.moveMonthly = moveMonthly; }

	public String getMonopolyMonthly() { return monopolyMonthly; }
	public void setMonopolyMonthly(String monopolyMonthly) { this.monopolyMonthly = monopolyMonthly; }

	public String getConstructionName() { return constructionName; }
	public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
}
