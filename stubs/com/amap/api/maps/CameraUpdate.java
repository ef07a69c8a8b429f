/*
 * Stand-in for the AMap SDK's CameraUpdate, written from the app's callers (BaseAMapFragment):
 * a camera move, either to a position or so that a box fits the map view.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {

	private final CameraPosition position;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
		this.position = position;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this move on a map view of the given size (256 px tiles, Mercator). */
	CameraPosition apply(CameraPosition current, int width, int height) {
		if (position != null) {
			return position;
		}
		LatLng sw = bounds.southwest, ne = bounds.northeast;
		LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
		float zoom = current.zoom;
		if (width > 2 * padding && height > 2 * padding) {
			double spanX = (ne.longitude - sw.longitude) / 360;
			double spanY = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
			double zoomX = log2((width - 2 * padding) / (256 * spanX));
			double zoomY = log2((height - 2 * padding) / (256 * spanY));
			zoom = (float) Math.max(3, Math.min(19, Math.min(zoomX, zoomY)));
		}
		return new CameraPosition(center, zoom, 0);
	}

	private static double mercator(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
}
