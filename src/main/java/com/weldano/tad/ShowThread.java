package com.weldano.tad;

/**
 * 전체 화면 광고 표시를 로더의 핸들러(메시지 4)에 요청한다.
 */
final class ShowThread extends Thread {

	private final AdLoader loader;
	private final int type;

	ShowThread(AdLoader loader, int type) {
		this.loader = loader;
		this.type = type;
	}

	@Override
	public final void run() {
		loader.handler.obtainMessage(4, type, 0).sendToTarget();
	}
}
