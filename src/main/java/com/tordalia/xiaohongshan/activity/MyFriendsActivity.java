/*
 * Shows the user's contacts in a list and lets the user add or remove them. getShowContact posts
 * "showContact" with the stored token and user id. uiSuccess tells replies apart by threadName: it
 * refills the adapter from the contact list, or for "dropContact" removes the row at
 * selectedPostion. The adapter calls delMyFriendStyle when a row asks to be deleted, which opens a
 * confirm dialog; its positive button records the position and posts the drop request. Returning
 * from the add screen with RESULT_OK reloads the list.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.MyFriendListAdapter;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.ContactInfo;
import com.tordalia.xiaohongshan.bean.ShowContactBean;
import com.tordalia.xiaohongshan.net.PackagePostData;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends BaseActivity implements MyFriendListAdapter.DelMyFriend {
	MyFriendListAdapter adapter;
	/**
	 * Row index saved when a drop is confirmed and read when the "dropContact" reply arrives; it
	 * holds only the latest confirmed row.
	 */
	private int selectedPostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.my_friends);
		setMyTitle(R.string.my_friends);
		adapter = new MyFriendListAdapter(this);
		adapter.setDelFriend(this);
		ListView friendList = (ListView) findViewById(R.id.friendList);
		friendList.setAdapter(adapter);
		getShowContact();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 请求之后的回调函数
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any screen started for a result that returns
		// RESULT_OK triggers a reload.
		switch (resultCode) {
		case RESULT_OK:
			getShowContact();
			break;
		}
	}

	public void onAddFriends(View view) {
		Intent intent = new Intent(this, AddFriendsActivity.class);
		startActivityForResult(intent, 3);
	}

	private void getShowContact() {
		showProgressHUD("showContact");
		String data = PackagePostData.showContact(MyApplication.getPref().token, MyApplication.getPref().userId);
		netPost("showContact", data, ShowContactBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("showContact")) {
			// Emptied before refilling, so a reload replaces the list rather than appending to it.
			adapter.clear();
			ShowContactBean responsebean = (ShowContactBean) msg.responsebean;
			List<ShowContactBean.Contact> contactList = responsebean.contact;
			for (ShowContactBean.Contact each : contactList) {
				ContactInfo contact = new ContactInfo();
				// observerId becomes the contact id, realName the name, and mobile the phone
				// number.
				contact.contactId = each.observerId;
				contact.contactName = each.realName;
				contact.phoneNumber = each.mobile;
				adapter.getData().add(contact);
			}
			adapter.notifyDataSetChanged();
		} else if (msg.threadName.equals("dropContact")) {
			// Removes by index, so the saved position must still point at the row the user
			// confirmed.
			adapter.getData().remove(selectedPostion);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void delMyFriendStyle(int position, String id) {
		showDelDialog(position, id);
	}

	private void showDelDialog(final int position, final String id) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.remind);
		dialog.setMessage(R.string.delete_tip);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drop request takes a list; here it holds only the one id.
				List<String> observerIdList = new ArrayList<String>();
				observerIdList.add(id);
				selectedPostion = position;
				showProgressHUD("dropContact");
				String data = PackagePostData.dropContact(MyApplication.getPref().token, MyApplication.getPref().userId, observerIdList);
				netPost("dropContact", data, BaseBean.class);
			}
		});
		dialog.show();

	}
}
