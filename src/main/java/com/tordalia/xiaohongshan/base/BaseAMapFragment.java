/*
 * Hosts an AMap map view in a fragment, passes the fragment lifecycle on to it, and acts as the
 * map's own location source, putting a marker at each location fix. Subclasses draw MarkLayer
 * contents as markers and red polylines, and keep one path at a time with optional start and end
 * markers. They move the camera through the changeCamera overloads, which post with a 200 ms delay
 * and then either animate or jump depending on the animated flag. The map is set up in
 * onActivityCreated, so the map helpers must not run before it. Location updates start in activate
 * and stop in deactivate, which both onPause and onDestroy call.
 */
package com.tordalia.xiaohongshan.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.map.Mark;
import com.tordalia.xiaohongshan.map.MarkLayer;
import com.tordalia.xiaohongshan.map.MarkLayer.PathPoint;

import java.util.List;

public class BaseAMapFragment extends BaseFragment implements
		LocationSource,AMapLocationListener,
		AMap.OnMapLoadedListener{

	/**
	 * Created on demand in onResume or activate, then destroyed and set to null in deactivate, so
	 * each pause and resume cycle gets a new instance.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private boolean animated,initMyPos;
	protected MapView mapView;
	private AMap aMap;
	private LatLng myPos;
	/**
	 * Holds only the current-location mark, under the key locationMark; its marker is removed and
	 * drawn again on every fix.
	 */
	private MarkLayer locationMarkLayer=new MarkLayer();
	/**
	 * At most one start and one end marker are tracked; drawing a path removes the old one first
	 * unless the layer hides that flag.
	 */
	private Marker pathStart,pathEnd;
	/**
	 * The single polyline the path helpers manage; null means no path is drawn.
	 */
	private Polyline path;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mapView=findView(getView(),R.id.mapview);
		// The MapView must get the saved state before init calls getMap.
		mapView.onCreate(savedInstanceState);
		
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if(mAMapLocationManager==null){
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops location updates while the fragment is paused.
		deactivate();
		mapView.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		deactivate();
		mapView.onDestroy();
	}
	
	private void init() {
		aMap = mapView.getMap();
		aMap.setLocationSource(this);
		// Turning my-location on makes the map call activate, and activate starts the updates.
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}


	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	
	/**
	 * Set in activate and cleared in deactivate.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	
	@Override
	public void onLocationChanged(AMapLocation aLoc) {
		// A null fix is ignored, so the previous position and marker stay.
		if(aLoc!=null){
			// Removes the marker from the last fix first; on the first fix the layer is empty, so
			// nothing is removed.
			clearPoi(locationMarkLayer);
			// myPos is what changeCameraToMyPosition and getMyPos read.
			myPos=new LatLng(aLoc.getLatitude(), aLoc.getLongitude());
			Mark locationMark=Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.location), aLoc.getLatitude(), aLoc.getLongitude());
			locationMarkLayer.addPoi("locationMark", locationMark);
			addPoi(locationMarkLayer);
		}
	}

	public void changeCameraToMyPosition() {
		if(myPos!=null){
			// Keeps the current zoom and resets tilt to 0; does nothing before the first fix.
			float zoom=aMap.getCameraPosition().zoom;
			CameraPosition cp=new CameraPosition.Builder().target(myPos).zoom(zoom).tilt(0).build();
			changeCamera(CameraUpdateFactory
					.newCameraPosition(cp), null);
		}
	}

	/**
	 * Fits the camera to every mark and path point in the layer, with 5 px padding, 200 ms later
	 * on the UI thread. With no marks and no path points nothing is posted, so build is never
	 * called on an empty builder.
	 */
	public void adjustMapBy(MarkLayer markLayer) {
		final LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean needAdjust=false;
		if(!markLayer.getMap().isEmpty()){
			for (Mark mark : markLayer.getMap().values()) {
				builder.include(new LatLng(mark.getLat(), mark.getLng()));
			}
			needAdjust=true;
		}
		for (PathPoint pathPoint : markLayer.getPathLayer()) {
			builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			needAdjust=true;
		}
		if(needAdjust){
			getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);
				}
			}, 200);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		}
		// Requests fixes with a 5000 ms interval and a 10 m minimum distance, delivered to
		// onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Ends the instance; the field is then nulled so it is never reused.
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Draws every mark as a titled marker. If the layer has path points, it replaces the current
	 * path with a red polyline that drops points within 5 m of the last kept point, then redraws
	 * the start and end markers.
	 */
	protected void printMarkLayer(MarkLayer markLayer) {
		for (String name:markLayer.getMap().keySet()) {
			Mark mark=markLayer.getMap().get(name);
			LatLng latlng=new LatLng(mark.getLat(), mark.getLng());
			// getConfig can return null for some bitmaps, and copy needs a config, so ARGB_8888 is
			// used then.
			Bitmap.Config bitmapConfig = mark.getIcon()
					.getConfig();
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			
			// The title is the layer key, so getPOIFromLayer can map a tapped marker back to its
			// mark; the Marker stored as holder is what the clear methods remove.
			Marker m=aMap.addMarker( new MarkerOptions().position(latlng).title(name).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(bitmapConfig, mark.getIcon().isMutable()))));
			mark.setHolder(m);
		}
		if(!markLayer.getPathLayer().isEmpty()){
			PolylineOptions o=new PolylineOptions();
			o.color(Color.RED);
			LatLng start=null;
			// Points at 0 m, 3 m and 6 m along a line: the first is kept, the second is 3 m from
			// it and dropped, and the third is 6 m from the first, so it is kept.
			for(PathPoint pathPoint:markLayer.getPathLayer()){
				LatLng curLatLng=new LatLng(pathPoint.getLat(), pathPoint.getLng());
				// skip points lying within 5 m of the previous one
				if(start==null||AMapUtils.calculateLineDistance(start, curLatLng)>5){
					o.add(curLatLng);
					// The anchor moves only to kept points, so slow steps add up until they pass 5 m.
					start=curLatLng;
				}
			}
			// The old polyline is removed only now, so one path is shown at a time.
			clearPath();
			path=aMap.addPolyline(o);
			
			// Start and end come from the unfiltered list; the first point is always kept, but the
			// last may have been dropped, so the end marker can sit up to 5 m past the line's end.
			PathPoint pathPoint=markLayer.getPathLayer().get(0);
			PathPoint endPoint=markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1);
			if(!markLayer.isHiddenStartFlag()){
				if(pathStart!=null){
					pathStart.remove();
				}
				// The icon is a rendered view holding the start time text and start image.
				pathStart=aMap.addMarker(new MarkerOptions().position(new LatLng(pathPoint.getLat(), pathPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(),markLayer.getStartBitmap()))));
			}
			if(!markLayer.isHiddenEndFlag()){
				if(pathEnd!=null){
					pathEnd.remove();
				}
				pathEnd=aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(),markLayer.getEndBitmap()))));
			}
		}
	}
	/**
	 * Draws each mark as a marker titled with its key and stores the Marker in the mark; the path
	 * is left as it is.
	 */
	protected void addPoi(MarkLayer markLayer) {
		for (String name:markLayer.getMap().keySet()) {
			Mark mark=markLayer.getMap().get(name);
			LatLng latlng=new LatLng(mark.getLat(), mark.getLng());
			Marker m=aMap.addMarker( new MarkerOptions().position(latlng).title(name).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(mark.getIcon().getConfig(), mark.getIcon().isMutable()))));
			mark.setHolder(m);
		}
	}
	/**
	 * Draws the path like printMarkLayer does, but keeps every point without the 5 m filter.
	 */
	protected void printPath(MarkLayer markLayer) {
		if(!markLayer.getPathLayer().isEmpty()){
			PolylineOptions o=new PolylineOptions();
			o.color(Color.RED);
			for(PathPoint pathPoint:markLayer.getPathLayer()){
				o.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			}
			clearPath();
			path=aMap.addPolyline(o);
			
			PathPoint pathPoint=markLayer.getPathLayer().get(0);
			PathPoint endPoint=markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1);
			if(!markLayer.isHiddenStartFlag()){
				if(pathStart!=null){
					pathStart.remove();
				}
				pathStart=aMap.addMarker(new MarkerOptions().position(new LatLng(pathPoint.getLat(), pathPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(),markLayer.getStartBitmap()))));
			}
			if(!markLayer.isHiddenEndFlag()){
				if(pathEnd!=null){
					pathEnd.remove();
				}
				pathEnd=aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(),markLayer.getEndBitmap()))));
			}
		}
	}
	
	/**
	 * Returns true when no path is drawn, before the first one or after clearPath.
	 */
	protected boolean isPathInited(){
		return path==null;
	}
	protected void clearPath(){
		if(path!=null){
			path.remove();
			path=null;
		}
	}
	/**
	 * Appends one point to the drawn path. Returns false and draws nothing when no path exists, so
	 * the first path must come from printPath or printMarkLayer.
	 */
	protected boolean addPath(PathPoint pathPoint){
		if(path==null){
			return false;
		}
		LatLng latLng=new LatLng(pathPoint.getLat(), pathPoint.getLng());
		List<LatLng> points=path.getPoints();
		points.add(latLng);
		// The list is set back so the map redraws the line with the new point.
		path.setPoints(points);
		return true;
	}
	

	/**
	 * Works only for markers titled with their layer key, as addPoi and printMarkLayer title them.
	 */
	protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
		return layer.getPoi(marker.getTitle());
	}
	/**
	 * Removes each mark's marker, then empties the layer; every mark must hold a Marker set by
	 * addPoi or printMarkLayer.
	 */
	protected void clear(MarkLayer markLayer){
		for(Mark mark:markLayer.getMap().values()){
			((Marker)mark.getHolder()).remove();
		}
		markLayer.clear();
	}
	/**
	 * Removes the markers but keeps the marks in the layer with null holders, so the layer can be
	 * drawn again; every mark must hold a Marker when this is called.
	 */
	protected void clearMarkLayer(MarkLayer markLayer){
		for(Mark mark:markLayer.getMap().values()){
			((Marker)mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}
	
	/**
	 * Does the same as clearMarkLayer; onLocationChanged calls it before drawing the location mark
	 * again.
	 */
	protected void clearPoi(MarkLayer markLayer){
		for(Mark mark:markLayer.getMap().values()){
			((Marker)mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}
	
	/**
	 * Inflates the marker layout, fills in the text and image, and turns it into a bitmap for a
	 * start or end marker.
	 */
	private Bitmap getMark(String title,int bitmapResId) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.amap_marker, null);
		TextView timeTv=(TextView) view.findViewById(R.id.title);
		ImageView iconIv=(ImageView) view.findViewById(R.id.icon);
		timeTv.setText(title);
		iconIv.setImageResource(bitmapResId);
		return getViewBitmap(view);
	}
	

	private static Bitmap getViewBitmap(View view) {
		// Zero-size UNSPECIFIED specs let the view take its natural size, since it is never
		// attached to a window.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// The drawing cache bitmap of this detached view becomes the marker icon.
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	protected  void changeCamera(double lat,double lng ){
    	changeCamera(lat, lng, null);
	}
	/**
	 * Keeps the current zoom, resets tilt to 0, and moves 200 ms later on the UI thread.
	 */
	protected void changeCamera(double lat,double lng ,final AMap.CancelableCallback callback){
		float zoom=aMap.getCameraPosition().zoom;
		final CameraPosition cp=new CameraPosition.Builder().target(new LatLng(lat,lng)).zoom(zoom).tilt(0).build();
		getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp),callback);
			}
		}, 200);
	}
	protected void changeCamera(double lat,double lng ,final float zoom){
		changeCamera(lat, lng, zoom, null);
	}
	/**
	 * Same as the overload above but uses the given zoom instead of the current one.
	 */
	protected void changeCamera(double lat,double lng ,final float zoom,final AMap.CancelableCallback callback){
		final CameraPosition cp=new CameraPosition.Builder().target(new LatLng(lat,lng)).zoom(zoom).tilt(0).build();
		getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeCamera(CameraUpdateFactory.newCameraPosition(cp),callback);
					}
				}, 200);
	}
	/**
	 * When animated, the move takes 1000 ms and the callback is passed on; otherwise the camera
	 * jumps and the callback is not used.
	 */
	protected void changeCamera(CameraUpdate update, AMap.CancelableCallback callback){
		if(animated){
			aMap.animateCamera(update,1000,callback);
		}else{
			aMap.moveCamera(update);
		}
	}
	
	@Override
	public void onMapLoaded() {
	}
	
	/**
	 * Starts driving directions in an external map app from the origin to the destination; if
	 * building or starting the intent throws, it shows a toast and opens a web page instead.
	 */
	private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
		try {
			Intent intent = Intent.getIntent("intent://map/direction?"
			        //这里orien插入的是起始点
					+ "origin=latlng:"+orglat+","+orglng+"|name:我的位置"
			        //这里desti是终点
					+ "&destination=latlng:"+deslat+","+deslng+"|name:车的位置"
					+ "&&mode=driving"
					+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); //启动调用
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();  
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");   
			intent.setData(content_url);  
			startActivity(intent);
			e.printStackTrace();
		}
	}
	
	
}
