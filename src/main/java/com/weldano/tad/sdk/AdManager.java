/*
 * Holds the process-wide ad state: a singleton with the bound activity, ad size and queue, plus a
 * static current ad. refreshAd reads payload.properties from the ad server to learn the name of an
 * ad description. It then downloads that description and, when its kind is Image, builds an
 * ImageAd with server URLs for its two images and makes it the current ad. requestAd wraps the
 * current ad in a new AdQueue, whose load method later downloads the images.
 */
package com.weldano.tad.sdk;

import android.app.Activity;

import com.weldano.tad.sdk.download.AdDownloader;
import com.weldano.tad.sdk.download.AdPayload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 광고 요청과 현재 광고를 관리한다.
 * 
 * 광고 서버의 payload.properties 는 광고 설명의 이름을, 광고 설명은 광고의 종류(kind)와 세로(portrait)/가로(landscape) 이미지의 이름을 담는다.
 */
public final class AdManager {

	private static AdManager instance;

	/** 다음에 보여줄 광고 */
	private static AdItem currentAd;

	private Activity activity;
	private AdSize adSize;
	private AdQueue adQueue;

	private AdManager() {
	}

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public static void init(Activity activity) {
		getInstance().activity = activity;
	}

	public static AdItem getCurrentAd() {
		return currentAd;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdQueue getAdQueue() {
		return adQueue;
	}

	/** 큐와 현재 광고를 버린다. */
	public void resetAd() {
		adQueue = null;
		currentAd = null;
	}

	/**
	 * 광고 서버에서 다운로드 정보를 가져온다.
	 * 
	 * @return 가져오지 못하면 null
	 */
	public AdPayload fetchPayload(Activity activity, boolean refresh) {
		try {
			// The ad property names the description file relative to the server. A missing
			// property gives null rather than an exception.
			String name = load(AdConfig.getServerUrl("payload.properties")).getProperty("ad");
			return (name == null) ? null : new AdPayload(AdConfig.getServerUrl(name));
		} catch (IOException e) {
			AdLog.error("!E0120: failed to fetch the payload", e);
			return null;
		}
	}

	/** 광고 설명을 내려받아 현재 광고로 둔다. */
	public void startDownload(String url) {
		try {
			Properties description = load(url);
			// A description of any other kind leaves the current ad unchanged.
			if (AdKind.Image.toString().equals(description.getProperty("kind"))) {
				ImageAd ad = new ImageAd();
				ad.setPortraitUrl(serverUrl(description.getProperty("portrait")));
				ad.setLandscapeUrl(serverUrl(description.getProperty("landscape")));
				currentAd = ad;
			}
		} catch (IOException e) {
			// A failed download is logged and also keeps the previous current ad.
			AdLog.error("!E0121: failed to download the ad", e);
		}
	}

	private static Properties load(String url) throws IOException {
		Properties properties = new Properties();
		properties.load(new ByteArrayInputStream(AdDownloader.download(url)));
		return properties;
	}

	private static String serverUrl(String name) {
		// A missing image name stays null, so AdQueue skips that orientation.
		return (name == null) ? null : AdConfig.getServerUrl(name);
	}

	/** 현재 광고로 큐를 만든다. */
	public void requestAd(Activity activity, boolean refresh) {
		// The new queue holds the current ad, even when that ad is still null.
		adQueue = new AdQueue(currentAd);
	}

	/** 다음 광고를 가져온다. */
	public void refreshAd(Activity activity) {
		AdPayload payload = fetchPayload(activity, true);
		if (payload != null) {
			startDownload(payload.getUrl());
		}
	}

	public void releaseActivity(Activity activity) {
		// Only the activity bound by init is cleared. Releasing any other activity leaves the
		// binding in place.
		if (this.activity == activity) {
			this.activity = null;
		}
	}
}
