/*
 * Stand-in for the AMap location SDK's AMapLocation, written from the app's callers
 * (BaseAMapFragment, HomePageFragment): a fix read through getLatitude/getLongitude.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
