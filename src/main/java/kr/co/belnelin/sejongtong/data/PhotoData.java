package kr.co.belnelin.sejongtong.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 사진저장하기(중개매물)
 */
public class PhotoData implements Parcelable {
	
	private String locSellNo;		// 영역거래번호(매물테이블 접수번호)
	private String fileNo;		// 파일번호
	private String photoLink; 	// 파일URL

	private boolean isLocalFile = false; 	//	로컬 스토리지 사용 여부
	private String vcVirtualFullPathName; 	// 	VirtualDir + "/" + 파일이름(파일 URL 경로, 로컬 스토리지)
	private String vcGuidName; 	// 	구루트명
	private String localThumbNameFileName; //	로컬 파일명
	private boolean isSaved = false;	// 	사진 저장 및 전송 실패 여부
	private boolean isDeleted = false; 		// 	사진 삭제 여부
	private boolean isDeleteReq = false; 		// 	사진 삭제 실패 여부
	private boolean isSelected; 		// 	대표 매물 지정 여부
	/**
	 * Never written to the Parcel, so a copy rebuilt from a Parcel always starts with a null
	 * bitmap.
	 */
	private Bitmap bitmapResources = null; // 사진 데이터
	
	private boolean checked; // 사진 첨부 시 전달 파라메터

	public PhotoData()
	{
		super();


		isSaved = false;
		bitmapResources = null;
		checked = false;
		isSelected = false;
		isDeleteReq = false;
	}

	/**
	 * Used by CREATOR. isLocalFile, isDeleted, isDeleteReq, isSelected and checked keep their
	 * false defaults, because readFromParcel restores only the three strings.
	 */
	public PhotoData( Parcel src )
	{
		super();

		isSaved = false;
		bitmapResources = null;

		readFromParcel( src );
	}
	
	public boolean getIsLocalFile() {
		return isLocalFile;
	}

	public void setIsLocalFile(boolean _isLocalFile) {
		this.isLocalFile = _isLocalFile;
	}

	public boolean getIsSaved() {
		return isSaved;
	}

	public void setIsSaved(boolean _isSaved) {
		this.isSaved = _isSaved;
	}

	public boolean getIsDeleteReq() {
		return isDeleteReq;
	}

	public void setIsDeleteReq(boolean _input) {
		this.isDeleteReq = _input;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean _isDeleted) {
		this.isDeleted = _isDeleted;
	}

	public String getLocSellNo() {
		return locSellNo;
	}

	public void setLocSellNo(String _locSellNo) {
		this.locSellNo = _locSellNo;
	}

	public String getFileNo() {
		return fileNo;
	}

	public void setFileNo(String _fileNo) {
		this.fileNo = _fileNo;
	}
	
	public void setPhotoLink(String _photoLink) {
		this.photoLink = _photoLink;
	}

	public String getPhotoLink() {
		return this.photoLink;
	}

	public String getVcVirtualFullPathName() {
		return vcVirtualFullPathName;
	}

	public void setVcVirtualFullPathName(String _vcVirtualFullPathName) {
		this.vcVirtualFullPathName = _vcVirtualFullPathName;
	}

	public String getVcGuidName() {
		return vcGuidName;
	}

	public void setVcGuidName(String _vcGuidName) {
		this.vcGuidName = _vcGuidName;
	}

	/**
	 * Android looks up this exact public static field name to rebuild instances, so renaming it
	 * breaks unmarshalling.
	 */
	public static final Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
		public PhotoData createFromParcel(Parcel src) {
			return new PhotoData( src );
		}

		public PhotoData[] newArray(int size) {
			return new PhotoData[size];
		}
	};

	//Used to give additional hints on how to process the received parcel.
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel field for field. A new field has to go at the
		// same position in both.
		dest.writeString(this.locSellNo );
		dest.writeString(this.fileNo );
		dest.writeString(this.photoLink );

	}
	
	public void readFromParcel(Parcel in) {
		this.locSellNo = in.readString();
		this.fileNo = in.readString();
		this.photoLink = in.readString();

	}

	/** 사진 첨부 시 전달 파라메터 */
	public boolean isChecked() {
		return checked;
	}

	/** 사진 첨부 시 전달 파라메터 */
	public void setChecked(boolean _checked) {
		this.checked = _checked;
	}

	/**
	 *	중개매물 등록 사진 업로드 파일명
	 */
	public String getLocalThumbNameFileName() {
		return localThumbNameFileName;
	}

	/**
	 *	중개매물 등록 사진 업로드 파일명
	 */
	public void setLocalThumbNameFileName(String _localThumbNameFileName) {
		this.localThumbNameFileName = _localThumbNameFileName;
	}

	/**
	 * 중개매물 목록 썸네일 사진 데이터 (로컬 데이터 사용시).
	 */
	public Bitmap getBitmapResources() {
		return bitmapResources;
	}

	/**
	 * 중개매물 목록 썸네일 사진 데이터 (로컬 데이터 사용시).
	 */
	public void setBitmapResources(Bitmap bitmap) {
		this.bitmapResources = bitmap;
	}

	/**
	 * 중개매물 대표매물 지정 여부.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	/**
	 * 중개매물 대표매물 지정 여부.
	 */
	public void setIsSelected(boolean selected) {
		this.isSelected = selected;
	}

}
