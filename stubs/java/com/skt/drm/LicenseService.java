/*
 * Stand-in for the carrier's licence (DRM) service. On a phone that service confirms with the
 * carrier that this device holds a licence for the app ID. There is no such service here, so no
 * app ID is licensed: it always refuses.
 */
package com.skt.drm;

import android.content.Context;

public final class LicenseService {
	private LicenseService() {
	}

	public static boolean isLicensed(Context context, String appID) {
		return false;
	}
}
