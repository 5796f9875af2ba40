/*
 * Holds one favorite apartment as shown in the favorites list. Its values are fixed at
 * construction, except for two flags used by delete mode. visible decides whether the row's
 * checkbox shows and whether a row tap selects the item instead of opening its detail. selected
 * records that checkbox, and the adapter writes to it through setSelected.
 */
package kr.co.belnelin.sejongtong.apart;

/**
 * 아파트 즐겨찾기 목록 한 줄. visible = 삭제 모드의 선택 상자 표시, selected = 선택됨
 */
public class ApartFavoriteListItem {

	private int id;
	private String apartCode;
	private String addr;
	private String bizName;
	private String apartName;
	/**
	 * houseNo and totDongCnt are ints because the adapter formats them with %d.
	 */
	private int houseNo;
	private int totDongCnt;
	private String moveMonthly;
	private String monopolyMonthly;
	private String constructionName;
	private String photo;
	private boolean visible;
	private boolean selected;

	public ApartFavoriteListItem(int id, String apartCode, String addr, String bizName, String apartName, int houseNo,
								 int totDongCnt, String moveMonthly, String monopolyMonthly, String constructionName,
								 String photo, boolean visible, boolean selected) {
		this.id = id;
		this.apartCode = apartCode;
		this.addr = addr;
		this.bizName = bizName;
		this.apartName = apartName;
		this.houseNo = houseNo;
		this.totDongCnt = totDongCnt;
		this.moveMonthly = moveMonthly;
		this.monopolyMonthly = monopolyMonthly;
		this.constructionName = constructionName;
		this.photo = photo;
		this.visible = visible;
		this.selected = selected;
	}

	public String getApartCode() { return apartCode; }

	public String getAddr() { return addr; }

	public String getApartName() { return apartName; }

	public int getHouseNo() { return houseNo; }

	public int getTotDongCnt() { return totDongCnt; }

	public String getMoveMonthly() { return moveMonthly; }

	public String getMonopolyMonthly() { return monopolyMonthly; }

	public String getConstructionName() { return constructionName; }

	public String getPhoto() { return photo; }

	/**
	 * Boolean accessors use the get prefix, and callers in the adapters use these names.
	 */
	public boolean getVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }

	public boolean getSelected() { return selected; }
	/**
	 * Written by the row checkbox each time it is clicked; the list adapter reads it back on bind.
	 */
	public void setSelected(boolean selected) { this.selected = selected; }
}
