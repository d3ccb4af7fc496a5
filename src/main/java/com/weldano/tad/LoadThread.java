package com.weldano.tad;

/**
 * 개인정보 취급방침 다이얼로그 표시를 로더의 핸들러(메시지 3)에 요청한다.
 */
final class LoadThread extends Thread {

	private final AdLoader loader;

	LoadThread(AdLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		loader.handler.obtainMessage(3, PrivacyAgreement.PrivacyPolicy.ordinal(), 0).sendToTarget();
	}
}
