/*
 * Routes messages on the handler's thread to the AdLoader that created it. Code 1 rebuilds the
 * banner renderer and requests a new ad. Code 2 prepares a banner for the layout in msg.obj and
 * draws the house banner. Codes 3 and 4 prepare the full-screen renderer and show a dialog or full
 * page keyed by msg.arg1. Each case calls the built-in AdRenderManager when renderManager is set,
 * and otherwise goes through reflection with invokeMethod.
 */
package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdLog;

final class AdMessageHandler extends Handler {
	private AdLoader owner;

	AdMessageHandler(AdLoader loader) {
		super();
		owner = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				// 렌더러를 닫고 다시 준비한 후 새 광고를 요청한다.
				owner.renderLoaded = false;
				// renderLoaded is already cleared here, so for a loaded renderer close() only logs
				// in invokeMethod instead of calling it, and the next loadRenderer call is allowed
				// to load again.
				owner.close();
				// close() leaves active false, which turns every dispatch method into a no-op, so
				// it is restored before the renderer is rebuilt.
				owner.active = true;
				owner.prepareBarRenderer(owner.layout);

				if (owner.layout != null) {
					owner.requestNew();
				}
			}
				break;

			case 2: {
				RelativeLayout layout = (RelativeLayout) msg.obj;
				owner.prepareBarRenderer(layout);
				owner.renderHouseBandBanner();
			}
				break;
			case 3: {
				// Dialog: SDK 초기화와 렌더러 준비 후 다이얼로그를 표시한다.
				int key = msg.arg1;
				owner.prepareFullRenderer(owner.context);

				// ready is set only by the first prepareFullRenderer call and is cleared by
				// prepareBarRenderer, so this throws when a banner was prepared after the
				// full-screen setup.
				if (!owner.ready) {
					throw new RuntimeException("!E0168: Not be initialized to show the dialog");
				}

				if (owner.renderManager != null) {
					AdLog.debug("%default.showDialog");
					owner.renderManager.showDialog(key);
				} else {
					AdLog.debug("%invoke.showDialog");
					owner.invokeMethod("showDialog", new Class[] { int.class }, 
							new Object[] { Integer.valueOf(key) });
				}
			}
				break;
				
			case 4: {
				// Full Page: SDK 초기화와 렌더러 준비 후 전체 화면 광고를 표시한다.
				int type = msg.arg1;
				owner.prepareFullRenderer(owner.context);

				if (!owner.ready) {
					throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
				}

				if (owner.renderManager != null) {
					AdLog.debug("%default.ishowFull");
					owner.renderManager.showFull(type);
				} else {
					AdLog.debug("%invoke.ishowFull");
					owner.invokeMethod("showFull", new Class[] { int.class }, new Object[] { Integer.valueOf(type) });
				}
			}
				break;
			default:
				break;
		}
	}
}
