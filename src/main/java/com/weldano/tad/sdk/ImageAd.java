/*
 * An image ad that holds portrait and landscape image URLs, set from the ad description, and the
 * decoded bitmaps that AdQueue fills in. Either URL, and so either bitmap, may be null. The bitmap
 * setters are package-private, so only code in this package assigns them.
 */
package com.weldano.tad.sdk;

import android.graphics.Bitmap;

/**
 * 세로/가로 화면용 이미지로 된 광고. AdQueue.load() 가 이미지를 내려받아 채운다.
 */
public class ImageAd extends AdItem {

	private String portraitUrl;
	private String landscapeUrl;
	private Bitmap portraitImage;
	private Bitmap landscapeImage;

	@Override
	public AdKind getType() {
		return AdKind.Image;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String url) {
		this.portraitUrl = url;
	}

	public String getLandscapeUrl() {
		return landscapeUrl;
	}

	public void setLandscapeUrl(String url) {
		this.landscapeUrl = url;
	}

	public Bitmap getPortraitImage() {
		return portraitImage;
	}

	void setPortraitImage(Bitmap image) {
		this.portraitImage = image;
	}

	public Bitmap getLandscapeImage() {
		return landscapeImage;
	}

	void setLandscapeImage(Bitmap image) {
		this.landscapeImage = image;
	}
}
