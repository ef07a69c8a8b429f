/*
 * Forwards each lifecycle call to the MapView. Location updates start only when the map calls
 * activate and stop in deactivate, which onPause and onDestroy also call. Each fix redraws the
 * single marker of locationMarkLayer. Drawing methods keep the Marker or Polyline they add, in the
 * Mark's holder or in the path fields, so the clear methods can remove them later. Camera moves
 * are posted 200 ms later on the decor view and all pass through one method that animates or jumps
 * according to the animated flag.
 */
package com.tordalia.xiaohongshan.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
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

/**
 * Activity twin of BaseAMapFragment: hosts the MapView R.id.mapview, acts as the map's location
 * source and draws mark layers, paths and camera moves. Subclasses set their content view before
 * calling super.onCreate.
 */
public class BaseAMapActivity extends BaseActivity implements
		LocationSource,AMapLocationListener,
		AMap.OnMapLoadedListener{

	/**
	 * Created in onResume or activate; deactivate destroys it and sets it to null.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * When true, camera changes animate over 1000 ms; otherwise they jump. It starts false.
	 */
	private boolean animated;
	protected MapView mapView;
	private AMap aMap;
	/**
	 * Holds only the current-position mark, under the key locationMark.
	 */
	private MarkLayer locationMarkLayer=new MarkLayer();
	/**
	 * The start and end flags printPath drew last; a new flag replaces the old one.
	 */
	private Marker pathStart,pathEnd;
	/**
	 * The polyline printPath drew last, which clearPath removes.
	 */
	private Polyline path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This works only because subclasses set their content view first; otherwise mapView is
		// null and the next line throws.
		mapView=(MapView) findViewById(R.id.mapview);
		// The MapView gets each lifecycle call forwarded; this one comes before getMap.
		mapView.onCreate(savedInstanceState);
		
		aMap = mapView.getMap();
		// As location source, this activity is told by the map through activate and deactivate
		// when to start and stop updates.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Recreates the manager that deactivate dropped in onPause.
		if(mAMapLocationManager==null){
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates and destroys the manager while the screen is in the background.
		deactivate();
		mapView.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A second deactivate after onPause finds a null manager and does nothing more.
		deactivate();
		mapView.onDestroy();
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/**
	 * Platform location callbacks, left empty; the map position is drawn from the AMapLocation
	 * overload.
	 */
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

	/**
	 * Each fix replaces the single "locationMark" entry of the my-location layer.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLoc) {
		// A null fix is ignored and the old marker stays.
		if(aLoc!=null){
			// The old marker goes first, so only one position marker is ever on the map.
			clearPoi(locationMarkLayer);
			Mark locationMark=Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.location), aLoc.getLatitude(), aLoc.getLongitude());
			// The same key replaces the previous mark in the layer.
			locationMarkLayer.addPoi("locationMark", locationMark);
			addPoi(locationMarkLayer);
		}
	}

	/**
	 * Fits the camera to every mark and path point in the layer, with a 5 px padding, 200 ms
	 * later. An empty layer leaves the camera where it is.
	 */
	public void adjustMapBy(MarkLayer markLayer) {
		// Final so the delayed runnable can build the bounds from the points included now.
		final LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean needAdjust=false;
		for (Mark mark : markLayer.getMap().values()) {
			builder.include(new LatLng(mark.getLat(), mark.getLng()));
			needAdjust=true;
		}
		for (PathPoint pathPoint : markLayer.getPathLayer()) {
			builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			needAdjust=true;
		}
		// Skipping when nothing was included keeps build() from running on an empty builder.
		if(needAdjust){
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
				}
			}, 200);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Asks the lbs provider for fixes at most every 5000 ms or 10 m of movement; they arrive
		// in onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
	}
	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			// Updates are removed before the manager is destroyed; the field is then nulled so the
			// next activate or onResume makes a new one.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	protected void addPoi(MarkLayer markLayer) {
		// Each mark gets a new Marker titled with its name, kept as its holder for clearPoi.
		// Drawing a layer again without clearPoi adds second markers, and the holder then refers
		// only to the newest.
		for (String name:markLayer.getMap().keySet()) {
			Mark mark=markLayer.getMap().get(name);
			LatLng latlng=new LatLng(mark.getLat(), mark.getLng());
			// The marker receives a copy of the icon with the same config and mutability, so it
			// does not share the Mark's bitmap.
			Marker m=aMap.addMarker( new MarkerOptions().position(latlng).title(name).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(mark.getIcon().getConfig(), mark.getIcon().isMutable()))));
			mark.setHolder(m);
		}
	}
	
	/**
	 * Draws the layer's path as a red line, with start and end flags unless the layer hides them.
	 */
	protected void printPath(MarkLayer markLayer) {
		// An empty path draws no line and no flags.
		if(!markLayer.getPathLayer().isEmpty()){
			PolylineOptions o=new PolylineOptions();
			o.color(Color.RED);
			for(PathPoint pathPoint:markLayer.getPathLayer()){
				o.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			}
			// Only the newest polyline is kept in path, so clearPath removes just that one.
			path=aMap.addPolyline(o);
			
			// With a one-point path, the start and end flags land on the same point.
			PathPoint pathPoint=markLayer.getPathLayer().get(0);
			PathPoint endPoint=markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1);
			if(!markLayer.isHiddenStartFlag()){
				// The earlier start flag is removed, so at most one start flag is shown.
				if(pathStart!=null){
					pathStart.remove();
				}
				pathStart=aMap.addMarker(new MarkerOptions().position(new LatLng(pathPoint.getLat(), pathPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(),markLayer.getStartBitmap()))));
			}
			if(!markLayer.isHiddenEndFlag()){
				// Likewise, at most one end flag is shown.
				if(pathEnd!=null){
					pathEnd.remove();
				}
				pathEnd=aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(),markLayer.getEndBitmap()))));
			}
		}
	}
	
	/**
	 * Removes the line only; the start and end flags stay.
	 */
	protected void clearPath(){
		if(path!=null){
			path.remove();
			path=null;
		}
	}
	
	/**
	 * Removes the markers but keeps the marks in the layer. Marks not drawn yet are skipped.
	 */
	protected void clearPoi(MarkLayer markLayer){
		for(Mark mark:markLayer.getMap().values()){
			if(mark.getHolder()!=null){
				((Marker)mark.getHolder()).remove();
				mark.setHolder(null);
			}
		}
	}
	
	/**
	 * Renders R.layout.amap_marker, with a title and an icon, into a bitmap for a marker icon.
	 */
	private Bitmap getMark(String title,int bitmapResId) {
		View view = getLayoutInflater().inflate(R.layout.amap_marker, null);
		TextView timeTv=(TextView) view.findViewById(R.id.title);
		ImageView iconIv=(ImageView) view.findViewById(R.id.icon);
		timeTv.setText(title);
		iconIv.setImageResource(bitmapResId);
		// Measuring with UNSPECIFIED gives the view its natural size, and layout must run before
		// the drawing cache can be built.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The bitmap is the view's own drawing cache, made from the layout inflated on this call.
		return view.getDrawingCache();
	}
	
	/**
	 * Moves to lat and lng 200 ms later, keeping the zoom read now.
	 */
	protected void changeCamera(double lat,double lng){
		changeCamera(lat, lng, aMap.getCameraPosition().zoom);
	}
	protected void changeCamera(double lat,double lng,float zoom){
		// Tilt is reset to 0 on every move.
		final CameraPosition cp=new CameraPosition.Builder().target(new LatLng(lat,lng)).zoom(zoom).tilt(0).build();
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp));
			}
		}, 200);
	}
	private void changeCamera(CameraUpdate update){
		if(animated){
			// Animates over 1000 ms with no completion callback.
			aMap.animateCamera(update,1000,null);
		}else{
			aMap.moveCamera(update);
		}
	}
	
	@Override
	public void onMapLoaded() {
	}
}
