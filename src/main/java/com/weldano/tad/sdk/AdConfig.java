package com.weldano.tad.sdk;

/**
 * SDK 설정의 키와 광고 서버 주소
 */
public final class AdConfig {

	/** 광고 서버 주소를 바꾸는 시스템 속성 (http: 또는 file: URL, '/' 로 끝난다) */
	public static final String SERVER_PROPERTY = "tad.server";

	private static final String DEFAULT_SERVER = "http://203.0.113.10:80/";

	public enum ConfigKey {
		SdkVersion, SdkApkPath
	}

	private AdConfig() {
	}

	/**
	 * @return 광고 서버 주소에 name 을 붙인 URL
	 */
	public static String getServerUrl(String name) {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + name;
	}
}
