/*
 * Holds apartment markers for a map. Each CallOutDataApart keeps coordinates, display text, a
 * photo URL, a link tag and the ImageView that serves as its on-screen marker, while
 * markerDisplayed records at list level whether markers are shown. Items hold Android views, so a
 * list keeps both the marker views and their data. CallOutDataApart is an inner class and has to
 * be created through an instance of this list.
 */
package kr.co.belnelin.sejongtong.data;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 지도 아파트 마커 목록
 */
public class CallOutListDataApart {

	private int totalCount;
	/**
	 * Only a flag: nothing here adds or removes views, so the caller has to keep it in step with
	 * the markers actually on the map.
	 */
	private boolean markerDisplayed = false;	// 지도에 마커 표시중
	public ArrayList<CallOutDataApart> arrayList = new ArrayList<CallOutDataApart>();

	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	public boolean getMarkerDisplayed() { return markerDisplayed; }
	public void setMarkerDisplayed(boolean markerDisplayed) { this.markerDisplayed = markerDisplayed; }

	public class CallOutDataApart {
		/**
		 * Plain doubles in whatever coordinate system the caller supplies; no conversion happens
		 * here.
		 */
		private double xPos;
		private double yPos;
		private String apartCode = "";
		private String apartName = "";
		private String desc = "";
		private String photoURL = "";
		private String realEstateLinkTag = "";
		/**
		 * Null until a caller assigns a view, so code reading it has to handle items that have not
		 * been drawn yet.
		 */
		private ImageView marker = null;

		public double getXPos() { return xPos; }
		public void setXPos(double xPos) { this.xPos = xPos; }

		public double getYPos() { return yPos; }
		public void setYPos(double yPos) { this.yPos = yPos; }

		public String getApartCode() { return apartCode; }
		public void setApartCode(String apartCode) { this.apartCode = apartCode; }

		public String getApartName() { return apartName; }
		public void setApartName(String apartName) { this.apartName = apartName; }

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
