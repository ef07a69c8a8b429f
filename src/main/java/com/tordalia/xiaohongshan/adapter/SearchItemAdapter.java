/*
 * Shows bus search results, one row per BusCode, with the code, remaining tickets, departure and
 * arrival times, and both stations. Row views are reused through a ViewHolder. setData replaces
 * the list reference without refreshing, so the caller has to call notifyDataSetChanged afterward
 * for the change to show.
 */
package com.tordalia.xiaohongshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean.BusCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

	class ViewHolder {

		TextView trains;
		TextView trainscount;
		TextView starttime;
		TextView startplatform;
		TextView endtime;
		TextView endplatform;

	}

	private LayoutInflater inflater;
	ArrayList<BusCode> mFeeds = new ArrayList<QueryBusCodeBean.BusCode>();
	/**
	 * Static and protected, so every instance of this adapter or of a subclass shares one loader.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;

	public SearchItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<BusCode> getData() {
		return mFeeds;
	}

	/**
	 * Adopts the caller's list instead of copying it. The cast needs an ArrayList; any other List
	 * implementation throws ClassCastException.
	 */
	public void setData(List<BusCode> busCodea) {
		mFeeds = null;
		mFeeds = (ArrayList<BusCode>) busCodea;
	}

	@Override
	public int getCount() {
		return mFeeds.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is read before the holder is set up, so position has to be within the current
		// list.
		BusCode feed = mFeeds.get(position);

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
