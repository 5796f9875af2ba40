/*
 * Holds one tab entry as a type code and a display name, both plain strings that start empty.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 메인 화면 탭 메뉴 (type "0" = 탭)
 */
public class MenuCategoryData {

	private String type = "";
	private String categoryName = "";

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
