package com.weldano.tad.sdk.download;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.ImageAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 광고 서버(http: 또는 file: URL)에서 내용을 읽는다.
 */
public final class AdDownloader {

	private static final int TIMEOUT = 10000;

	private AdDownloader() {
	}

	/**
	 * @return 이미지 URL 이 있는 이미지 광고이면 true
	 */
	public static boolean canDownload(AdItem ad) {
		if (!(ad instanceof ImageAd)) {
			return false;
		}
		ImageAd imageAd = (ImageAd) ad;
		return !TextUtils.isEmpty(imageAd.getPortraitUrl()) || !TextUtils.isEmpty(imageAd.getLandscapeUrl());
	}

	public static byte[] download(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
