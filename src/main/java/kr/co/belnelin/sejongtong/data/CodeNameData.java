/*
 * Pairs a result code with a message; both start empty, so an unset result never equals the "01"
 * success code.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 처리 결과 코드와 메시지 ("01" = 성공)
 */
public class CodeNameData {

	private String code = "";
	private String name = "";

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
