package com.weldano.tad.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.weldano.tad.PrivacyPrefs;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.DialogEvent;

/**
 * DialogAsyncThread 가 보낸 DialogEvent 메시지(what 은 ordinal)를 처리한다.
 */
final class DialogHandler extends Handler {

	final PrivacyDialogActivity activity;

	DialogHandler(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		DialogEvent event = DialogEvent.fromWhat(msg.what);
		AdLog.debug("$DialogHandler:" + event);
		switch (event) {
			case AggreementUi:
				this.activity.dismissDialog();
				this.activity.state = DialogState.DialogShowed;
				PrivacyPrefs.getInstance().showAgreement(this.activity.activity, new PrivacyDialogCallback(this));
				break;

			case Close:
				this.activity.finish();
				break;

			default:
				break;
		}
	}
}
