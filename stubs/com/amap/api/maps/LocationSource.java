/*
 * Stand-in for the AMap SDK's LocationSource, written from the app's callers (BaseAMapFragment):
 * the map activates its location source when "my location" is enabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
