package com.weldano.tad.sdk;

/**
 * UI 핸들러로 보내는 메시지. 메시지의 what 은 이 값의 ordinal 이다.
 */
public enum DialogEvent {
	BandBanner, Draw, Close, NULL, InitializeProperties, HouseBanner, HideBannerToCloseBanner, BannerDownloadCompleted, FullBanner, AggreementUi;

	public static DialogEvent fromWhat(int what) {
		DialogEvent[] events = values();
		return (what >= 0 && what < events.length) ? events[what] : NULL;
	}
}
