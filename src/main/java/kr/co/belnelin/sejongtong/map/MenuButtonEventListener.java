package kr.co.belnelin.sejongtong.map;

/**
 * 지도 메뉴 버튼 클릭 이벤트 (버튼명: closeMap, DRONEMARKER, APARTMARKER, STOREMARKER, GPSPOS,
 * 2030PlanMap, defaultMap, daumMap, daumRoadviewMap)
 */
public interface MenuButtonEventListener {
	void onMenuButtonClickEvent(String buttonName);
}
