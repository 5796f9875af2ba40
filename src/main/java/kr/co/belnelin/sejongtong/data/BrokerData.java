/*
 * Holds one broker row as plain fields with getters and setters. It implements Cloneable so that
 * clone() can produce a field-by-field copy of a row.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 부동산 회원 (중개사무소) 목록 한 행
 */
public class BrokerData implements Cloneable {

	private int memberSeq;
	private String companyNm = "";
	private String membName = "";
	private String addr = "";
	private String hPhone = "";
	private String gPhone = "";

	/**
	 * super.clone() copies each field shallowly; the String fields are shared, but strings are
	 * immutable, so calling setters on the copy leaves the original unchanged. Because the class
	 * implements Cloneable, the CloneNotSupportedException is not thrown here, yet callers still
	 * have to catch or declare it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getMemberSeq() { return memberSeq; }
	public void setMemberSeq(int memberSeq) { this.memberSeq = memberSeq; }

	public String getCompanyNm() { return companyNm; }
	public void setCompanyNm(String companyNm) { this.companyNm = companyNm; }

	public String getMembName() { return membName; }
	public void setMembName(String membName) { this.membName = membName; }

	public String getAddr() { return addr; }
	public void setAddr(String addr) { this.addr = addr; }

	public String getHPhone() { return hPhone; }
	public void setHPhone(String hPhone) { this.hPhone = hPhone; }

	public String getGPhone() { return gPhone; }
	public void setGPhone(String gPhone) { this.gPhone = gPhone; }
}
