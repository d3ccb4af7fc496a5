package com.weldano.tad.sdk.activity;

import android.view.View;

/**
 * 광고 페이지를 누르면 닫는다.
 */
final class FullPageClickListener implements View.OnClickListener {

	private final FullPageActivity activity;

	FullPageClickListener(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
