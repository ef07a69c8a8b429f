package com.tordalia.xiaohongshan.map;

import android.graphics.Bitmap;

/**
 * One point of interest on the map: an icon at a position. The holder keeps the map's marker
 * drawn for it, as an Object so this class needs no map classes.
 */
public class Mark {
	private Bitmap icon;
	private double lat;
	private double lng;
	/**
	 * Set by BaseAMapActivity.addPoi and cleared by clearPoi. A non-null holder means the mark is
	 * on the map.
	 */
	private Object holder;

	/**
	 * The icon is stored as given. addPoi copies it for each marker.
	 */
	public static Mark create(Bitmap icon, double lat, double lng) {
		Mark mark = new Mark();
		mark.icon = icon;
		mark.lat = lat;
		mark.lng = lng;
		return mark;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}
}
