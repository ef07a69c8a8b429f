/*
 * Shows bus departures mixed with date header rows in one list. An item with isTag set uses the
 * tag layout and shows its departureDate. Any other item uses the flight layout with times,
 * stations, bus code and status. Header rows are never enabled. A flight row is enabled only when
 * its attentionStatus is "0". getView picks the layout from each item on every call.
 */
package com.tordalia.xiaohongshan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.CurrentBusDynamicBean;

import java.util.ArrayList;
import java.util.List;

public class PassengerFlightsAdapter extends BaseAdapter {

	LayoutInflater inflate = null;
	/**
	 * Rows in display order with the headers interleaved. getData hands out this same list and
	 * clear empties it; neither one notifies the list.
	 */
	List<CurrentBusDynamicBean> currentBusDynamicList = new ArrayList<CurrentBusDynamicBean>();

	public PassengerFlightsAdapter(Activity activity) {

		inflate = LayoutInflater.from(activity);
	}

	public List<CurrentBusDynamicBean> getData() {
		return currentBusDynamicList;
	}

	public void clear() {
		currentBusDynamicList.clear();
	}

	@Override
	public boolean isEnabled(int postion) {
		// Headers are checked first, so their attentionStatus is never read. A flight row needs a
		// non-null attentionStatus; for example, "0" enables the row and "1" disables it.
		if (currentBusDynamicList.get(postion).isTag) {
			return false;
		}
		return currentBusDynamicList.get(postion).attentionStatus.equals("0") ? true : false;
	}

	@Override
	public int getCount() {
		return currentBusDynamicList.size();
	}

	@Override
	public CurrentBusDynamicBean getItem(int postion) {

		return currentBusDynamicList.get(postion);
	}

	@Override
	public long getItemId(int postion) {

		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		// The item decides the layout, so the flag has to be set correctly before the row is
		// drawn.
		if (getItem(postion).isTag) {
			convertView = inflate.inflate(R.layout.passenger_flights_tag_item, null);
			TextView flightsTag;
			flightsTag = ((TextView) convertView.findViewById(R.id.flightsTag));
			flightsTag.setText(getItem(postion).departureDate);
		} else {
			convertView = inflate.inflate(R.layout.passenger_flights_item, null);
			TextView flights_starttime;
			TextView flights_endtime;
			TextView flights_startstation;
			TextView flights_endstation;
			TextView flights_lpno;
			final TextView flights_state;

			flights_starttime = ((TextView) convertView.findViewById(R.id.flights_starttime));
			flights_endtime = ((TextView) convertView.findViewById(R.id.flights_endtime));
			flights_startstation = ((TextView) convertView.findViewById(R.id.flights_startstation));
			flights_endstation = ((TextView) convertView.findViewById(R.id.flights_endstation));
			flights_lpno = ((TextView) convertView.findViewById(R.id.flights_lpno));
			flights_state = ((TextView) convertView.findViewById(R.id.flights_state));
			// The text fields are copied as they are, with no formatting or null handling.
			CurrentBusDynamicBean currentBusDynamicBean = getItem(postion);
			flights_starttime.setText(currentBusDynamicBean.planDepartureTime);
			flights_endtime.setText(currentBusDynamicBean.arrivalTime);
			flights_startstation.setText(currentBusDynamicBean.departureCoachName);
			flights_endstation.setText(currentBusDynamicBean.arrivalCoachName);
			flights_lpno.setText(currentBusDynamicBean.busCode);
			flights_state.setText(currentBusDynamicBean.status);
		}

		return convertView;
	}

}
