/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory, written from the app's callers
 * (BaseAMapFragment: marker icons from bitmaps).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
