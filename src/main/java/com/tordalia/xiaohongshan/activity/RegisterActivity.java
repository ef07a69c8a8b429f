/*
 * Runs the phone-number sign-up screen: the user asks for a verification code, enters the code and
 * a password, and once registration succeeds the screen signs in with the same credentials. Every
 * click goes through one onClick switch, which validates the fields and posts a request through
 * the base class's netPost under a thread name ("getValidCode", "register" or "signin"). Replies
 * arrive in uiSuccess, uiError or uiFailure, which branch on that name. The code button is gated
 * by the checkButton flag and the MyCount countdown, and the error callbacks reset both so the
 * button frees up at once after a failed request.
 */
package com.tordalia.xiaohongshan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.DrawableHelp;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import java.util.Timer;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private EditText vTelephoneNumEdit,vCheckCodeEdit,vPasswordEdit;
	private Button vGetCheckCodeButton,vRegisterNowButton;
	private CheckBox vSeeOrNotPasswdToggle,vReadOrNOtServerToggle;
	private TextView vServiceRultText;
	public static final String TAG = "RegisterActivity";
	/**
	 * Countdown for the code button. It is created on the first code request and reused
	 * afterwards, because start() restarts it.
	 */
	private MyCount mc;
	private Timer timer;
	/**
	 * Values captured on the register click. uiSuccess reads them again for the automatic sign-in
	 * and for storing the login.
	 */
	private String mName, mVerCode, mPassWd;
	/**
	 * True while a new code may be requested. It is cleared when a request is sent and set back
	 * only in MyCount.onFinish.
	 */
	private boolean checkButton = true;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.register);
		setMyTitle(R.string.register);
		initView();
		setListener();
	}
	@Override
	public void onStart() {
		super.onStart();
		initData();
	}
	@Override
	public void onDestroy() {
		// Cancelling the countdown stops later ticks from writing to the button of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}
	private void initView() {
		vTelephoneNumEdit = findView(R.id.register_telephone_num_text);
		vServiceRultText = findView(R.id.register_service_rule_text);
		vCheckCodeEdit = findView(R.id.register_check_code_text);
		vPasswordEdit = findView(R.id.register_passwd_text);
		vGetCheckCodeButton = findView(R.id.register_check_code_button);
		vRegisterNowButton = findView(R.id.register_register_button);
		vSeeOrNotPasswdToggle = findView(R.id.register_see_passwd_toggle);
		vReadOrNOtServerToggle = findView(R.id.register_server_rule_togglebutton);

		DrawableHelp.getInstance(this).setPressedBackground(vGetCheckCodeButton, R.drawable.main_pressed);
		DrawableHelp.getInstance(this).setPressedBackground(vRegisterNowButton, R.drawable.main_pressed);
	}

	private void initData() {
	
	}

	private void setListener() {
		vGetCheckCodeButton.setOnClickListener(this);;
		vRegisterNowButton.setOnClickListener(this);;
		vServiceRultText.setOnClickListener(this);
		
		vSeeOrNotPasswdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (vSeeOrNotPasswdToggle.isChecked()) {
					// setInputType can move the cursor, so the selection is put back at the end of
					// the text in both branches.
					vPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					vPasswordEdit.setSelection(vPasswordEdit.getText().length());
				}else {
					vPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					vPasswordEdit.setSelection(vPasswordEdit.getText().length());
				}
			}
		});
		
		vReadOrNOtServerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				
			}
		});
		
	}
	
	/**
	 * 从网络获取验证码
	 * @param mobile
	 */
	private void getCodeFromNet(String mobile) {
		// The register screen sends "0" as the second argument, while ResetPasswordActivity sends
		// "1" to the same builder.
		String params = PackagePostData.getValidCode(mobile, "0");
		// The thread name is the key that uiSuccess, uiError and uiFailure receive back in
		// msg.threadName.
		netPost("getValidCode", params, BaseBean.class);
	}

	/**
	 * 从网络获取注册结果
	 * @param mobile
	 * @param verCode
	 * @param password
	 */
	private void getResultForRegisterFromNet(String mobile, String verCode, String password) {
		showProgressHUD("register");
		String params = PackagePostData.register(mobile, verCode, password);
		netPost("register", params, BaseBean.class);
	}

	/**
	 * 从网络登录
	 * @param username
	 * @param password
	 */
	private void loginFromNet(String username, String password) {
		String params = PackagePostData.signin(username, password);
		// Only this request is parsed as SigninBean, because uiSuccess casts responsebean to that
		// type for the "signin" reply.
		netPost("signin", params, SigninBean.class);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_check_code_button:
			String phonenum = vTelephoneNumEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phonenum)) {
				Toast.makeText(this, R.string.no_phonenum, Toast.LENGTH_SHORT).show();
			}else if (!AndroidUtils.isTeleNumeric(phonenum)) {
				Toast.makeText(this, R.string.register_phone_error, Toast.LENGTH_SHORT).show();
			}
			else if (checkButton) {
				vGetCheckCodeButton.setClickable(false);
				String mobile = vTelephoneNumEdit.getText().toString().trim();
				getCodeFromNet(mobile);

				checkButton = false;

				if (mc == null) {
					// The countdown runs for 60000 ms with a tick every 1000 ms. The first tick
					// arrives with slightly under 60000 ms left, and integer division turns that
					// into a label of 59.
					mc = new MyCount(60000L, 1000L);
				}
				mc.start();
			} 
			break;
		case R.id.register_service_rule_text:
			Intent intent = new Intent();
			intent.setClass(this, ServiceTipActivity.class);
			startActivity(intent);
			break;
		case R.id.register_register_button:
			mName = vTelephoneNumEdit.getText().toString().trim();
			mVerCode = vCheckCodeEdit.getText().toString().trim();
			// The password is not trimmed, so leading or trailing spaces count toward the
			// six-character minimum.
			mPassWd = vPasswordEdit.getText().toString();

			// The checks run in order: empty phone, bad phone format, empty code, then a password
			// that is empty or shorter than 6. Only the first failure is shown as a toast.
			if (AndroidUtils.isStringEmpty(mName))
				Toast.makeText(this, R.string.no_phonenum, Toast.LENGTH_SHORT).show();
			else if (!AndroidUtils.isTeleNumeric(mName))
				Toast.makeText(this, R.string.register_phone_error, Toast.LENGTH_SHORT).show();
			else if (AndroidUtils.isStringEmpty(mVerCode)) {
				Toast.makeText(this, R.string.empty_check_code, Toast.LENGTH_SHORT).show();
			} else if (AndroidUtils.isStringEmpty(mPassWd) || mPassWd.length() < 6) {
				Toast.makeText(this, R.string.register_pwd_error, Toast.LENGTH_SHORT).show();
			} else {
				// The terms checkbox is checked only after every field check has passed.
				if (!vReadOrNOtServerToggle.isChecked()) {
					Toast.makeText(this, R.string.no_read_service_rule, Toast.LENGTH_SHORT).show();

				} else {
					getResultForRegisterFromNet(mName, mVerCode, mPassWd);
				}
			}
			break;
		}
	}

	//验证码读秒
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button so another code can be requested. uiError and uiFailure also
			// call this method directly.
			checkButton = true;
			vGetCheckCodeButton.setEnabled(true);
			vGetCheckCodeButton.setClickable(true);
			vGetCheckCodeButton.setText(getResources().getString(R.string.get_check_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			vGetCheckCodeButton.setEnabled(false);
			// The label shows whole seconds left followed by the seconds string. For example,
			// 30500 ms left gives 30.
			vGetCheckCodeButton.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));

		}
	}
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// Branches on the thread name given to netPost, so one callback serves all three requests.
		if ("getValidCode".equals(msg.threadName)) {//获取验证码成功
			Toast.makeText(this, R.string.receive_check_code_and_wait, Toast.LENGTH_SHORT).show();
			
		} else if ("register".equals(msg.threadName)) {//注册成功
			Toast.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show();
			// A successful registration chains straight into a sign-in with the same phone number
			// and password.
			loginFromNet(mName, mPassWd);
		} else if ("signin".equals(msg.threadName)) {//登录成功
			SigninBean signBean = (SigninBean) msg.responsebean;
			// If the response bean is null, nothing is stored and the screen stays open.
			if (signBean != null) {
				AndroidUtils.storeLoginBean(signBean, this, mName, mPassWd);
				//得到application
				MyApplication app=(MyApplication) getApplication();
				app.startMsgService();
				
				// RESULT_OK tells the calling activity that the user is now signed in.
				setResult(Activity.RESULT_OK);
				finish();
			}

		}
		
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// cancel() stops the ticks, and calling onFinish() by hand re-enables the button right
		// away. This runs for an error on any of the three requests, not only the code request.
		if (mc != null) {
			mc.cancel();
			mc.onFinish();
		}
		super.uiError(msg);
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		if (mc != null) {
			mc.cancel();
			mc.onFinish();
		}
		super.uiFailure(msg);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
	}

	@Override
	public void InterruptNet(String threadName) {
		super.InterruptNet(threadName);
	}
}
