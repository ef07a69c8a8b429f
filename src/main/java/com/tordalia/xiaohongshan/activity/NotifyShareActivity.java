/*
 * Lists the user's contacts for selection and sends the text from the "busInfoDetailMsg" extra as
 * an SMS to the chosen ones. Loading, deleting and reloading after the add screen each go through
 * a network call tagged "showContact" or "dropContact". uiSuccess dispatches the reply by
 * threadName. The title bar's custom button joins the selected phone numbers and hands them to a
 * messaging app. A delete records its row in selectedPostion before the request, so the reply can
 * remove that row.
 */
package com.tordalia.xiaohongshan.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.ContactListAdapter;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.ContactInfo;
import com.tordalia.xiaohongshan.bean.ShowContactBean;
import com.tordalia.xiaohongshan.net.PackagePostData;

import java.util.ArrayList;
import java.util.List;

public class NotifyShareActivity extends BaseActivity implements ContactListAdapter.DelFriend,
		View.OnClickListener {
	private ContactListAdapter adapter;
	private ListView shareList;

	Button baseCustomBtn;
	String busInfoDetailMsg;
	private int selectedPostion;
	PendingIntent sentPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.notify_share);
		setMyTitle(R.string.notify_share);
		getMyCustomBtn().setOnClickListener(this);
		setMyCustomBtnVisible();
		setMyCustomText(R.string.determine);
		// Body of the SMS; it stays null if the extra was not passed.
		busInfoDetailMsg = getIntent().getStringExtra("busInfoDetailMsg");

		TextView addFriendBtn = (TextView) findViewById(R.id.addFriendBtn);
		addFriendBtn.setOnClickListener(this);

		adapter = new ContactListAdapter(this);
		adapter.setDelFriend(this);

		shareList = (ListView) findViewById(R.id.shareList);
		shareList.setAdapter(adapter);
		getShowContact();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 请求之后的回调函数
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			getShowContact();
			break;
		}
	}

	public void getShowContact() {
		showProgressHUD("showContact");
		String data = PackagePostData.showContact(MyApplication.getPref().token, MyApplication.getPref().userId);
		netPost("showContact", data, ShowContactBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("showContact")) {
			// clearAll empties the adapter before the new contacts are added, so a reload replaces
			// the list.
			adapter.clearAll();
			ShowContactBean responsebean = (ShowContactBean) msg.responsebean;
			List<ShowContactBean.Contact> contactList = responsebean.contact;
			for (ShowContactBean.Contact each : contactList) {
				ContactInfo contact = new ContactInfo();
				contact.contactId = each.observerId;
				contact.contactName = each.realName;
				contact.phoneNumber = each.mobile;
				adapter.getData().add(contact);
			}
			adapter.notifyDataSetChanged();
		} else if (msg.threadName.equals("dropContact")) {
			// The contact is fetched by position before its row is removed from the data, because
			// that removal would shift later indexes.
			List<ContactInfo> selectedContact = adapter.getSelectedContactInfo();
			selectedContact.remove(adapter.getData().get(selectedPostion));
			adapter.clearSelected();
			adapter.getData().remove(selectedPostion);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void delFriendStyle(int position, String id) {
		showDelDialog(position, id);
	}

	private void showDelDialog(final int position, final String id) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.remind);
		dialog.setMessage(R.string.delete_tip);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> observerIdList = new ArrayList<String>();
				observerIdList.add(id);
				// Saved here because the reply handler in uiSuccess has no other way to know which
				// row to remove.
				selectedPostion = position;
				showProgressHUD("dropContact");
				String data = PackagePostData.dropContact(MyApplication.getPref().token, MyApplication.getPref().userId,observerIdList);
				netPost("dropContact", data, BaseBean.class);
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the add-contact link and the title bar button, told apart by
		// view id.
		if (R.id.addFriendBtn == v.getId()) {
			Intent intent = new Intent(this, AddFriendsActivity.class);
			startActivityForResult(intent, 3);
		} else if (R.id.base_custom_btn == v.getId()) {
			List<ContactInfo> selectedContacts = adapter.getSelectedContactInfo();
			// With nothing selected, only a toast is shown and no intent is started.
			if (selectedContacts.size() == 0) {
				Toast.makeText(this, R.string.no_selected_contact,
						Toast.LENGTH_SHORT).show();
			} else {
				StringBuffer sb = new StringBuffer();
				// Numbers are joined with ";" and no trailing separator: contacts with numbers A,
				// B and C give "A;B;C".
				for (int i = 0; i < selectedContacts.size(); i++) {

					if (i == selectedContacts.size() - 1) {
						sb.append(selectedContacts.get(i).phoneNumber);
					} else {
						sb.append(selectedContacts.get(i).phoneNumber);
						sb.append(";");
					}
				}

				// An smsto URI carrying the joined recipients opens a messaging app, and the text
				// goes in the "sms_body" extra.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", sb.toString(), null));
				sendIntent.putExtra("sms_body", busInfoDetailMsg);
				startActivity(sendIntent);
			}
		}
	}
}
