/*
 * Screen for adding friends picked from the device contacts. The ContactFragment in the layout
 * reports the current selection through onSelected, which replaces the stored list. onCustom posts
 * each selected person's name and phone as one JSON array under the tag "importContact" when the
 * selection is not empty. A successful reply shows a toast, sets RESULT_OK and finishes;
 * AddFriendsActivity, which starts this screen, then closes as well.
 */
package com.tordalia.xiaohongshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tordalia.oxygen.contact.ContactFragment;
import com.tordalia.oxygen.contact.ContactListAdapter;
import com.tordalia.oxygen.contact.Person;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.net.PackagePostData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsFromContactActivity extends BaseActivity implements ContactListAdapter.OnContactSelectedListener {
	
	List<Person>	selectedPersons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.add_friends_contact);
		setMyTitle(R.string.add_friends);
		setMyCustomBtnVisible();
		setMyCustomText(R.string.determine);
		ContactFragment contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.contactFragment);
		// Registers this activity to receive selections; if the layout has no such fragment,
		// findFragmentById returns null and this call throws.
		contactFragment.setOnContactSelectedListener(this);
	}

	private void getImportContact() {
		showProgressHUD("importContact");
		JSONArray contactJSON = null;
		try {
			contactJSON = new JSONArray();
			// Builds one JSON object per selected person, in list order; for example, two selected
			// people give an array of two name/mobile objects.
			for (Person person : selectedPersons) {
				JSONObject jobj = new JSONObject();
				jobj.put("name", person.getName());
				jobj.put("mobile", person.getPhone());
				contactJSON.put(jobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String params = PackagePostData
				.importContact(MyApplication.getPref().token, MyApplication.getPref().userId,
						contactJSON);
		netPost("importContact", params, BaseBean.class);
	}

	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("importContact")) {
			Toast.makeText(this, R.string.add_friend_success, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onSelected(List<Person> people) {
		// Keeps the list as given, so the latest callback decides what gets sent.
		selectedPersons = people;
	}

	public void onCustom(View view)
	{
		//导入通讯录列表
		if (selectedPersons == null || selectedPersons.size()==0) {
			// Covers both cases where nothing is sent: no selection callback yet (null) and an
			// empty selection.
			Toast.makeText(this, R.string.no_selected_contact, Toast.LENGTH_SHORT).show();
		}else {
			getImportContact();
		}
	}
}
