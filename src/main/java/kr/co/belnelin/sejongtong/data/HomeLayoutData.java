/*
 * Holds one home-screen block as plain state, and the setters store each value as given with no
 * checks. Every text field starts as an empty string rather than null, so a block that is only
 * partly filled still reads back safe defaults, but passing null to a setter replaces that
 * default. The numbered groups title1..3, subTitle1..3 and linkUrl1..3 sit beside an unnumbered
 * title and linkUrl.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 홈 화면 블록 하나 (COMMUNITY/GetHomeLayoutList)
 * layoutType: K, L, M, N (게시판 블록), MENU (아이콘 메뉴), BIZMENU (업종 메뉴)
 * title1: 말머리 "ALL" | "RND" | 말머리 코드, subTitle1: 표시 글 수, linkUrl1 "B": 프로필 이미지 숨김
 */
public class HomeLayoutData {

	private String layoutType = "";
	/**
	 * Starts at 0 until set, and is the only int among the block's fields.
	 */
	private int boardMstSeq;
	private String title = "";
	private String title1 = "";
	private String title2 = "";
	private String title3 = "";
	/**
	 * Holds the post count as text, so a reader must parse it, for example "5" into 5 posts; the
	 * empty default does not parse as a number.
	 */
	private String subTitle1 = "";
	private String subTitle2 = "";
	private String subTitle3 = "";
	private String linkUrl = "";
	private String linkUrl1 = "";
	private String linkUrl2 = "";
	private String linkUrl3 = "";
	/**
	 * There is no linkUrlType1: the type fields are this unnumbered one plus the 2 and 3 forms.
	 */
	private String linkUrlType = "";
	private String linkUrlType2 = "";
	private String linkUrlType3 = "";
	/**
	 * Defaults to false, and its getter uses the get prefix rather than is.
	 */
	private boolean moreYN = false;
	/**
	 * Only photo2 and photo3 exist; there is no plain photo or photo1 field.
	 */
	private String photo2 = "";
	private String photo3 = "";

	public String getLayoutType() { return layoutType; }
	public void setLayoutType(String layoutType) { this.layoutType = layoutType; }

	public int getBoardMstSeq() { return boardMstSeq; }
	public void setBoardMstSeq(int boardMstSeq) { this.boardMstSeq = boardMstSeq; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getTitle1() { return title1; }
	public void setTitle1(String title1) { this.title1 = title1; }

	public String getTitle2() { return title2; }
	public void setTitle2(String title2) { this.title2 = title2; }

	public String getTitle3() { return title3; }
	public void setTitle3(String title3) { this.title3 = title3; }

	public String getSubTitle1() { return subTitle1; }
	public void setSubTitle1(String subTitle1) { this.subTitle1 = subTitle1; }

	public String getSubTitle2() { return subTitle2; }
	public void setSubTitle2(String subTitle2) { this.subTitle2 = subTitle2; }

	public String getSubTitle3() { return subTitle3; }
	public void setSubTitle3(String subTitle3) { this.subTitle3 = subTitle3; }

	public String getLinkUrl() { return linkUrl; }
	public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }

	public String getLinkUrl1() { return linkUrl1; }
	public void setLinkUrl1(String linkUrl1) { this.linkUrl1 = linkUrl1; }

	public String getLinkUrl2() { return linkUrl2; }
	public void setLinkUrl2(String linkUrl2) { this.linkUrl2 = linkUrl2; }

	public String getLinkUrl3() { return linkUrl3; }
	public void setLinkUrl3(String linkUrl3) { this.linkUrl3 = linkUrl3; }

	public String getLinkUrlType() { return linkUrlType; }
	public void setLinkUrlType(String linkUrlType) { this.linkUrlType = linkUrlType; }

	public String getLinkUrlType2() { return linkUrlType2; }
	public void setLinkUrlType2(String linkUrlType2) { this.linkUrlType2 = linkUrlType2; }

	public String getLinkUrlType3() { return linkUrlType3; }
	public void setLinkUrlType3(String linkUrlType3) { this.linkUrlType3 = linkUrlType3; }

	public boolean getMoreYN() { return moreYN; }
	public void setMoreYN(boolean moreYN) { this.moreYN = moreYN; }

	public String getPhoto2() { return photo2; }
	public void setPhoto2(String photo2) { this.photo2 = photo2; }

	public String getPhoto3() { return photo3; }
	public void setPhoto3(String photo3) { this.photo3 = photo3; }
}
