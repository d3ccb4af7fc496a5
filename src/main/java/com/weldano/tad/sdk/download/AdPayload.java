package com.weldano.tad.sdk.download;

/**
 * 광고 서버가 알려준 광고 설명의 위치
 */
public final class AdPayload {

	private final String url;

	public AdPayload(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
