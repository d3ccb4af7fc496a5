package com.weldano.tad.sdk.view.webview;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {

	/** Geocoder 가 돌려줄 주소(LocationTracker 가 매번 새로 만드는 Geocoder 에도 적용된다) */
	@Implements(Geocoder.class)
	public static class AddressShadow {
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/** 네트워크 위치 제공자가 없는 단말: Android 처럼 요청이 IllegalArgumentException 으로 실패한다. */
	@Implements(LocationManager.class)
	public static class NoNetworkShadow extends ShadowLocationManager {
		@Override
		@Implementation
		protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
			if (NETWORK_PROVIDER.equals(provider)) {
				throw new IllegalArgumentException("provider doesn't exist: " + provider);
			}
			super.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final WebView webView = new WebView(app);
	private final LocationBridge bridge = new LocationBridge(webView);
	private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

	private static Location fix(double lat, long time, float speed, float bearing) {
		Location location = new Location(GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(127.0);
		location.setTime(time);
		location.setSpeed(speed);
		location.setBearing(bearing);
		return location;
	}

	/** 위치를 보내고 페이지가 받은 마지막 호출을 돌려준다. */
	private String send(Location location) {
		if (location != null) {
			locations.simulateLocation(location);
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void pageGetsCachedThenFreshPositionsUntilStop() {
		locations.simulateLocation(fix(37.5, 1000L, 2f, 0f));

		assertTrue(bridge.start(6, 0));
		assertEquals("javascript:onTadLocation(\"6|0:37.5,127.0|2:1000|4:2.0\")", send(null));
		assertEquals("javascript:onTadLocation(\"6|0:37.6,127.0|2:2000|4:3.0\")", send(fix(37.6, 2000L, 3f, 0f)));

		bridge.stop();
		assertEquals("javascript:onTadLocation(\"6|0:37.6,127.0|2:2000|4:3.0\")", send(fix(37.7, 3000L, 4f, 0f)));
	}

	@Test
	@Config(shadows = NoNetworkShadow.class)
	public void startFailsAndSendsNothingWithoutProvider() {
		// GPS 는 등록된 뒤 네트워크 제공자에서 실패한다(권한이 없을 때의 SecurityException 도 같은 경로이다).
		locations.simulateLocation(fix(37.5, 1000L, 2f, 0f));
		assertFalse(bridge.start(6, 0));
		assertNull(send(fix(37.7, 3000L, 4f, 0f)));
	}

	@Test
	@Config(shadows = AddressShadow.class)
	public void maskBitsAddAddressLinesTimeSpeedAndBearing() {
		Address address = new Address(Locale.KOREA);
		address.setAddressLine(0, "Seoul ");
		address.setAddressLine(1, "Jung-gu");
		AddressShadow.addresses = Arrays.asList(address);
		assertTrue(bridge.start(15, 0));
		assertEquals("javascript:onTadLocation(\"15|0:37.5,127.0|1:Seoul Jung-gu|2:1000|4:2.0|8:90.0\")", send(fix(37.5, 1000L, 2f, 90f)));


		// Geocoder 는 찾은 주소가 없으면 null 을 돌려줄 수 있다.
		AddressShadow.addresses = null;
		assertTrue(bridge.start(1, 0));
		assertEquals("javascript:onTadLocation(\"1|0:37.6,127.0|1:\")", send(fix(37.6, 1000L, 2f, 90f)));
	}
}
