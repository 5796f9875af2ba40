/*
 * Holds one saved favorite store row plus two screen flags, selected and visible, that the
 * favorite list toggles while the user picks rows to delete. String fields start as empty strings,
 * so getters return non-null unless a caller passes null.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 업소 즐겨찾기 (로컬 DB favorite) 한 행과 목록 화면의 선택 상태
 */
public class StoreFavoriteListData {

	private String businessCode = "";
	private String businessName = "";
	private String businessSummary = "";
	private String gPhone = "";
	private String addrDesc = "";
	private String photoLFileName = "";
	private String photoMFileName = "";
	private boolean selected = false;	// 삭제 선택
	private boolean visible = false;	// 선택 체크박스 표시

	public StoreFavoriteListData() {
	}

	/**
	 * Copies every argument as given, nulls included, so the empty-string defaults hold only when
	 * the no-argument constructor is used.
	 */
	public StoreFavoriteListData(String businessCode, String businessName, String businessSummary, String gPhone,
			String addrDesc, String photoLFileName, String photoMFileName, boolean selected, boolean visible) {
		this.businessCode = businessCode;
		this.businessName = businessName;
		this.businessSummary = businessSummary;
		this.gPhone = gPhone;
		this.addrDesc = addrDesc;
		this.photoLFileName = photoLFileName;
		this.photoMFileName = photoMFileName;
		this.selected = selected;
		this.visible = visible;
	}

	public String getBusinessCode() { return businessCode; }
	public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }

	public String getBusinessName() { return businessName; }
	public void setBusinessName(String businessName) { this.businessName = businessName; }

	public String getBusinessSummary() { return businessSummary; }
	public void setBusinessSummary(String businessSummary) { this.businessSummary = businessSummary; }

	public String getGPhone() { return gPhone; }
	public void setGPhone(String gPhone) { this.gPhone = gPhone; }

	public String getAddrDesc() { return addrDesc; }
	public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

	/**
	 * The large photo name can be set only through the full constructor; no setter changes it
	 * afterwards.
	 */
	public String getPhotoLFileName() { return photoLFileName; }

	public String getPhotoMFileName() { return photoMFileName; }
	public void setPhotoMFileName(String photoMFileName) { this.photoMFileName = photoMFileName; }

	/**
	 * Boolean getters use the get prefix rather than is, so callers read getSelected() and
	 * getVisible().
	 */
	public boolean getSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }

	public boolean getVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
}
