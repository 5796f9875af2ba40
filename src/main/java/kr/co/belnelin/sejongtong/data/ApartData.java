/*
 * Holds one apartment complex's details as separate groups: single summary and realty-office
 * objects, plus lists of pictures, banners, floor plans, building layouts and price indicators.
 * The lists start empty and the single objects start null, so readers must check the latter before
 * use. The group classes are non-static inner classes, so each instance must be created through an
 * ApartData instance (for example apartData.new PriceData()) and keeps a reference to it.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 아파트 단지 상세 (APART/GetApart2): 개요, 사진, 배너, 평면도, 배치도, 최근 실거래가 지표
 */
public class ApartData {

	/**
	 * Null until it is filled; code reading the summary must handle its absence.
	 */
	public SummaryFeatureData summaryFeatureData = null;
	public ArrayList<ApartPictureData> pictureDataList = new ArrayList<ApartPictureData>();
	/**
	 * Null when no office has been set.
	 */
	public RealtyOfficeInfo realtyOfficeInfo = null;
	public ArrayList<BannerData> bannerList = new ArrayList<BannerData>();
	public ArrayList<FloorPlanData> floorPlanDataList = new ArrayList<FloorPlanData>();
	public ArrayList<LayoutData> layoutDataList = new ArrayList<LayoutData>();
	public ArrayList<PriceData> priceList = new ArrayList<PriceData>();

	/**
	 * Size of bannerList; 0 when no banners were added.
	 */
	public int getBannerCount() { return bannerList.size(); }

	// 단지 개요
	public class SummaryFeatureData {
		private String apartCode = "";
		private String apartName = "";
		private String apartTypeNm = "";		// 아파트, 주상복합, 오피스텔, 도시형생활주택
		private String addr = "";
		private String addrDesc = "";
		private String constructionName = "";
		private String photo = "";
		private int totDongCnt;
		private int houseNo;
		/**
		 * Month values are kept as strings, so no date parsing happens here.
		 */
		private String buildMonthly = "";
		private String moveMonthly = "";
		private String monopolyMonthly = "";
		private double houseParkingNo;			// 세대당 주차대수
		private int totalParkingNo;
		private String heatingTypeNm = "";
		private String heatingFuelNm = "";
		private double floorAreaRatio;			// 용적률 (%)
		private double coverageRatio;			// 건폐율 (%)
		private String educationDesc = "";
		private String manageOfficePhone = "";
		private double x;						// 지도 좌표 (TM, m)
		/**
		 * Paired with x in the same coordinate system.
		 */
		private double y;

		public String getApartCode() { return apartCode; }
		public void setApartCode(String apartCode) { this.apartCode = apartCode; }

		public String getApartName() { return apartName; }
		public void setApartName(String apartName) { this.apartName = apartName; }

		public String getApartTypeNm() { return apartTypeNm; }
		public void setApartTypeNm(String apartTypeNm) { this.apartTypeNm = apartTypeNm; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getAddrDesc() { return addrDesc; }
		public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

		public String getConstructionName() { return constructionName; }
		public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public int getTotDongCnt() { return totDongCnt; }
		public void setTotDongCnt(int totDongCnt) { this.totDongCnt = totDongCnt; }

		public int getHouseNo() { return houseNo; }
		public void setHouseNo(int houseNo) { this.houseNo = houseNo; }

		public String getBuildMonthly() { return buildMonthly; }
		public void setBuildMonthly(String buildMonthly) { this.buildMonthly = buildMonthly; }

		public String getMoveMonthly() { return moveMonthly; }
		public void setMoveMonthly(String moveMonthly) { this.moveMonthly = moveMonthly; }

		public String getMonopolyMonthly() { return monopolyMonthly; }
		public void setMonopolyMonthly(String monopolyMonthly) { this.monopolyMonthly = monopolyMonthly; }

		public double getHouseParkingNo() { return houseParkingNo; }
		public void setHouseParkingNo(double houseParkingNo) { this.houseParkingNo = houseParkingNo; }

		public int getTotalParkingNo() { return totalParkingNo; }
		public void setTotalParkingNo(int totalParkingNo) { this.totalParkingNo = totalParkingNo; }

		public String getHeatingTypeNm() { return heatingTypeNm; }
		public void setHeatingTypeNm(String heatingTypeNm) { this.heatingTypeNm = heatingTypeNm; }

		public String getHeatingFuelNm() { return heatingFuelNm; }
		public void setHeatingFuelNm(String heatingFuelNm) { this.heatingFuelNm = heatingFuelNm; }

		public double getFloorAreaRatio() { return floorAreaRatio; }
		public void setFloorAreaRatio(double floorAreaRatio) { this.floorAreaRatio = floorAreaRatio; }

		public double getCoverageRatio() { return coverageRatio; }
		public void setCoverageRatio(double coverageRatio) { this.coverageRatio = coverageRatio; }

		public String getEducationDesc() { return educationDesc; }
		public void setEducationDesc(String educationDesc) { this.educationDesc = educationDesc; }

		public String getManageOfficePhone() { return manageOfficePhone; }
		public void setManageOfficePhone(String manageOfficePhone) { this.manageOfficePhone = manageOfficePhone; }

		public double getX() { return x; }
		public void setX(double x) { this.x = x; }

		public double getY() { return y; }
		public void setY(double y) { this.y = y; }
	}

	// 단지 사진: 유형 101 단지사진, 111 조감도, 102 주변사진, 110 분양가
	public class ApartPictureData {
		private String apartCode = "";
		/**
		 * Held as a string, so it is compared against codes such as "101" as text.
		 */
		private String photoType = "";
		private String photoLFileName = "";
		private int imageWidth;
		private int imageHeight;

		public String getApartCode() { return apartCode; }
		public void setApartCode(String apartCode) { this.apartCode = apartCode; }

		public String getPhotoType() { return photoType; }
		public void setPhotoType(String photoType) { this.photoType = photoType; }

		public String getPhotoLFileName() { return photoLFileName; }
		public void setPhotoLFileName(String photoLFileName) { this.photoLFileName = photoLFileName; }

		public int getImageWidth() { return imageWidth; }
		public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }

		public int getImageHeight() { return imageHeight; }
		public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
	}

	// 사진 제공 중개사무소
	public class RealtyOfficeInfo {
		private String officeTitle = "";
		private String officeTel = "";

		public String getOfficeTitle() { return officeTitle; }
		public void setOfficeTitle(String officeTitle) { this.officeTitle = officeTitle; }

		public String getOfficeTel() { return officeTel; }
		public void setOfficeTel(String officeTel) { this.officeTel = officeTel; }
	}

	public class BannerData {
		private String title = "";
		private String imageDir = "";
		private String imageFile = "";
		private String linkUrl = "";
		/**
		 * Stays "0" unless a link type is set.
		 */
		private String linkUrlType = "0";

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getImageDir() { return imageDir; }
		public void setImageDir(String imageDir) { this.imageDir = imageDir; }

		public String getImageFile() { return imageFile; }
		public void setImageFile(String imageFile) { this.imageFile = imageFile; }

		public String getLinkUrl() { return linkUrl; }
		public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }

		public String getLinkUrlType() { return linkUrlType; }
		public void setLinkUrlType(String linkUrlType) { this.linkUrlType = linkUrlType; }
	}

	// 평형별 평면도 (같은 평형은 이어서 온다)
	public class FloorPlanData {
		private int apartPySeq;
		private String pyName = "";
		private String areaDesc = "";
		private String photo = "";

		public int getApartPySeq() { return apartPySeq; }
		public void setApartPySeq(int apartPySeq) { this.apartPySeq = apartPySeq; }

		public String getPyName() { return pyName; }
		public void setPyName(String pyName) { this.pyName = pyName; }

		public String getAreaDesc() { return areaDesc; }
		public void setAreaDesc(String areaDesc) { this.areaDesc = areaDesc; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }
	}

	// 동 배치도
	public class LayoutData {
		private String dongName = "";
		private String photo = "";

		public String getDongName() { return dongName; }
		public void setDongName(String dongName) { this.dongName = dongName; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }
	}

	// 최근 3개월 실거래가 지표 (평형별)
	public class PriceData {
		/**
		 * Base year and month, kept as an unparsed string.
		 */
		private String baseYYMM = "";
		private String pyName = "";
		/**
		 * Average amounts are strings, so any arithmetic or numeric comparison needs parsing
		 * first.
		 */
		private String tradeAvgAmt = "";
		private String leaseAvgAmt = "";
		/**
		 * Number of trades; 0 when not set.
		 */
		private int tradeCnt;

		public String getBaseYYMM() { return baseYYMM; }
		public void setBaseYYMM(String baseYYMM) { this.baseYYMM = baseYYMM; }

		public String getPyName() { return pyName; }
		public void setPyName(String pyName) { this.pyName = pyName; }

		public String getTradeAvgAmt() { return tradeAvgAmt; }
		public void setTradeAvgAmt(String tradeAvgAmt) { this.tradeAvgAmt = tradeAvgAmt; }

		public String getLeaseAvgAmt() { return leaseAvgAmt; }
		public void setLeaseAvgAmt(String leaseAvgAmt) { this.leaseAvgAmt = leaseAvgAmt; }

		public int getTradeCnt() { return tradeCnt; }
		public void setTradeCnt(int tradeCnt) { this.tradeCnt = tradeCnt; }
	}
}
