/*
 * Holds one promotion banner's data: an InfoData with its title, date range and which collection
 * and info slots apply, plus a list of image entries. Both nested classes are inner (non-static),
 * so each instance must be created through an existing PromotionData, e.g. data.new PhotoData(dir,
 * file, w, h), and keeps a reference to it. Values are stored as given, with no parsing or checks,
 * and the dates stay strings.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 홍보배너
 */
public class PromotionData {
	
	/**
	 * Each Boolean field is a wrapper that stays null until its setter runs, so unboxing a getter
	 * result into a primitive boolean before then throws NullPointerException; compare with
	 * Boolean.TRUE or check for null first.
	 */
	public class InfoData {

		private String vcTitle;
		private String dtFromDate;
		private String dtToDate;
		
		private Boolean bLoginYN;
		private Boolean bPersionInfoCollectYN;
		private Boolean bMobileNoCollectYN;
		private Boolean bLocationCollectYN;
		/**
		 * The five numbered slots each pair a used flag with a title, e.g. getInfo2UsedYN with
		 * getInfo2Title; nothing links the two, so a title can be set for a slot whose flag is
		 * false or null.
		 */
		private Boolean bInfo1UsedYN;
		private Boolean bInfo2UsedYN;
		private Boolean bInfo3UsedYN;
		private Boolean bInfo4UsedYN;
		private Boolean bInfo5UsedYN;
		private String vcInfo1Title;
		private String vcInfo2Title;
		private String vcInfo3Title;
		private String vcInfo4Title;
		private String vcInfo5Title;
		
		public String getTitle() {
			return vcTitle;
		}
		public void setTitle(String title) {
			this.vcTitle = title;
		}
		public String getFromDate() {
			return dtFromDate;
		}
		public void setFromDate(String dtFromDate) {
			this.dtFromDate = dtFromDate;
		}
		public String getToDate() {
			return dtToDate;
		}
		public void setToDate(String dtToDate) {
			this.dtToDate = dtToDate;
		}
		
		public Boolean getLoginYN() {
			return bLoginYN;
		}
		public void setLoginYN(Boolean loginYN) {
			this.bLoginYN = loginYN;
		}
		public Boolean getPersionInfoCollectYN() {
			return bPersionInfoCollectYN;
		}
		public void setPersionInfoCollectYN(Boolean persionInfoCollectYN) {
			this.bPersionInfoCollectYN = persionInfoCollectYN;
		}
		public Boolean getMobileNoCollectYN() {
			return bMobileNoCollectYN;
		}
		public void setMobileNoCollectYN(Boolean mobileNoCollectYN) {
			this.bMobileNoCollectYN = mobileNoCollectYN;
		}
		public Boolean getLocationCollectYN() {
			return bLocationCollectYN;
		}
		public void setLocationCollectYN(Boolean locationCollectYN) {
			this.bLocationCollectYN = locationCollectYN;
		}
		public Boolean getInfo1UsedYN() {
			return bInfo1UsedYN;
		}
		public void setInfo1UsedYN(Boolean info1UsedYN) {
			this.bInfo1UsedYN = info1UsedYN;
		}
		public String getInfo1Title() {
			return vcInfo1Title;
		}
		public void setInfo1Title(String info1Title) {
			this.vcInfo1Title = info1Title;
		}
		public Boolean getInfo2UsedYN() {
			return bInfo2UsedYN;
		}
		public void setInfo2UsedYN(Boolean info2UsedYN) {
			this.bInfo2UsedYN = info2UsedYN;
		}
		public String getInfo2Title() {
			return vcInfo2Title;
		}
		public void setInfo2Title(String info2Title) {
			this.vcInfo2Title = info2Title;
		}
		public Boolean getInfo3UsedYN() {
			return bInfo3UsedYN;
		}
		public void setInfo3UsedYN(Boolean info3UsedYN) {
			this.bInfo3UsedYN = info3UsedYN;
		}
		public String getInfo3Title() {
			return vcInfo3Title;
		}
		public void setInfo3Title(String info3Title) {
			this.vcInfo3Title = info3Title;
		}
		public Boolean getInfo4UsedYN() {
			return bInfo4UsedYN;
		}
		public void setInfo4UsedYN(Boolean info4UsedYN) {
			this.bInfo4UsedYN = info4UsedYN;
		}
		public String getInfo4Title() {
			return vcInfo4Title;
		}
		public void setInfo4Title(String info4Title) {
			this.vcInfo4Title = info4Title;
		}
		public Boolean getInfo5UsedYN() {
			return bInfo5UsedYN;
		}
		public void setInfo5UsedYN(Boolean info5UsedYN) {
			this.bInfo5UsedYN = info5UsedYN;
		}
		public String getInfo5Title() {
			return vcInfo5Title;
		}
		public void setInfo5Title(String info5Title) {
			this.vcInfo5Title = info5Title;
		}
	}
	
	/**
	 * Inside PromotionData this simple name resolves to this nested class, not to the separate
	 * Parcelable PhotoData in the same package; code elsewhere must write PromotionData.PhotoData
	 * to reach this one.
	 */
	public class PhotoData {
		private String vcImageDir;
		private String vcImageFile;
		private int iImageWidth;
		private int iImageHeight;

		/**
		 * The no-argument form leaves the directory and file null and the width and height at 0
		 * until the setters are called.
		 */
		public PhotoData(){}
		
		public PhotoData(String imagedir, String imagefile, int imagewidth, int imageheight){
			this.vcImageDir = imagedir;
			this.vcImageFile = imagefile;
			this.iImageWidth = imagewidth;
			this.iImageHeight = imageheight;
		}
		
		public String getImageDir() {
			return vcImageDir;
		}
		public void setImageDir(String imageDir) {
			this.vcImageDir = imageDir;
		}
		public String getImageFile() {
			return vcImageFile;
		}
		public void setImageFile(String imageFile) {
			this.vcImageFile = imageFile;
		}
		public int getImageWidth() {
			return iImageWidth;
		}
		public void setImageWidth(int imageWidth) {
			this.iImageWidth = imageWidth;
		}
		public int getImageHeight() {
			return iImageHeight;
		}
		public void setImageHeight(int imageHeight) {
			this.iImageHeight = imageHeight;
		}
		
	}
	
	/**
	 * The constructor replaces the null initial value with an empty list, so it is non-null after
	 * construction, but because the field is public a caller can still set it back to null.
	 */
	public ArrayList<PhotoData> photoDataList = null;
	public InfoData infoData = new InfoData();
		
	public PromotionData(){
		photoDataList = new ArrayList<PhotoData>();
	}
	
}
