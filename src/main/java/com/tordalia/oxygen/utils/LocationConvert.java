/*
 * Offers two static conversions that return new GeoPoint values and leave their inputs unchanged.
 * gcj02Encrypt adds to the point a latitude and longitude offset computed by two
 * polynomial-and-sine series around a reference point, scaled from distance to degrees.
 * bd09ToGcj02 removes a fixed shift and then undoes a small radius and angle correction in polar
 * form.
 */
package com.tordalia.oxygen.utils;

/**
 * Conversions between the map coordinate systems: WGS-84 (GPS), GCJ-02 (the map) and BD-09.
 */
public class LocationConvert {

	private static final double PI   = Math.PI;
	/**
	 * Pi scaled by 3000/180, used only for the small periodic corrections in bd09ToGcj02.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/**
	 * Semi-major axis of the ellipsoid, in metres, that scales the offsets into degrees.
	 */
	private static final double A    = 6378245.0;
	/**
	 * First eccentricity squared of that same ellipsoid.
	 */
	private static final double EE   = 0.00669342162296594323;

	public static class GeoPoint {
		public double lat;
		public double lng;

		public GeoPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}

	/**
	 * WGS-84 to GCJ-02; points outside China are returned unchanged.
	 */
	public static GeoPoint gcj02Encrypt(double wgsLat, double wgsLng) {
		if (outOfChina(wgsLat, wgsLng)) {
			return new GeoPoint(wgsLat, wgsLng);
		}
		// Both series take shifts from the reference point 35 N, 105 E: x is the longitude shift
		// and y the latitude shift.
		double dLat = transformLat(wgsLng - 105.0, wgsLat - 35.0);
		double dLng = transformLng(wgsLng - 105.0, wgsLat - 35.0);
		double radLat = wgsLat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Latitude offset over the meridian radius of curvature A(1-EE)/(1-EE sin²)^1.5, then
		// times 180/PI to give degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		// Longitude offset over the prime vertical radius A/sqrt(1-EE sin²) times cos(latitude),
		// since a degree of longitude shrinks toward the poles.
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new GeoPoint(wgsLat + dLat, wgsLng + dLng);
	}

	/**
	 * BD-09 to GCJ-02.
	 */
	public static GeoPoint bd09ToGcj02(GeoPoint bd) {
		// Removes the fixed shift first, then the radius and angle corrections, and rebuilds
		// latitude as z sin(theta) and longitude as z cos(theta).
		double x = bd.lng - 0.0065;
		double y = bd.lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new GeoPoint(z * Math.sin(theta), z * Math.cos(theta));
	}

	private static boolean outOfChina(double lat, double lng) {
		// A plain rectangle: 40 N, 116 E is inside, while 51.5 N, -0.1 E is outside because its
		// longitude is below 72.004, so gcj02Encrypt returns that point as given.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
