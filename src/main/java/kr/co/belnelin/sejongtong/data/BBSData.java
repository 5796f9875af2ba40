package kr.co.belnelin.sejongtong.data;

/**
 * 게시글 정보 (파일 올리기 화면들의 조회 결과 형식)
 */
public class BBSData {
}
