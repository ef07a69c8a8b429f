/*
 * Shows friends as non-clickable rows with a name, a phone number and a delete button. A delete
 * tap forwards the row position and contactId to the DelMyFriend callback registered through
 * setDelFriend. Rows live in contactInfo, which getData exposes and clear empties. getView reuses
 * row views through a ContactItem holder.
 */
package com.tordalia.xiaohongshan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFriendListAdapter extends BaseAdapter {
	class ContactItem {
		TextView friendName;
		TextView friendPhone;
		Button frienddel;
	}

	public interface DelMyFriend {
		void delMyFriendStyle(int position, String contactId);
	}

	LayoutInflater inflate = null;
	List<ContactInfo> contactInfo = new ArrayList<ContactInfo>();
	List<ContactInfo> selectedContactInfo = new ArrayList<ContactInfo>();
	Activity mContext;
	private DelMyFriend delMyFriend;

	public MyFriendListAdapter(Activity context) {
		mContext = context;
		inflate = LayoutInflater.from(context);
	}

	public void clear() {
		contactInfo.clear();
	}

	public List<ContactInfo> getData() {
		return contactInfo;
	}

	@Override
	public int getCount() {
		return contactInfo.size();
	}

	@Override
	public ContactInfo getItem(int position) {
		return contactInfo.get(position);
	}

	/**
	 * Returning false for every row makes the list ignore row clicks. The delete button still
	 * handles its own clicks.
	 */
	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactItem contactItem;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.my_friend_item, null);
			contactItem = new ContactItem();
			contactItem.friendName = ((TextView) convertView.findViewById(R.id.friendName));
			contactItem.friendPhone = ((TextView) convertView.findViewById(R.id.friendPhone));
			contactItem.frienddel = (Button) convertView.findViewById(R.id.frienddel);
			convertView.setTag(contactItem);
		} else {
			contactItem = (ContactItem) convertView.getTag();
		}
		contactItem.friendName.setText(contactInfo.get(position).contactName);
		contactItem.friendPhone.setText(contactInfo.get(position).phoneNumber);
		// Rebound on each bind so that a reused row reports its current position. The contactId is
		// looked up at click time from the list as it is then.
		contactItem.frienddel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFriendListAdapter.this.delMyFriend.delMyFriendStyle(position, contactInfo.get(position).contactId);
			}
		});
		return convertView;
	}

	public List<ContactInfo> getSelectedContactInfo() {
		return selectedContactInfo;
	}

	/**
	 * Has to be set before any delete tap, because the click handler calls it directly.
	 */
	public void setDelFriend(DelMyFriend delMyFriend) {
		this.delMyFriend = delMyFriend;
	}
}
