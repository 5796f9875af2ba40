/*
 * Holds one community board category and can be passed between Android components as a Parcelable.
 * writeToParcel writes the eleven fields in a fixed order, and the Parcel constructor reads them
 * back in that same order, with CREATOR connecting the two. Adding or moving a field means
 * changing both methods at the same position, or every later field reads the wrong value.
 */
package kr.co.belnelin.sejongtong.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 커뮤니티 게시판 말머리(카테고리)
 */
public class CommunityCategoryData implements Parcelable {

	/**
	 * Boxed Integer; writeToParcel writes it with writeInt, which unboxes it, so a null passed to
	 * setBoardNo throws NullPointerException when the object is parcelled.
	 */
	private Integer boardNo = 0;
	private String keyData = "";		// 말머리 코드
	private String valueData = "";		// 말머리 이름
	private String boardType = "0";		// 1 운영진, 2 익명, 3 유료회원
	/**
	 * Boxed Boolean, unboxed by the ternary in writeToParcel, so null throws there as well; a
	 * non-null value travels as the int 1 or 0.
	 */
	private Boolean commentYN = false;
	private String memberSeq = "";		// 단독 게시판 회원번호 목록
	private String companyNm = "";
	private String gPhone = "";
	private String addr = "";
	private String addrDesc = "";
	private String desc = "";

	public CommunityCategoryData() {
	}

	/**
	 * Reads have to match writeToParcel exactly: boardNo as an int, then three strings, commentYN
	 * as an int, then five strings.
	 */
	protected CommunityCategoryData(Parcel in) {
		boardNo = in.readInt();
		keyData = in.readString();
		valueData = in.readString();
		boardType = in.readString();
		// Any value other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
		commentYN = in.readInt() == 1;
		memberSeq = in.readString();
		companyNm = in.readString();
		gPhone = in.readString();
		addr = in.readString();
		addrDesc = in.readString();
		desc = in.readString();
	}

	/**
	 * Android finds this static field by the name CREATOR to rebuild instances, and newArray lets
	 * Parcel build typed arrays of them.
	 */
	public static final Creator<CommunityCategoryData> CREATOR = new Creator<CommunityCategoryData>() {
		@Override
		public CommunityCategoryData createFromParcel(Parcel in) { return new CommunityCategoryData(in); }

		@Override
		public CommunityCategoryData[] newArray(int size) { return new CommunityCategoryData[size]; }
	};

	/**
	 * 0 means the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout that the Parcel constructor depends on.
		dest.writeInt(boardNo);
		dest.writeString(keyData);
		dest.writeString(valueData);
		dest.writeString(boardType);
		dest.writeInt(commentYN ? 1 : 0);
		dest.writeString(memberSeq);
		dest.writeString(companyNm);
		dest.writeString(gPhone);
		dest.writeString(addr);
		dest.writeString(addrDesc);
		dest.writeString(desc);
	}

	public Integer getBoardNo() { return boardNo; }
	public void setBoardNo(Integer boardNo) { this.boardNo = boardNo; }

	public String getKeyData() { return keyData; }
	public void setKeyData(String keyData) { this.keyData = keyData; }

	public String getValueData() { return valueData; }
	public void setValueData(String valueData) { this.valueData = valueData; }

	public String getBoardType() { return boardType; }
	public void setBoardType(String boardType) { this.boardType = boardType; }

	public Boolean getCommentYN() { return commentYN; }
	public void setCommentYN(Boolean commentYN) { this.commentYN = commentYN; }

	public String getMemberSeq() { return memberSeq; }
	public void setMemberSeq(String memberSeq) { this.memberSeq = memberSeq; }

	public String getCompanyNm() { return companyNm; }
	public void setCompanyNm(String companyNm) { this.companyNm = companyNm; }

	public String getGPhone() { return gPhone; }
	public void setGPhone(String gPhone) { this.gPhone = gPhone; }

	public String getAddr() { return addr; }
	public void setAddr(String addr) { this.addr = addr; }

	public String getAddrDesc() { return addrDesc; }
	public void setAddrDesc(String addrDesc) { this.addrDesc = addrDesc; }

	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
}
