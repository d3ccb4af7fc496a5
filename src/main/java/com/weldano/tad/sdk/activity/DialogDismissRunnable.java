package com.weldano.tad.sdk.activity;

final class DialogDismissRunnable implements Runnable {

	private final PrivacyDialogActivity activity;

	DialogDismissRunnable(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog = null;
		}
	}
}
