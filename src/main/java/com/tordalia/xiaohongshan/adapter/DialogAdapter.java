/*
 * Fills dialog rows from StationData in one of two modes chosen at construction. When type is 2,
 * it shows two rows: the contactTel and ticketsTel of the first station. Any other type shows one
 * row per station with its stationName. Type 2 therefore needs a non-empty list.
 */
package com.tordalia.xiaohongshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.StationData;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<StationData> stationData = null;
	/**
	 * 2 selects the phone-number mode, and any other value selects station names.
	 */
	private int type;
	private String[] telData;

	public DialogAdapter(Context context, List<StationData> list, int type) {
		layoutInflater = LayoutInflater.from(context);
		this.stationData = list;
		this.type = type;
		if (type == 2) {
			telData = new String[] { stationData.get(0).contactTel, stationData.get(0).ticketsTel };
		}

	}

	@Override
	public int getCount() {
		return type == 2 ? telData.length : stationData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a String in phone mode and a StationData otherwise, so the caller has to cast
		// according to type.
		return type == 2 ? telData[position] : stationData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when there is no view to reuse. A reused row gets its
		// TextView back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.dialog_style_item, null);
			holder.stationName = ((TextView) convertView.findViewById(R.id.stationName));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (type == 2) {
			holder.stationName.setText(telData[position]);
		} else {
			final StationData oneStation = stationData.get(position);
			holder.stationName.setText(oneStation.stationName);
		}

		return convertView;
	}

	class Holder {
		TextView stationName;
	}

}
