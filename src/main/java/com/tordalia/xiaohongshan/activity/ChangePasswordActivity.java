/*
 * Lets the user change their password. Each of the two fields has a toggle that switches between
 * masked and visible text. onChange checks both inputs before it posts an "editPassword" request.
 * On success, the new password is written to user preferences under "password", a toast is shown
 * and the activity closes.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.pref.UserPrefenrence;

public class ChangePasswordActivity extends BaseActivity {

	private EditText oldPwdEdit, newPwdEdit;
	private ToggleButton vSeeOrNotPasswdToggleOld,vSeeOrNotPasswdToggleNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.change_password);
		setMyTitle(R.string.change_password);
		oldPwdEdit = findView(R.id.oldPwd);
		newPwdEdit = findView(R.id.newPwd);
		vSeeOrNotPasswdToggleOld = (ToggleButton) findViewById(R.id.reset_see_passwd_toggle_old);
		vSeeOrNotPasswdToggleNew = (ToggleButton) findViewById(R.id.reset_see_passwd_toggle_new);
		// The visible type is set without TYPE_CLASS_TEXT, and the masked type combines it with
		// TYPE_CLASS_TEXT. The selection is moved to the end so the cursor stays after the text
		// once the type changes.
		vSeeOrNotPasswdToggleOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (vSeeOrNotPasswdToggleOld.isChecked()) {
					oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else {
					oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			}
		});
		// Same switching as the old-password toggle, applied to the new-password field.
		vSeeOrNotPasswdToggleNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (vSeeOrNotPasswdToggleNew.isChecked()) {
					newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPwdEdit.setSelection(newPwdEdit.getText().length());
				} else {
					newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newPwdEdit.setSelection(newPwdEdit.getText().length());
				}
			}
		});
	}

	/**
	 * The checks run in this order: old password empty, old password shorter than 6, new password
	 * empty, new password shorter than 6. The first one that fails shows its toast and stops. For
	 * example, an old password of "abc" shows no_old_password, and the new field is not checked.
	 */
	public void onChange(View view) {
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(this, R.string.input_old_password, Toast.LENGTH_SHORT).show();
		} else if (oldPwd.length() < 6) {
			Toast.makeText(this, R.string.no_old_password, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(this, R.string.input_new_password, Toast.LENGTH_SHORT).show();
		} else if (newPwd.length() < 6) {
			Toast.makeText(this, R.string.no_new_password, Toast.LENGTH_SHORT).show();
		} else {
			getChangePassword(oldPwd, newPwd);
		}
	}

	private void getChangePassword(String oldPwd, String newPwd) {
		// The progress HUD is keyed "editPassword", the same name as the request.
		showProgressHUD("editPassword");
		String params = PackagePostData.editPassword(oldPwd, newPwd);
		netPost("editPassword", params, BaseBean.class);
	}

	/**
	 * The request name is not checked, since "editPassword" is the only request this activity
	 * sends. The stored value is read from the field when the reply arrives, not captured when the
	 * request was sent.
	 */
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(ChangePasswordActivity.this).edit();
		editor.putString("password", newPwdEdit.getText().toString());
		editor.commit();
		Toast.makeText(this, R.string.edit_password_success, Toast.LENGTH_SHORT).show();
		finish();
	}

}
