/*
 * Gathers three lists that callers fill (list banners, map banners and popups) and a per-screen
 * map of two flags, and answers lookups against them. setFragmentMenuService stores the flags, and
 * the two isFragmentMenu...Service checks match a given value against the stored text.
 * getPopupData walks popupDataList in order and skips popups closed today, reading that state from
 * the SharedPreferences that initPreference opens, so initPreference must run first for the skip
 * to work. The item classes are inner, non-static classes, so they are created through an
 * instance, as in data.new PopupDataItem().
 */
package kr.co.belnelin.sejongtong.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 광고 배너, 지도 배너, 팝업과 화면별 로그인/유료 서비스 설정
 */
public class ListBannerData {

	// 팝업 "오늘 하루 보지 않기" 저장 위치: 키 "closed_<popupSeq>" = 닫은 날짜 (yyyyMMdd)
	public static final String POPUP_PREFERENCE = "popup";

	/**
	 * These lists are public and mutable; callers add items to them directly, with no copy or
	 * check.
	 */
	public ArrayList<ListBannerDataItem> listBannerList = new ArrayList<ListBannerDataItem>();
	public ArrayList<ListBannerDataItem> mapBannerList = new ArrayList<ListBannerDataItem>();
	public ArrayList<PopupDataItem> popupDataList = new ArrayList<PopupDataItem>();

	// 화면 키 -> {로그인 필요, 유료 서비스} ("1" = 사용)
	private HashMap<String, String[]> serviceMap = new HashMap<String, String[]>();
	/**
	 * Stays null until initPreference runs, and while it is null getPopupData does no closed-today
	 * filtering.
	 */
	private SharedPreferences preference = null;

	/**
	 * MODE_PRIVATE keeps the "popup" file private to the app; calling this again reopens the same
	 * file.
	 */
	public void initPreference(Context context) {
		preference = context.getSharedPreferences(POPUP_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * A later call with the same screenKey replaces the earlier pair, and the flags are stored
	 * exactly as given, so "1" and "Y" count as different values.
	 */
	public void setFragmentMenuService(String screenKey, String loginYN, String chargeYN) {
		serviceMap.put(screenKey, new String[]{loginYN, chargeYN});
	}

	/**
	 * Returns false for a screen key that was never registered. The test is value.equals(stored),
	 * so a null value throws when the key exists, while a null stored flag just gives false. For
	 * example, after setFragmentMenuService("home","1","0"), ("1","home") is true and ("0","home")
	 * is false.
	 */
	public boolean isFragmentMenuLoginService(String value, String screenKey) {
		String[] service = serviceMap.get(screenKey);
		return service != null && value.equals(service[0]);
	}

	/**
	 * Follows the same rule as the login check but reads the second slot, so with the same example
	 * ("0","home") is true here.
	 */
	public boolean isFragmentMenuChargeService(String value, String screenKey) {
		String[] service = serviceMap.get(screenKey);
		return service != null && value.equals(service[1]);
	}

	// 화면 키의 팝업, 오늘 닫은 팝업은 제외
	public PopupDataItem getPopupData(String screenKey) {
		// Formats the device's current date as yyyyMMdd, the form the close keys must hold;
		// Locale.KOREA fixes the format symbols, while the time zone stays the device default.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
		for (PopupDataItem item : popupDataList) {
			if (!item.getPopupKey().equals(screenKey)) continue;
			// The key is "closed_" plus popupSeq, so popupSeq 7 reads "closed_7"; a missing key
			// returns "", which never equals today, so that popup is shown.
			if (preference != null && today.equals(preference.getString("closed_" + item.getPopupSeq(), ""))) continue;
			// The first match wins, so later popups with the same key are never returned while an
			// earlier one is shown.
			return item;
		}
		// Returns null when no popup has this key or every match was closed today, so callers must
		// handle null.
		return null;
	}

	public class ListBannerDataItem {
		private int level;
		private int menuSeq;
		private String listType = "";
		private String imageDir = "";
		private String imageFile = "";
		private String linkUrl = "";
		/**
		 * Starts as "0" while the other text fields here start empty, so an unset item still has a
		 * link type.
		 */
		private String linkUrlType = "0";

		public int getLevel() { return level; }
		public void setLevel(int level) { this.level = level; }

		public int getMenuSeq() { return menuSeq; }
		public void setMenuSeq(int menuSeq) { this.menuSeq = menuSeq; }

		public String getListType() { return listType; }
		public void setListType(String listType) { this.listType = listType; }

		public String getImageDir() { return imageDir; }
		public void setImageDir(String imageDir) { this.imageDir = imageDir; }

		public String getImageFile() { return imageFile; }
		public void setImageFile(String imageFile) { this.imageFile = imageFile; }

		public String getLinkUrl() { return linkUrl; }
		public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }

		public String getLinkUrlType() { return linkUrlType; }
		public void setLinkUrlType(String linkUrlType) { this.linkUrlType = linkUrlType; }
	}

	public class PopupDataItem {
		private String popupKey = "";
		private String popupType = "";
		private int popupSeq;
		private String title = "";
		private String linkUrlType = "0";
		private String linkUrl = "";
		private String imageDir = "";
		private String imageFile = "";
		/**
		 * Width and height are 0 until set; nothing here reads them from the image itself.
		 */
		private int imageWidth;
		private int imageHeight;

		public String getPopupKey() { return popupKey; }
		public void setPopupKey(String popupKey) { this.popupKey = popupKey; }

		public String getPopupType() { return popupType; }
		public void setPopupType(String popupType) { this.popupType = popupType; }

		public int getPopupSeq() { return popupSeq; }
		public void setPopupSeq(int popupSeq) { this.popupSeq = popupSeq; }

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getLinkUrlType() { return linkUrlType; }
		public void setLinkUrlType(String linkUrlType) { this.linkUrlType = linkUrlType; }

		public String getLinkUrl() { return linkUrl; }
		public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }

		public String getImageDir() { return imageDir; }
		public void setImageDir(String imageDir) { this.imageDir = imageDir; }

		public String getImageFile() { return imageFile; }
		public void setImageFile(String imageFile) { this.imageFile = imageFile; }

		public int getImageWidth() { return imageWidth; }
		public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }

		public int getImageHeight() { return imageHeight; }
		public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
	}
}
