/*
 * Holds a page of community posts. count carries the server's total, while arrayList holds the
 * rows read so far. Per the class comment, a null entry in arrayList stands for the loading row at
 * the bottom, so any code that walks the list must check each entry for null before calling its
 * getters. Rows are BBSListItem, an inner class that has to be created through a BBSListData
 * instance. Each row field is a plain value with a getter and a setter and no validation.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 커뮤니티 게시글 목록 (COMMUNITY/GetBoardContentsList, GetBoardContentsList2, GetBoardContents)
 * arrayList 의 null 항목은 목록 하단의 로딩 표시
 */
public class BBSListData {

	/**
	 * Set separately from arrayList; because the list may also hold the null loading entry,
	 * arrayList.size() is not a reliable count of real rows.
	 */
	private int count = 0;		// 서버의 전체 건수

	/**
	 * Public list into which callers put both rows and the null loading marker.
	 */
	public ArrayList<BBSListItem> arrayList = new ArrayList<BBSListItem>();

	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }

	public class BBSListItem {
		private int boardMstSeq;
		private int contentsSeq;
		private String forewordCode = "";		// 말머리 코드
		private String forewordDesc = "";		// 말머리 이름
		private String subject = "";
		private String contentHtml = "";
		private int writerSeq;
		private String writerName = "";
		private String snsProfileUrl = "";
		private String photo = "";				// 대표 이미지 URL
		/**
		 * Defaults to false and is read through getNotice rather than isNotice.
		 */
		private boolean notice = false;
		private String mobileNo = "";
		private int commentCnt;
		/**
		 * Kept as the string it was given, with no date parsing here.
		 */
		private String regDate = "";

		public int getBoardMstSeq() { return boardMstSeq; }
		public void setBoardMstSeq(int boardMstSeq) { this.boardMstSeq = boardMstSeq; }

		public int getContentsSeq() { return contentsSeq; }
		public void setContentsSeq(int contentsSeq) { this.contentsSeq = contentsSeq; }

		public String getForewordCode() { return forewordCode; }
		public void setForewordCode(String forewordCode) { this.forewordCode = forewordCode; }

		public String getForewordDesc() { return forewordDesc; }
		public void setForewordDesc(String forewordDesc) { this.forewordDesc = forewordDesc; }

		public String getSubject() { return subject; }
		public void setSubject(String subject) { this.subject = subject; }

		public String getContentHtml() { return contentHtml; }
		public void setContentHtml(String contentHtml) { this.contentHtml = contentHtml; }

		public int getWriterSeq() { return writerSeq; }
		public void setWriterSeq(int writerSeq) { this.writerSeq = writerSeq; }

		public String getWriterName() { return writerName; }
		public void setWriterName(String writerName) { this.writerName = writerName; }

		public String getSnsProfileUrl() { return snsProfileUrl; }
		public void setSnsProfileUrl(String snsProfileUrl) { this.snsProfileUrl = snsProfileUrl; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public boolean getNotice() { return notice; }
		public void setNotice(boolean notice) { this.notice = notice; }

		public String getMobileNo() { return mobileNo; }
		public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }

		/**
		 * Returns commentCnt as decimal text through String.valueOf, so 12 becomes "12"; the class
		 * offers no int getter for this count.
		 */
		public String getComment_CntString() { return String.valueOf(commentCnt); }
		public void setCommentCnt(int commentCnt) { this.commentCnt = commentCnt; }

		public String getRegDate() { return regDate; }
		public void setRegDate(String regDate) { this.regDate = regDate; }
	}
}
