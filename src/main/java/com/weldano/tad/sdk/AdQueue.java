/*
 * Keeps the ads to show in a linked list, which the constructor fills with one ad. load downloads
 * the images of the first ad. It blocks the calling thread while it downloads and checks the
 * thread's interrupt flag after each image.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.weldano.tad.sdk.download.AdDownloader;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 표시할 광고의 큐
 */
public final class AdQueue {

	private final LinkedList<AdItem> items = new LinkedList<AdItem>();

	AdQueue(AdItem ad) {
		// A null ad is stored as it is. peek then returns null and load does nothing.
		items.add(ad);
	}

	public Iterator getIterator() {
		return items.iterator();
	}

	public AdItem peek() {
		return items.peek();
	}

	/**
	 * 큐의 첫 광고의 이미지를 내려받는다.
	 * 
	 * @throws IOException 이미지를 받거나 읽지 못한 경우
	 * @throws InterruptedException 쓰레드가 중단된 경우
	 */
	public void load(Activity activity) throws IOException, InterruptedException {
		AdItem ad = items.peek();
		if (ad instanceof ImageAd) {
			ImageAd imageAd = (ImageAd) ad;
			imageAd.setPortraitImage(loadImage(imageAd.getPortraitUrl()));
			imageAd.setLandscapeImage(loadImage(imageAd.getLandscapeUrl()));
		}
	}

	private static Bitmap loadImage(String url) throws IOException, InterruptedException {
		// A null or empty URL leaves that orientation without an image instead of failing.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		byte[] data = AdDownloader.download(url);
		// Thread.interrupted also clears the flag, so the interruption is reported only through
		// this exception.
		if (Thread.interrupted()) {
			throw new InterruptedException(url);
		}
		Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
		// decodeByteArray returns null for data it cannot decode, and that case is turned into an
		// IOException.
		if (image == null) {
			throw new IOException("not an image: " + url);
		}
		return image;
	}
}
