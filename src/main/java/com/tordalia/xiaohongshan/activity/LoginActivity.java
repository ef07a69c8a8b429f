/*
 * Checks a phone number and password and posts a signin request. On success it stores the login,
 * starts the message service and returns RESULT_OK to the activity that opened it. A RESULT_OK
 * coming back from the register or reset-password screens closes this screen the same way. Every
 * exit uses the same slide animation pair, and each successful exit posts a sticky MessageAEvent.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.event.MessageAEvent;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdit, pwdEdit;

	/**
	 * Kept in fields because uiSuccess stores them after the asynchronous request returns.
	 */
	String phonenum, password;

	private ToggleButton vSeeOrNotPasswdToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.login);
		setMyTitle(R.string.login);
		Button baseBackBtn = (Button) findViewById(R.id.base_back_btn);
		baseBackBtn.setOnClickListener(this);

		phoneEdit = findView(R.id.phone_edit);
		// Fills in the number saved from the last login.
		phoneEdit.setText(MyApplication.getPref().phonenum);
		pwdEdit = findView(R.id.pwd_edit);
		Button loginBtn = findView(R.id.login_btn);
		vSeeOrNotPasswdToggle = (ToggleButton) findViewById(R.id.reset_see_passwd_toggle);

		TextView forgetPass = findView(R.id.forget_pass);
		forgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		TextView registerPass = findView(R.id.register_pass);
		registerPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		registerPass.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
		loginBtn.setOnClickListener(this);

		vSeeOrNotPasswdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changing the input type can move the cursor, so each branch puts it back at the
				// end of the text.
				if (vSeeOrNotPasswdToggle.isChecked()) {
					// 选中
					pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwdEdit.setSelection(pwdEdit.getText().length());
				} else {
					// 非选中
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwdEdit.setSelection(pwdEdit.getText().length());
				}
			}
		});
	}

	public void onLoginClick() {
		phonenum = phoneEdit.getText().toString().trim();
		password = pwdEdit.getText().toString();
		// The number is trimmed but the password is not. Both phone checks show the same message,
		// and a password shorter than six characters, such as 12345, is rejected.
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(this, R.string.no_phonenum, Toast.LENGTH_SHORT).show();
		} else if (!AndroidUtils.isTeleNumeric(phonenum)) {
			Toast.makeText(this, R.string.no_phonenum, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.less_word_passwd, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, R.string.less_word_passwd, Toast.LENGTH_SHORT).show();
		} else {
			netLogin(phonenum, password);
		}
	}
	
	private void netLogin(String phonenum, String password) {
		showProgressHUD("signin");
		String params = PackagePostData.signin(phonenum, password);
		// The thread name signin is what uiSuccess matches on.
		netPost("signin", params, SigninBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			AndroidUtils.storeLoginBean(bean, LoginActivity.this, phonenum, password);
			MyApplication app = (MyApplication) getApplication();
			app.startMsgService();
			// The result must be set before finish for the caller to receive RESULT_OK;
			// HomeTabActivity uses it to reselect the tab that needs a login.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
			// Posted sticky so that subscribers registering later still receive the latest event.
			EventBus.getDefault().postSticky(new MessageAEvent());
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		super.uiFailure(msg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts, so success from registration (1) or password reset (2) closes
		// this screen as a login. No credentials are stored on this path.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
			EventBus.getDefault().postSticky(new MessageAEvent());
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed and the method returns true; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_pass) {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.forget_pass) {
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			startActivityForResult(intent, 2);
		} else if (v.getId() == R.id.login_btn) {
			onLoginClick();
		} else if (v.getId() == R.id.base_back_btn) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		}
	}

}
