package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * 로딩 다이얼로그가 취소되면 다이얼로그 페이지를 닫는다.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final PrivacyDialogActivity activity;

	DialogCancelListener(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
