/*
 * Backs a sticky-header, section-indexed list of cities in which each row holds up to three city
 * names shown as buttons. A row whose firstLetter is "常" uses a one-button layout. Every other row
 * uses a three-button layout and hides buttons whose names are empty. Tapping a name stores it in
 * MyApplication.selected_displayName, passes it to MyApplication.saveCommon for lettered rows
 * only, and then finishes the hosting activity. notifyDataSetChanged rebuilds mPositions, which
 * getPositionForSection reads for fast scrolling. mDisplayData starts null, so setData has to
 * supply a list before the adapter is counted or refreshed.
 */
package com.tordalia.xiaohongshan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.SelectThreeCityName;

import java.util.Arrays;
import java.util.List;

import xthird.stickylist.StickyListHeadersAdapter;

public class CityNameAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater inflater;

	/**
	 * Section order for the fast-scroll index: "常" first, then A to Z. An index into this array is
	 * the section number used by mPositions and getSectionIndex.
	 */
	private static String[] mSections = { "常", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private List<SelectThreeCityName> mDisplayData = null;
	/**
	 * For each section index, this holds the first row position of that section. An empty section
	 * instead holds the start of the nearest earlier section, or -1 if no earlier section has
	 * rows.
	 */
	private int[] mPositions;
	/**
	 * Kept so that a click can finish the activity once a city is picked.
	 */
	private Activity context;

	public CityNameAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<SelectThreeCityName> cityNames) {
		mDisplayData = cityNames;
		notifyDataSetChanged();
	}

	public List<SelectThreeCityName> getData() {
		return mDisplayData;
	}

	@Override
	public int getCount() {
		return mDisplayData.size();
	}

	@Override
	public SelectThreeCityName getItem(int position) {
		return mDisplayData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SelectThreeCityName selectThreeCityName = getItem(position);
		View result = null;
		// Only an exact "常" takes the single-button branch, which sets selected_displayName
		// without calling saveCommon. Every other value, including letters absent from mSections,
		// takes the three-button branch.
		if (!selectThreeCityName.firstLetter.equals("常")) {
			result = inflater.inflate(R.layout.city_name_list_item, null);
			Button cityNameBtn1 = (Button) result.findViewById(R.id.city_name_btn1);
			Button cityNameBtn2 = (Button) result.findViewById(R.id.city_name_btn2);
			Button cityNameBtn3 = (Button) result.findViewById(R.id.city_name_btn3);
			cityNameBtn1.setText(selectThreeCityName.displayName1);
			cityNameBtn1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyApplication.saveCommon(selectThreeCityName.displayName1);
					MyApplication.selected_displayName = selectThreeCityName.displayName1;
					context.finish();
				}
			});
			// INVISIBLE keeps the empty slot's space in the row, unlike GONE.
			if (TextUtils.isEmpty(selectThreeCityName.displayName2)) {
				cityNameBtn2.setVisibility(View.INVISIBLE);
			} else {
				cityNameBtn2.setVisibility(View.VISIBLE);
				cityNameBtn2.setText(selectThreeCityName.displayName2);
				cityNameBtn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyApplication.saveCommon(selectThreeCityName.displayName2);
						MyApplication.selected_displayName = selectThreeCityName.displayName2;
						context.finish();
					}
				});
			}
			if (TextUtils.isEmpty(selectThreeCityName.displayName3)) {
				cityNameBtn3.setVisibility(View.INVISIBLE);
			} else {
				cityNameBtn3.setVisibility(View.VISIBLE);
				cityNameBtn3.setText(selectThreeCityName.displayName3);
				cityNameBtn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyApplication.saveCommon(selectThreeCityName.displayName3);
						MyApplication.selected_displayName = selectThreeCityName.displayName3;
						context.finish();
					}
				});
			}
		} else {
			result = inflater.inflate(R.layout.city_name_list_item_often, null);
			Button cityNameBtn1 = (Button) result.findViewById(R.id.city_name_btn1);
			cityNameBtn1.setText(selectThreeCityName.displayName1);
			cityNameBtn1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyApplication.selected_displayName = selectThreeCityName.displayName1;
					context.finish();
				}
			});
		}

		return result;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_list_item_header, null);
			header = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(header);
		} else {
			header = (TextView) convertView.getTag();
		}
		// Header text comes from the first row of the group. The "常" marker is shown as "常用", and
		// any other value is shown as it is.
		String trueValue = getItem(position).firstLetter;
		if ("常".equals(trueValue)) {
			trueValue = "常用";
		}
		header.setText(trueValue);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// the first character of the item's first letter is the header ID,
		// because the headers are grouped by it
		return getItem(position).firstLetter.charAt(0);
	}

	/**
	 * Rebuilds mPositions in two passes before the list redraws. The first pass records the first
	 * row of each section, and the second carries the last known start forward into empty
	 * sections. For example, firstLetters "常","A","A","C" give [0,1,-1,3,-1,...] after the first
	 * pass; the second pass sets B to 1 and D to Z to 3.
	 */
	public void notifyDataSetChanged() {
		int sections = mSections.length;
		mPositions = new int[sections];
		Arrays.fill(mPositions, -1);

		int i = 0;

		for (SelectThreeCityName city : mDisplayData) {
			// getSectionIndex returns 0 for an unmatched letter, so such rows count toward the "常"
			// section here.
			int section = getSectionIndex(city.firstLetter);
			if (mPositions[section] == -1) {
				mPositions[section] = i;
			}
			i++;
		}

		int last = -1;
		for (i = 0; i < sections; i++) {
			if (mPositions[i] == -1) {
				mPositions[i] = last;
			}
			last = mPositions[i];
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Linear search of mSections by exact string match. It returns 0 when nothing matches, for
	 * example "a" or "AB".
	 */
	public int getSectionIndex(String str) {

		int sections = mSections.length;
		for (int i = 0; i < sections; i++) {
			if (mSections[i].equals(str)) {
				return i;
			}
		}

		return 0;
	}

	public Object[] getSections() {
		return mSections;
	}

	public int getPositionForSection(int section) {

		// An out-of-range section gives -1. Otherwise the table value is returned, which is -1 for
		// leading empty sections or before the first refresh.
		if (section < 0 || section >= mSections.length)
			return -1;

		if (mPositions != null) {
			return mPositions[section];
		} else {
			return -1;
		}
	}

	public int getSectionForPosition(int position) {
		return 0;
	}
}
