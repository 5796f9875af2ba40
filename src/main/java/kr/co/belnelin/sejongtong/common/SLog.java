/*
 * Thin wrappers over android.util.Log that give every message one fixed tag, plus a usage-record
 * helper that writes six fields as one pipe-separated info line.
 */
package kr.co.belnelin.sejongtong.common;

import android.content.Context;
import android.util.Log;

/**
 * 앱 로그 (고정 태그)
 */
public class SLog {

	private static final String TAG = "SejongTong";

	public static void d(String msg) { Log.d(TAG, msg); }

	public static void i(String msg) { Log.i(TAG, msg); }

	public static void w(String msg) { Log.w(TAG, msg); }

	public static void e(String msg) { Log.e(TAG, msg); }

	// 사용 기록: 화면, 영역, 이벤트("view"/"click"), 라벨, 값, 추가정보
	public static void toServer2(Context context, String screen, String section, String event, String label, String value, String extra) {
		// Fields are joined in call order, and a null field shows up as the text "null".
		Log.i(TAG, "usage " + screen + "|" + section + "|" + event + "|" + label + "|" + value + "|" + extra);
	}
}
