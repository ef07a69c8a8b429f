/*
 * Builds the home screen: an auto-paging image carousel filled from a network call, a two-tab
 * pager of query fragments, and three station buttons. onActivityCreated wires the views and posts
 * the "cmsCarouselFigure" request, and uiSuccess, called back with that thread name, fills the
 * carousel and restarts paging. Between onResume and onPause the fragment receives location
 * updates and keeps the latest fix in myPos, which the navigation button and the confirm dialog
 * read. The station buttons branch on how many stations the application preferences hold: with
 * exactly one they act on it directly, and with any other count they open a chooser activity.
 */
package com.tordalia.xiaohongshan.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.oxygen.utils.LocationConvert.GeoPoint;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.activity.DialogStyleActivity;
import com.tordalia.xiaohongshan.activity.LocationDialogStyleActivity;
import com.tordalia.xiaohongshan.activity.MarketingDetailsActivity;
import com.tordalia.xiaohongshan.activity.StationImageTabActivity;
import com.tordalia.xiaohongshan.base.BaseFragment;
import com.tordalia.xiaohongshan.bean.CmsCarouselFigureBean;
import com.tordalia.xiaohongshan.bean.CmsCarouselFigureBean.CarouselFigure;
import com.tordalia.xiaohongshan.bean.StationData;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.widget.LoopCirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
@SuppressWarnings("deprecation")
public class HomePageFragment extends BaseFragment implements AMapLocationListener, OnClickListener {
    /**
     * Tab titles, indexed by the same position as the fragments in InfoPagerAdapter, so its length
     * must stay equal to that adapter's count of 2.
     */
    private static final String[] CONTENT = new String[] { "目的地查询", "车次/车牌号查询" };
    public static final int INTENT_SCAN_TICKET = 1110;
    private ViewPager mViewPager;
    private LoopCirclePageIndicator mIndicator;

    private ImageView mPagerErrorImg;
    private HomeImagePager mAdapter;

    TabPageIndicator indicator;
    private ViewPager mPager;
    private InfoPagerAdapter mPageAdapter;
    /**
     * Holds the two tab fragments; the InfoPagerAdapter constructor clears and refills it, so
     * creating a new adapter replaces the earlier instances.
     */
    public ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();

    /**
     * Latest location fix, null until the first non-null update arrives; stopLocation does not
     * clear it, so after a pause it can hold an older fix.
     */
    private LatLng myPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homepager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewPager = (ViewPager) getView().findViewById(R.id.zinfopager);
        mAdapter = new HomeImagePager(getActivity());
        mViewPager.setAdapter(mAdapter);
        mIndicator = (LoopCirclePageIndicator) getView().findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Waits 3000 ms between automatic page changes.
        mIndicator.setDelayTime(3000);
        mPagerErrorImg = (ImageView) getView().findViewById(R.id.pagererrorimg);

        // Uses the child fragment manager because the tab fragments live inside this fragment.
        mPageAdapter = new InfoPagerAdapter(getChildFragmentManager());
        mPager = (ViewPager) getView().findViewById(R.id.pager);
        mPager.setAdapter(mPageAdapter);
        indicator = (TabPageIndicator) getView().findViewById(R.id.indicator2);
        indicator.setViewPager(mPager);

        Button stationNavigation = (Button) getView().findViewById(R.id.stationNavigation);
        stationNavigation.setOnClickListener(this);
        Button stationMap = (Button) getView().findViewById(R.id.stationMap);
        stationMap.setOnClickListener(this);
        Button stationTelephone = (Button) getView().findViewById(R.id.stationTelephone);
        stationTelephone.setOnClickListener(this);

        // Runs once per view creation; the carousel has no pages until uiSuccess delivers the
        // data.
        getCmsCarouselFigure();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-paging runs only while resumed; onPause stops it again.
        mIndicator.startPagerTask();
        // A new manager is fetched on each resume because stopLocation destroys it and nulls the
        // field on pause.
        aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIndicator.stopPagerTask();
        stopLocation();
    }

    /**
     * The thread name "cmsCarouselFigure" is the key that uiSuccess matches, so the two strings
     * must change together.
     */
    private void getCmsCarouselFigure() {
        String posdata = PackagePostData.cmsCarouselFigure();
        netPost("cmsCarouselFigure", posdata, CmsCarouselFigureBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        // Only the carousel response is handled here; responses under other thread names get only
        // the superclass handling.
        if ("cmsCarouselFigure".equals(msg.threadName)) {
            CmsCarouselFigureBean bean = (CmsCarouselFigureBean) msg.responsebean;
            List<CarouselFigure> dataList = bean.dataList;
            mAdapter.setData(dataList);
            mAdapter.notifyDataSetChanged();
            // An empty or missing list leaves the error image showing. setData was already called,
            // so the pager shows no pages.
            if (dataList != null && dataList.size() > 0) {
                mPagerErrorImg.setVisibility(View.GONE);
            }
            // Index 1 is the first real item of a wrapped list: with items A, B, C the pager holds
            // [C, A, B, C, A], so index 1 shows A.
            mViewPager.setCurrentItem(1, false);
            mIndicator.startPagerTask();
        }
    }

    @Override
    public void uiError(NetMessageInfo msg) {

    }

    private LocationManagerProxy aMapLocManager = null;

    /**
     * Called from onPause; removes this listener, releases the manager and nulls the field, which
     * showBaiDduNavi then reads as no position being available.
     */
    private void stopLocation() {
        // 停止定位
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    /**
     * Left empty; positions arrive through the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null update is ignored, so myPos keeps the previous fix.
        if (location != null) {
            myPos = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Carousel adapter; each page is a freshly inflated image view that opens a details screen for
     * its item when tapped.
     */
    public class HomeImagePager extends PagerAdapter {

        ArrayList<CarouselFigure> mData = new ArrayList<CmsCarouselFigureBean.CarouselFigure>();
        private LayoutInflater inflater;

        public HomeImagePager(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * With more than one item, the list is wrapped as [last, items..., first], so a swipe past
         * either end lands on a copy. A loop can then jump to the matching real page. With one
         * item or none, the list is copied as is, and a null list leaves it empty.
         */
        public void setData(List<CarouselFigure> data) {
            mData.clear();
            if (data != null && data.size() > 1) {
                mData.add(data.get(data.size() - 1));
                mData.addAll(data);
                mData.add(data.get(0));
            } else if (data != null) {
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

        /**
         * Returning POSITION_NONE makes the ViewPager rebuild every page after
         * notifyDataSetChanged, so data from setData replaces the old pages.
         */
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            // The position indexes the wrapped list, so the first and last positions show copies
            // of the last and first items.
            final CmsCarouselFigureBean.CarouselFigure info = mData.get(position);
            View view = inflater.inflate(R.layout.homepageritem, null);
            ImageView imageview = (ImageView) view.findViewById(R.id.pagerimage);
            // The image loads asynchronously through the Universal Image Loader singleton with the
            // shared default options.
            ImageLoader.getInstance().displayImage(info.imgUrl, imageview, ImageLoaderFactory.getDefaultImageOptions());

            imageview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MarketingDetailsActivity.class);
                    // The details screen receives the item's infoId under the key "newsId".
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

    /**
     * Asks for confirmation before navigating; the destination must already be GCJ-02. On confirm,
     * both a live location manager and a fix are needed, otherwise the same toast is shown.
     */
    public void showBaiDduNavi(final double deslat, final double deslng) {
        OFAlertDialog dialog = new OFAlertDialog(getActivity());
        dialog.setTitles(R.string.remind);
        dialog.setMessage(R.string.is_use_baidunagi);
        dialog.setPositiveButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aMapLocManager != null) {
                    if (myPos != null) {
                        IntentBaiDuNavi(myPos.latitude, myPos.longitude, deslat, deslng);
                    } else {
                        Toast.makeText(getActivity(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * The first pair is the origin (my position) and the second the destination. The coordinates
     * are sent as GCJ-02.
     */
    protected void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
        try {
            // Intent.getIntent parses the intent: URI, and the part after #Intent sets the scheme
            // and the target package; a parse error or a failed launch falls into the catch below.
            Intent intent = Intent.getIntent("intent://map/direction?origin=" + "latlng:" + orglat + ","
                    + orglng
                    + "|name:我的位置"
                    + "&destination=latlng:"
                    + deslat
                    + ","
                    + deslng
                    + "|name:车站位置"
                    + "&coord_type=gcj02&mode=driving"
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (Exception e) {
            // Fallback: tells the user to install the map app and opens its download page in a
            // browser.
            Toast.makeText(getActivity(), R.string.install_baiduapk, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri
                    .parse("http://as.baidu.com/a/item?docid=6593085&pre=web_am_se&f=web_alad_6@next");
            intent.setData(content_url);
            startActivity(intent);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Station list from the initial preferences; size 1 acts on that station, while 0 or
        // several go to the chooser activities.
        List<StationData> stationData = MyApplication.getInitPref().stationData;
        if (view.getId() == R.id.stationNavigation) {
            if (stationData.size() == 1) {
                // lat and lon are strings parsed with Double.valueOf, which throws
                // NumberFormatException on non-numeric text, then converted to GCJ-02 to match the
                // coord_type the navigation intent sends.
                GeoPoint geoPoint = LocationConvert.gcj02Encrypt(Double.valueOf(stationData.get(0).lat), Double.valueOf(stationData.get(0).lon));
                showBaiDduNavi(geoPoint.lat, geoPoint.lng);
            } else {
                Intent intent = new Intent(getActivity(), LocationDialogStyleActivity.class);
                // Tells the chooser whether the position extras are present; they are left out
                // when no fix exists.
                boolean isMyPos = myPos == null ? false : true;
                intent.putExtra("isMyPos", isMyPos);
                if (isMyPos) {
                    intent.putExtra("myPos_latitude", myPos.latitude);
                    intent.putExtra("myPos_longitude", myPos.longitude);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_top);
            }
        } else if (view.getId() == R.id.stationMap) {
            if (stationData.size() == 1) {
                Intent intent = new Intent(getActivity(), StationImageTabActivity.class);
                intent.putStringArrayListExtra("pictureList", stationData.get(0).pictureUrl);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DialogStyleActivity.class);
                // Type 1 asks DialogStyleActivity for the station map chooser; the telephone
                // button below sends type 2.
                intent.putExtra("type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_top);
            }
        } else if (view.getId() == R.id.stationTelephone) {
            Intent intent = new Intent(getActivity(), DialogStyleActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_top);
        }
    }

    /**
     * Tab adapter with a fixed pair of fragments, built in the constructor and titled from
     * CONTENT.
     */
    public class InfoPagerAdapter extends FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
            dataFragment.clear();
            dataFragment.add(new StartEndPointInquireFragment());
            dataFragment.add(new ServiceInquireFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return dataFragment.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match both dataFragment and CONTENT.
            return 2;
        }

        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position];
        }
    }
}
