/*
 * Runs the password-reset screen: the user requests a verification code for the phone number,
 * enters the code and a new password, and once the reset succeeds the screen signs in with the new
 * password. The phone field is prefilled from stored preferences. Clicks are validated in onClick
 * and posted through netPost under the thread names "getValidCode", "findPassword" and "signin",
 * and uiSuccess branches on those names. The code button is throttled by the checkButton flag and
 * the MyCount countdown, which uiError and uiFailure reset.
 */
package com.tordalia.xiaohongshan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import java.util.Timer;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText vTelephoneNumEdit,vCheckCodeEdit,vPasswordEdit;
	private Button vGetCheckCodeButton,vResetNowButton;
	private ToggleButton vSeeOrNotPasswdToggle; 
	/**
	 * Values captured on the reset click. uiSuccess reads them for the sign-in that follows a
	 * successful reset and for storing the login.
	 */
	private String mName, mVerCode, mPassWd;
	/**
	 * True while a new code may be requested. It is cleared when a request is sent and set back
	 * only in MyCount.onFinish.
	 */
	private boolean checkButton = true;
	public static final int GET_PASSWORD_TYPE_PUSHID = 1;
	private MyCount mc;
	private int time = 60;
	private Timer timer;
	public static final String USER_TYPE = "11";
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.reset_password_view);
		setMyTitle(R.string.reset_psw);
		initView();
		initData();
		setListener();
	}
	
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling stops the countdown from updating the button after the activity is destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}
	private void initView() {
		vTelephoneNumEdit = (EditText) findViewById(R.id.reset_telephone_num_text);
		// Prefills the phone number from the stored preferences. The user can still edit it before
		// requesting a code.
		vTelephoneNumEdit.setText(MyApplication.getPref().phonenum);
		vCheckCodeEdit = (EditText) findViewById(R.id.reset_check_code_text);
		vPasswordEdit = (EditText) findViewById(R.id.reset_passwd_text);
		vGetCheckCodeButton = (Button) findViewById(R.id.reset_check_code_button);
		vResetNowButton = (Button) findViewById(R.id.reset_pwd_button);
		vSeeOrNotPasswdToggle = (ToggleButton) findViewById(R.id.reset_see_passwd_toggle);
	}

	private void initData() {
		
	}

	private void setListener() {
		vGetCheckCodeButton.setOnClickListener(this);;
		vResetNowButton.setOnClickListener(this);;
		vSeeOrNotPasswdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (vSeeOrNotPasswdToggle.isChecked()) {
					// setInputType can move the cursor, so the selection is put back at the end of
					// the text after each switch.
					vPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					vPasswordEdit.setSelection(vPasswordEdit.getText().length());
				}else {
					vPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					vPasswordEdit.setSelection(vPasswordEdit.getText().length());
				}
			}
		});
	}
	
	/**
	 * 获取验证码的网络请求
	 * @param mobile
	 */
	private void getCodeFromNet(String mobile) {
		// The reset screen sends "1" as the second argument, while RegisterActivity sends "0" to
		// the same builder.
		String params = PackagePostData.getValidCode(mobile, "1");
		netPost("getValidCode", params, BaseBean.class);
	}
	
	/**
	 * 重置密码的网络请求
	 * @param mobile
	 * @param verCode
	 * @param passWord
	 */
	private void getResetPwd(String mobile, String verCode,String passWord) {
		// The progress indicator and the request share the thread name "findPassword", which
		// uiSuccess matches.
		showProgressHUD("findPassword");
		String params = PackagePostData.findPassword(mobile, verCode, passWord);
		netPost("findPassword", params, BaseBean.class);
	}
	
	/**
	 * 从网络登录
	 * 
	 * @param username
	 * @param password
	 */
	private void loginFromNet(String username, String password) {
		String params = PackagePostData.signin(username, password);
		// The reply is parsed as SigninBean because uiSuccess casts responsebean to that type.
		netPost("signin", params, SigninBean.class);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reset_check_code_button:
			String phonenum = vTelephoneNumEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phonenum)) {
				Toast.makeText(this, R.string.no_phonenum, Toast.LENGTH_SHORT).show();
			}else if (!AndroidUtils.isTeleNumeric(phonenum)) {
				Toast.makeText(this, R.string.register_phone_error, Toast.LENGTH_SHORT).show();
			}
			else {
				// While the countdown runs, checkButton stays false, so repeated clicks send no
				// further code requests.
				if (checkButton) {
					vGetCheckCodeButton.setClickable(false);
					String mobile = vTelephoneNumEdit.getText().toString().trim();
					getCodeFromNet(mobile);

					checkButton = false;

					if (mc == null) {
						// The countdown runs for 60000 ms with a tick every 1000 ms, which gives a
						// label of about 59, 58 and so on down to 1, then onFinish.
						mc = new MyCount(60000L, 1000L);
					}
					mc.start();

				} 
			}	
			break;
		case R.id.reset_pwd_button:
			mName = vTelephoneNumEdit.getText().toString().trim();
			mVerCode = vCheckCodeEdit.getText().toString().trim();
			// The password is not trimmed, so spaces count toward the six-character minimum.
			mPassWd = vPasswordEdit.getText().toString();

			// The checks run in order: empty phone, bad phone format, empty code, then a password
			// that is empty or shorter than 6. Only the first failure is shown.
			if (AndroidUtils.isStringEmpty(mName)) {
				Toast.makeText(getApplicationContext(), R.string.no_phonenum, Toast.LENGTH_SHORT).show();
			}
			else if (!AndroidUtils.isTeleNumeric(mName))
				Toast.makeText(getApplicationContext(), R.string.register_phone_error, Toast.LENGTH_SHORT).show();
			else if (AndroidUtils.isStringEmpty(mVerCode)) {
				Toast.makeText(getApplicationContext(), R.string.empty_check_code, Toast.LENGTH_SHORT).show();
			} else if (AndroidUtils.isStringEmpty(mPassWd) || mPassWd.length() < 6) {
				Toast.makeText(getApplicationContext(), R.string.less_word_passwd, Toast.LENGTH_SHORT).show();
			} else {
				if (mPassWd.length() < 6) {
					Toast.makeText(getApplicationContext(), R.string.new_word_passwd_error, Toast.LENGTH_SHORT).show();
				} else {
					getResetPwd(mName, mVerCode, mPassWd);
				}
			}
			
			break;
		}
	}
	
	
	//倒计时
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button usable again. The error callbacks also call this method directly.
			checkButton = true;
			vGetCheckCodeButton.setEnabled(true);
			vGetCheckCodeButton.setClickable(true);
			vGetCheckCodeButton.setText(getResources().getString(R.string.get_check_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			vGetCheckCodeButton.setEnabled(false);
			// The label is whole seconds left followed by the seconds string. For example, 12400
			// ms left gives 12.
			vGetCheckCodeButton.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Branches on the thread name given to netPost.
		if ("getValidCode".equals(msg.threadName)) {
			Toast.makeText(getApplicationContext(), R.string.receive_check_code_and_wait, Toast.LENGTH_SHORT).show();
		}  else if ("findPassword".equals(msg.threadName)) {
			Toast.makeText(getApplicationContext(), R.string.reset_pwd_succ, Toast.LENGTH_SHORT).show();
			// A successful reset chains into a sign-in with the new password.
			loginFromNet(mName, mPassWd);
		} else if ("signin".equals(msg.threadName)) {
			SigninBean signBean = (SigninBean) msg.responsebean;
			// If the response bean is null, nothing is stored and the screen stays open.
			if (signBean != null) {
				AndroidUtils.storeLoginBean(signBean, this, mName, mPassWd);
				//得到application
				MyApplication app=(MyApplication) getApplication();
				app.startMsgService();
				
				// RESULT_OK tells the caller the user is signed in with the new password.
				setResult(Activity.RESULT_OK);
				finish();
			}
			
		}
		// The base handler runs after the branches here, while RegisterActivity calls it first.
		super.uiSuccess(msg);
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		if (mc != null) {
			// Stopping the countdown and calling onFinish() right away frees the code button after
			// an error on any request.
			mc.cancel();
			mc.onFinish();
		}
		super.uiError(msg);
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		if (mc != null) {
			// Does the same reset for failures as uiError does for errors.
			mc.cancel();
			mc.onFinish();
		}
		super.uiFailure(msg);
	}
}
