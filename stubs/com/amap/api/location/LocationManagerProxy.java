/*
 * Stand-in for the AMap location SDK's LocationManagerProxy, written from the app's callers
 * (BaseAMapFragment, HomePageFragment). It hands requests on to android.location.LocationManager;
 * the provider "lbs" is the network provider, and each fix reaches the listener as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private LocationManager manager;
	private Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// The AMap SDK answers the provider "lbs" with its own network positioning service, while
		// this stub hands it to Android's network provider.
		if ("lbs".equals(provider)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		LocationListener wrapper = listeners.get(listener);
		if (wrapper == null) {
			wrapper = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(new AMapLocation(location));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					listener.onStatusChanged(provider, status, extras);
				}

				@Override
				public void onProviderEnabled(String provider) {
					listener.onProviderEnabled(provider);
				}

				@Override
				public void onProviderDisabled(String provider) {
					listener.onProviderDisabled(provider);
				}
			};
			listeners.put(listener, wrapper);
		}
		manager.requestLocationUpdates(provider, minTime, minDistance, wrapper);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = listeners.remove(listener);
		if (wrapper != null) {
			manager.removeUpdates(wrapper);
		}
	}

	public void destory() {
		for (LocationListener wrapper : listeners.values()) {
			manager.removeUpdates(wrapper);
		}
		listeners.clear();
	}
}
