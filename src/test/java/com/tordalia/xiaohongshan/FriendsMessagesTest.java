/*
 * Robolectric tests drive the friend, followed-bus, message, passenger-flights and personal-info
 * screens against the server reached through the app's own HTTP client. The private helpers
 * signUp, addFriends and subscribe set up state by posting packaged requests straight to that
 * server before any screen starts. signUp has to run first, because addFriends and subscribe read
 * the token and user id from MyApplication.getPref(). The view helpers walk the view tree to find
 * rows, click texts and read what is on screen. PhoneBook is a content provider that serves three
 * fixed contacts to the contact picker.
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.xiaohongshan.activity.AddFriendsActivity;
import com.tordalia.xiaohongshan.activity.AddFriendsFromContactActivity;
import com.tordalia.xiaohongshan.activity.BusDetailInfoActivity;
import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.MyFriendsActivity;
import com.tordalia.xiaohongshan.activity.NotifyShareActivity;
import com.tordalia.xiaohongshan.activity.PassengerFlightsActivity;
import com.tordalia.xiaohongshan.activity.PersonalInfoActivity;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.service.MessageService;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import xthird.stickylist.IndexerHeadersListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Friends, followed buses and messages, the intent-only PassengerFlights and PersonalInfo screens, and the friend-picking rules. */
public class FriendsMessagesTest extends AppTestBase {

	@Test
	public void notifyRelativesOpensSmsToAtMostThreeFriendsWithTheTripText() throws Exception {
		// Four friends are added, one more than the share screen lets a user pick, so the fourth
		// pick can be refused.
		signUp("13613000014");
		addFriends("张三", "13613100001", "李四", "13613100002", "王五", "13613100003", "赵六", "13613100004");
		Intent trip = new Intent(app(), BusDetailInfoActivity.class).putExtra("busCode", "XH101")
				.putExtra("departureDate", LocalDate.now().toString()).putExtra("statusId", "3").putExtra("type", "0");
		ActivityController<BusDetailInfoActivity> controller = Robolectric.buildActivity(BusDetailInfoActivity.class, trip).setup();
		BusDetailInfoActivity detail = controller.get();
		// The status text fills only once the bus detail query has answered, so the share button
		// is not clicked before then.
		await(() -> ((TextView) detail.findViewById(R.id.status)).length() > 0);
		click(detail, R.id.base_custom_btn);
		controller.pause();
		NotifyShareActivity share = (NotifyShareActivity) follow(detail);
		ListView list = share.findViewById(R.id.shareList);
		await(() -> list.getCount() == 4);
		click(share, R.id.base_custom_btn);
		// Sending with no friend selected is refused with the no_selected_contact toast, and
		// nothing is started.
		assertEquals(text(R.string.no_selected_contact), ShadowToast.getTextOfLatestToast());
		// The fourth click goes past the limit of three, so it gets the more_selected_contact
		// toast and its box is left unchecked.
		for (int i = 0; i < 4; i++) {
			row(list, i).findViewById(R.id.selectedFriend).performClick();
		}
		assertEquals(text(R.string.more_selected_contact), ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) row(list, 3).findViewById(R.id.selectedFriend)).isChecked());
		// A row view reused for another friend keeps the selection and shows that friend's state.
		View reused = list.getAdapter().getView(1, row(list, 0), list);
		assertTrue(((CheckBox) reused.findViewById(R.id.selectedFriend)).isChecked());
		click(share, R.id.base_custom_btn);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Only the three accepted friends are sent, their numbers joined by ';' after "smsto:".
		assertEquals("smsto:13613100001;13613100002;13613100003", sms.getScheme() + ":" + sms.getData().getSchemeSpecificPart());
		assertTrue(sms.getStringExtra("sms_body").contains("XH101次班车"));
	}

	@Test
	public void friendsAreListedDeletedAndAddedFromSettings() throws Exception {
		signUp("13613000017");
		addFriends("妈妈", "13613100011");
		HomeTabActivity home = start(HomeTabActivity.class);
		// Tab index 4 holds the myfriend_view entry this test opens.
		tab(home, 4);
		click(home, R.id.myfriend_view);
		MyFriendsActivity friends = (MyFriendsActivity) follow(home);
		ListView list = friends.findViewById(R.id.friendList);
		await(() -> list.getCount() == 1);
		row(list, 0).findViewById(R.id.frienddel).performClick();
		// button1 of the confirm dialog accepts the delete, and the list then empties.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		await(() -> list.getCount() == 0);
		withText(friends, "添加亲友").performClick();
		AddFriendsActivity add = (AddFriendsActivity) follow(friends);
		((EditText) add.findViewById(R.id.name)).setText("爸爸");
		((EditText) add.findViewById(R.id.phonenum)).setText("13613100012");
		// The form sends the friend, shows add_friend_success and finishes with RESULT_OK.
		assertEquals(text(R.string.add_friend_success), toastAfter(() -> click(add, R.id.base_custom_btn)));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The child's result is handed to MyFriendsActivity by hand, and that is what makes it
		// reload the list the next await checks.
		shadowOf(friends).receiveResult(new Intent(friends, AddFriendsActivity.class), Activity.RESULT_OK, null);
		await(() -> list.getCount() == 1);
		assertEquals("爸爸", ((TextView) row(list, 0).findViewById(R.id.friendName)).getText().toString());
	}

	@Test
	public void addFriendChecksNameThenPhoneThenNumber() {
		AddFriendsActivity add = start(AddFriendsActivity.class);
		EditText name = add.findViewById(R.id.name), phone = add.findViewById(R.id.phonenum);
		// Each case fills the fields the earlier checks need, so the next check is reached: a name
		// of one space fails the name check, an empty phone fails the phone check, and the
		// ten-digit "2361310001" is refused as a phone number.
		Object[][] cases = { { " ", "", R.string.no_friend_name }, { "爸爸", "", R.string.no_friend_phone },
				{ "爸爸", "2361310001", R.string.no_phonenum } };
		for (Object[] c : cases) {
			name.setText((String) c[0]);
			phone.setText((String) c[1]);
			click(add, R.id.base_custom_btn);
			assertEquals(text((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void phoneBookFriendsAreImportedFromTheContactPicker() throws Exception {
		// Registering PhoneBook under the "com.android.contacts" authority answers the picker's
		// contacts query with the three fixed rows.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		signUp("13613000117");
		AddFriendsActivity add = start(AddFriendsActivity.class);
		withText(add, "从通讯录添加").performClick();
		AddFriendsFromContactActivity picker = (AddFriendsFromContactActivity) follow(add);
		ListView list = pickerList(picker);
		await(() -> list.getCount() == 3);
		click(picker, R.id.base_custom_btn);
		assertEquals(text(R.string.no_selected_contact), ShadowToast.getTextOfLatestToast());
		// checkboxOf climbs from each name text to the checkbox in the same row.
		checkboxOf(withText(picker, "张三")).performClick();
		checkboxOf(withText(picker, "王五")).performClick();
		assertEquals(text(R.string.add_friend_success), toastAfter(() -> click(picker, R.id.base_custom_btn)));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Once the picker's RESULT_OK comes back, AddFriendsActivity passes RESULT_OK on to its
		// own caller and finishes.
		shadowOf(add).receiveResult(new Intent(add, AddFriendsFromContactActivity.class), Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		// The importContact request carries only the two checked contacts, each with its name and
		// mobile.
		assertEquals("[{\"name\":\"张三\",\"mobile\":\"13613200001\"},{\"name\":\"王五\",\"mobile\":\"13613200003\"}]",
				server().lastRequest("importContact").get("contact").toString());
	}

	@Test
	public void contactPickerGroupsByPinyinLetterAndFiltersByNameOrInitials() {
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		ActivityController<AddFriendsFromContactActivity> controller = Robolectric.buildActivity(AddFriendsFromContactActivity.class).setup();
		AddFriendsFromContactActivity picker = controller.get();
		ListView list = pickerList(picker);
		await(() -> list.getCount() == 3);
		View sticky = picker.findViewById(R.id.indexstickylistview);
		// Contacts are sorted by the pinyin initial of their names, L, W, Z, and each one is shown
		// with its letter.
		assertEquals("李四 13613200002 L 王五 13613200003 W 张三 13613200001 Z", shown(sticky));
		EditText search = picker.findViewById(R.id.searchView);
		// "zs" matches the initials of 张三's pinyin, zhang san, so only that row is left.
		search.setText("zs");
		assertEquals("张三 13613200001 Z", shown(sticky));
		search.setText("王");
		assertEquals("王五 13613200003 W", shown(sticky));
		// Resuming reloads the phone book; the text still in the search box keeps filtering it.
		int[] reloads = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { reloads[0]++; }
		});
		// The pause and resume makes the picker query the phone book again, and the observer sees
		// that as onChanged.
		controller.pause().resume();
		await(() -> reloads[0] > 0);
		assertEquals("王五 13613200003 W", shown(sticky));
		search.setText("");
		// Clearing the search text shows all three contacts again.
		assertEquals(3, list.getCount());
	}

	@Test
	public void followedBusesAreGroupedByDateAndUnfollowedByLongPress() throws Exception {
		signUp("13613000016");
		// A days offset of 0 follows XH101 today and an offset of 1 follows XH201 tomorrow, so two
		// date groups are built.
		subscribe("XH101", 0);
		subscribe("XH201", 1);
		HomeTabActivity home = start(HomeTabActivity.class);
		tab(home, 1);
		String today = LocalDate.now().toString(), tomorrow = LocalDate.now().plusDays(1).toString();
		await(() -> shown(home).startsWith(today + " 07:30 → 11:30 小红山汽车站 上海长途汽车站 车次： XH101 在途 "
				+ tomorrow + " 08:00 → 12:30 小红山汽车站 杭州汽车东站 车次： XH201 待发车"));
		// A date header row opens nothing and has no menu.
		Dialog latest = ShadowDialog.getLatestDialog();
		View header = rowOf(withText(home, tomorrow));
		ListView followed = (ListView) header.getParent();
		followed.performItemClick(header, followed.getPositionForView(header), 0);
		header.performLongClick();
		assertTrue(ShadowDialog.getLatestDialog() == latest);
		View row = rowOf(withText(home, "XH201"));
		row.performLongClick();
		assertEquals(text(R.string.del_attention_success),
				toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)));
		assertEquals("XH201", server().lastRequest("removeBusDynamic").get("busCode").getAsString());
		// Once its only bus is removed, tomorrow's date header is gone as well.
		assertFalse(shown(home).contains(tomorrow));
		// A refresh whose query fails (signed in elsewhere since) still ends.
		post(PackagePostData.signin("13613000016", DEMO_PASSWORD));
		// The PullToRefreshListView sits two parents above the inner ListView that holds the rows.
		PullToRefreshListView refresh = (PullToRefreshListView) followed.getParent().getParent();
		assertEquals("登录已失效，请重新登录", toastAfter(() -> TripSearchTest.pull(refresh)));
		// The refresh indicator has to stop even when the query fails.
		await(() -> !refresh.isRefreshing());
	}

	@Test
	public void messagesTabSaysNoneThenListsMessagesOnResume() throws Exception {
		signUp("13613000018");
		ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
		HomeTabActivity home = controller.get();
		tab(home, 3);
		View none = home.findViewById(R.id.msg_nodata);
		await(() -> none.getVisibility() == View.VISIBLE);
		// The bus is followed only after the tab has shown msg_nodata, so the message can only
		// show up if the tab reloads on resume.
		subscribe("XH101", 0);
		controller.pause().resume();
		await(() -> shown(home).contains("XH101次班车"));
		assertTrue(shown(home).contains("关注提醒"));
		// Once messages are listed the empty view is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, none.getVisibility());
	}

	@Test
	public void pushedMessagesBecomeNotificationsThatOpenTheMessagesTab() throws Exception {
		signUp("13613000019");
		subscribe("XH101", 0);
		subscribe("XH201", 1);
		((MyApplication) app()).startMsgService();
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MessageService.class, alarm).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is posted for each of the two followed buses.
		await(() -> shadowOf(manager).getAllNotifications().size() == 2);
		Notification first = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("消息提醒", first.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(first.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("XH201"));
		first.contentIntent.send();
		// Idling the main looper lets the started activity from the sent contentIntent be recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		HomeTabActivity home = start(HomeTabActivity.class, open);
		// The notification's intent opens tab 3, and realtabcontent holds a single page.
		assertEquals(3, home.tabHost.getCurrentTab());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.realtabcontent)).getChildCount());
		await(() -> shown(home).contains("XH201"));
	}

	@Test
	public void passengerFlightsShowsCurrentAndHistoryTabs() throws Exception {
		signUp("13613000020");
		subscribe("XH101", 0);
		// An offset of -2 days puts XH501 in the past, so it belongs on the history page.
		subscribe("XH501", -2);
		ActivityController<PassengerFlightsActivity> controller = Robolectric.buildActivity(PassengerFlightsActivity.class).setup();
		PassengerFlightsActivity flights = controller.get();
		ViewGroup pages = flights.findViewById(R.id.pager);
		await(() -> pages.getChildCount() == 2 && shown(pages.getChildAt(1)).contains("XH501"));
		assertEquals("当前关注 历史关注", shown(flights.findViewById(R.id.indicator)));
		assertTrue(shown(pages.getChildAt(0)).endsWith("XH101 在途"));
		assertEquals(LocalDate.now().minusDays(2) + " 07:00 → 08:30 小红山汽车站 扬州汽车西站 车次： XH501 已到达", shown(pages.getChildAt(1)));
		// Recreated, the screen refreshes the fragments the pager shows when a result comes back.
		controller.recreate();
		ViewPager again = controller.get().findViewById(R.id.pager);
		await(() -> again.getChildCount() == 2 && shown(again.getChildAt(0)).contains("XH101"));
		subscribe("XH201", 1);
		// The result is delivered by hand, and the recreated screen must refresh the pager's
		// current fragments from it.
		controller.get().onActivityResult(1, Activity.RESULT_OK, null);
		await(() -> shown(again.getChildAt(0)).contains("XH201"));
		// A bus unfollowed on the history page is removed there, not on the current page.
		again.setCurrentItem(1, false);
		rowOf(withText(controller.get(), "XH501")).performLongClick();
		toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0));
		assertEquals("XH501", server().lastRequest("removeBusDynamic").get("busCode").getAsString());
		// The current page keeps XH101 after XH501 is removed from the history page.
		assertTrue(shown(again.getChildAt(0)).contains("XH101"));
	}

	/**
	 * Climbs the parents until it reaches the direct child of a ListView, which is the row view;
	 * the view passed in must lie inside a ListView.
	 */
	private static View rowOf(View view) {
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	@Test
	public void personalInfoShowsThePhoneAndLogsOut() throws Exception {
		signUp("13613000021");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		assertEquals("13613000021", ((TextView) info.findViewById(R.id.phonenum)).getText().toString());
		withText(info, "退出登录").performClick();
		assertTrue(info.isFinishing());
		// Logging out clears the stored token.
		assertEquals("", MyApplication.getPref().token);
	}

	/** The phone book, answering the contact picker's Phone query. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			String[][] rows = { { "1", "张三", "13613200001" }, { "2", "李四", "13613200002" }, { "3", "王五", "13613200003" } };
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported, so insert, delete and update change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String post(String data) {
		// Element 1 of the response is the reply text that the callers parse as JSON.
		return DnaHttpsClients.postResponse(MyApplication.APP_URL, data)[1];
	}

	/**
	 * Requests a code, registers with the code the test server recorded for this mobile, signs in,
	 * then stores the login in the app so later helpers and screens can act as this user.
	 */
	private static void signUp(String mobile) throws Exception {
		post(PackagePostData.getValidCode(mobile, "0"));
		post(PackagePostData.register(mobile, server().validCode(mobile), DEMO_PASSWORD));
		SigninBean bean = JSONBeanUtil.getObjectFromJson(post(PackagePostData.signin(mobile, DEMO_PASSWORD)), SigninBean.class);
		AndroidUtils.storeLoginBean(bean, app(), mobile, DEMO_PASSWORD);
	}

	/**
	 * Takes name, mobile pairs, so ("妈妈", "13613100011") becomes
	 * [{"name":"妈妈","mobile":"13613100011"}]; an odd count throws on nameMobile[i + 1].
	 */
	private static void addFriends(String... nameMobile) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < nameMobile.length; i += 2) {
			list.put(new JSONObject().put("name", nameMobile[i]).put("mobile", nameMobile[i + 1]));
		}
		post(PackagePostData.importContact(MyApplication.getPref().token, MyApplication.getPref().userId, list));
	}

	/**
	 * The departure date is today plus days, so -2 gives the date two days ago.
	 */
	private static void subscribe(String busCode, int days) {
		BusInfoBean trip = new BusInfoBean();
		trip.busCode = busCode;
		trip.departureDate = LocalDate.now().plusDays(days).toString();
		post(PackagePostData.subsBusDynamic(MyApplication.getPref().token, MyApplication.getPref().userId, trip));
	}

	/**
	 * populateItems makes the list create its rows; getChildAt counts only the children on screen,
	 * so the position is offset by the first visible one, and the result is null when that row is
	 * not on screen.
	 */
	private static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static ListView pickerList(Activity picker) {
		// The indexed list wraps a plain ListView, and the adapter and count are read from that
		// wrapped list.
		return ((IndexerHeadersListView) picker.findViewById(R.id.indexstickylistview)).getWrappedList();
	}

	private static View checkboxOf(View name) {
		// Looks in the view, then in each ancestor in turn, so it returns the checkbox nearest to
		// the name, which is the one in the same row.
		View box = name.findViewById(R.id.checkbox);
		return box != null ? box : checkboxOf((View) name.getParent());
	}

	private static String toastAfter(Runnable action) {
		// Resetting first keeps an earlier toast from ending the wait, so the text returned is one
		// raised by the action.
		ShadowToast.reset();
		action.run();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void tab(HomeTabActivity home, int index) {
		home.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
		// Idling the main looper runs the tab switch's fragment work before the caller looks for
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View withText(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/**
	 * A depth-first search in document order that returns the first TextView on screen whose whole
	 * text equals the given text, or null if there is none.
	 */
	private static View find(View view, String text) {
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts shown on screen, in order, separated by spaces. */
	private static String shown(Activity activity) {
		return shown(activity.getWindow().getDecorView());
	}

	private static String shown(View root) {
		// The whole root is measured and laid out at 480 by 4000 pixels so lists create their rows
		// before the texts are read, even when only a subtree is collected.
		root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.getRootView().layout(0, 0, 480, 4000);
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden subtrees are skipped, and so are EditText contents and empty texts, which keeps
		// typed search text out of the result.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).length() > 0) {
			out.append(' ').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
