package com.weldano.tad.sdk.view.webview;

/**
 * LocationTracker 가 만든 위치 문자열을 받는다.
 */
public interface LocationCallback {
	void onLocation(String location);
}
