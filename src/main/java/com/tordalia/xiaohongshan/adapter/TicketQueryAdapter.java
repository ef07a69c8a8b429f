package com.tordalia.xiaohongshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean.BusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the trips of a ticket query, in the rows of the search results.
 */
public class TicketQueryAdapter extends BaseAdapter {

	class ViewHolder {
		TextView trains;
		TextView trainscount;
		TextView starttime;
		TextView startplatform;
		TextView endtime;
		TextView endplatform;
	}

	private LayoutInflater inflater;
	private ArrayList<BusCode> mFeeds = new ArrayList<BusCode>();

	public TicketQueryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the trips; a null list leaves the adapter empty. The caller notifies the list view.
	 */
	public void setData(List<BusCode> data) {
		mFeeds.clear();
		if (data != null) {
			mFeeds.addAll(data);
		}
	}

	public void clear() {
		mFeeds.clear();
	}

	@Override
	public int getCount() {
		return mFeeds.size();
	}

	@Override
	public BusCode getItem(int position) {
		return mFeeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		BusCode feed = getItem(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_item, null);

			viewHolder.trains = (TextView) convertView.findViewById(R.id.trains);
			viewHolder.trainscount = (TextView) convertView.findViewById(R.id.trainscount);
			viewHolder.starttime = (TextView) convertView.findViewById(R.id.starttime);
			viewHolder.startplatform = (TextView) convertView.findViewById(R.id.startplatform);
			viewHolder.endtime = (TextView) convertView.findViewById(R.id.endtime);
			viewHolder.endplatform = (TextView) convertView.findViewById(R.id.endplatform);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.trains.setText(feed.busCode);
		viewHolder.trainscount.setText(feed.syTickets);
		viewHolder.starttime.setText(feed.planDepartureTime);
		viewHolder.startplatform.setText(feed.departureCoachName);
		viewHolder.endtime.setText(feed.arrivalTime);
		viewHolder.endplatform.setText(feed.arrivalCoachName);

		return convertView;
	}
}
