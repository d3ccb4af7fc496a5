/*
 * Runs the full-page ad's background work on its own thread. It blocks on a queue of AdResponse
 * actions and does the network, download and image-loading calls for each one. It reports back by
 * posting DialogEvent ordinals to the activity's uiHandler. A typical chain is
 * InitializeBannerContextProperties, then DownloadInfo when no current ad exists, then DownloadAd
 * and FetchBanner, and finally a Draw message. Later steps are queued through
 * FullPageActivity.dispatchAction instead of being called inline, so actions run one at a time in
 * queue order. The loop ends on Exit or an interrupt.
 */
package com.weldano.tad.sdk.activity;

import android.content.pm.ActivityInfo;

import com.weldano.tad.PrivacyPrefs;
import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.AdKind;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdQueue;
import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.AdSize;
import com.weldano.tad.sdk.DialogEvent;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.download.AdPayload;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

/**
 * 액션을 처리하는 쓰레드.
 *
 */
final class AdActionThread extends Thread {

    /**
     * Owning activity; this thread reads its adManager, uiHandler, orientation and released
     * fields.
     */
    private FullPageActivity activity;

    /**
     * Source of AdResponse actions; the queue has a raw type, so each taken element is cast to
     * AdResponse.
     */
    private BlockingQueue actionQueue;

    public AdActionThread(FullPageActivity activity, String name, BlockingQueue actionQueue) {

        super(name);

        this.activity = activity;
        this.actionQueue = actionQueue;
    }

    /** 그릴 배너를 불러온다. */
    private boolean drawBanner() {

        // Returns true only when the first queued ad is an image ad and loads while the activity
        // is still live. An empty queue returns false without posting anything, and every other
        // failure posts Close.
        boolean isSuccess = false;

        AdQueue adQueue = this.activity.adManager.getAdQueue();

        Iterator iterator = adQueue.getIterator();
        if (iterator.hasNext()) {
            final AdItem ad = (AdItem)iterator.next();
            // A missing or non-image head item cannot be drawn, so the ad is reset and the page
            // closed.
            if (ad == null || !ad.getType().equals(AdKind.Image)) {
                this.activity.adManager.resetAd();
                this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                return false;
            }

            // The type check above is what lets this cast hold.
            final ImageAd imageAd = (ImageAd)ad;
            // Landscape drops the portrait URL and portrait drops the landscape URL. Any other value
            // keeps both URLs for load().
            switch (this.activity.orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    imageAd.setPortraitUrl(null);
                    break;

                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    imageAd.setLandscapeUrl(null);
                    break;

            }

            try {
                // Loads the queued ad for the activity's context; it can throw IOException or
                // InterruptedException, and each failure below posts Close.
                adQueue.load(this.activity.activity);
                // The activity may have been released while load() ran, so the result is dropped
                // and the page is closed instead of drawn.
                if (this.activity.released) {
                    this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                    return false;
                }
                isSuccess = true;
            } catch (OutOfMemoryError e) {
                this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                AdLog.error("!E0095: OutOfMemoryError", e);
            } catch (IOException e) {
                this.activity.adManager.resetAd();
                this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                AdLog.error("!E0096: IOException", e);
            } catch (InterruptedException e) {
                this.activity.adManager.resetAd();
                this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                AdLog.error("!E0097: InterruptedException", e);
                // Restores the interrupt that load() consumed, so the loop ends instead of waiting in take().
                Thread.currentThread().interrupt();
            } catch (NullPointerException e) {
                this.activity.adManager.resetAd();
                this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                AdLog.error("!E0098: NullPointerException", e);
            }
        }

        return isSuccess;
    }

    /**
     * Runs the thread.
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        AdLog.debug("*T Ad Connector start:full");

        try {
            // Each pass blocks in take() until an action arrives; an interrupt during that wait
            // jumps to the outer catch.
            while (!this.isInterrupted()) {
                AdResponse response = (AdResponse)this.actionQueue.take();
                // Exit ends the loop here, before the switch sees it.
                if (response == null || response.equals(AdResponse.Exit)) {
                    break;
                }

                AdLog.debug("$Asynchronizer:" + response);
                switch (response) {
                    case FetchBanner:

                        // Draw is posted only when drawBanner() loaded an image ad.
                        if (drawBanner()) {
                            this.activity.uiHandler.obtainMessage(DialogEvent.Draw.ordinal()).sendToTarget();
                        }

                        break;
                    case HideBanner:
                        break;
                    case ShowHouaseBanner:
                        break;
                    case CheckLiveUpdate:
                        // The handler queues this after a successful Draw, so the refresh is
                        // requested once the banner is on screen.
                        this.activity.adManager.refreshAd(this.activity.activity);
                        break;
                    case InitializeSdkContextProperties:

                        // When ensureReady() returns false, banner setup goes ahead. When it
                        // returns true, the privacy dialog is shown and AggreementUi is posted;
                        // the agreement callback later queues InitializeBannerContextProperties.
                        if (!PrivacyPrefs.ensureReady()) {
                            FullPageActivity.dispatchAction(this.activity,
                                             AdResponse.InitializeBannerContextProperties);
                        }
                        else {
                            PrivacyPrefs.getInstance().showDialog(this.activity.activity);
                            this.activity.uiHandler.obtainMessage(DialogEvent.AggreementUi.ordinal())
                                    .sendToTarget();
                        }
                        break;

                    case FinalizeSdkContextProperties:

                        PrivacyPrefs.applyAd(AdManager.getCurrentAd());
                        break;

                    case InitializeBannerContextProperties:
                        // Without recorded agreement no ad is requested and the page closes.
                        if (!PrivacyPrefs.isAgreed(this.activity.activity)) {
                            this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                            break;
                        }

                        PrivacyPrefs.ensureReady();

                        // The manager is initialised and the full-page size fixed before the
                        // current ad is checked.
                        AdManager.init(this.activity.activity);
                        this.activity.adManager.setAdSize(AdSize.FULL);
                        // No current ad means download info must be fetched first; otherwise
                        // FullBanner lets the handler decide whether DownloadAd can go ahead.
                        if (AdManager.getCurrentAd() == null) {
                            FullPageActivity.dispatchAction(this.activity, AdResponse.DownloadInfo);
                        }
                        else {
                            this.activity.uiHandler.obtainMessage(DialogEvent.FullBanner.ordinal()).sendToTarget();
                        }

                        break;

                    // 다운로드 정보 요청
                    case DownloadInfo:

                        // 다운로드 페이로드 가져오기
                        AdPayload downloadPayload = this.activity.adManager.fetchPayload(this.activity.activity, false);

                        // 다운로드 정보를 가져오지 못했으면 종료
                        if (downloadPayload == null) {
                            this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
                        } else {
                            // 정보를 가져왔다면 다운로드 시작
                            this.activity.adManager.startDownload(downloadPayload.getUrl());

                            // FullBanner sends the handler through its canDownload check, which
                            // either queues DownloadAd or finishes the page.
                            this.activity.uiHandler.obtainMessage(DialogEvent.FullBanner.ordinal()).sendToTarget();
                        }

                        break;

                    case DownloadAd:
                        // With no current ad there is nothing to request, so the handler gets
                        // HouseBanner, which finishes the page.
                        if (AdManager.getCurrentAd() == null) {
                            this.activity.uiHandler.obtainMessage(DialogEvent.HouseBanner.ordinal()).sendToTarget();
                            break;
                        }

                        boolean isDownloaded;
                        try {
                            this.activity.adManager.requestAd(this.activity.activity, false);
                            // A non-null ad queue after requestAd() counts as success; a null
                            // queue is reset and treated as a failure.
                            if (this.activity.adManager.getAdQueue() != null) {
                                isDownloaded = true;
                            } else {
                                this.activity.adManager.resetAd();
                                isDownloaded = false;
                            }
                        } catch (Throwable e) {
                            AdLog.error("!E0099: T Ad Connector: connection failed-"
                                    + e.getLocalizedMessage(), e);
                            isDownloaded = false;
                        }

                        if (isDownloaded) {
                            // Drawing is queued as a separate FetchBanner action, so it runs on a
                            // later pass of this loop, after any actions already queued.
                            FullPageActivity.dispatchAction(this.activity, AdResponse.FetchBanner);
                        } else {
                            this.activity.uiHandler.obtainMessage(DialogEvent.HouseBanner.ordinal()).sendToTarget();
                        }
                        break;

                    case CloseAdView:
                        break;

                    case Exit:
                        break;
                }

            }
        } catch (InterruptedException e) {
            // An interrupt while waiting ends the thread and clears the pending ad.
            this.activity.adManager.resetAd();
        }

        AdLog.debug("*T Ad Connector ends:full");

    }
}
