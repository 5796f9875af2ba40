package kr.co.belnelin.sejongtong.data;

/**
 * 상세 화면 슬라이드 이미지 항목 (선언된 필드의 형식으로만 쓰임)
 */
public class SlideImageItem {
}
