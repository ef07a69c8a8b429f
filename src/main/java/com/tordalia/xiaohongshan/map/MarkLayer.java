package com.tordalia.xiaohongshan.map;

import com.tordalia.xiaohongshan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named marks and a path, drawn together on the map. The path's start and end get flags whose
 * titles are the start and end times.
 */
public class MarkLayer {

	public static class PathPoint {
		private double lat;
		private double lng;

		public PathPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}

	/**
	 * Insertion order fixes the drawing order. A name that is replaced keeps its first position.
	 */
	private Map<String, Mark> map = new LinkedHashMap<String, Mark>();
	/**
	 * The first point gets the start flag and the last point gets the end flag.
	 */
	private List<PathPoint> pathLayer = new ArrayList<PathPoint>();
	/**
	 * Both flags default to false, so they are drawn unless they are hidden.
	 */
	private boolean hiddenStartFlag;
	private boolean hiddenEndFlag;
	private String startTime;
	private String endTime;

	/**
	 * This is the live map, not a copy.
	 */
	public Map<String, Mark> getMap() {
		return map;
	}

	public List<PathPoint> getPathLayer() {
		return pathLayer;
	}

	/**
	 * A mark added under a name already in use replaces the old one.
	 */
	public void addPoi(String name, Mark mark) {
		map.put(name, mark);
	}

	public Mark getPoi(String name) {
		return map.get(name);
	}

	public void addPath(PathPoint pathPoint) {
		pathLayer.add(pathPoint);
	}

	/**
	 * Markers already drawn stay on the map. Call clearPoi first, or their holders are lost with
	 * the marks.
	 */
	public void clear() {
		map.clear();
		pathLayer.clear();
	}

	public boolean isHiddenStartFlag() {
		return hiddenStartFlag;
	}

	public boolean isHiddenEndFlag() {
		return hiddenEndFlag;
	}

	public void setHiddenEndFlag(boolean hiddenEndFlag) {
		this.hiddenEndFlag = hiddenEndFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * This is a drawable resource id, not a bitmap. getMark renders it into the flag icon.
	 */
	public int getStartBitmap() {
		return R.drawable.map_flag_start;
	}

	public int getEndBitmap() {
		return R.drawable.map_flag_end;
	}
}
