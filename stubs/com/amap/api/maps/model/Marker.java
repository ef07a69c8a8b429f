/*
 * Stand-in for the AMap SDK's Marker, written from the app's callers (BaseAMapFragment):
 * a marker on the map, made by AMap.addMarker; remove() takes it off the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

	private final MarkerOptions options;
	private final List<Marker> map;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public String getTitle() {
		return options.title;
	}

	public void remove() {
		map.remove(this);
	}
}
