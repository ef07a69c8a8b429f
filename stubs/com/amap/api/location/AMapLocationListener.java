/*
 * Stand-in for the AMap location SDK's AMapLocationListener, written from the app's callers
 * (BaseAMapFragment, HomePageFragment implement it with the four LocationListener methods).
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
