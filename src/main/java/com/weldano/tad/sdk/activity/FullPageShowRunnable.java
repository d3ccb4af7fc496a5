package com.weldano.tad.sdk.activity;

import android.app.ProgressDialog;

/**
 * 광고를 불러오는 동안 로딩 다이얼로그를 띄운다.
 */
final class FullPageShowRunnable implements Runnable {

	private final FullPageActivity activity;

	FullPageShowRunnable(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.dialog = ProgressDialog.show(this.activity.activity, null, "Loading...", true, true, this.activity.cancelListener);
	}
}
