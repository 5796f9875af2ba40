/*
 * Holds one row of an apartment list as plain fields with getters. The full constructor fills
 * every field at once, and the no-argument one leaves each field at its default. Only the code,
 * business name, apartment name and photo have setters, so these four are the only fields that can
 * change after construction. They are also the fields the class comment reuses for banner rows.
 */
package kr.co.belnelin.sejongtong.apart;

/**
 * 아파트 목록 한 줄. 배너 줄은 apartCode "_banner_", apartName = 링크, bizName = 링크 종류, photo = 이미지 URL
 */
public class ApartListItem {

	/**
	 * String fields start as empty strings, so a default-constructed item returns "" rather than
	 * null from its getters; the int fields below start at 0.
	 */
	private String apartCode = "";
	private String addr = "";
	private String bizName = "";
	private String apartName = "";
	private int houseNo;
	private int totDongCnt;
	private int trade01;
	private int trade02;
	private int trade03;
	private String moveMonthly = "";
	private String monopolyMonthly = "";
	private String constructionName = "";
	private String photo = "";
	private String officeTitle = "";
	private String officeTel = "";

	public ApartListItem() {
	}

	/**
	 * Each argument is assigned as given, so passing null here replaces the empty-string default
	 * and the matching getter then returns null.
	 */
	public ApartListItem(String apartCode, String addr, String bizName, String apartName, int houseNo, int totDongCnt,
						 int trade01, int trade02, int trade03, String moveMonthly, String monopolyMonthly,
						 String constructionName, String photo, String officeTitle, String officeTel) {
		this.apartCode = apartCode;
		this.addr = addr;
		this.bizName = bizName;
		this.apartName = apartName;
		this.houseNo = houseNo;
		this.totDongCnt = totDongCnt;
		this.trade01 = trade01;
		this.trade02 = trade02;
		this.trade03 = trade03;
		this.moveMonthly = moveMonthly;
		this.monopolyMonthly = monopolyMonthly;
		this.constructionName = constructionName;
		this.photo = photo;
		this.officeTitle = officeTitle;
		this.officeTel = officeTel;
	}

	public String getApartCode() { return apartCode; }
	public void setApartCode(String apartCode) { this.apartCode = apartCode; }

	public String getAddr() { return addr; }

	public String getBizName() { return bizName; }
	public void setBizName(String bizName) { this.bizName = bizName; }

	public String getApartName() { return apartName; }
	public void setApartName(String apartName) { this.apartName = apartName; }

	public int getHouseNo() { return houseNo; }

	public int getTotDongCnt() { return totDongCnt; }

	public int getTrade01() { return trade01; }

	public int getTrade02() { return trade02; }

	public int getTrade03() { return trade03; }

	public String getMoveMonthly() { return moveMonthly; }

	public String getMonopolyMonthly() { return monopolyMonthly; }

	public String getConstructionName() { return constructionName; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }

	public String getOfficeTitle() { return officeTitle; }

	public String getOfficeTel() { return officeTel; }
}
