package com.weldano.tad.sdk.view;

public interface DialogCallback {
	void onAgreed();
}
