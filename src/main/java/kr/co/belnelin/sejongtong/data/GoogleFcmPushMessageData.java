/*
 * Carries one push message and is Parcelable, so it can travel inside an Intent. writeToParcel
 * writes five strings and then two ints, and the Parcel constructor reads them back in the same
 * order, with CREATOR connecting the two. The class comment records that FcmMessagingService
 * builds it and passes it to FcmAlertActivity under "msg".
 */
package kr.co.belnelin.sejongtong.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 푸시 메시지 (FcmMessagingService 가 만들어 FcmAlertActivity 에 "msg" 로 전달)
 */
public class GoogleFcmPushMessageData implements Parcelable {

	private String messageTitle = "";
	private String messageText = "";
	/**
	 * Defaults to the string "0", so a message whose type is never set counts as type 0 as
	 * described.
	 */
	private String linkType = "0";		// 0 웹주소/전화걸기, 1 앱 메뉴 ("테마@대상")
	private String linkTag = "";		// 없으면 "보기" 버튼 없음
	private String imageUrl = "";		// 있으면 이미지 팝업
	/**
	 * Width and height default to 0 and travel as ints.
	 */
	private int imageWidth;
	private int imageHeight;

	public GoogleFcmPushMessageData() {
	}

	/**
	 * Mirrors writeToParcel: title, text, linkType, linkTag, imageUrl, then width and height;
	 * reordering one side swaps values silently.
	 */
	protected GoogleFcmPushMessageData(Parcel in) {
		messageTitle = in.readString();
		messageText = in.readString();
		linkType = in.readString();
		linkTag = in.readString();
		imageUrl = in.readString();
		imageWidth = in.readInt();
		imageHeight = in.readInt();
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild the message from a Parcel.
	 */
	public static final Creator<GoogleFcmPushMessageData> CREATOR = new Creator<GoogleFcmPushMessageData>() {
		@Override
		public GoogleFcmPushMessageData createFromParcel(Parcel in) { return new GoogleFcmPushMessageData(in); }

		@Override
		public GoogleFcmPushMessageData[] newArray(int size) { return new GoogleFcmPushMessageData[size]; }
	};

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageTitle);
		dest.writeString(messageText);
		dest.writeString(linkType);
		dest.writeString(linkTag);
		dest.writeString(imageUrl);
		dest.writeInt(imageWidth);
		dest.writeInt(imageHeight);
	}

	public String getMessageTitle() { return messageTitle; }
	public void setMessageTitle(String messageTitle) { this.messageTitle = messageTitle; }

	public String getMessageText() { return messageText; }
	public void setMessageText(String messageText) { this.messageText = messageText; }

	public String getLinkType() { return linkType; }
	public void setLinkType(String linkType) { this.linkType = linkType; }

	public String getLinkTag() { return linkTag; }
	public void setLinkTag(String linkTag) { this.linkTag = linkTag; }

	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

	public int getImageWidth() { return imageWidth; }
	public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }

	public int getImageHeight() { return imageHeight; }
	public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
}
