/*
 * Shows the stored phone number and a menu of rows; onClick opens the change-password or friends
 * screen by row id. onLogout clears the saved login, stops the message service through the
 * application object, and closes this screen.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.personal_info);
		setMyTitle(R.string.personal_information);
		
		TextView phonenum = findView(R.id.phonenum);
		phonenum.setText(MyApplication.getPref().phonenum);
		
		View changePasswordView = findView(R.id.change_password_view);
		changePasswordView.setOnClickListener(this);
		
		
		View myFriendsView = findView(R.id.my_friends_view);
		myFriendsView.setOnClickListener(this);
		
		View myMessageView = findView(R.id.my_message_view);
		myMessageView.setOnClickListener(this);
		
		View settingView = findView(R.id.setting_view);
		settingView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Rows are matched by view id, since this one listener is set on every row in onCreate.
		if(R.id.change_password_view == v.getId()){
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
		}else if(R.id.my_friends_view == v.getId()){
			Intent intent = new Intent(this, MyFriendsActivity.class);
			startActivity(intent);
		}else if(R.id.my_message_view == v.getId()){
		}else if(R.id.setting_view == v.getId()){
		}
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the login data is cleared and the service
	 * stopped before the screen finishes.
	 */
	public void onLogout(View view){
		AndroidUtils.clearLoginBean(this);
		MyApplication.getApp(this).stopMsgService();
		finish();
	}
}
