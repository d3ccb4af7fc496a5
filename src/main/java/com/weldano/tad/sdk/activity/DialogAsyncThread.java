package com.weldano.tad.sdk.activity;

import com.weldano.tad.PrivacyPrefs;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.DialogEvent;

import java.util.concurrent.BlockingQueue;

/**
 * PrivacyDialogActivity 의 동작을 큐에서 하나씩 꺼내 처리하는 쓰레드
 */
final class DialogAsyncThread extends Thread {

	private PrivacyDialogActivity activity;

	private BlockingQueue actionQueue;

	DialogAsyncThread(PrivacyDialogActivity activity, String name, BlockingQueue actionQueue) {
		super(name);

		this.activity = activity;
		this.actionQueue = actionQueue;
	}

	@Override
	public final void run() {
		AdLog.debug("*T Ad Connector start:dialog");

		try {
			while (!this.isInterrupted()) {
				AdResponse response = (AdResponse)this.actionQueue.take();
				if (response == null || response.equals(AdResponse.Exit)) {
					break;
				}

				AdLog.debug("$Asynchronizer.dialog:" + response);
				switch (response) {
					case InitializeSdkContextProperties:
						// 동의를 물을 필요가 없으면 바로 배너 초기화로 넘어간다.
						if (!PrivacyPrefs.ensureReady()) {
							PrivacyDialogActivity.dispatchAction(this.activity, AdResponse.InitializeBannerContextProperties);
						} else {
							PrivacyPrefs.getInstance().showDialog(this.activity.activity);
							this.activity.uiHandler.obtainMessage(DialogEvent.AggreementUi.ordinal()).sendToTarget();
						}
						break;

					case InitializeBannerContextProperties:
						if (PrivacyPrefs.isAgreed(this.activity.activity)) {
							AdManager.init(this.activity.activity);
						}
						PrivacyDialogActivity.dispatchAction(this.activity, AdResponse.FinalizeSdkContextProperties);
						break;

					case FinalizeSdkContextProperties:
						PrivacyPrefs.applyAd(AdManager.getCurrentAd());
						this.activity.uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
						break;

					default:
						break;
				}
			}
		} catch (InterruptedException e) {
			AdLog.debug("*T Ad Connector interrupted:dialog");
		}

		AdLog.debug("*T Ad Connector ends:dialog");
	}
}
