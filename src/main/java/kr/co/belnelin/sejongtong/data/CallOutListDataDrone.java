/*
 * Holds aerial-photo markers for a map. Each CallOutDataDrone keeps a position, a title, an image
 * URL with its width and height, and the ImageView used as its marker. markerDisplayed records at
 * list level whether the markers are shown. CallOutDataDrone is an inner class and needs an
 * instance of this list to be created.
 */
package kr.co.belnelin.sejongtong.data;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 지도 항공사진 마커 목록
 */
public class CallOutListDataDrone {

	private int totalCount;
	/**
	 * A flag the caller has to keep in step with the views actually placed on the map; this class
	 * never touches the views.
	 */
	private boolean markerDisplayed = false;	// 지도에 마커 표시중
	public ArrayList<CallOutDataDrone> arrayList = new ArrayList<CallOutDataDrone>();

	public int getCount() { return totalCount; }
	public void setCount(int totalCount) { this.totalCount = totalCount; }

	public boolean getMarkerDisplayed() { return markerDisplayed; }
	public void setMarkerDisplayed(boolean markerDisplayed) { this.markerDisplayed = markerDisplayed; }

	public class CallOutDataDrone {
		private double x;
		private double y;
		private String title = "";
		private String imageFileURL = "";
		/**
		 * Stored as given and 0 when unset; nothing here checks them against the image at
		 * imageFileURL.
		 */
		private int imageWidth;
		private int imageHeight;
		/**
		 * Null until a view is assigned, so readers have to handle items that have not been drawn.
		 */
		private ImageView marker = null;

		public double getX() { return x; }
		public void setX(double x) { this.x = x; }

		public double getY() { return y; }
		public void setY(double y) { this.y = y; }

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getImageFileURL() { return imageFileURL; }
		public void setImageFileURL(String imageFileURL) { this.imageFileURL = imageFileURL; }

		public int getImageWidth() { return imageWidth; }
		public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }

		public int getImageHeight() { return imageHeight; }
		public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }

		public ImageView getMarker() { return marker; }
		public void setMarker(ImageView marker) { this.marker = marker; }
	}
}
