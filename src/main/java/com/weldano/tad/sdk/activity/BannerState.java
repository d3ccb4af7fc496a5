package com.weldano.tad.sdk.activity;

enum BannerState {
	BannerNotShowed, BannerShowed
}
