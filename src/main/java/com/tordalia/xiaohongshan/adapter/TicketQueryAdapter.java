package com.tordalia.xiaohongshan.adapter;

import android.content.Context;

import com.tordalia.xiaohongshan.bean.QueryBusCodeBean.BusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the trips of a ticket query: the rows of the search results, with typed items.
 */
public class TicketQueryAdapter extends SearchItemAdapter {

	public TicketQueryAdapter(Context context) {
		super(context);
	}

	/**
	 * A null list (nothing has searched yet) leaves the adapter empty.
	 */
	@Override
	public void setData(List<BusCode> data) {
		super.setData(data == null ? new ArrayList<BusCode>() : data);
	}

	/**
	 * Drops the rows without emptying the list they came from.
	 */
	public void clear() {
		// Nothing is notified here; the view keeps the old rows until the caller notifies.
		mFeeds = new ArrayList<BusCode>();
	}

	@Override
	public BusCode getItem(int position) {
		return mFeeds.get(position);
	}
}
