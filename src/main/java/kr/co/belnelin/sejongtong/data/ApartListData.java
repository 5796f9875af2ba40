/*
 * Holds one page of apartment list results. totalCount carries the count the caller sets, while
 * arrayList holds the rows actually read, so the two can differ. Rows are ApartListDataItem, an
 * inner (non-static) class, so each row has to be created through an ApartListData instance, as in
 * data.new ApartListDataItem(), and keeps a reference to it. Every row field is a plain value with
 * a getter and a setter and no validation; strings default to "" and ints to 0.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 아파트 목록 (APART/GetApartList2)
 */
public class ApartListData {

	/**
	 * Exposed as getCount and setCount and never derived from arrayList.size(), so it changes only
	 * when a caller sets it.
	 */
	private int totalCount;
	/**
	 * Public and mutable: callers add rows straight into it, and it starts empty rather than null.
	 */
	public ArrayList<ApartListDataItem> arrayList = new ArrayList<ApartListDataItem>();

	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	public class ApartListDataItem {
		private String apartCode = "";
		private String addr = "";
		private String bizName = "";			// 사업명
		private String apartName = "";
		private int houseNo;					// 세대수
		private int totDongCnt;					// 동수
		/**
		 * The three trade counts are independent ints defaulting to 0; nothing here sums them, so
		 * a total such as 3 + 1 + 0 = 4 is the caller's job.
		 */
		private int trade01;					// 매물수: 매매
		private int trade02;					// 전세
		private int trade03;					// 월세
		private String moveMonthly = "";		// 입주년월
		private String monopolyMonthly = "";	// 전매가능년월
		private String constructionName = "";
		private String photo = "";
		/**
		 * officeTitle and officeTel default to "", so an apartment with no office stored yields
		 * empty strings rather than null.
		 */
		private String officeTitle = "";		// 단지 전문 중개사무소
		private String officeTel = "";

		public String getApartCode() { return apartCode; }
		public void setApartCode(String apartCode) { this.apartCode = apartCode; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getBizName() { return bizName; }
		public void setBizName(String bizName) { this.bizName = bizName; }

		public String getApartName() { return apartName; }
		public void setApartName(String apartName) { this.apartName = apartName; }

		public int getHouseNo() { return houseNo; }
		public void setHouseNo(int houseNo) { this.houseNo = houseNo; }

		public int getTotDongCnt() { return totDongCnt; }
		public void setTotDongCnt(int totDongCnt) { this.totDongCnt = totDongCnt; }

		public int getTrade01() { return trade01; }
		public void setTrade01(int trade01) { this.trade01 = trade01; }

		public int getTrade02() { return trade02; }
		public void setTrade02(int trade02) { this.trade02 = trade02; }

		public int getTrade03() { return trade03; }
		public void setTrade03(int trade03) { this.trade03 = trade03; }

		public String getMoveMonthly() { return moveMonthly; }
		public void setMoveMonthly(String moveMonthly) { this.moveMonthly = moveMonthly; }

		public String getMonopolyMonthly() { return monopolyMonthly; }
		public void setMonopolyMonthly(String monopolyMonthly) { this.monopolyMonthly = monopolyMonthly; }

		public String getConstructionName() { return constructionName; }
		public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public String getOfficeTitle() { return officeTitle; }
		public void setOfficeTitle(String officeTitle) { this.officeTitle = officeTitle; }

		public String getOfficeTel() { return officeTel; }
		public void setOfficeTel(String officeTel) { this.officeTel = officeTel; }
	}
}
