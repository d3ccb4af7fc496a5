/*
 * Links the privacy agreement dialog back to the full-page flow: once the user agrees, it queues
 * InitializeBannerContextProperties on the handler's activity so banner setup resumes.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.view.DialogCallback;

final class FullPageDialogCallback implements DialogCallback {

    private FullPageHandler handler;

    FullPageDialogCallback(FullPageHandler handler) {
        this.handler = handler;
    }

    @Override
	public final void onAgreed() {
    	FullPageActivity.dispatchAction(this.handler.activity, AdResponse.InitializeBannerContextProperties);
	}
}
