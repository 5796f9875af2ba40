/*
 * Holds one assistant row together with a checked flag that starts false and is kept in memory
 * beside the row's data. The text fields start as empty strings and memberSeq starts at 0.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 중개보조원 목록 한 행 (checked = 화면에서 선택됨)
 */
public class RealtyMemberListData {

	private int memberSeq;
	private String membName = "";
	private String mail = "";
	/**
	 * Its accessors use a capital H, getHPhone and setHPhone, and the same pattern holds for
	 * gPhone.
	 */
	private String hPhone = "";
	private String gPhone = "";
	private String companyNm = "";
	private boolean checked = false;

	public int getMemberSeq() { return memberSeq; }
	public void setMemberSeq(int memberSeq) { this.memberSeq = memberSeq; }

	public String getMembName() { return membName; }
	public void setMembName(String membName) { this.membName = membName; }

	public String getMail() { return mail; }
	public void setMail(String mail) { this.mail = mail; }

	public String getHPhone() { return hPhone; }
	public void setHPhone(String hPhone) { this.hPhone = hPhone; }

	public String getGPhone() { return gPhone; }
	public void setGPhone(String gPhone) { this.gPhone = gPhone; }

	public void setCompanyNm(String companyNm) { this.companyNm = companyNm; }

	public boolean getChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
