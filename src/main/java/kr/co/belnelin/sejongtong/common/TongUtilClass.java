/*
 * Static helpers shared across the app: network type checks, a device identifier, dp and size
 * conversions, link routing, image popups, login and paid-service alerts, and bitmap and stream
 * utilities. linkURLParser is the hub. Both popup builders and other screens pass it a link type
 * and a link string, and it opens the dialer, a web view or a community board, or it hands a
 * main-tab name to a LinkMenuEventListener. The two popup builders share loadPopupImage for
 * optionally sized Glide loads, and both dismiss their dialog after any button press.
 */
package kr.co.belnelin.sejongtong.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.community.CommunityMainActivity;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;

/**
 * 공통 유틸리티
 */
public class TongUtilClass {

	/**
	 * Values returned by checkNetWork.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	// 네트워크 상태: 1 와이파이, 2 모바일, 0 연결 안됨
	public static int checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service, no active network and a network that is not connected all map to
		// NETWORK_NONE.
		if (info == null || !info.isConnected()) return NETWORK_NONE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NETWORK_MOBILE;
		// Connected types other than Wi-Fi and mobile, such as ethernet, also report NETWORK_NONE.
		return NETWORK_NONE;
	}

	// 기기 고유 ID (ANDROID_ID 기반 UUID)
	public static String GetDevicesUUID(Context context) {
		// ANDROID_ID is read from Settings.Secure and is the only input to the identifier.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// String.valueOf turns a null ID into the text "null" instead of throwing.
		// nameUUIDFromBytes builds a name-based (type 3) UUID, so the same ID always gives the
		// same string.
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
	}

	public static float convertDpToPixel(float dp, Context context) {
		// The result is not rounded: for example, 16 dp at density 2.0 gives 32.0 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	// 썸네일 파일명: 확장자 앞에 태그 (a/b.jpg + _600 -> a/b_600.jpg)
	public static String getImageThumbName(String path, String thumbTag) {
		// Worked example: for "a/b.jpg" the dot is at 3 and the slash at 1, so the result is "a/b"
		// + "_600" + ".jpg".
		int dot = path.lastIndexOf('.');
		// A dot inside a folder name, or no dot at all, puts the tag at the end. For example,
		// "a.b/c" has its dot at 1 and its slash at 3, which gives "a.b/c_600", and "abc" (dot -1,
		// slash -1) gives "abc_600".
		if (dot <= path.lastIndexOf('/')) return path + thumbTag;
		return path.substring(0, dot) + thumbTag + path.substring(dot);
	}

	public static Point getScreenResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The width and height come from the display metrics, in pixels.
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * 링크 처리. "전화걸기@번호" 는 전화 걸기 화면, linkType 0: 웹주소를 WebViewActivity 로,
	 * 1: 앱 메뉴 "테마@대상" (예 "배달테마@배달홈", "게시판목록@할인정보") 을 메인 탭으로 (listener 가 없으면 WebServiceCall 의 것)
	 */
	public static void linkURLParser(Context context, int linkType, boolean log, String screen, String section, String title,
									 String link, String desc, LinkMenuEventListener listener) {
		// The click is logged before the empty check, so an empty link is still recorded.
		if (log) SLog.toServer2(context, screen, section, "click", title, link, desc);
		if (link == null || link.length() == 0) return;

		if (link.startsWith("전화걸기@")) {
			// This prefix is checked before linkType, so it works for any type. Everything after
			// the first '@' becomes the tel: URI, and ACTION_DIAL only fills in the dialer; it
			// does not place the call.
			startLinkActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link.substring(link.indexOf('@') + 1))));
			return;
		}

		switch (linkType) {
			case 0: {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("TITLE", title);
				intent.putExtra("URL", link);
				startLinkActivity(context, intent);
				break;
			}
			case 1: {
				// Without an '@' the whole link is the theme and the target is empty. For example,
				// "배달테마@배달홈" gives theme "배달테마" and target "배달홈".
				int at = link.indexOf('@');
				String theme = at < 0 ? link : link.substring(0, at);
				String target = at < 0 ? "" : link.substring(at + 1);
				// "게시판@3" 또는 "게시판@3,할인정보": 커뮤니티 게시판 (게시판 번호, 말머리 이름)
				if (theme.equals("게시판")) {
					// For example, "게시판@3,할인정보" splits into ["3", "할인정보"], which gives BOARD_NO 3
					// and CATEGORY "할인정보". "게시판@3" gives BOARD_NO only.
					String[] board = target.split(",");
					Intent intent = new Intent(context, CommunityMainActivity.class);
					intent.putExtra("BOARD_NO", Integer.parseInt(board[0]));
					if (board.length > 1) intent.putExtra("CATEGORY", board[1]);
					startLinkActivity(context, intent);
					break;
				}
				// 테마 이름으로, 없으면 대상 이름으로 탭을 찾는다
				String menuName = getLinkMenuName(theme);
				// For example, "게시판목록@할인정보": the theme "게시판목록" matches no rule, and the target
				// contains "할인", so the tab is "할인정보".
				if (menuName == null) menuName = getLinkMenuName(target);
				if (menuName == null) {
					SLog.w("linkURLParser: no menu for " + link);
					break;
				}
				// The fallback requires the application object to be a WebServiceCall.
				if (listener == null) listener = ((WebServiceCall) context.getApplicationContext()).getLinkMenuEventListener();
				// If neither listener exists, the link is dropped without a log line.
				if (listener != null) listener.onLinkMenuEvent(menuName, target);
				break;
			}
			default:
				SLog.w("linkURLParser: unknown link type " + linkType);
				break;
		}
	}

	// 링크 이름 -> 메인 탭 이름 (WebServiceCall.checkIconMenuShowing 과 같은 규칙), 없으면 null
	private static String getLinkMenuName(String name) {
		// "HOME" must match exactly, while every other rule matches a substring. The first rule
		// that matches wins, so a name containing both "상가" and "부동산" maps to "상가정보".
		if (name.equals("HOME")) return "HOME";
		if (name.indexOf("아파트") >= 0) return "아파트/매물";
		if (name.indexOf("상가") >= 0) return "상가정보";
		if (name.indexOf("생활") >= 0) return "생활정보";
		if (name.indexOf("할인") >= 0) return "할인정보";
		if (name.indexOf("맛집") >= 0) return "맛집";
		if (name.indexOf("배달") >= 0) return "배달";
		if (name.indexOf("부동산") >= 0) return "부동산브리핑";
		if (name.indexOf("토지") >= 0) return "토지";
		return null;
	}

	private static void startLinkActivity(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise the platform throws.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 이미지 팝업 (푸시 메시지). "보기"나 이미지를 누르면 linkTag 로 이동. 팝업이 닫히면 activity 도 닫는다.
	 * 버튼 글자가 ""이면 "닫기"/"보기", listener 는 누른 버튼(BUTTON_NEGATIVE/POSITIVE)을 받는다.
	 */
	public static void showImagePopupDialog(final Activity activity, boolean cancelable, boolean showTitle, boolean showClose, boolean showLink,
											String positiveCaption, String negativeCaption, final DialogInterface.OnClickListener listener,
											final Context appContext, final String linkType, final boolean log, final String screen,
											final String section, final String title, final String linkTag, String imageUrl, final String desc,
											int width, int height) {
		final Dialog dialog = new Dialog(activity);
		// The feature must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_image_fcm_popup_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// When cancelable is false, neither the back key nor a touch outside closes the popup, so
		// only the buttons end it.
		dialog.setCancelable(cancelable);

		TextView titleTv = dialog.findViewById(R.id.title);
		titleTv.setText(title);
		titleTv.setVisibility(showTitle ? View.VISIBLE : View.GONE);

		ImageView image = dialog.findViewById(R.id.noticeContentImage);
		// The activity is passed as the Glide context, so the request follows that activity's
		// lifecycle.
		loadPopupImage(activity, image, imageUrl, width, height);

		Button closeBtn = dialog.findViewById(R.id.btnClose);
		closeBtn.setVisibility(showClose ? View.VISIBLE : View.GONE);
		// A null or empty caption keeps the label defined in the layout.
		if (negativeCaption != null && negativeCaption.length() > 0) closeBtn.setText(negativeCaption);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it still sees the dialog showing.
				if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				dialog.dismiss();
			}
		});

		Button linkBtn = dialog.findViewById(R.id.btnLink);
		// The link button and the image tap are wired only when showLink is set and linkTag is
		// non-empty. Otherwise the button is hidden and tapping the image does nothing.
		if (showLink && linkTag != null && linkTag.length() > 0) {
			if (positiveCaption != null && positiveCaption.length() > 0) linkBtn.setText(positiveCaption);
			View.OnClickListener follow = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					// The application context is used so that starting the link does not depend on
					// the activity, which finishes as soon as the dialog is dismissed.
					linkURLParser(appContext, Integer.parseInt(linkType), log, screen, section, title, linkTag, desc, null);
					dialog.dismiss();
				}
			};
			linkBtn.setOnClickListener(follow);
			image.setOnClickListener(follow);
		} else {
			linkBtn.setVisibility(View.GONE);
		}

		// Every dismissal (close, link, or back when cancelable) finishes the host activity, which
		// exists only to show this popup.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * 공지 팝업 (이미지 + 링크). 이미지를 누르면 linkUrl 로 이동, "오늘 하루 보지 않기"는 오늘 다시 띄우지 않는다
	 * (ListBannerData 의 팝업 설정에 저장).
	 */
	public static void showPopupDialog(Context dialogContext, final Context appContext, final int popupSeq, final String linkType,
									   final boolean log, final String screen, final String section, final String title, final String desc,
									   final String linkUrl, String imageUrl, int width, int height) {
		final Dialog dialog = new Dialog(dialogContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_image_notice_popup_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window is sized after the content is set so the popup fills the screen.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ImageView image = dialog.findViewById(R.id.noticeContentImage);
		loadPopupImage(dialogContext, image, imageUrl, width, height);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (linkUrl != null && linkUrl.length() > 0) {
					linkURLParser(appContext, Integer.parseInt(linkType), log, screen, section, title, linkUrl, desc, null);
				}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btnCloseToday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TongImageNoticePopupDialog.closeToday(appContext, popupSeq);
				dialog.dismiss();
			}
		});

		// The "view" event is logged each time the popup is shown. A tap on the image logs a
		// separate "click" through linkURLParser.
		if (log) SLog.toServer2(appContext, screen, section, "view", title, linkUrl, desc);
		dialog.show();
	}

	// 팝업 이미지: 크기를 알면 그 크기로 읽는다
	private static void loadPopupImage(Context context, ImageView image, String imageUrl, int width, int height) {
		// The size is overridden only when both dimensions are positive. For example, width 600
		// with height 0 falls back to a load sized to the view.
		if (width > 0 && height > 0) Glide.with(context).load(imageUrl).override(width, height).into(image);
		else Glide.with(context).load(imageUrl).into(image);
	}

	// 로그인 필요 안내. 확인 시 로그인 화면 (requestCode >= 0 이면 결과 요청, 취소 시 화면 닫기)
	public static void needLoginAlert(final Context context, final int requestCode, Object extra) {
		new AlertDialog.Builder(context, R.style.AlertDialogTheme)
				.setTitle("로그인 안내")
				.setMessage("로그인이 필요한 서비스입니다.\n\n로그인 하시겠습니까?")
				.setPositiveButton("로그인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, AccountLoginActivity.class);
						intent.putExtra("MODE", "login");
						// Only an Activity with a non-negative request code waits for a result. A
						// negative code, or a non-Activity context, starts the login screen
						// plainly.
						if (requestCode >= 0 && context instanceof Activity) {
							((Activity) context).startActivityForResult(intent, requestCode);
						} else {
							if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				})
				// 결과를 기다리는 화면(requestCode >= 0)은 로그인 없이 쓸 수 없으므로 닫는다
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With a negative request code or a non-Activity context, cancel only
						// closes the alert.
						if (requestCode >= 0 && context instanceof Activity) ((Activity) context).finish();
					}
				})
				.setCancelable(false)
				.show();
	}

	// 유료회원 전용 안내
	public static void chargeServiceAlert(Context context) {
		// The null positive listener means "확인" just dismisses the alert.
		new AlertDialog.Builder(context, R.style.AlertDialogTheme)
				.setTitle("유료 서비스 안내")
				.setMessage("본 서비스는 유료 회원만 이용 가능합니다.")
				.setPositiveButton("확인", null)
				.show();
	}

	public static Bitmap getBitmapFromUri(Activity activity, Uri uri) throws IOException {
		// Try-with-resources closes the stream even when decoding throws. decodeStream returns
		// null for data it cannot decode.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	public static int exifOrientationToDegree(int exifOrientation) {
		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: return 90;
			case ExifInterface.ORIENTATION_ROTATE_180: return 180;
			case ExifInterface.ORIENTATION_ROTATE_270: return 270;
			// Every other value, including normal, mirrored and transposed orientations, maps to
			// 0.
			default: return 0;
		}
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		// For 0 degrees or a null bitmap the input is returned unchanged, so callers cannot assume
		// they get a new bitmap.
		if (degrees == 0 || bitmap == null) return bitmap;
		Matrix matrix = new Matrix();
		// The rotation is about the centre, and createBitmap sizes the result to the rotated
		// bounds, so a 90-degree turn swaps width and height. The true flag turns on bilinear
		// filtering.
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void SaveBitmapToFileCache(Bitmap bitmap, String filePath) throws IOException {
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// Writes JPEG at quality 90 and overwrites any existing file. The stream is closed
			// even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	// HTML -> 일반 텍스트
	public static String striphtml(String html) {
		// Tags are dropped and entities decoded, and only the resulting plain characters are
		// returned.
		return Html.fromHtml(html).toString();
	}

	/**
	 * Reads the stream to its end, however many bytes it says are available. The caller closes it.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		// read returns -1 only at end of stream, so the loop keeps reading through short reads, up
		// to 8192 bytes at a time.
		while ((n = in.read(chunk)) != -1) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}
}
