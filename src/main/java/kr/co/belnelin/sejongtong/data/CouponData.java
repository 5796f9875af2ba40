/*
 * Holds one coupon or event detail in two parts: infoData with the business's text, dates and map
 * coordinates, and photoDataList with image entries, each tagged by an imageType. Both start
 * non-null and empty, and callers fill them. InfoData and PhotoData are inner classes, so they
 * have to be created through a CouponData instance, as in data.new PhotoData(). Finding the
 * representative image means scanning photoDataList for imageType "0", as the class comment
 * describes; nothing here sorts or filters.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 쿠폰&이벤트 상세: 기본 정보와 이미지 (이미지 종류 "0" = 대표, "1" = 쿠폰/이벤트, "2" = 업소 사진)
 */
public class CouponData {

	/**
	 * Created eagerly, so getters on infoData never hit null even when no info was filled in.
	 */
	public InfoData infoData = new InfoData();
	/**
	 * Public list kept in the order callers add entries; several entries may share one imageType.
	 */
	public ArrayList<PhotoData> photoDataList = new ArrayList<PhotoData>();

	public class InfoData {
		private String businessCode = "";
		private String businessName = "";
		private String businessSummary = "";
		private String addrDesc = "";
		private String photoMFileName = "";
		private String title = "";
		/**
		 * Kept as text, with no comparison to the current date here.
		 */
		private String toDate = "";			// 종료일
		private String businessHours = "";
		private String holiday = "";
		private String gPhone = "";
		private String desc = "";
		/**
		 * Plain doubles with no projection conversion here.
		 */
		private double x;					// 지도 TM 좌표
		private double y;

		public String getBusinessCode() { return businessCode; }
		public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }

		public String getBusinessName() { return businessName; }
		public void setBusinessName(String businessName) { this.businessName = businessName; }

		public String getBusinessSummary() { return businessSummary; }
		public void setBusinessSummary(String businessSummary) { this.businessSummary = businessSummary; }

		public String getAddrDesc() { return addrDesc; }
		public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

		public String getPhotoMFileName() { return photoMFileName; }
		public void setPhotoMFileName(String photoMFileName) { this.photoMFileName = photoMFileName; }

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getToDate() { return toDate; }
		public void setToDate(String toDate) { this.toDate = toDate; }

		public String getBusinessHours() { return businessHours; }
		public void setBusinessHours(String businessHours) { this.businessHours = businessHours; }

		public String getHoliday() { return holiday; }
		public void setHoliday(String holiday) { this.holiday = holiday; }

		public String getGPhone() { return gPhone; }
		public void setGPhone(String gPhone) { this.gPhone = gPhone; }

		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }

		public double getX() { return x; }
		public void setX(double x) { this.x = x; }

		public double getY() { return y; }
		public void setY(double y) { this.y = y; }
	}

	public class PhotoData {
		/**
		 * imageDir and imageFile are stored separately, and any full path is assembled by the
		 * caller.
		 */
		private String imageType = "";
		private String imageDir = "";
		private String imageFile = "";

		public String getImageType() { return imageType; }
		public void setImageType(String imageType) { this.imageType = imageType; }

		public String getImageDir() { return imageDir; }
		public void setImageDir(String imageDir) { this.imageDir = imageDir; }

		public String getImageFile() { return imageFile; }
		public void setImageFile(String imageFile) { this.imageFile = imageFile; }
	}
}
