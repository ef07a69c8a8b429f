/*
 * Stand-in for the AMap SDK's Polyline, written from the app's callers (BaseAMapFragment):
 * a line on the map, made by AMap.addPolyline; getPoints() gives a copy of its points, and
 * setPoints() replaces them.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

	private final PolylineOptions options;
	private final List<Polyline> map;

	public Polyline(PolylineOptions options, List<Polyline> map) {
		this.options = options;
		this.map = map;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.points);
	}

	public void setPoints(List<LatLng> points) {
		options.points.clear();
		options.points.addAll(points);
	}

	public void remove() {
		map.remove(this);
	}
}
