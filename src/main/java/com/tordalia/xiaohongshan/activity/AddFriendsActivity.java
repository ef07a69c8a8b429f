/*
 * Screen for adding one friend by name and mobile number. The title-bar button calls onDetermine,
 * which runs check and, if every field passes, posts both trimmed values as a one-item contact
 * array through netPost under the tag "importContact". uiSuccess matches that tag, sets RESULT_OK
 * and closes the screen. The contact picker opened by onAddFromContacts reports back through
 * onActivityResult, which also closes this screen with RESULT_OK.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsActivity extends BaseActivity {

	EditText nameEdit ;
	EditText phonenumEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.add_friends);
		setMyTitle(R.string.add_friends);
		setMyCustomBtnVisible();
		setMyCustomText(R.string.determine);
		getMyCustomBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDetermine(v);
			}
		});
		
		
		
		nameEdit = findView(R.id.name);
		phonenumEdit = findView(R.id.phonenum);
		
		
		
	}

	private void getImportContact()
	{
		showProgressHUD("importContact");
		// If building the JSON throws, the partly filled array is still sent, because the post
		// below runs in either case.
		JSONArray contactJSON = null;
		try
		{
			contactJSON = new JSONArray();
			JSONObject jobj = new JSONObject();
			jobj.put("name", nameEdit.getText().toString().trim());
			jobj.put("mobile", phonenumEdit.getText().toString().trim());
			contactJSON.put(jobj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String params = PackagePostData.importContact(MyApplication.getPref().token, MyApplication.getPref().userId, contactJSON);
		netPost("importContact", params, BaseBean.class);
	}
	
	public void uiSuccess(NetMessageInfo msg)
	{
		super.uiSuccess(msg);
		// Only the importContact reply closes the screen; replies with other tags get only the
		// base handling.
		if (msg.threadName.equals("importContact"))
		{
			setResult(RESULT_OK);
			finish();
			Toast.makeText(AddFriendsActivity.this, R.string.add_friend_success, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Tests in order: empty name, empty number, then number format. Only the first failure shows a
	 * toast, and ok stays false.
	 */
	private boolean check(){
		boolean ok  = false;
		if(AndroidUtils.isStringEmpty(nameEdit.getText().toString().trim())){
			Toast.makeText(AddFriendsActivity.this, R.string.no_friend_name,
					Toast.LENGTH_SHORT).show();
		}else if(AndroidUtils.isStringEmpty(phonenumEdit.getText().toString().trim())){
			Toast.makeText(AddFriendsActivity.this, R.string.no_friend_phone,
					Toast.LENGTH_SHORT).show();
		}else if(!AndroidUtils.isTeleNumeric(phonenumEdit.getText().toString().trim())){
			Toast.makeText(AddFriendsActivity.this, R.string.no_phonenum,
					Toast.LENGTH_SHORT).show();
		}else{
			ok =true;
		}
		return ok;
	}
	
	public void onDetermine(View view)
	{
		if(check()){
			getImportContact();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of RESULT_OK, such as from the contact picker started with request code 2,
		// closes this screen with RESULT_OK so its caller sees the add.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	public void onAddFromContacts(View view) {
		Intent intent = new Intent(this, AddFriendsFromContactActivity.class);
		startActivityForResult(intent, 2);
	}
	

}
