/*
 * Shows one bus's live position on an AMap map, with an advertisement carousel above it. onCreate
 * reads the bus number from the "selectedBusNum" extra, builds the carousel and requests its
 * pictures. Once the map has loaded, a timer task asks for the bus location at once and then every
 * 30 seconds; onResume restarts the task, onPause cancels it and onDestroy stops the timer.
 * Replies reach uiSuccess keyed by request name. The first location reply after each resume also
 * requests the GPS track, which replaces the drawn path, and each location reply appends a point
 * and moves the single bus marker.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseAMapActivity;
import com.tordalia.xiaohongshan.bean.CmsCarouselMarqueeBean;
import com.tordalia.xiaohongshan.bean.LocationByLpnoBean;
import com.tordalia.xiaohongshan.bean.QueryGPSBean;
import com.tordalia.xiaohongshan.map.Mark;
import com.tordalia.xiaohongshan.map.MarkLayer;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.widget.LoopCirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusLocationInfoActivity extends BaseAMapActivity implements View.OnClickListener {

	/**
	 * Polling period in milliseconds: 30 * 1000 = 30000, so a location request goes out every 30
	 * seconds.
	 */
	public static final int Task_Period_Time = 30 * 1000;

	private String selectedBusNum;
	/**
	 * Holds the path points and the bus marker drawn on the map; both location replies and track
	 * replies write into it.
	 */
	MarkLayer markLayer = new MarkLayer();
	/**
	 * Set back to true on every resume, so the first location reply after returning also reloads
	 * the full track.
	 */
	boolean isFirstLoadTrack = true;
	/**
	 * Stays true until onMapLoaded, which keeps onResume from starting the polling before the map
	 * is ready.
	 */
	boolean isFirstLoadMap = true;
	/**
	 * Unlike isFirstLoadTrack this is never reset, so the camera is fitted to the track only once
	 * per activity instance.
	 */
	boolean isFirstLoad = true;
	TimerTask mTask;
	Timer mTimer;
	private Intent intent;
	private ViewPager mViewPager;
	private HomeImagePager mAdapter;
	private LoopCirclePageIndicator mIndicator;
	private ImageView mPagerErrorImg;
	private View map_advertise;
	private ImageButton del_advertise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and title are set before super.onCreate, so they are in place when the base
		// class's onCreate runs.
		setMyContentView(R.layout.bus_location_info);
		setMyTitle(R.string.bus_location);
		super.onCreate(savedInstanceState);
		setAnimated(true);
		markLayer.setHiddenEndFlag(true);
		intent = getIntent();
		selectedBusNum = intent.getStringExtra("selectedBusNum");
		// A daemon timer (the true argument) that is reused for every poll task until onDestroy
		// cancels it.
		mTimer = new Timer(true);

		map_advertise = findViewById(R.id.map_advertise);
		del_advertise = (ImageButton) findViewById(R.id.del_advertise);
		del_advertise.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.zinfopager);
		mAdapter = new HomeImagePager(this);
		mViewPager.setAdapter(mAdapter);
		mIndicator = (LoopCirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setDelayTime(3000);
		mPagerErrorImg = (ImageView) findViewById(R.id.pagererrorimg);
		// The carousel request is sent once at creation; its reply is handled in the
		// "cmsCarouselPicture" branch of uiSuccess.
		getCmsCarouselMarquee();
	}

	@Override
	public void onMapLoaded() {
		isFirstLoadMap = false;
		startPollTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		isFirstLoadTrack = true;
		if (!isFirstLoadMap) {
			startPollTask();
		}
	}

	/**
	 * Cancels any earlier task so that only one poll runs at a time. A new TimerTask is built each
	 * call because a cancelled TimerTask cannot be scheduled again. A delay of 0 makes the first
	 * request immediate, followed by one every Task_Period_Time.
	 */
	private void startPollTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getLocationByLpno(selectedBusNum);
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the task is cancelled; the timer stays alive so that onResume can schedule a new
		// task on it.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// After this the timer accepts no more tasks, so startPollTask must not run after
		// onDestroy.
		mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * The name "getLocationByLpno" is the key that uiSuccess matches to recognise this reply.
	 */
	private void getLocationByLpno(String lpno) {
		String params = PackagePostData.getLocationByLpno(lpno);
		netPost("getLocationByLpno", params, LocationByLpnoBean.class);
	}

	/**
	 * Requests the bus's stored track as a list of points; the reply replaces the whole path in
	 * markLayer.
	 */
	private void getQueryGPS(String lpno) {
		String params = PackagePostData.queryGPS(lpno);
		netPost("queryGPS", params, QueryGPSBean.class);
	}

	public void getCmsCarouselMarquee() {
		String params = PackagePostData.cmsCarouselPicture();
		netPost("cmsCarouselPicture", params, CmsCarouselMarqueeBean.class);
	}

	/**
	 * Compares the first and last track points. If they are less than 3 metres apart, the camera
	 * centres on the end point; otherwise the map is fitted to the whole layer. A one-point track
	 * has distance 0, so the camera centres on that point.
	 */
	private void adjustCameraToTrack() {
		// no track points, nothing to focus on
		if (markLayer.getPathLayer().isEmpty()) {
			return;
		}
		MarkLayer.PathPoint startpoint = markLayer.getPathLayer().get(0);
		MarkLayer.PathPoint endpoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
		LatLng endpointLL = new LatLng(endpoint.getLat(), endpoint.getLng());
		LatLng startpointLL = new LatLng(startpoint.getLat(), startpoint.getLng());
		// The int cast truncates, so 2.9 m becomes 2 and still counts as under 3.
		int distance = (int) AMapUtils.calculateLineDistance(endpointLL, startpointLL);
		if (distance < 3) {
			changeCamera(endpointLL.latitude, endpointLL.longitude);
		} else {
			adjustMapBy(markLayer);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);

		if (msg.threadName.equals("getLocationByLpno")) {
			LocationByLpnoBean busInfo = (LocationByLpnoBean) msg.responsebean;// 要地图上面画点
			// Only the first location reply after a resume triggers the track request.
			if (isFirstLoadTrack) {
				isFirstLoadTrack = false;
				getQueryGPS(selectedBusNum);
			}
			// The fields are compared as text with "0"; any other value is parsed as a double
			// below.
			if (busInfo.lat.equals("0") || busInfo.lon.equals("0")) {// 判断经度纬度，如果有一个为0，不更新
			} else {
				clearPath();// 清楚原先线
				// Live points and track points both go through gcj02Encrypt, so they line up with
				// each other on the map.
				LocationConvert.GeoPoint geoPoint = LocationConvert.gcj02Encrypt(Double.parseDouble(busInfo.lat), Double.parseDouble(busInfo.lon));
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(geoPoint.lat, geoPoint.lng);
				markLayer.addPath(tp);
				// A line needs at least two points, so a single point is shown only by the marker.
				if (markLayer.getPathLayer().size() > 1) {
					printPath(markLayer);
				}
				// The old marker is cleared before "buscar" is added again, so only one bus icon
				// is ever shown.
				clearPoi(markLayer);
				Mark busMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.icon_bus), geoPoint.lat,
						geoPoint.lng);
				markLayer.addPoi("buscar", busMark);
				addPoi(markLayer);
			}
		} else if (msg.threadName.equals("queryGPS")) {
			QueryGPSBean bean = (QueryGPSBean) msg.responsebean;
			// Replaces the path, dropping any points that earlier location replies appended.
			markLayer.getPathLayer().clear();
			clearPath();
			for (QueryGPSBean.QueryGPS item : bean.dataList) {
				LocationConvert.GeoPoint geoPoint = LocationConvert.gcj02Encrypt(Double.parseDouble(item.lat), Double.parseDouble(item.lon));
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(geoPoint.lat, geoPoint.lng);
				markLayer.addPath(tp);
			}
			if (markLayer.getPathLayer().size() > 1) {
				printPath(markLayer);
			}
			if (isFirstLoad) {
				adjustCameraToTrack();
				isFirstLoad = false;
			}
		}else if (msg.threadName.equals("cmsCarouselPicture")) {
			CmsCarouselMarqueeBean bean = (CmsCarouselMarqueeBean) msg.responsebean;
			// A reply without a list counts as an empty one.
			List<CmsCarouselMarqueeBean.CarouselMarquee> advertisement_dataList = bean.dataList != null ? bean.dataList
					: new ArrayList<CmsCarouselMarqueeBean.CarouselMarquee>();
			
			// The panel is shown when at least one item has a non-empty imgUrl. Nothing in this
			// branch hides it; only the del_advertise button does.
			boolean isHide = true;
			for (CmsCarouselMarqueeBean.CarouselMarquee item : advertisement_dataList) {
				if(!TextUtils.isEmpty(item.imgUrl)){
					isHide = false;
					break;
				}
			}
			if(!isHide){
				map_advertise.setVisibility(View.VISIBLE);
			}
			
			mAdapter.setData(advertisement_dataList);
			mAdapter.notifyDataSetChanged();
			if (advertisement_dataList.size() > 0) {
				mPagerErrorImg.setVisibility(View.GONE);
			}
			// setData wraps the list, so index 1 is the first real item. For example, A,B,C
			// becomes C,A,B,C,A, and index 1 is A.
			mViewPager.setCurrentItem(1, false);
			mIndicator.startPagerTask();
		}

	}

	@Override
	public void uiError(NetMessageInfo msg) {

	}

	/**
	 * Carousel adapter that wraps the list with copies of its end items, which the indicator needs
	 * for looping.
	 */
	public class HomeImagePager extends PagerAdapter {

		ArrayList<CmsCarouselMarqueeBean.CarouselMarquee> mData = new ArrayList<CmsCarouselMarqueeBean.CarouselMarquee>();
		private LayoutInflater inflater;

		public HomeImagePager(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * For two or more items, the last item is put before the list and the first item after it.
		 * For example, [A,B] becomes [B,A,B,A]. A list of one item or none is copied as it is.
		 */
		public void setData(List<CmsCarouselMarqueeBean.CarouselMarquee> data) {
			mData.clear();
			if (data != null && data.size() > 1) {
				mData.add(data.get(data.size() - 1));
				mData.addAll(data);
				mData.add(data.get(0));
			} else
				mData.addAll(data);
		}

		@Override
		public int getCount() {

			return mData.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view.equals(object);
		}

		/**
		 * POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged, so new
		 * carousel data replaces the old pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		/**
		 * Inflates one page and starts loading its image through ImageLoader. A tap opens
		 * MarketingDetailsActivity, passing the item's infoId as "newsId".
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			final CmsCarouselMarqueeBean.CarouselMarquee info = mData.get(position);
			View view = inflater.inflate(R.layout.homepageritem, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.pagerimage);
			ImageLoader.getInstance().displayImage(info.imgUrl, imageview, ImageLoaderFactory.getDefaultImageOptions());
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BusLocationInfoActivity.this,MarketingDetailsActivity.class);
					intent.putExtra("newsId", info.infoId);
					startActivity(intent);
				}
			});
			((ViewPager) container).addView(view, 0);
			return view;
		}

		public class ViewHolder {
			ImageView imageview;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Closing the advertisement hides the whole panel, and it stays hidden for the rest of
		// this activity instance.
		if(id==R.id.del_advertise){
			map_advertise.setVisibility(View.GONE);
		}
	}
}
