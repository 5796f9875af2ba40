/*
 * Collects a shop's detail data in one object: a single InfoData plus lists of photos, banners,
 * floors, rooms, business types and tenant businesses. Every list starts empty and is public, so
 * code that fills them adds items directly and readers get them back in insertion order.
 * ClassTypeData entries point into hoByFloorDataList or bizDataList by position, so reordering or
 * removing items there after the entries are built changes what each one points at. The item types
 * are inner, non-static classes, created through an instance, as in shopData.new FloorData().
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 상가 상세 (GetShop2, GetShopExtBiz): 개요, 사진, 배너, 층별 정보, 호실, 업종별 입주업체
 */
public class ShopData {

	/**
	 * Created eagerly, so infoData is never null, even before any data is set; its unset fields
	 * read as "" or 0.
	 */
	public InfoData infoData = new InfoData();
	/**
	 * One list holds every photo kind; nothing groups them, so a reader filters by photoType,
	 * comparing it as text.
	 */
	public ArrayList<PhotoData> photoDataList = new ArrayList<PhotoData>();
	/**
	 * Fixed and scrolling banners share this list, and each entry's fixedYN tells them apart.
	 */
	public ArrayList<BannerData> bannerList = new ArrayList<BannerData>();
	public ArrayList<FloorData> floorDataList = new ArrayList<FloorData>();
	/**
	 * Rooms of every floor share one flat list; each row carries a shopFloorSeq, the same field
	 * FloorData has, so one floor's rooms are found by filtering on that value.
	 */
	public ArrayList<HoByFloorData> hoByFloorDataList = new ArrayList<HoByFloorData>();
	public ArrayList<String> classTypeList = new ArrayList<String>();			// 업종 이름 (탭)
	/**
	 * Each entry's shopIndexSeq is a position in another list, not a key, so it stays valid only
	 * while that list keeps its order.
	 */
	public ArrayList<ClassTypeData> classTypeDataList = new ArrayList<ClassTypeData>();
	public ArrayList<BizData> bizDataList = new ArrayList<BizData>();

	public class InfoData {
		private String shopCode = "";
		private String shopName = "";
		private String constructionName = "";
		private String addr = "";
		private String addrDesc = "";
		private String shopTypeNm = "";
		private String photo = "";
		private String zoneName = "";
		private String buildMonthly = "";
		/**
		 * Both floor fields start at 0, so a building with nothing set reads as having no floors
		 * above or below ground.
		 */
		private int groundFloor;
		private int bsmtFloor;
		private int totalParkingNo;
		private int totalShopNo;
		/**
		 * The area and ratio fields are doubles that start at 0.0; nothing here converts units, so
		 * showing another unit is left to the reader.
		 */
		private double grossAreaMeter;
		private double lotAreaMeter;
		private double bldgAreaMeter;
		private double coverageRatio;
		/**
		 * x and y stay at 0.0 until set, so an unset location looks the same as a real zero
		 * coordinate.
		 */
		private double x;
		private double y;

		public String getShopCode() { return shopCode; }
		public void setShopCode(String shopCode) { this.shopCode = shopCode; }

		public String getShopName() { return shopName; }
		public void setShopName(String shopName) { this.shopName = shopName; }

		public String getConstructionName() { return constructionName; }
		public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getAddrDesc() { return addrDesc; }
		public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

		public String getShopTypeNm() { return shopTypeNm; }
		public void setShopTypeNm(String shopTypeNm) { this.shopTypeNm = shopTypeNm; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public String getZoneName() { return zoneName; }
		public void setZoneName(String zoneName) { this.zoneName = zoneName; }

		/**
		 * Held as text, not a date type, exactly as it was set.
		 */
		public String getBuildMonthly() { return buildMonthly; }
		public void setBuildMonthly(String buildMonthly) { this.buildMonthly = buildMonthly; }

		public int getGroundFloor() { return groundFloor; }
		public void setGroundFloor(int groundFloor) { this.groundFloor = groundFloor; }

		public int getBsmtFloor() { return bsmtFloor; }
		public void setBsmtFloor(int bsmtFloor) { this.bsmtFloor = bsmtFloor; }

		public int getTotalParkingNo() { return totalParkingNo; }
		public void setTotalParkingNo(int totalParkingNo) { this.totalParkingNo = totalParkingNo; }

		public int getTotalShopNo() { return totalShopNo; }
		public void setTotalShopNo(int totalShopNo) { this.totalShopNo = totalShopNo; }

		public double getGrossAreaMeter() { return grossAreaMeter; }
		public void setGrossAreaMeter(double grossAreaMeter) { this.grossAreaMeter = grossAreaMeter; }

		public double getLotAreaMeter() { return lotAreaMeter; }
		public void setLotAreaMeter(double lotAreaMeter) { this.lotAreaMeter = lotAreaMeter; }

		public double getBldgAreaMeter() { return bldgAreaMeter; }
		public void setBldgAreaMeter(double bldgAreaMeter) { this.bldgAreaMeter = bldgAreaMeter; }

		public double getCoverageRatio() { return coverageRatio; }
		public void setCoverageRatio(double coverageRatio) { this.coverageRatio = coverageRatio; }

		public double getX() { return x; }
		public void setX(double x) { this.x = x; }

		public double getY() { return y; }
		public void setY(double y) { this.y = y; }
	}

	// 사진 종류: 101 조감도(대표), 103/104/901 갤러리, 105 분양가
	public class PhotoData {
		private String photoType = "";
		private String photo = "";

		public String getPhotoType() { return photoType; }
		public void setPhotoType(String photoType) { this.photoType = photoType; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }
	}

	public class BannerData {
		/**
		 * A primitive that defaults to false, so a banner counts as not fixed unless it is set.
		 */
		private boolean fixedYN;		// 하단 고정 배너
		private String imageDir = "";
		private String imageFile = "";
		/**
		 * Starts as "0" while the other text fields start empty, so an unset banner still has a
		 * link type.
		 */
		private String linkUrlType = "0";
		private String title = "";
		private String linkUrl = "";

		public boolean getFixedYN() { return fixedYN; }
		public void setFixedYN(boolean fixedYN) { this.fixedYN = fixedYN; }

		public String getImageDir() { return imageDir; }
		public void setImageDir(String imageDir) { this.imageDir = imageDir; }

		public String getImageFile() { return imageFile; }
		public void setImageFile(String imageFile) { this.imageFile = imageFile; }

		public String getLinkUrlType() { return linkUrlType; }
		public void setLinkUrlType(String linkUrlType) { this.linkUrlType = linkUrlType; }

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getLinkUrl() { return linkUrl; }
		public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
	}

	// 층 정보: 공실 수와 공실 호수 ("101,102,"), 점포 수, 면적, 평면도
	public class FloorData {
		private int shopFloorSeq;
		private String selFloor = "";
		/**
		 * A string flag, not a boolean, that starts as "true"; tests have to compare text, and
		 * only the exact text "false" matches the basement case.
		 */
		private String groundYN = "true";		// "false" = 지하
		/**
		 * emptyCnt and emptyHo are set separately, and nothing keeps the count equal to the number
		 * of rooms listed. Splitting "101,102," on "," gives ["101","102"], because String.split
		 * drops the trailing empty piece.
		 */
		private int emptyCnt;
		private String emptyHo = "";
		private int shopNo;
		/**
		 * Held as a float, while the other area fields in this file use double.
		 */
		private float floorAreaMeter;
		private String photo = "";

		public int getShopFloorSeq() { return shopFloorSeq; }
		public void setShopFloorSeq(int shopFloorSeq) { this.shopFloorSeq = shopFloorSeq; }

		public String getSelFloor() { return selFloor; }
		public void setSelFloor(String selFloor) { this.selFloor = selFloor; }

		public String getGroundYN() { return groundYN; }
		public void setGroundYN(String groundYN) { this.groundYN = groundYN; }

		public int getEmptyCnt() { return emptyCnt; }
		public void setEmptyCnt(int emptyCnt) { this.emptyCnt = emptyCnt; }

		public String getEmptyHo() { return emptyHo; }
		public void setEmptyHo(String emptyHo) { this.emptyHo = emptyHo; }

		public int getShopNo() { return shopNo; }
		public void setShopNo(int shopNo) { this.shopNo = shopNo; }

		public float getFloorAreaMeter() { return floorAreaMeter; }
		public void setFloorAreaMeter(float floorAreaMeter) { this.floorAreaMeter = floorAreaMeter; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }
	}

	// 호실 (점포)
	public class HoByFloorData {
		private int shopHoSeq;
		private int shopFloorSeq;
		/**
		 * The room number is held as text, so lists sort by text unless it is parsed first.
		 */
		private String shopNumber = "";
		private String businessCode = "";
		private String businessName = "";
		private String businessClassNm = "";
		private String businessTypeNm = "";
		private double exclusiveAreaMeter;
		private double bunyangAreaMeter;
		/**
		 * emptyYN and bunyangYN are independent and both default to false, so an unset room reads
		 * as neither empty nor bunyang.
		 */
		private boolean emptyYN;
		private boolean bunyangYN;
		private String gPhone = "";
		private String photo = "";

		public int getShopHoSeq() { return shopHoSeq; }
		public void setShopHoSeq(int shopHoSeq) { this.shopHoSeq = shopHoSeq; }

		public int getShopFloorSeq() { return shopFloorSeq; }
		public void setShopFloorSeq(int shopFloorSeq) { this.shopFloorSeq = shopFloorSeq; }

		public String getShopNumber() { return shopNumber; }
		public void setShopNumber(String shopNumber) { this.shopNumber = shopNumber; }

		public String getBusinessCode() { return businessCode; }
		public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }

		public String getBusinessName() { return businessName; }
		public void setBusinessName(String businessName) { this.businessName = businessName; }

		public String getBusinessClassNm() { return businessClassNm; }
		public void setBusinessClassNm(String businessClassNm) { this.businessClassNm = businessClassNm; }

		public String getBusinessTypeNm() { return businessTypeNm; }
		public void setBusinessTypeNm(String businessTypeNm) { this.businessTypeNm = businessTypeNm; }

		public double getExclusiveAreaMeter() { return exclusiveAreaMeter; }
		public void setExclusiveAreaMeter(double exclusiveAreaMeter) { this.exclusiveAreaMeter = exclusiveAreaMeter; }

		public double getBunyangAreaMeter() { return bunyangAreaMeter; }
		public void setBunyangAreaMeter(double bunyangAreaMeter) { this.bunyangAreaMeter = bunyangAreaMeter; }

		public boolean getEmptyYN() { return emptyYN; }
		public void setEmptyYN(boolean emptyYN) { this.emptyYN = emptyYN; }

		public boolean getBunyangYN() { return bunyangYN; }
		public void setBunyangYN(boolean bunyangYN) { this.bunyangYN = bunyangYN; }

		public String getGPhone() { return gPhone; }
		public void setGPhone(String gPhone) { this.gPhone = gPhone; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }
	}

	// 업종 분류: shopIndexSeq = hoByFloorDataList (GetShop2) / bizDataList (GetShopExtBiz) 의 위치
	public class ClassTypeData {
		private String businessClassNm = "";
		/**
		 * Defaults to 0, which is a valid position, so an entry that was never set points at the
		 * first row rather than at nothing.
		 */
		private int shopIndexSeq;

		public String getBusinessClassNm() { return businessClassNm; }
		public void setBusinessClassNm(String businessClassNm) { this.businessClassNm = businessClassNm; }

		public int getShopIndexSeq() { return shopIndexSeq; }
		public void setShopIndexSeq(int shopIndexSeq) { this.shopIndexSeq = shopIndexSeq; }
	}

	// 입주 업체
	public class BizData {
		/**
		 * Every text field starts empty, and menu and hours information are single strings rather
		 * than lists.
		 */
		private String name = "";
		private String tel = "";
		private String addr = "";
		private String roadAddr = "";
		private String categoryA = "";
		private String categoryB = "";
		private String homePage = "";
		private String menuinfo = "";
		private String bizhourinfo = "";
		private String thumUrl = "";
		/**
		 * Unset coordinates stay at 0.0, as in InfoData.
		 */
		private double x;
		private double y;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }

		public String getTel() { return tel; }
		public void setTel(String tel) { this.tel = tel; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getRoadAddr() { return roadAddr; }
		public void setRoadAddr(String roadAddr) { this.roadAddr = roadAddr; }

		public String getCategoryA() { return categoryA; }
		public void setCategoryA(String categoryA) { this.categoryA = categoryA; }

		public String getCategoryB() { return categoryB; }
		public void setCategoryB(String categoryB) { this.categoryB = categoryB; }

		public String getHomePage() { return homePage; }
		public void setHomePage(String homePage) { this.homePage = homePage; }

		public String getMenuinfo() { return menuinfo; }
		public void setMenuinfo(String menuinfo) { this.menuinfo = menuinfo; }

		public String getBizhourinfo() { return bizhourinfo; }
		public void setBizhourinfo(String bizhourinfo) { this.bizhourinfo = bizhourinfo; }

		public String getThumUrl() { return thumUrl; }
		public void setThumUrl(String thumUrl) { this.thumUrl = thumUrl; }

		public double getX() { return x; }
		public void setX(double x) { this.x = x; }

		public double getY() { return y; }
		public void setY(double y) { this.y = y; }
	}
}
