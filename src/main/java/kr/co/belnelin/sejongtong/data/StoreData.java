/*
 * Holds one business detail page: a single InfoData plus lists of photos, coupons and blog
 * reviews, all created empty so readers can loop over them without null checks. In InfoData,
 * businessCode starts as null while every other text field starts empty, so code that reads it
 * before it is set gets null, not an empty string. The business type and menu strings each hold
 * several entries with a separator after the last one, so splitting them has to account for that.
 * The inner classes are non-static and are created through a StoreData instance.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 업소 상세 (생활정보, 맛집): 기본 정보, 사진, 쿠폰, 블로그 리뷰
 */
public class StoreData {

	public InfoData infoData = new InfoData();
	public ArrayList<PhotoData> photoDataList = new ArrayList<PhotoData>();
	public ArrayList<CouponItem> couponList = new ArrayList<CouponItem>();
	public ArrayList<BlogReviewData> blogReviewList = new ArrayList<BlogReviewData>();

	public class InfoData {
		/**
		 * Starts as null, unlike the other text fields, so calling a method on it before
		 * setBusinessCode throws a NullPointerException.
		 */
		private String businessCode = null;
		private String businessName = "";
		private String businessSummary = "";
		/**
		 * With a separator after every entry, String.split drops the trailing empty piece; for
		 * example, "A,B," split on "," gives ["A","B"].
		 */
		private String businessType = "";		// 업종 목록, 끝에 구분자
		private String businessMenuNm = "";		// 메뉴 목록, 끝에 구분자
		private String blogURL = "";
		private String blogTitle = "";
		private String blogSearchKeyword = "";
		private String homepage = "";
		private String homepageType = "";		// "1" = 동영상
		private String addr = "";
		private String addrDesc = "";
		private String gPhone = "";
		private String photo = "";
		/**
		 * Unlike the WGS84 pair in NaverRealEstateDealInfoData, these hold TM values, so the two
		 * kinds cannot share one map without conversion.
		 */
		private double x;						// 지도 TM 좌표
		private double y;

		public String getBusinessCode() { return businessCode; }
		public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }

		public String getBusinessName() { return businessName; }
		public void setBusinessName(String businessName) { this.businessName = businessName; }

		public String getBusinessSummary() { return businessSummary; }
		public void setBusinessSummary(String businessSummary) { this.businessSummary = businessSummary; }

		public String getBusinessType() { return businessType; }
		public void setBusinessType(String businessType) { this.businessType = businessType; }

		public String getBusinessMenuNm() { return businessMenuNm; }
		public void setBusinessMenuNm(String businessMenuNm) { this.businessMenuNm = businessMenuNm; }

		public String getBlogURL() { return blogURL; }
		public void setBlogURL(String blogURL) { this.blogURL = blogURL; }

		public String getBlogTitle() { return blogTitle; }
		public void setBlogTitle(String blogTitle) { this.blogTitle = blogTitle; }

		public String getBlogSearchKeyword() { return blogSearchKeyword; }
		public void setBlogSearchKeyword(String blogSearchKeyword) { this.blogSearchKeyword = blogSearchKeyword; }

		public String getHomepage() { return homepage; }
		public void setHomepage(String homepage) { this.homepage = homepage; }

		public String getHomepageType() { return homepageType; }
		public void setHomepageType(String homepageType) { this.homepageType = homepageType; }

		public String getAddr() { return addr; }
		public void setAddr(String addr) { this.addr = addr; }

		public String getAddrDesc() { return addrDesc; }
		public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

		public String getGPhone() { return gPhone; }
		public void setGPhone(String gPhone) { this.gPhone = gPhone; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public double getX() { return x; }
		public void setX(double x) { this.x = x; }

		public double getY() { return y; }
		public void setY(double y) { this.y = y; }
	}

	public class PhotoData {
		/**
		 * Defaults to false, and nothing limits how many photos are marked main, so a reader
		 * picking the main photo must handle several marked photos or none.
		 */
		private boolean mainYN = false;		// 대표 사진
		private String photo = "";			// 경로
		private String photoType = "";		// "106" = 메뉴 사진

		public boolean getMainYN() { return mainYN; }
		public void setMainYN(boolean mainYN) { this.mainYN = mainYN; }

		public String getPhoto() { return photo; }
		public void setPhoto(String photo) { this.photo = photo; }

		public String getPhotoType() { return photoType; }
		public void setPhotoType(String photoType) { this.photoType = photoType; }
	}

	public class CouponItem {
		/**
		 * Held as text, not a number, exactly as it was set.
		 */
		private String couponSeq = "";
		private String title = "";

		public String getCouponSeq() { return couponSeq; }
		public void setCouponSeq(String couponSeq) { this.couponSeq = couponSeq; }

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
	}

	public class BlogReviewData {
		/**
		 * All four review fields are text that starts empty.
		 */
		private String title = "";
		private String desc = "";
		private String bloggerName = "";
		private String link = "";

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }

		public String getBloggerName() { return bloggerName; }
		public void setBloggerName(String bloggerName) { this.bloggerName = bloggerName; }

		public String getLink() { return link; }
		public void setLink(String link) { this.link = link; }
	}
}
