package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdResponse;

final class FullPageLoadThread extends Thread {

	private final FullPageActivity activity;

	FullPageLoadThread(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FullPageActivity.dispatchAction(this.activity, AdResponse.InitializeSdkContextProperties);
	}
}
