/*
 * Shows contacts as rows with a name, a phone number, a delete button and a checkbox. A separate
 * list tracks the checked contacts, and the listener caps it at three. Delete taps go to the
 * DelFriend callback with the row position and contactId. Checked state is found by ContactInfo
 * lookup through contains and remove, so it follows the contact rather than the row view.
 * clearSelected and clearAll reset the selection without refreshing the list.
 */
package com.tordalia.xiaohongshan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	class ContactItem {
		TextView friendName;
		TextView friendPhone;
		CheckBox selectedFriend;
		Button frienddel;
	}

	/**
	 * Receives the position and contactId of the row whose delete button was tapped.
	 */
	public interface DelFriend {
		void delFriendStyle(int position, String contactId);
	}

	LayoutInflater inflate = null;
	/**
	 * getData returns this same list, so changes made through it change the rows.
	 */
	List<ContactInfo> contactInfo = new ArrayList<ContactInfo>();
	/**
	 * Contacts currently checked. The checkbox listener never adds a fourth one.
	 */
	List<ContactInfo> selectedContactInfo = new ArrayList<ContactInfo>();
	Activity mContext;
	private DelFriend delFriend;

	public ContactListAdapter(Activity context) {
		mContext = context;
		inflate = LayoutInflater.from(context);
	}

	public List<ContactInfo> getData() {
		return contactInfo;
	}

	public void clearAll() {
		contactInfo.clear();
		selectedContactInfo.clear();
	}

	public void clearSelected() {
		selectedContactInfo.clear();
	}

	@Override
	public int getCount() {
		return contactInfo.size();
	}

	@Override
	public ContactInfo getItem(int position) {
		return contactInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactItem contactItem;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.notify_share_item, null);
			contactItem = new ContactItem();
			contactItem.selectedFriend = ((CheckBox) convertView.findViewById(R.id.selectedFriend));
			contactItem.friendName = ((TextView) convertView.findViewById(R.id.friendName));
			contactItem.friendPhone = ((TextView) convertView.findViewById(R.id.friendPhone));
			contactItem.frienddel = (Button) convertView.findViewById(R.id.frienddel);
			convertView.setTag(contactItem);
		} else {
			contactItem = (ContactItem) convertView.getTag();
		}
		contactItem.friendName.setText(contactInfo.get(position).contactName);
		contactItem.friendPhone.setText(contactInfo.get(position).phoneNumber);
		// Rebound on every bind so that a reused row reports the position it now shows. The
		// contactId is read at click time.
		contactItem.frienddel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactListAdapter.this.delFriend.delFriendStyle(position, contactInfo.get(position).contactId);
			}
		});
		// Detaches the old listener, then shows whether this row's contact is selected, so a reused
		// row neither changes the selection nor shows another row's state.
		contactItem.selectedFriend.setOnCheckedChangeListener(null);
		contactItem.selectedFriend.setChecked(selectedContactInfo.contains(contactInfo.get(position)));

		final ContactItem finalContactItem = contactItem;
		contactItem.selectedFriend.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// With three contacts already checked, a fourth check shows a toast and
					// unchecks the box. That setChecked(false) re-enters this listener with
					// isChecked false. Its remove then finds nothing, because the contact was
					// never added.
					if (selectedContactInfo.size() >= 3) {
						Toast.makeText(mContext, R.string.more_selected_contact, Toast.LENGTH_SHORT).show();
						finalContactItem.selectedFriend.setChecked(false);
					} else {
						selectedContactInfo.add(contactInfo.get(position));
					}
				} else {
					selectedContactInfo.remove(contactInfo.get(position));
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns the live list rather than a snapshot.
	 */
	public List<ContactInfo> getSelectedContactInfo() {
		return selectedContactInfo;
	}

	/**
	 * Has to be set before any delete tap, because the click handler calls it directly.
	 */
	public void setDelFriend(DelFriend delFriend) {
		this.delFriend = delFriend;
	}
}
