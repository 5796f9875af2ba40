/*
 * Holds store markers for a map. Each CallOutDataStore keeps coordinates, a shop code and name, a
 * description, a photo URL, a link tag and the ImageView that acts as its marker, while
 * markerDisplayed records at list level whether markers are shown. CallOutDataStore is an inner
 * class and has to be created through an instance of this list.
 */
package kr.co.belnelin.sejongtong.data;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 지도 상가 마커 목록
 */
public class CallOutListDataStore {

	private int totalCount;
	/**
	 * Only a flag: no view is added or removed here, so callers have to update it whenever they
	 * show or clear markers.
	 */
	private boolean markerDisplayed = false;	// 지도에 마커 표시중
	public ArrayList<CallOutDataStore> arrayList = new ArrayList<CallOutDataStore>();

	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	public boolean getMarkerDisplayed() { return markerDisplayed; }
	public void setMarkerDisplayed(boolean markerDisplayed) { this.markerDisplayed = markerDisplayed; }

	public class CallOutDataStore {
		/**
		 * Plain doubles kept in the caller's coordinate system, with no conversion here.
		 */
		private double xPos;
		private double yPos;
		private String shopCode = "";
		private String shopName = "";
		private String desc = "";
		private String photoURL = "";
		private String realEstateLinkTag = "";
		/**
		 * Null until a caller assigns a view, so code reading it has to expect null for stores not
		 * yet drawn.
		 */
		private ImageView marker = null;

		public double getXPos() { return xPos; }
		public void setXPos(double xPos) { this.xPos = xPos; }

		public double getYPos() { return yPos; }
		public void setYPos(double yPos) { this.yPos = yPos; }

		public String getShopCode() { return shopCode; }
		public void setShopCode(String shopCode) { this.shopCode = shopCode; }

		public String getShopName() { return shopName; }
		public void setShopName(String shopName) { this.shopName = shopName; }

		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }

		public String getPhotoURL() { return photoURL; }
		public void setPhotoURL(String photoURL) { this.photoURL = photoURL; }

		public String getRealEstateLinkTag() { return realEstateLinkTag; }
		public void setRealEstateLinkTag(String realEstateLinkTag) { this.realEstateLinkTag = realEstateLinkTag; }

		public ImageView getMarker() { return marker; }
		public void setMarker(ImageView marker) { this.marker = marker; }
	}
}
