/*
 * Holds the signed-in member's profile and the device's identifiers as plain fields with empty,
 * zero or false defaults. isLogin() derives the login state from memberSeq alone. setLogOffState()
 * returns the account fields to their defaults but leaves the device fields (phone numbers, IMEI,
 * push id, IP) as they are.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 로그인 사용자 및 기기 정보
 */
public class AccountData {

	private int memberSeq = 0;		// 회원번호 (0 = 로그인 안됨)
	private int shareMstSeq = 0;	// 중개사무소 대표 회원번호
	private String roleID = "";
	private boolean brokerYN = false;
	private boolean payYN = false;
	private String companyName = "";
	private int result = -1;		// 0 = 로그인 성공

	private String id = "";
	private String encId = "";
	private String name = "";
	private String nickName = "";
	private String eMail = "";
	private String age = "";
	private String gender = "";
	private String birthday = "";
	private String profileImage = "";

	/**
	 * Device and contact fields, which setLogOffState() does not touch.
	 */
	private String privateTelNo = "";
	private String mobileNo = "";
	private String mobileIMEI = "";
	private String mobileGCMID = "";
	private String mobileIP = "";

	/**
	 * Any positive member number counts as logged in; 0 and negative values do not, whatever
	 * result holds.
	 */
	public boolean isLogin() { return memberSeq > 0; }

	/**
	 * Resets the same values the field initializers give, so isLogin() returns false afterwards.
	 */
	public void setLogOffState() {
		memberSeq = 0;
		shareMstSeq = 0;
		roleID = "";
		brokerYN = false;
		payYN = false;
		companyName = "";
		result = -1;
		id = "";
		encId = "";
		name = "";
		nickName = "";
		eMail = "";
		age = "";
		gender = "";
		birthday = "";
		profileImage = "";
	}

	// 중개회원 메뉴 사용 가능 여부
	public boolean isRealtyMenuAccessable() { return isLogin() && brokerYN; }

	// 유료회원은 목록 배너를 보지 않음
	public boolean getListBannerPayYN() { return payYN; }

	/**
	 * memberSeq alone drives isLogin(), so setting it to 0 logs the account off without clearing
	 * the other fields.
	 */
	public int getMemberSeq() { return memberSeq; }
	public void setMemberSeq(int memberSeq) { this.memberSeq = memberSeq; }

	public int getShareMstSeq() { return shareMstSeq; }
	public void setShareMstSeq(int shareMstSeq) { this.shareMstSeq = shareMstSeq; }

	public String getRoleID() { return roleID; }
	public void setRoleID(String roleID) { this.roleID = roleID; }

	/**
	 * brokerYN alone does not open the realty menus; isRealtyMenuAccessable() also requires a
	 * login.
	 */
	public boolean getBrokerYN() { return brokerYN; }
	public void setBrokerYN(boolean brokerYN) { this.brokerYN = brokerYN; }

	/**
	 * Returns the same value as getListBannerPayYN().
	 */
	public boolean getPayYN() { return payYN; }
	public void setPayYN(boolean payYN) { this.payYN = payYN; }

	public String getCompanyName() { return companyName; }
	public void setCompanyName(String companyName) { this.companyName = companyName; }

	/**
	 * Stays -1 until a login result is set; only 0 is noted as success.
	 */
	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public void setEncId(String encId) { this.encId = encId; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }

	public String getEMail() { return eMail; }
	public void setEMail(String eMail) { this.eMail = eMail; }

	public String getAge() { return age; }
	public void setAge(String age) { this.age = age; }

	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }

	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }

	public String getProfileImage() { return profileImage; }
	public void setProfileImage(String profileImage) { this.profileImage = profileImage; }

	public String getPrivateTelNo() { return privateTelNo; }
	public void setPrivateTelNo(String privateTelNo) { this.privateTelNo = privateTelNo; }

	public String getMobileNo() { return mobileNo; }
	public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }

	public String getMobileIMEI() { return mobileIMEI; }
	public void setMobileIMEI(String mobileIMEI) { this.mobileIMEI = mobileIMEI; }

	public String getMobileGCMID() { return mobileGCMID; }
	public void setMobileGCMID(String mobileGCMID) { this.mobileGCMID = mobileGCMID; }

	public String getMobileIP() { return mobileIP; }
	public void setMobileIP(String mobileIP) { this.mobileIP = mobileIP; }
}
