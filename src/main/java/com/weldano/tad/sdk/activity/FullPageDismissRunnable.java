package com.weldano.tad.sdk.activity;

final class FullPageDismissRunnable implements Runnable {

	private final FullPageActivity activity;

	FullPageDismissRunnable(FullPageActivity activity) {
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
