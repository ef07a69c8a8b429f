/*
 * Shows two tabs, for current and past followed items, each an AllBusInfoFragement created with
 * index 0 or 1. They sit in a ViewPager linked to a TabPageIndicator. The inner adapter serves
 * fragments from dataFragment and takes tab titles from CONTENT by the same index. It also keeps
 * the two fragment fields pointed at the instances the pager actually shows. Any activity result
 * makes both fragments query again.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.fragment.AllBusInfoFragement;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class PassengerFlightsActivity extends BaseActivity {
	/**
	 * Tab titles indexed by page position; their order must match dataFragment.
	 */
	private static final String[] CONTENT = new String[] {"当前关注", "历史关注" };
	TabPageIndicator indicator;
	private ViewPager mPager;
	private InfoPagerAdapter mAdapter;
	AllBusInfoFragement currentBusInfoFragement;
	AllBusInfoFragement historyBusInfoFragement;
	ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.passenger_flights);
		setMyTitle(R.string.my_attention);
		setMyCustomBtnVisible();
		setMyCustomText(R.string.service_inquiries);
		// Both fragments are built once here and reused, because the adapter returns them from
		// dataFragment. A recreated screen gets back the fragments the manager restored instead;
		// instantiateItem puts those in the fields.
		currentBusInfoFragement = AllBusInfoFragement.newInstance(0);
		historyBusInfoFragement = AllBusInfoFragement.newInstance(1);
		dataFragment.add(currentBusInfoFragement);
		dataFragment.add(historyBusInfoFragement);
		mAdapter = new InfoPagerAdapter(getSupportFragmentManager(), this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
	}

	public void onCustom(View view){
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 请求之后的回调函数
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, whatever the request or result code, and uses the fragments
		// recorded by instantiateItem.
		currentBusInfoFragement.queryCurrentBusDynamic();
		historyBusInfoFragement.queryPostBusDynamic();
	}
	public class InfoPagerAdapter extends FragmentPagerAdapter {
		public InfoPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return dataFragment.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super gives back the fragment the manager already holds for this position, or else
			// the one from getItem; position 0 maps to current and any other to history.
			AllBusInfoFragement fragment = (AllBusInfoFragement) super.instantiateItem(container, position);
			if (position == 0) {
				currentBusInfoFragement = fragment;
			} else {
				historyBusInfoFragement = fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return dataFragment.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged treat every page as gone, so the pager
			// rebuilds its pages.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}
	}
}
