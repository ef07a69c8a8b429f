/*
 * Shows each string of the list in the one TextView of R.layout.bus_list_item, reusing recycled
 * rows through a ViewHolder kept as the row's tag.
 */
package com.tordalia.xiaohongshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the plate numbers found by a fuzzy search. Callers fill the list returned by
 * getData and then notify.
 */
public class BusListAdapter extends BaseAdapter {

	class ViewHolder {
		public TextView lpno;
	}

	private LayoutInflater inflater;
	private List<String> mData = new ArrayList<String>();

	public BusListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The live list is returned, not a copy, so its contents are exactly the adapter's rows.
	 */
	public List<String> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched with findViewById; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bus_list_item, null);
			holder = new ViewHolder();
			holder.lpno = (TextView) convertView.findViewById(R.id.bus_lpno);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lpno.setText(getItem(position));

		return convertView;
	}
}
