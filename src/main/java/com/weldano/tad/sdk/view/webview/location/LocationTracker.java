/*
 * Tracks device location and pushes each fix to a callback as a pipe-separated string. The
 * constructor seeds lastLocation from the best enabled provider's last known fix. start()
 * registers this listener with both the GPS and network providers, and queues LocationHandler
 * messages that replay that seed. onLocationChanged replaces lastLocation and formats it with the
 * current fieldMask. stop() clears the queued messages and unregisters. Because interval is read
 * only while registering, setInterval takes effect on the next start().
 */
package com.weldano.tad.sdk.view.webview.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.view.webview.LocationCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 위치 정보를 추적하기 위한 단말 별 위치 정보 추적기 
 *
 */
public final class LocationTracker implements LocationListener {

	private Context context = null;
	private LocationManager locationManager;
	
	private Boolean oneShot = false;
	
	/**
	 * Written by the constructor and onLocationChanged, and read by LocationHandler; stays null if
	 * no provider had a fix.
	 */
	Location lastLocation = null;
	/**
	 * Shared with LocationHandler, which ignores queued messages once this is false.
	 */
	Boolean running = false;
	
	/**
	 * Minimum milliseconds between updates passed to requestLocationUpdates; the minimum distance
	 * passed is always 0.
	 */
	private long interval = 1000L;

	private LocationHandler handler = null;
		
	private Criteria criteria;
	
	/**
	 * Read on every formatted fix, so a change applies to the next update without restarting.
	 */
	private int fieldMask = 0;
	
	LocationCallback callback; 
	
	/**
	 * 생성자 
	 * 위치 정보 추적시 목표 위치를 획득 하기 위한 초기 조건을 설정한다. 
	 * @param c 위치 서비스를 얻기 위한 Context
	 * @param cb WebView에 위치 정보를 전송하는 Callback Class  
	 */
	public LocationTracker(Context c, LocationCallback cb) {
		context = c;
		callback = cb;
		
		this.oneShot = false;	
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		criteria = new Criteria(); 
		criteria.setAccuracy(Criteria.ACCURACY_FINE); 
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false); 
		criteria.setBearingRequired(false); 
		criteria.setSpeedRequired(false); 
		criteria.setCostAllowed(true);
	
		// Passing true restricts the choice to enabled providers; null means none qualifies and
		// lastLocation stays null.
		String provider = locationManager.getBestProvider(criteria, true);

		if (provider != null) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				lastLocation = new Location(location);
			}
		}
	}
	
	private String getAddressString(Location loc) {
		
		StringBuffer buff = new StringBuffer();
		
		Geocoder geocoder = new Geocoder(context);
		
		try {
			// Requests at most one result; this is a blocking lookup on the thread calling
			// formatLocation.
			List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			// getFromLocation returns null or an empty list when nothing is found.
			Iterator<Address> it = (list != null) ? list.iterator() : null;
			if (it != null && it.hasNext()) {
				Address addr = it.next();

				// Lines are concatenated with no separator; a max index of -1 means the loop runs
				// zero times.
				for (int i = 0; i < addr.getMaxAddressLineIndex() + 1; ++i) {
					buff.append(addr.getAddressLine(i));
				}
			}
		} catch (IOException e) {
			// On failure the address field is left empty and formatting continues.
			AdLog.error("!E0118: failed to get location information:"+ e.getLocalizedMessage(), e);
		}
		
		return buff.toString();
	}
	
	/**
	 * "mask|0:위도,경도" 형식에 mask 비트별로 주소(1), 시간(2), 속도(4), 방향(8)을 덧붙인다.
	 */
	String formatLocation(Location loc) {

		StringBuffer buff = new StringBuffer();
				
		// Example: mask 3 at 37.5,127.0 with time 1000 gives "3|0:37.5,127.0|1:<address>|2:1000".
		buff.append(fieldMask);
		
		buff.append('|').append(0).append(':').append(loc.getLatitude()).append(',').append(loc.getLongitude());
		
		if ((fieldMask & 1) > 0) {
			buff.append('|').append(1).append(':').append(getAddressString(loc));
		}
		if ((fieldMask & 2) > 0) {
			buff.append('|').append(2).append(':').append(loc.getTime());
		}
		if ((fieldMask & 4) > 0) {
			buff.append('|').append(4).append(':').append(loc.getSpeed());
		}		
		if ((fieldMask & 8) > 0) {
			buff.append('|').append(8).append(':').append(loc.getBearing());
		}
		
		return buff.toString();
	}
	
	public final void setInterval(int value) {
		interval = value;
	}
	
	public   final boolean isRunning() {
		return running;
	}

	public final void setFieldMask(int value) {
		fieldMask = value;
	}

	public final boolean start() {
		
		try {
			if (locationManager != null) {
				running = true;
								
				handler = new LocationHandler(this);
				
				if (this.oneShot) {
			 		// In one-shot mode updates are requested with no minimum interval, and the
			 		// seed is also queued after one second.
			 		interval = 0;
			 		
			 		if (lastLocation != null) {
			 			handler.sendEmptyMessageDelayed(0, 1000);
			 		}
			 	}
				
				// Both providers feed this same listener, so a fix from either replaces
				// lastLocation.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
					interval, 0, this);
				
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
					interval, 0, this);
				
				if (lastLocation != null) {
					// Message 1 sends the seeded fix after 100 ms, so the callback has a value
					// before the first live update.
					handler.sendEmptyMessageDelayed(1, 100);
				}
			}
		} catch(Throwable e) {
			AdLog.error("!E0115: failed to start gps sensor" + e.getMessage(), e);			
			running = false;
			// A provider may already be registered when a later one fails; it is removed again.
			stop();
		}
		
		return running;
	}

	public final void stop() {
		
		try {
			if (locationManager != null) {
				running = false;
		
				// Both message codes are removed so no queued fix is delivered after stopping.
				handler.removeMessages(0);
				handler.removeMessages(1);
				
				locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
			;
		}
	}


	@Override
	public final void onLocationChanged(Location location) {
		
		try {
			if (location != null) {
				
				// Delayed handler messages read this field when they fire, so they send the newest
				// fix.
				lastLocation = location;
				
				if (callback != null) {
					callback.onLocation( formatLocation( location ) );
				}
				
				// One-shot tracking unregisters after the first live fix.
				if (oneShot) {
					stop();
				}
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Provider enable, disable and status events are ignored; the registrations stay in place.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
		;
	}

	@Override
	public final void onProviderEnabled(String provider) {
		;
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		;
	}
}
