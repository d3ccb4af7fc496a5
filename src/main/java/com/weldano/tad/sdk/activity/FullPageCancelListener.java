package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * 로딩 다이얼로그가 취소되면 광고 페이지를 닫는다.
 */
final class FullPageCancelListener implements DialogInterface.OnCancelListener {

	private final FullPageActivity activity;

	FullPageCancelListener(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
