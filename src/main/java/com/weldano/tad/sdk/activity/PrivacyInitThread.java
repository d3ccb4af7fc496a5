/*
 * Does one task off the calling thread: it queues InitializeSdkContextProperties for the privacy
 * activity, and then the thread ends.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdResponse;

final class PrivacyInitThread extends Thread {

    private PrivacyDialogActivity activity;

    PrivacyInitThread(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PrivacyDialogActivity.dispatchAction(this.activity, AdResponse.InitializeSdkContextProperties);
    }
}
