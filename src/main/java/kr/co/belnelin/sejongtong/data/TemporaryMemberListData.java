/*
 * Keeps the operator's temporary member accounts and turns them into picker labels, then maps a
 * chosen label back to a member or draws one at random. The label list always starts with
 * RANDOM_MEMBER, so label index i + 1 matches member index i.
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;
import java.util.Random;

/**
 * 운영자 전용 임시 회원 목록 (게시글 작성용)
 */
public class TemporaryMemberListData {

	public static final String RANDOM_MEMBER = "랜덤계정";

	public ArrayList<TemporaryMemberListItem> arrayList = new ArrayList<TemporaryMemberListItem>();

	// 선택 목록: "랜덤계정" 다음에 회원 닉네임
	public ArrayList<String> getArrayList() {
		// Builds a fresh list on each call, so changing it does not touch arrayList.
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(RANDOM_MEMBER);
		for (TemporaryMemberListItem item : arrayList) {
			labels.add(item.getMemberNick());
		}
		return labels;
	}

	/**
	 * Linear search by nickname returning the first match, or null when nothing matches, which
	 * includes the RANDOM_MEMBER label unless a member has that exact nickname.
	 */
	public TemporaryMemberListItem getMember(String memberNick) {
		for (TemporaryMemberListItem item : arrayList) {
			if (item.getMemberNick().equals(memberNick)) return item;
		}
		return null;
	}

	/**
	 * Returns null for an empty list; otherwise nextInt(size) yields an index from 0 to size - 1,
	 * e.g. 0, 1 or 2 for three members. A new Random is made per call.
	 */
	public TemporaryMemberListItem getRandromMember() {
		if (arrayList.isEmpty()) return null;
		return arrayList.get(new Random().nextInt(arrayList.size()));
	}

	public class TemporaryMemberListItem {
		private int memberSeq;
		private String memberNick = "";
		private String snsProfileUrl = "";
		private int usedCount;

		public int getMemberSeq() { return memberSeq; }
		public void setMemberSeq(int memberSeq) { this.memberSeq = memberSeq; }

		public String getMemberNick() { return memberNick; }
		public void setMemberNick(String memberNick) { this.memberNick = memberNick; }

		public String getSnsProfileUrl() { return snsProfileUrl; }
		public void setSnsProfileUrl(String snsProfileUrl) { this.snsProfileUrl = snsProfileUrl; }

		public int getUsedCount() { return usedCount; }
		public void setUsedCount(int usedCount) { this.usedCount = usedCount; }
	}
}
