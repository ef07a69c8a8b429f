/*
 * Stand-in for the AMap SDK's UiSettings, written from the app's callers (BaseAMapFragment).
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	/**
	 * Only stored here; the SDK shows or hides its zoom buttons.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
