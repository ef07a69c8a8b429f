/*
 * Binds each MessageModel to a row of R.layout.message_item, copying its msgType, time and msg
 * fields into three TextViews. Rows are reused: a recycled view keeps its ViewHolder in the tag,
 * so the lookups happen once per inflated row.
 */
package com.tordalia.xiaohongshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the message list: type, time and text of each message. Callers fill the list
 * returned by getData and then notify.
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Caches the three TextViews of one row so binding does not search the view tree again.
	 */
	class ViewHolder {
		TextView msgType;
		TextView time;
		TextView msg;
	}

	private LayoutInflater inflater;
	private List<MessageModel> mData = new ArrayList<MessageModel>();

	public MessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The live list, not a copy; changes to it become the adapter's rows.
	 */
	public List<MessageModel> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to recycle, so one is inflated and its views looked up
		// once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, null);
			holder = new ViewHolder();
			holder.msgType = (TextView) convertView.findViewById(R.id.message_type);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.msg = (TextView) convertView.findViewById(R.id.message_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, new or recycled row, so a reused row never shows the
		// previous message.
		MessageModel model = getItem(position);
		holder.msgType.setText(model.msgType);
		holder.time.setText(model.time);
		holder.msg.setText(model.msg);

		return convertView;
	}
}
