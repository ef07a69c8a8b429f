/*
 * Builds a searchable pool of names once, at construction, and shows only the names that the
 * latest filter call matched. The pool takes every non-"常" city row from
 * MyApplication.getInitPref(), adds displayName1 and the non-empty displayName2 and displayName3,
 * then appends every coach name. mDisplayData starts empty, so no rows show until filter runs.
 * getView reuses row views through a ViewHolder.
 */
package com.tordalia.xiaohongshan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.oxygen.utils.Utils;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.SelectThreeCityName;

import java.util.ArrayList;
import java.util.List;

public class CoachNameAdapter extends BaseAdapter {
	class ViewHolder {
		public TextView coachName;
	}

	/**
	 * The full pool, copied element by element in the constructor. Later changes to the preference
	 * lists do not reach it.
	 */
	private ArrayList<String> data = new ArrayList<String>(); // city and coach
																// names
	private List<String> mDisplayData = new ArrayList<String>();
	private LayoutInflater inflater;

	public CoachNameAdapter(Context context) {
		for (SelectThreeCityName cityName : MyApplication.getInitPref().threeCityNameList) {
			if (!cityName.firstLetter.equals("常")) {
				data.add(cityName.displayName1);
				if (!TextUtils.isEmpty(cityName.displayName2)) {
					data.add(cityName.displayName2);
				}
				if (!TextUtils.isEmpty(cityName.displayName3)) {
					data.add(cityName.displayName3);
				}
			}
		}
		for (String coachName : MyApplication.getInitPref().coachNameList) {
			data.add(coachName);
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDisplayData.size();
	}

	@Override
	public String getItem(int position) {
		return mDisplayData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 匹配过滤
	 * 
	 * @param text
	 */
	public void filter(String text) {
		// Drops the previous matches before scanning the whole pool again.
		mDisplayData.clear();
		for (String coachName : data) {
			// A name matches when it contains text, or when the first character of its pinyin
			// header string equals text ignoring case. For example, "b" keeps a name whose header
			// starts with "B". An empty text matches every name, since contains("") is true.
			if (coachName.contains(text) || (String.valueOf(Utils.getPinyinHeaderString(coachName).charAt(0))).equalsIgnoreCase(text)) {
				mDisplayData.add(coachName);
			}
		}
		CoachNameAdapter.this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coach_name_list_item, null);
			holder = new ViewHolder();
			holder.coachName = ((TextView) convertView.findViewById(R.id.coach_name));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.coachName.setText(getItem(position));

		return convertView;
	}
}
