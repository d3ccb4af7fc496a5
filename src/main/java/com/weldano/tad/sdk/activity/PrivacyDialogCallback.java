/*
 * On agreement, calls the privacy activity's showDialog() first and then queues
 * InitializeBannerContextProperties for that same activity.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.view.DialogCallback;

final class PrivacyDialogCallback implements DialogCallback {

    private DialogHandler host;

    PrivacyDialogCallback(DialogHandler host) {
        this.host = host;
    }

    @Override
	public final void onAgreed() {
    	this.host.activity.showDialog();
    	PrivacyDialogActivity.dispatchAction(this.host.activity, AdResponse.InitializeBannerContextProperties);
	}
}
