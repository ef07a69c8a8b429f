/*
 * Stand-in for the AMap SDK's Polyline, written from the app's callers (BaseAMapFragment):
 * a line on the map, made by AMap.addPolyline; points added to getPoints() extend it.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

	private final PolylineOptions options;
	private final List<Polyline> map;

	public Polyline(PolylineOptions options, List<Polyline> map) {
		this.options = options;
		this.map = map;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	public void remove() {
		map.remove(this);
	}
}
