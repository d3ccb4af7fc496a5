/*
 * Runs on the UI side of the full-page ad, turning each message's what value back into a
 * DialogEvent and acting on it. Draw builds the ad view from the head of the ad queue. Close, NULL
 * and HouseBanner finish the page. InitializeProperties and FullBanner queue further AdResponse
 * actions through FullPageActivity.dispatchAction, and AggreementUi shows the privacy agreement.
 * Several events are accepted but ignored.
 */
package com.weldano.tad.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldano.tad.PrivacyPrefs;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.DialogEvent;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.download.AdDownloader;
import com.weldano.tad.sdk.view.AdViewBuilder;

final class FullPageHandler extends Handler {

    /**
     * Package-visible so FullPageDialogCallback can reach the activity when the user agrees.
     */
    final FullPageActivity activity;

    /**
     * Constructs a {@link FullPageHandler} object.
     *
     * @param activity
     */
    FullPageHandler(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Senders post DialogEvent ordinals as what, and fromWhat reverses that mapping.
        DialogEvent event = DialogEvent.fromWhat(msg.what);
        AdLog.debug("$Handler:" + event);
        switch (event) {
            case BandBanner:
                break;

            case Draw:

                AdViewBuilder builder = AdViewBuilder.getInstance();
                // Reads the head of the queue without removing it; the cast relies on the action
                // thread having checked that the ad is an image.
                ImageAd ad = (ImageAd)this.activity.adManager.getAdQueue().peek();
                builder.setContainer(this.activity.container);
                builder.setAd(ad);
                builder.setClickListener(this.activity.clickListener);
                try {
                    boolean isViewSuccess = builder.render(this.activity.activity, this.activity.adManager);
                    // The ad is reset right after rendering, whether or not rendering succeeded.
                    this.activity.adManager.resetAd();

                    if (isViewSuccess) {
                        if (TextUtils.isEmpty(ad.getLandscapeUrl())) {
                            // 포트레이트 이미지만 사용하는 고객일 경우 orientation을 portrait만 사용
                            this.activity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        this.activity.dismissDialog();
                        // A live-update check is queued only after a successful render.
                        FullPageActivity.dispatchAction(this.activity, AdResponse.CheckLiveUpdate);
                    } else {
                        this.activity.uiHandler.obtainMessage(DialogEvent.HouseBanner.ordinal()).sendToTarget();
                    }
                    // Set whenever render() returns without throwing; the close animation later
                    // sends this state's name as the result action.
                    this.activity.state = BannerState.BannerShowed;
                }
                // OOM 발생 시 광고창을 닫는다.
                catch (OutOfMemoryError e) {
                    AdLog.error("!E0093: full page", e);
                    // Any failure while building the view closes the page instead of reaching the
                    // looper.
                    this.activity.finish();
                } catch (Throwable e) {
                    AdLog.error("!E0177: full page", e);
                    this.activity.finish();
                }
                break;

            case Close:
                this.activity.finish();
                break;

            case NULL:
                this.activity.finish();
                break;

            case InitializeProperties:
                FullPageActivity.dispatchAction(this.activity, AdResponse.InitializeBannerContextProperties);

                break;

            case HouseBanner:

                this.activity.finish();
                break;

            case HideBannerToCloseBanner:
                break;

            case BannerDownloadCompleted:
                break;

            case FullBanner:

                // Whether the current ad can be downloaded decides between requesting it and
                // closing the page.
                if (AdDownloader.canDownload(AdManager.getCurrentAd())) {
                    FullPageActivity.dispatchAction(this.activity, AdResponse.DownloadAd);
                }
                else {
                    this.activity.finish();
                }

                break;

            case AggreementUi:
                // The callback queues InitializeBannerContextProperties once the user agrees.
                PrivacyPrefs.getInstance().showAgreement(this.activity.activity, new FullPageDialogCallback(this));
                break;

            default:
                break;
        }
    }
}
