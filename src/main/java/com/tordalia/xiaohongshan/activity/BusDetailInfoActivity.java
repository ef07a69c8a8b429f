/*
 * Shows the details of one bus run, keeps them fresh by polling the server every 30 seconds, draws
 * the bus's track and live position on the map and shows a carousel of ad images. onCreate fills
 * busInfoDetail from Intent extras and requests the carousel; polling starts once the map has
 * loaded and again on each later onResume, and stops in onPause. Every reply comes back through
 * uiSuccess or uiError, told apart by the thread name passed to netPost. A status reply replaces
 * busInfoDetail and, when statusId is "3", asks for the track once per resume. markLayer is the
 * shared store of path points and the "buscar" marker that the map is drawn from.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseAMapActivity;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.bean.BusTrackBean;
import com.tordalia.xiaohongshan.bean.CmsCarouselMarqueeBean;
import com.tordalia.xiaohongshan.map.Mark;
import com.tordalia.xiaohongshan.map.MarkLayer;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.widget.LoopCirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusDetailInfoActivity extends BaseAMapActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private HomeImagePager mAdapter;
    private LoopCirclePageIndicator mIndicator;
    private ImageView mPagerErrorImg;
    
    //班次信息相关
    private TextView busCodeText;
	private TextView status;
	private TextView startPointStation;
	private TextView endPointStation;
	private TextView departureTime;
	private TextView wicket;
	private TextView lpno;
	private Button attention;
	/**
	 * Starts as a copy of the Intent extras and is swapped for a new object on every
	 * getBusInfoByCode reply; its busCode and departureDate feed every later request.
	 */
	private BusInfoBean busInfoDetail;
	
	//小红善相关
	MarkLayer markLayer = new MarkLayer();
	private View info_content;
	
	//广告图片相关
	private List<CmsCarouselMarqueeBean.CarouselMarquee> advertisement_dataList;
	private View map_advertise;
	private ImageButton del_advertise;
	
	private ImageButton mapbtn;
	TimerTask mTask;
	Timer mTimer;
	/**
	 * Polling period in milliseconds: 30 * 1000 = 30 seconds.
	 */
	public static final int Task_Period_Time = 30*1000;
	
	/**
	 * Set back to true on every onResume, so a status-"3" reply after each resume fetches the
	 * track once.
	 */
	boolean isFirstLoadTrack = true;
	/**
	 * Stays true until onMapLoaded, so onResume does not start polling before the map exists.
	 */
	boolean isFirstLoadMap = true;
	/**
	 * Only the first track reply moves the camera; later track replies just redraw the path.
	 */
	boolean isFirstLoad = true;
	boolean isOpenMap = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMyContentView(R.layout.bus_detail_info);
		setMyTitle(R.string.bus_detail_info);
		super.onCreate(savedInstanceState);
		setAnimated(true);
		markLayer.setHiddenEndFlag(true);
		// Daemon timer, so its thread does not keep the process alive; tasks are cancelled in
		// onPause, the timer in onDestroy.
		mTimer = new Timer(true);
		
		getMyCustomBtn().setOnClickListener(this);
		setMyCustomBtnVisible();
		setMyCustomText(R.string.notify_relatives);
		
		map_advertise = findViewById(R.id.map_advertise);
		del_advertise = (ImageButton) findViewById(R.id.del_advertise);
		del_advertise.setOnClickListener(this);
		mapbtn = (ImageButton)findViewById(R.id.mapbtn);
		mapbtn.setOnClickListener(this);
		info_content = findViewById(R.id.info_content);
	    busCodeText = (TextView)findViewById(R.id.busCodeText);
	    status = (TextView)findViewById(R.id.status);
	    startPointStation = (TextView)findViewById(R.id.start_point_station);
	    endPointStation = (TextView)findViewById(R.id.end_point_station);
	    departureTime = (TextView)findViewById(R.id.departureTime);
	    wicket = (TextView)findViewById(R.id.wicket);
	    lpno = (TextView)findViewById(R.id.lpno);
		attention = (Button)findViewById(R.id.attention);
		attention.setOnClickListener(this);
	    
	    // Every missing extra leaves its field null; "type" must be present because setBusInfo
	    // calls equals on it.
	    busInfoDetail = new BusInfoBean();
	    Intent intent = getIntent();
	    busInfoDetail.busCode = intent.getStringExtra("busCode");
	    busInfoDetail.departureDate = intent.getStringExtra("departureDate");
	    busInfoDetail.planDepartureTime = intent.getStringExtra("planDepartureTime");
	    busInfoDetail.gate = intent.getStringExtra("gate");
	    busInfoDetail.departureCoachName = intent.getStringExtra("departureCoachName");
	    busInfoDetail.arrivalCoachName = intent.getStringExtra("arrivalCoachName");
	    busInfoDetail.arrivalTime = intent.getStringExtra("arrivalTime");
	    busInfoDetail.mileage = intent.getStringExtra("mileage");
	    busInfoDetail.statusId = intent.getStringExtra("statusId");
	    busInfoDetail.status = intent.getStringExtra("status");
	    busInfoDetail.lpno = intent.getStringExtra("lpno");
	    busInfoDetail.type = intent.getStringExtra("type");
	    busInfoDetail.msg = intent.getStringExtra("msg");
	    
	    mViewPager = (ViewPager) findViewById(R.id.zinfopager);
		mAdapter = new HomeImagePager(this);
		mViewPager.setAdapter(mAdapter);
		mIndicator = (LoopCirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setDelayTime(3000L);

		mPagerErrorImg = (ImageView) findViewById(R.id.pagererrorimg);
	    
	    setBusInfo();
	    getCmsCarouselMarquee();
	}
	
	private void setBusInfo(){
		busCodeText.setText(busInfoDetail.busCode);
	    status.setText(busInfoDetail.status);
	    startPointStation.setText(busInfoDetail.departureCoachName);
	    endPointStation.setText(busInfoDetail.arrivalCoachName);
	    // Date and planned time are joined with one space, e.g. "d" and "t" give "d t".
	    departureTime.setText(busInfoDetail.departureDate+" "+busInfoDetail.planDepartureTime);
	    wicket.setText(busInfoDetail.gate);
	    lpno.setText(busInfoDetail.lpno);
	    // Only a type of "1" changes the button; any other value leaves it as it was, so an
	    // already disabled button is never enabled again here.
	    if(busInfoDetail.type.equals("1"))
	    {
	    	attention.setText(R.string.attentioned_class);
	    	attention.setEnabled(false);
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		isFirstLoadTrack = true;
		// Before the map has loaded, onMapLoaded starts the polling itself, so this check keeps
		// two starts from overlapping.
		if(!isFirstLoadMap){
			startPollTask();
		}
		
	}


	@Override
	public void onMapLoaded() {
		// Runs other than status "3" get the station marker; status-"3" runs are framed later from
		// their track.
		if(!busInfoDetail.statusId.equals("3")){
			gotoHiaoHongShan();
		}
		isFirstLoadMap = false;
		startPollTask();
		
	}


	private void startPollTask(){
		// A cancelled TimerTask cannot be scheduled again, so the old task is cancelled and a new
		// one is built each time, keeping one poll loop on the timer.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getBusInfoByCode();
			}
		};
		// A delay of 0 makes the first poll run at once; run() executes on the Timer's own thread,
		// not the UI thread.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only the task is stopped; the timer stays alive so onResume can schedule a new task on
		// it.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Ends the timer's thread along with any task still queued.
		mTimer.cancel();
		super.onDestroy();
	}
	
	//获取班次轨迹
	private void  getBusTrack(){
		String params = PackagePostData.getBusTrack(busInfoDetail.busCode, busInfoDetail.departureDate);
		netPost("getBusTrack", params, BusTrackBean.class);
	}
	
	//获取班次动态详细信息
    private void getBusInfoByCode(){
    	// Reads busInfoDetail at the moment each poll runs, so it always uses the latest reply's
    	// busCode and departureDate.
    	String params = PackagePostData.getBusInfoByCode(MyApplication.getPref().userId, busInfoDetail.busCode, busInfoDetail.departureDate, MyApplication.imei);
		netPost("getBusInfoByCode", params, BusInfoBean.class);
    }
    
    //关注该班次的提醒
    public void getSubsBusDynamic() {
		showProgressHUD("subsBusDynamic");
		String params = PackagePostData.subsBusDynamic(MyApplication.getPref().token, MyApplication.getPref().userId,busInfoDetail);
		netPost("subsBusDynamic", params, BaseBean.class);
	}
	
    public void getCmsCarouselMarquee(){
		showProgressHUD("cmsCarouselPicture");
		String params = PackagePostData.cmsCarouselPicture();
		netPost("cmsCarouselPicture", params, CmsCarouselMarqueeBean.class);
	}
    
    //有轨迹时按轨迹调整地图视野，否则定位到小红山站
    private void adjustCameraToTrack()
    {
    	// AMapUtils.calculateLineDistance gives metres and the int cast truncates, so first and
    	// last points under 1 m apart (for example a one-point path) count as 0 and the camera
    	// just centres on the last point.
    	if(markLayer.getPathLayer().size()>0){
  			MarkLayer.PathPoint tp = markLayer.getPathLayer().get(0);
  			final LatLng endpoint = new LatLng(markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1).getLat(), markLayer.getPathLayer().get(markLayer.getPathLayer().size()-1).getLng());
  			final LatLng startpoint = new LatLng(tp.getLat(), tp.getLng());
  			int distance = (int)AMapUtils.calculateLineDistance(endpoint, startpoint);
  			if(distance<1){
  				changeCamera(endpoint.latitude,
  						endpoint.longitude);
  			}
  			else{
  				// Fits the view to the whole path, then 30 seconds later zooms to level 12 on the
  				// last point.
  				adjustMapBy(markLayer);
  				new Handler().postDelayed(new Runnable(){

  					@Override
  					public void run() {
  						changeCamera(endpoint.latitude,
  		  						endpoint.longitude,12.0f);
  					}
  					
  				}, 30000);
  				
  			}
  		}
  		else
  		{
  			// With no path points, falls back to the station view.
  			gotoHiaoHongShan();
  		}	
    }
    
    private void gotoHiaoHongShan(){
    	// Old markers are cleared first, so only the station marker is left; it is stored under
    	// the same "buscar" key as the live bus marker.
    	clearPoi(markLayer);
		// The fixed coordinates go through LocationConvert.bd09ToGcj02 before the marker is
		// placed.
		LocationConvert.GeoPoint hiaoHongShanLatlng = new LocationConvert.GeoPoint(32.094438,118.806595);
		hiaoHongShanLatlng = LocationConvert.bd09ToGcj02(hiaoHongShanLatlng);
		Mark stationMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.icon_station), hiaoHongShanLatlng.lat, hiaoHongShanLatlng.lng);
		markLayer.addPoi("buscar", stationMark);
		addPoi(markLayer);
		changeCamera(hiaoHongShanLatlng.lat, hiaoHongShanLatlng.lng);
    }
    
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if("getBusTrack".equals(msg.threadName)){
			BusTrackBean bean = (BusTrackBean)msg.responsebean;
			// The stored points are dropped and the drawn line is cleared, so each track reply
			// rebuilds the path from scratch.
			markLayer.getPathLayer().clear();
			markLayer.setStartTime(busInfoDetail.planDepartureTime);
			clearPath();
			for(List<String> item : bean.trackData){
				// Each track entry is laid out as metaData: index 3 = longitude and index 4 =
				// latitude; a short or non-numeric entry throws.
				LocationConvert.GeoPoint trackLatlng = new LocationConvert.GeoPoint(Double.parseDouble(item.get(4)), Double.parseDouble(item.get(3)));
				// Track points go through gcj02Encrypt, the same conversion used for live
				// positions below.
				trackLatlng = LocationConvert.gcj02Encrypt(trackLatlng.lat, trackLatlng.lng);
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(trackLatlng.lat, trackLatlng.lng);
				markLayer.addPath(tp);
			}
			// A line needs at least two points, so a single point is stored but not drawn.
			if(markLayer.getPathLayer().size()>1){
				printPath(markLayer);
			}
			if(isFirstLoad){
				adjustCameraToTrack();
				isFirstLoad = false;
			}
			
		}else if (msg.threadName.equals("subsBusDynamic")) {
			Toast.makeText(this, R.string.attention_success, Toast.LENGTH_SHORT).show();
			attention.setText(R.string.attentioned_class);
			attention.setEnabled(false);
			// Keeps the followed state in busInfoDetail until the next poll reply overwrites type
			// with the server's value.
			busInfoDetail.type = "1";
		}
		else if (msg.threadName.equals("getBusInfoByCode")) {
			busInfoDetail = null;
			BusInfoBean busInfo = (BusInfoBean)msg.responsebean;
			busInfoDetail = new BusInfoBean();
		    busInfoDetail.busCode = busInfo.busCode;
		    busInfoDetail.departureDate = busInfo.departureDate;
		    busInfoDetail.planDepartureTime = busInfo.planDepartureTime;
		    busInfoDetail.gate = busInfo.gate;
		    busInfoDetail.departureCoachName = busInfo.departureCoachName;
		    busInfoDetail.arrivalCoachName = busInfo.arrivalCoachName;
		    busInfoDetail.arrivalTime = busInfo.arrivalTime;
		    busInfoDetail.mileage = busInfo.mileage;
		    // statusId keeps the raw status code for the "3" checks, while status holds the
		    // display text from AndroidUtils.determineStatus.
		    busInfoDetail.statusId = busInfo.status;
		    busInfoDetail.status = AndroidUtils.determineStatus(busInfo.status);
		    busInfoDetail.lpno = busInfo.lpno;
		    busInfoDetail.type = busInfo.type;
		    busInfoDetail.msg = busInfo.msg;
		    setBusInfo();
		    // Status "3" with the flag still set requests the track; the flag is cleared first so
		    // later polls in the same resume skip it.
		    if(busInfoDetail.statusId.equals("3")&&isFirstLoadTrack){
		    	isFirstLoadTrack = false;
				getBusTrack();
			}
			// A latitude or longitude of exactly "0" means no position is drawn; lat and lon must
			// not be null, because equals is called on them.
			if(!busInfo.lat.equals("0")&&!busInfo.lon.equals("0"))
			{
			// The new point is added to the points already in markLayer, which include any track
			// points, and the whole line is cleared and redrawn.
			clearPath();
			LocationConvert.GeoPoint trackLatlng = new LocationConvert.GeoPoint(Double.parseDouble(busInfo.lat),Double.parseDouble(busInfo.lon));
			trackLatlng = LocationConvert.gcj02Encrypt(trackLatlng.lat, trackLatlng.lng);
			MarkLayer.PathPoint tp = new MarkLayer.PathPoint(trackLatlng.lat, trackLatlng.lng);
			markLayer.addPath(tp);
			if(markLayer.getPathLayer().size()>1){
				printPath(markLayer);
			}
			// The previous marker is removed, so the bus icon at the newest position replaces the
			// station or the last bus marker.
			clearPoi(markLayer);
			Mark busMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.icon_bus), trackLatlng.lat, trackLatlng.lng);
			markLayer.addPoi("buscar", busMark);
			addPoi(markLayer);
			}
		}
		else if (msg.threadName.equals("cmsCarouselPicture")) {
			CmsCarouselMarqueeBean bean = (CmsCarouselMarqueeBean)msg.responsebean;
			List<CmsCarouselMarqueeBean.CarouselMarquee> advertisement_dataList = bean.dataList;
			// The ad panel is shown only when at least one item has an image URL; this reply never
			// hides it again.
			boolean isHide = true;
				for (CmsCarouselMarqueeBean.CarouselMarquee item : advertisement_dataList) {
				if(!TextUtils.isEmpty(item.imgUrl))
				{
					isHide = false;
					break;
				}
			}
			if(!isHide)
			{
				map_advertise.setVisibility(View.VISIBLE);
			}
				// The adapter pads the list for looping, so index 1 is the first real image when
				// there are two or more.
				mAdapter.setData(advertisement_dataList);
				mAdapter.notifyDataSetChanged();
				if (advertisement_dataList.size() > 0) {
					mPagerErrorImg.setVisibility(View.GONE);
				}
				mViewPager.setCurrentItem(1, false);
				mIndicator.startPagerTask();
			
		}
		
	}

	
	
	@Override
	public void uiError(NetMessageInfo msg) {
		// A failed track request still frames the camera, and with no stored points that falls
		// back to the station.
		if("getBusTrack".equals(msg.threadName)){
			adjustCameraToTrack();
		}else if (msg.threadName.equals("subsBusDynamic")) {
			// A failed follow request starts a status poll, whose reply resets the button from the
			// server's type.
			getBusInfoByCode();
		}
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.attention){
		    
			if (AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
	    	    Intent intent = new Intent(this, LoginActivity.class);
	    	    // The login screen is opened for a result with request code 2 and told it came
	    	    // from the follow button.
	    	    intent.putExtra("isAttention", true);
  				startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                Toast.makeText(this, R.string.first_login, Toast.LENGTH_SHORT).show();
			}
			else{
				getSubsBusDynamic();
			}
			
		}else if(v.getId() == R.id.base_custom_btn){
			if (AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
	    	    Intent intent = new Intent(this, LoginActivity.class);
  				startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                Toast.makeText(this, R.string.first_login, Toast.LENGTH_SHORT).show();
			}
			else{
				Intent intent = new Intent(BusDetailInfoActivity.this,
						NotifyShareActivity.class);
				// Passes on the msg text from the latest busInfoDetail.
				intent.putExtra("busInfoDetailMsg", busInfoDetail.msg);
				startActivity(intent);
			}
			
		}else if (v.getId() == R.id.mapbtn) {
			// Flips between map-only view and showing the info panel, swapping the button icon to
			// match.
			if(isOpenMap){
				isOpenMap = false;
				info_content.setVisibility(View.VISIBLE);
				mapbtn.setImageResource(R.drawable.icon_roommax);
			}
			else
			{
				isOpenMap = true;
				info_content.setVisibility(View.GONE);
				mapbtn.setImageResource(R.drawable.icon_roommin);
			}
		}else if(v.getId() == R.id.del_advertise){
			map_advertise.setVisibility(View.GONE);
		}

	}

	 /**
	  * Feeds the ad carousel, padding the list so the indicator can loop from the last image to
	  * the first.
	  */
	 public class HomeImagePager extends PagerAdapter {

			private LayoutInflater inflater;
			ArrayList<CmsCarouselMarqueeBean.CarouselMarquee> mData = new ArrayList<CmsCarouselMarqueeBean.CarouselMarquee>();
			public HomeImagePager(Context context) {
				inflater = LayoutInflater.from(context);
			}
			
			public void setData(List<CmsCarouselMarqueeBean.CarouselMarquee> data) {
			    mData.clear();
			    // For [A, B, C] the pages become [C, A, B, C, A], five in all, with the real
			    // images at 1 to 3; zero or one items are copied as they are, and null data
			    // reaches addAll and throws.
			    if(data!=null && data.size()>1) {
			        mData.add(data.get(data.size()-1));
			        mData.addAll(data);
			        mData.add(data.get(0));
			    }else {
			        mData.addAll(data);
			    }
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
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes every page be rebuilt when notifyDataSetChanged is called
				// after new data.
				return POSITION_NONE;
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				final CmsCarouselMarqueeBean.CarouselMarquee info = mData.get(position);
				
				View view = inflater.inflate(R.layout.homepageritem, null);
				ImageView imageview = (ImageView) view.findViewById(R.id.pagerimage);
                ImageLoader.getInstance().displayImage(info.imgUrl, imageview, ImageLoaderFactory.getDefaultImageOptions());
                imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BusDetailInfoActivity.this, MarketingDetailsActivity.class);
						// A tap opens the marketing detail screen with the item's infoId as the
						// "newsId" extra.
						intent.putExtra("newsId", info.infoId);
						startActivity(intent);
					}
				});
				((ViewPager) container).addView(view, 0);
			    return view; 
			}
			
			
			
			 public  class ViewHolder {
			        ImageView imageview;
			    }
			
			
			
		}

	
}
