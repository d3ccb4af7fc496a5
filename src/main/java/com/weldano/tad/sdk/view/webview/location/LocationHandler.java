/*
 * Sends the tracker's last known location, formatted, to its callback whenever a queued message
 * fires, unless tracking stopped or no callback exists.
 */
package com.weldano.tad.sdk.view.webview.location;

import android.os.Handler;
import android.os.Message;

final class LocationHandler extends Handler {

	private LocationTracker owner;
	
	LocationHandler(LocationTracker tracker) {
		owner = tracker;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		if (owner.running && owner.callback != null) {
			owner.callback.onLocation(owner.formatLocation(owner.lastLocation));
		}
	}
}
