package kr.co.belnelin.sejongtong.home;

/**
 * 앱 내부 메뉴 링크("테마@대상")를 메인 화면으로 전달 (MainActivity 구현)
 */
public interface LinkMenuEventListener {
	// menuName: 메인 탭 이름 (예: "배달"), target: 탭 안의 대상 (예: "배달홈")
	void onLinkMenuEvent(String menuName, String target);
}
