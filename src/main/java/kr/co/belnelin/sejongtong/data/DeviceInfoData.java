/*
 * Collects device and app details in plain fields: OS version, call number, device identifiers,
 * network and SIM operator names, IP address, app version number and FCM token. Nothing is
 * gathered here; a caller fills each field, and strings default to "" and the version to 0, so an
 * unfilled value reads as empty or zero.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 기기 정보
 */
public class DeviceInfoData {

	private String osVersion = "";
	private String deviceCallNo = "";
	private String deviceIMEI = "";
	private String usimSericalNo = "";
	private String networkOpName = "";
	private String simOpName = "";
	private String ipAddress = "";
	/**
	 * An int that stays 0 until set, so an unset version cannot be told apart from a real zero.
	 */
	private int appVersonNo = 0;
	/**
	 * Stored as the string given, or "" when no token was set.
	 */
	private String googleFCMToken = "";

	public String getOsVersion() { return osVersion; }
	public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

	public String getDeviceCallNo() { return deviceCallNo; }
	public void setDeviceCallNo(String deviceCallNo) { this.deviceCallNo = deviceCallNo; }

	public String getDeviceIMEI() { return deviceIMEI; }
	public void setDeviceIMEI(String deviceIMEI) { this.deviceIMEI = deviceIMEI; }

	public void setUsimSericalNo(String usimSericalNo) { this.usimSericalNo = usimSericalNo; }

	public String getNetworkOpName() { return networkOpName; }
	public void setNetworkOpName(String networkOpName) { this.networkOpName = networkOpName; }

	public String getSimOpName() { return simOpName; }
	public void setSimOpName(String simOpName) { this.simOpName = simOpName; }

	public String getIPAddress() { return ipAddress; }
	public void setIPAddress(String ipAddress) { this.ipAddress = ipAddress; }

	public int getAppVersonNo() { return appVersonNo; }
	public void setAppVersonNo(int appVersonNo) { this.appVersonNo = appVersonNo; }

	public String getGoogleFCMToken() { return googleFCMToken; }
	public void setGoogleFCMToken(String googleFCMToken) { this.googleFCMToken = googleFCMToken; }
}
