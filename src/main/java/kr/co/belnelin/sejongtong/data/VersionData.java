/*
 * Carries the server's app version details: a numeric version, whether an update is mandatory, and
 * a version string, defaulting to 0, false and an empty string.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 서버의 앱 버전 정보
 */
public class VersionData {

	private int versionNumber = 0;
	private boolean updateRequired = false;	// 강제 업데이트 여부
	private String versionString = "";

	public int getVersionNumber() { return versionNumber; }
	public void setVersionNumber(int versionNumber) { this.versionNumber = versionNumber; }

	public boolean getUpdateRequired() { return updateRequired; }
	public void setUpdateRequired(boolean updateRequired) { this.updateRequired = updateRequired; }

	public void setVersionString(String versionString) { this.versionString = versionString; }
}
