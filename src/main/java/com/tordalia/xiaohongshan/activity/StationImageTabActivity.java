/*
 * Shows a tabbed ViewPager of three station images, one StationImageFragment per drawable, with
 * tab labels from the station_map_title string array, and opens on the second tab.
 */
package com.tordalia.xiaohongshan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.fragment.StationImageFragment;
import com.viewpagerindicator.TabPageIndicator;

public class StationImageTabActivity extends BaseActivity{
	
	/**
	 * Static so the static nested adapter can read it; initTab fills it before the pager is
	 * attached, and it needs at least as many entries as stationImages.
	 */
	private static String[] titles;
	ViewPager mViewPager;
	FragmentPageAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.station_img_tab);
		setMyTitle(R.string.station_map);
		
		initTab();
	}
	
	private void initTab(){
		mAdapter = new FragmentPageAdapter(getSupportFragmentManager());
		titles = getResources().getStringArray(R.array.station_map_title);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPager.setAdapter(mAdapter);
		
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		// Index 1 selects the f1 page, the middle of the three.
		indicator.setCurrentItem(1);
	}

	static class FragmentPageAdapter extends FragmentStatePagerAdapter{

		/**
		 * The array length sets the page count, and each fragment receives its index in this array
		 * as its position.
		 */
		private static int[] stationImages = new int[]{
			R.drawable.b1,
			R.drawable.f1,
			R.drawable.f2
		};
		public FragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return stationImages.length;
		}
		@Override
		public Fragment getItem(int position) {
			return StationImageFragment.newInstance(position, stationImages[position]);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page fragment whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}
	}
}
