package com.weldano.tad.sdk.activity;

import android.app.ProgressDialog;

/**
 * 처리하는 동안 로딩 다이얼로그를 띄운다.
 */
final class DialogShowRunnable implements Runnable {

	private final PrivacyDialogActivity activity;

	DialogShowRunnable(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.dialog = ProgressDialog.show(this.activity.activity, null, "Loading...", true, true, this.activity.cancelListener);
	}
}
