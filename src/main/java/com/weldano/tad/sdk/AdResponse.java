/*
 * Actions placed on the ad worker thread's queue, which the AdAction interface marks them as.
 */
package com.weldano.tad.sdk;

public enum AdResponse implements AdAction {
	FetchBanner, HideBanner, ShowHouaseBanner, CheckLiveUpdate, InitializeSdkContextProperties, FinalizeSdkContextProperties,
	InitializeBannerContextProperties, DownloadInfo, DownloadAd, CloseAdView, Exit
}
