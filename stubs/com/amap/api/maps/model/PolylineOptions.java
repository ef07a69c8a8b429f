/*
 * Stand-in for the AMap SDK's PolylineOptions, written from the app's callers (BaseAMapFragment).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

	int color;
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
