/*
 * Drives the account screens end to end under Robolectric against the StubServer that AppTestBase
 * starts. Each test fills EditTexts by id, clicks a button and compares the next toast with a
 * string resource or with the server's own message text. The helpers also post requests straight
 * to MyApplication.APP_URL through the PackagePostData builders and store the answer with
 * AndroidUtils.storeLoginBean, so a user can be registered and signed in without any screen; the
 * SMS code is read back through server().validCode. Tests that register use distinct fixed
 * numbers, while DEMO_PHONE is used as an account the server already knows. Stored login state is
 * checked through MyApplication.getPref().
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.activity.ChangePasswordActivity;
import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.LoginActivity;
import com.tordalia.xiaohongshan.activity.RegisterActivity;
import com.tordalia.xiaohongshan.activity.ResetPasswordActivity;
import com.tordalia.xiaohongshan.activity.SplashActivity;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.event.MessageAEvent;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.pref.UserPrefenrence;
import com.tordalia.xiaohongshan.service.MessageService;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class AccountTest extends AppTestBase {

	/**
	 * The answer array is read at index 1 for the JSON body throughout these tests.
	 */
	private static String[] post(String params) {
		return DnaHttpsClients.postResponse(MyApplication.APP_URL, params);
	}

	/**
	 * Asking for a code with type "0", the type registerWithSmsCode shows the register screen
	 * using, makes the server hold a code that validCode then returns for the register call; the
	 * signin answer is stored so later screens start logged in.
	 */
	private static void newUser(String mobile, String password) throws Exception {
		post(PackagePostData.getValidCode(mobile, "0"));
		post(PackagePostData.register(mobile, server().validCode(mobile), password));
		SigninBean bean = JSONBeanUtil.getObjectFromJson(post(PackagePostData.signin(mobile, password))[1], SigninBean.class);
		AndroidUtils.storeLoginBean(bean, RuntimeEnvironment.getApplication(), mobile, password);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * ShadowToast is reset first so a toast from an earlier tap can't satisfy the wait; a click
	 * that never toasts fails with await's timeout.
	 */
	private static String tap(View button) {
		ShadowToast.reset();
		button.performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String tap(Activity a, int id) {
		return tap(a.findViewById(id));
	}

	/**
	 * Finds the change-password button by its visible text instead of an id; get(0) throws if no
	 * view carries that text.
	 */
	private static View changeButton(Activity a) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, "确认修改", View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/**
	 * Values pair with fields by index, so there must be at least as many values as fields; all
	 * fields are typed before the one tap. For example check(l, lb, lf, R.string.no_phonenum, " ",
	 * "123456") puts " " in phone_edit and "123456" in pwd_edit and expects the no_phonenum toast.
	 */
	private static void check(Activity a, View button, int[] fields, int message, String... values) {
		for (int i = 0; i < fields.length; i++) {
			type(a, fields[i], values[i]);
		}
		assertEquals(text(message), tap(button));
	}

	// A wrong password toasts the server's note; the right one stores the login and returns RESULT_OK.
	@Test
	public void loginStoresTokenAndReturnsOk() {
		// Drops a sticky MessageAEvent left by an earlier test, so the final assertNotNull shows
		// that this login posted one.
		EventBus.getDefault().removeStickyEvent(MessageAEvent.class);
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.phone_edit, DEMO_PHONE);
		type(a, R.id.pwd_edit, "654321");
		// A wrong password toasts the server's message text unchanged and keeps the screen open.
		assertEquals("密码错误，请重新输入", tap(a, R.id.login_btn));
		assertFalse(a.isFinishing());
		type(a, R.id.pwd_edit, DEMO_PASSWORD);
		assertEquals(text(R.string.login_success), tap(a, R.id.login_btn));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(DEMO_PHONE, MyApplication.getPref().phonenum);
		assertFalse(MyApplication.getPref().token.isEmpty());
		assertNotNull(EventBus.getDefault().getStickyEvent(MessageAEvent.class));
	}

	// Login → register link, get code, register with the server's code, signed in, Login returns OK too.
	@Test
	public void registerWithSmsCode() throws Exception {
		String m = "13711000004";
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register_pass);
		// peek leaves the intent queued for follow; the saved intent is needed later to hand
		// Register's result back to Login.
		Intent toRegister = shadowOf(login).peekNextStartedActivity();
		Activity reg = follow(login);
		type(reg, R.id.register_telephone_num_text, m);
		assertEquals(text(R.string.receive_check_code_and_wait), tap(reg, R.id.register_check_code_button));
		assertFalse(reg.findViewById(R.id.register_check_code_button).isEnabled());
		// lastRequest gives the parameters of the latest request of that name as a Gson object.
		assertEquals("0", server().lastRequest("getValidCode").get("type").getAsString());
		type(reg, R.id.register_check_code_text, server().validCode(m));
		type(reg, R.id.register_passwd_text, "abc123");
		((CheckBox) reg.findViewById(R.id.register_server_rule_togglebutton)).setChecked(true);
		assertEquals(text(R.string.register_success), tap(reg, R.id.register_register_button));
		await(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(m, MyApplication.getPref().phonenum);
		assertFalse(MyApplication.getPref().token.isEmpty());
		// The result is not delivered by itself here; receiveResult plays it into Login for the
		// saved register intent, after which Login must finish with RESULT_OK as well.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	// Login → forgot password, phone prefilled, code type 1, reset, then signed in with the new password.
	@Test
	public void resetForgottenPassword() throws Exception {
		String m = "13711000005";
		newUser(m, "abc123");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forget_pass);
		Activity reset = follow(login);
		// The prefilled number is the one newUser stored before Login was started.
		assertEquals(m, ((EditText) reset.findViewById(R.id.reset_telephone_num_text)).getText().toString());
		assertEquals(text(R.string.receive_check_code_and_wait), tap(reset, R.id.reset_check_code_button));
		// Reset asks for its code with type "1", unlike the register flow's "0".
		assertEquals("1", server().lastRequest("getValidCode").get("type").getAsString());
		type(reset, R.id.reset_check_code_text, server().validCode(m));
		type(reset, R.id.reset_passwd_text, "xyz789");
		assertEquals(text(R.string.reset_pwd_succ), tap(reset, R.id.reset_pwd_button));
		await(reset::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertEquals("xyz789", MyApplication.getPref().password);
		// Signing in directly with the new password proves the server changed it, not just the
		// prefs.
		assertTrue(post(PackagePostData.signin(m, "xyz789"))[1].contains("\"result\":0"));
	}

	// editPassword with the stored token; the new password is kept in prefs and the screen closes.
	@Test
	public void changePassword() throws Exception {
		newUser("13711000006", "abc123");
		ChangePasswordActivity a = start(ChangePasswordActivity.class);
		type(a, R.id.oldPwd, "abc123");
		type(a, R.id.newPwd, "def456");
		assertEquals(text(R.string.edit_password_success), tap(changeButton(a)));
		assertTrue(a.isFinishing());
		assertEquals("def456", MyApplication.getPref().password);
		// The token sent with editPassword must be the one newUser stored.
		assertEquals(MyApplication.getPref().token, server().lastRequest("editPassword").get("token").getAsString());
		assertTrue(post(PackagePostData.signin("13711000006", "def456"))[1].contains("\"result\":0"));
	}

	// Settings → logout → confirm clears the login, stops the message poll an earlier process set, and returns to tab 0.
	@Test
	public void logoutFromSettings() {
		login();
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Registers the same MessageService PendingIntent (request code 0) that logout has to
		// cancel; the last assertion checks that no alarm remains.
		alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 120000L,
				PendingIntent.getService(app, 0, new Intent(app, MessageService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		HomeTabActivity home = start(HomeTabActivity.class);
		// Tab 4 holds the logout button; idling lets the tab's fragment attach before isShown is
		// checked.
		home.tabHost.setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.logout).isShown());
		click(home, R.id.logout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.logout_confirm), ((TextView) d.findViewById(R.id.message)).getText().toString());
		// button1 is the dialog's confirm button.
		d.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After logout the token reads as the empty string while the phone number is kept.
		assertEquals("", MyApplication.getPref().token);
		assertEquals(DEMO_PHONE, MyApplication.getPref().phonenum);
		assertEquals(0, home.tabHost.getCurrentTab());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	// Local checks of the login, register, reset and change-password forms, in the order the code tests them.
	@Test
	public void formLocalChecks() {
		// Each row's expected toast comes from the first local rule that fails, so every row sets
		// the fields before the one under test to valid values.
		LoginActivity l = start(LoginActivity.class);
		View lb = l.findViewById(R.id.login_btn);
		int[] lf = { R.id.phone_edit, R.id.pwd_edit };
		check(l, lb, lf, R.string.no_phonenum, " ", "123456");
		// On login a 7-digit number gives no_phonenum, while the register and reset screens answer
		// a malformed number with register_phone_error.
		check(l, lb, lf, R.string.no_phonenum, "1380000", "123456");
		// An empty password and a 5-character one both give less_word_passwd.
		check(l, lb, lf, R.string.less_word_passwd, DEMO_PHONE, "");
		check(l, lb, lf, R.string.less_word_passwd, DEMO_PHONE, "12345");
		RegisterActivity r = start(RegisterActivity.class);
		View rc = r.findViewById(R.id.register_check_code_button), rb = r.findViewById(R.id.register_register_button);
		int[] rp = { R.id.register_telephone_num_text }, rf = { rp[0], R.id.register_check_code_text, R.id.register_passwd_text };
		check(r, rc, rp, R.string.no_phonenum, "");
		// Eleven digits not starting with 1 fail the same rule as AndroidUtils.isTeleNumeric.
		check(r, rc, rp, R.string.register_phone_error, "23800000000");
		check(r, rb, rf, R.string.no_phonenum, "", "1234", "123456");
		check(r, rb, rf, R.string.register_phone_error, "1380000000a", "1234", "123456");
		// A check code of only a space counts as empty.
		check(r, rb, rf, R.string.empty_check_code, DEMO_PHONE, " ", "123456");
		check(r, rb, rf, R.string.register_pwd_error, DEMO_PHONE, "1234", "12345");
		// All fields valid but the service-rule box unchecked.
		check(r, rb, rf, R.string.no_read_service_rule, DEMO_PHONE, "1234", "123456");
		ResetPasswordActivity s = start(ResetPasswordActivity.class);
		View sc = s.findViewById(R.id.reset_check_code_button), sb = s.findViewById(R.id.reset_pwd_button);
		int[] sp = { R.id.reset_telephone_num_text }, sf = { sp[0], R.id.reset_check_code_text, R.id.reset_passwd_text };
		check(s, sc, sp, R.string.no_phonenum, "");
		check(s, sc, sp, R.string.register_phone_error, "138");
		check(s, sb, sf, R.string.no_phonenum, "", "1234", "123456");
		check(s, sb, sf, R.string.register_phone_error, "138", "1234", "123456");
		check(s, sb, sf, R.string.empty_check_code, DEMO_PHONE, "", "123456");
		check(s, sb, sf, R.string.less_word_passwd, DEMO_PHONE, "1234", "");
		ChangePasswordActivity c = start(ChangePasswordActivity.class);
		int[] cf = { R.id.oldPwd, R.id.newPwd };
		// The button is looked up again for each row because changeButton is a plain search.
		check(c, changeButton(c), cf, R.string.input_old_password, "", "123456");
		check(c, changeButton(c), cf, R.string.no_old_password, "12345", "123456");
		check(c, changeButton(c), cf, R.string.input_new_password, "123456", "");
		check(c, changeButton(c), cf, R.string.no_new_password, "123456", "12345");
	}

	// uiFailure: with the server unreachable, Login toasts the local network error and the splash shows its exit dialog.
	@Test
	public void unreachableServerShowsNetworkError() {
		String url = MyApplication.APP_URL;
		// APP_URL is a static field, so it is pointed at an address where nothing answers and
		// restored in finally for the tests that follow in this JVM.
		MyApplication.APP_URL = "http://api.example:1/newcoach/iovsaas";
		try {
			LoginActivity l = start(LoginActivity.class);
			type(l, R.id.phone_edit, DEMO_PHONE);
			type(l, R.id.pwd_edit, DEMO_PASSWORD);
			assertEquals(text(R.string.of_connect_err), tap(l, R.id.login_btn));
			// No login is stored after the failed request.
			assertEquals("", MyApplication.getPref().token);
			Activity splash = start(SplashActivity.class);
			// The splash's startup request fails too, and the wait holds until its OFAlertDialog
			// is the latest dialog.
			await(() -> ShadowDialog.getLatestDialog() instanceof OFAlertDialog);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(text(R.string.remind), ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
			assertEquals(text(R.string.of_connect_err), ((TextView) d.findViewById(R.id.message)).getText().toString());
			// Confirming the dialog closes the splash.
			d.findViewById(R.id.button1).performClick();
			assertTrue(splash.isFinishing());
		} finally {
			MyApplication.APP_URL = url;
		}
	}

	// Server refusals as shown: used number and wrong code on Register, no token on editPassword, stale password at start.
	@Test
	public void serverRefusalsAreShown() throws Exception {
		RegisterActivity r = start(RegisterActivity.class);
		type(r, R.id.register_telephone_num_text, DEMO_PHONE);
		// DEMO_PHONE is already registered, so the code request is refused; the button is then
		// enabled again with its original label, unlike the success case where it stays disabled.
		assertEquals("该手机号已注册", tap(r, R.id.register_check_code_button));
		Button code = r.findViewById(R.id.register_check_code_button);
		assertTrue(code.isEnabled());
		assertEquals(text(R.string.get_check_code), code.getText().toString());
		String m = "13711000008";
		type(r, R.id.register_telephone_num_text, m);
		assertEquals(text(R.string.receive_check_code_and_wait), tap(code));
		// Appending "9" makes the code wrong.
		type(r, R.id.register_check_code_text, server().validCode(m) + "9");
		type(r, R.id.register_passwd_text, "abc123");
		((CheckBox) r.findViewById(R.id.register_server_rule_togglebutton)).setChecked(true);
		assertEquals("验证码错误或已过期", tap(r, R.id.register_register_button));
		assertFalse(r.isFinishing());
		ChangePasswordActivity c = start(ChangePasswordActivity.class);
		type(c, R.id.oldPwd, "123456");
		type(c, R.id.newPwd, "654321");
		// No login is stored yet, so editPassword has no token and the server's refusal is shown.
		assertEquals("登录已失效，请重新登录", tap(changeButton(c)));
		assertFalse(c.isFinishing());
		login();
		// Overwrites the stored password so the splash's sign-in with saved credentials fails; the
		// splash still opens HomeTabActivity but leaves the token empty.
		UserPrefenrence.getSharedPreferences(c).edit().putString("password", "000000").commit();
		Activity splash = start(SplashActivity.class);
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomeTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", MyApplication.getPref().token);
	}
}
