/*
 * Pairs a code string with its display name; both start as empty strings, and the setters store
 * whatever they are given.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 코드(key)와 이름(value) 한 쌍
 */
public class KeyValueData {

	private String keyData = "";
	private String valueData = "";

	public String getKeyData() { return keyData; }
	public void setKeyData(String keyData) { this.keyData = keyData; }

	public String getValueData() { return valueData; }
	public void setValueData(String valueData) { this.valueData = valueData; }
}
