/*
 * A thread whose only work is to post message 2, carrying the layout as its object, to the
 * loader's handler. The banner setup then runs on that handler's thread.
 */
package com.weldano.tad;

import android.widget.RelativeLayout;

/**
 * 배너 렌더러 준비를 로더의 핸들러(메시지 2)에 요청한다.
 */
final class RenderThread extends Thread {

	private final AdLoader loader;
	private final RelativeLayout layout;

	RenderThread(AdLoader loader, RelativeLayout layout) {
		this.loader = loader;
		this.layout = layout;
	}

	@Override
	public final void run() {
		loader.handler.obtainMessage(2, layout).sendToTarget();
	}
}
