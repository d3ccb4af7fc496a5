package com.weldano.tad.sdk.activity;

enum DialogState {
	DialogNotShowed, DialogShowed
}
