/*
 * When the closing animation finishes, notifies FullPageActivity that the page closed. It then
 * returns RESULT_OK with the current BannerState name as the intent action and finishes the host
 * activity; the repeat and start callbacks do nothing.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

final class FullPageAnimationListener implements Animation.AnimationListener {

    private FullPageActivity activity;

    FullPageAnimationListener(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        FullPageActivity.onFullPageClosed(this.activity);
        this.activity.activity.setResult(Activity.RESULT_OK, new Intent().setAction(this.activity.state.toString()));
        this.activity.activity.finish();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
