/*
 * Walks the trip search flows from the home screen's pages against the test server. It covers
 * destination and date to the results list, bus code, ticket barcode and scanner, plate search
 * with its map screen, failed refreshes, the ticket-query day switch, local input checks, recent
 * destinations, and the results sort and filters. Helpers find views by exact text or selected
 * state and open whatever activity was last started. Each opened activity's controller is kept in
 * OPENED so that after() can pause map screens. MyApplication static fields such as
 * selected_displayName and busCodeList carry state between screens, so tests set them before
 * relying on them.
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.xiaohongshan.activity.BusDetailInfoActivity;
import com.tordalia.xiaohongshan.activity.BusInquireListActivity;
import com.tordalia.xiaohongshan.activity.BusLocationInfoActivity;
import com.tordalia.xiaohongshan.activity.EndStationListActivity;
import com.tordalia.xiaohongshan.activity.EnterBarCodeActivity;
import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.MyCaptureActivity;
import com.tordalia.xiaohongshan.activity.SearchActivity;
import com.tordalia.xiaohongshan.activity.TicketQueryActivity;
import com.tordalia.xiaohongshan.base.BaseAMapActivity;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.bean.CmsCarouselMarqueeBean;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean;
import com.tordalia.xiaohongshan.fragment.HomePageFragment;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.timessquare.CalendarCellView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TripSearchTest extends AppTestBase {
	/**
	 * Read once when the class loads; it drives requests and serves as the expected date in every
	 * test.
	 */
	static final String TODAY = TimeUtil.getToday();
	/**
	 * Set by home() so tests can pause and resume the home activity they are driving.
	 */
	ActivityController<HomeTabActivity> homeController;

	HomeTabActivity home() {
		// Clears the chosen destination so the home page starts without one.
		MyApplication.selected_displayName = null;
		homeController = Robolectric.buildActivity(HomeTabActivity.class).setup();
		// The recent-city list in init prefs loads asynchronously, so the page is used only once
		// it is present.
		await(() -> MyApplication.getInitPref().threeCityNameList != null);
		return homeController.get();
	}

	/**
	 * page indexes HomePageFragment's dataFragment list. In these tests page 0 holds the
	 * destination and date form, and page 1 holds the bus code and plate form.
	 */
	static View inner(HomeTabActivity home, int page, int id) {
		Fragment f = ((HomePageFragment) home.getSupportFragmentManager().findFragmentByTag("homepage")).dataFragment.get(page);
		return f.getView().findViewById(id);
	}

	static void tap(View v) {
		v.performClick();
		// Idling lets work the click posted to the main looper run before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity a) {
		// Waits for a start request and then consumes it, so a later call sees only the next one.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Static and shared by all tests; pauseMaps empties it after each test.
	 */
	static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

	/** Starts the activity the given one asked for, keeping its controller so that map screens get paused (their polls stop). */
	static Activity next(Activity a) throws Exception {
		return open(started(a));
	}

	static Activity open(Intent intent) throws Exception {
		// The class is resolved from the intent's component and built with that intent so its
		// extras reach onCreate; setup runs create, start and resume.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		OPENED.add(c);
		return c.get();
	}

	@After
	public void after() {
		pauseMaps();
	}

	static void pauseMaps() {
		for (ActivityController<? extends Activity> c : OPENED) {
			// Only map screens are paused; other activities are left as they are.
			if (c.get() instanceof BaseAMapActivity) {
				c.pause();
			}
		}
		// Clearing stops a controller from one test being paused again in the next.
		OPENED.clear();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly. A view that is not
	 * VISIBLE stops the search into its whole subtree. Returns null if nothing matches.
	 */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View find(Activity a, String text) {
		// Idling first applies pending updates before the window is searched.
		shadowOf(Looper.getMainLooper()).idle();
		return find(a.getWindow().getDecorView(), text);
	}

	/**
	 * Collects in pre-order the text of every shown TextView, meaning it and all its ancestors are
	 * visible, appends to out and returns it.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the content of the most recently created PopupWindow in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Destination from the city list, today, query (scrolled to, whole); the results screen; a row opens the trip. */
	@Test
	public void tripsByDestination() throws Exception {
		HomeTabActivity home = home();
		tap(inner(home, 0, R.id.end_point));
		Activity cities = next(home);
		assertTrue(cities instanceof EndStationListActivity);
		tap(find(cities, "上海"));
		assertTrue(cities.isFinishing());
		tap(inner(home, 0, R.id.departureDate));
		PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(calendar.isShowing());
		// Pausing and resuming while the calendar is open dismisses that popup and shows a new
		// one.
		homeController.pause().resume();
		assertFalse(calendar.isShowing());
		PopupWindow fresh = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(fresh != calendar && fresh.isShowing());
		// The calendar opens with today's cell selected, so tapping it picks today.
		tap(selectedDay(popup()));
		assertFalse(fresh.isShowing());
		assertEquals("上海", ((TextView) inner(home, 0, R.id.end_point)).getText().toString());
		View query = inner(home, 0, R.id.inquiryBtn);
		// Asks the enclosing scroll container to bring the whole button on screen; the next check
		// requires at least 48 px of it to be visible.
		query.requestRectangleOnScreen(new Rect(0, 0, query.getWidth(), query.getHeight()), true);
		Rect onScreen = new Rect();
		assertTrue(query.getGlobalVisibleRect(onScreen) && onScreen.height() >= 48);
		tap(query);
		SearchActivity search = (SearchActivity) next(home);
		// The query sent to the server carries the chosen destination.
		assertEquals("上海", server().lastRequest("queryBusCode").get("arrivalCoachName").getAsString());
		assertEquals("小红山汽车站-上海", shown(search, R.id.main_title));
		// Formatting train_schedule with 3 means three trips were found.
		assertEquals(text(R.string.train_schedule, 3), shown(search, R.id.sub_title));
		View row = find(search, "XH102");
		// Climbs from the matched text up to the row that is a direct child of the ListView.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		assertTrue(texts(row, new ArrayList<>()).containsAll(List.of("09:00", "小红山汽车站", "13:00", "上海南站汽车站")));
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getRefreshableView();
		// Position 2 of the refreshable list is expected to be the XH102 trip.
		list.performItemClick(null, 2, 0);
		Intent detail = started(search);
		assertEquals(BusDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("XH102", detail.getStringExtra("busCode"));
		assertEquals(TODAY, detail.getStringExtra("departureDate"));
	}

	/** Bus code and today's date open the trip's detail with its fields. */
	@Test
	public void tripByBusCode() throws Exception {
		HomeTabActivity home = home();
		((EditText) inner(home, 1, R.id.trainNum)).setText(" XH101 ");
		tap(inner(home, 1, R.id.inquiryBtn));
		Intent detail = started(home);
		assertEquals(BusDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(TODAY, server().lastRequest("getBusInfoByCode").get("driveDate").getAsString());
		assertEquals("XH101", detail.getStringExtra("busCode"));
		// These extras are copied from the server's trip record into the detail intent.
		assertEquals("3", detail.getStringExtra("statusId"));
		assertEquals("在途", detail.getStringExtra("status"));
		assertEquals("上海长途汽车站", detail.getStringExtra("arrivalCoachName"));
		assertEquals("苏A12345", detail.getStringExtra("lpno"));
		assertEquals("07:30", detail.getStringExtra("planDepartureTime"));
		assertEquals("0", detail.getStringExtra("type"));
	}

	/** The scan button opens the scanner; typing the ticket code opens its trip; a scan result prefills the code. */
	@Test
	public void tripByTicket() throws Exception {
		HomeTabActivity home = home();
		tap(find(home, "扫一扫"));
		Intent scan = started(home);
		Activity capture = open(scan);
		assertTrue(capture instanceof MyCaptureActivity);
		// Manual entry closes the scanner and opens the barcode screen.
		tap(find(capture, "手动输入条码"));
		assertTrue(capture.isFinishing());
		EnterBarCodeActivity enter = (EnterBarCodeActivity) next(capture);
		((EditText) enter.findViewById(R.id.barcode)).setText("XH1010001");
		tap(find(enter, "查询"));
		Intent detail = started(enter);
		assertEquals(BusDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("XH101", detail.getStringExtra("busCode"));
		assertEquals(TODAY, detail.getStringExtra("departureDate"));
		// Delivers a scan result to home as if the scanner returned; home then opens barcode entry
		// prefilled with the scanned code.
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "XH2010002"));
		Activity prefilled = next(home);
		assertEquals("XH2010002", ((EditText) prefilled.findViewById(R.id.barcode)).getText().toString());
	}

	/** Plate text lists matching plates page by page; an unshared one toasts, a shared one shows the bus on the map. */
	@Test
	public void vehicleByPlate() throws Exception {
		HomeTabActivity home = home();
		((RadioGroup) inner(home, 1, R.id.group_radio)).check(R.id.bus_number_radio);
		((EditText) inner(home, 1, R.id.busNum)).setText("苏a");
		tap(inner(home, 1, R.id.inquiryBtn));
		BusInquireListActivity plates = (BusInquireListActivity) next(home);
		assertEquals("苏a", plates.getIntent().getStringExtra("busNum"));
		ListView list = plates.findViewById(R.id.busList);
		// Thirteen rows: the matches, then at index 12 a last row showing the getalldata text.
		await(() -> list.getAdapter().getCount() == 13);
		assertTrue(find(list.getAdapter().getView(12, null, list), text(R.string.getalldata)) != null);
		// The first page is requested as pageNo 1.
		assertEquals(1, server().lastRequest("fuzzySearchLpno").get("pageNo").getAsInt());
		// Row 6 is a plate without location sharing, so only a toast follows. Row 0 shares, so it
		// opens the map screen.
		list.performItemClick(null, 6, 0);
		assertEquals("该车辆未开启位置共享，无法查看位置", awaitToast());
		list.performItemClick(null, 0, 0);
		Intent location = started(plates);
		assertEquals(BusLocationInfoActivity.class.getName(), location.getComponent().getClassName());
		assertEquals("苏A12345", location.getStringExtra("selectedBusNum"));
		Activity map = open(location);
		await(() -> BusMapTest.busOnMap(map));
		assertEquals("苏A12345", server().lastRequest("queryGPS").get("lpno").getAsString());
		// Feeds an empty carousel response straight into uiSuccess, after which the info pager
		// must have no pages.
		NetMessageInfo noAds = new NetMessageInfo();
		noAds.threadName = "cmsCarouselPicture";
		noAds.responsebean = new CmsCarouselMarqueeBean();
		((BusLocationInfoActivity) map).uiSuccess(noAds);
		assertEquals(0, ((ViewPager) map.findViewById(R.id.zinfopager)).getAdapter().getCount());
		BusInquireListActivity none = start(BusInquireListActivity.class, new Intent(app(), BusInquireListActivity.class).putExtra("busNum", "京Z"));
		await(() -> find(none, "没有找到匹配的车辆") != null);
		// Tapping the empty-result text queries again. That repeated request carries pageNo 0.
		tap(find(none, "没有找到匹配的车辆"));
		await(() -> find(none, "没有找到匹配的车辆") != null);
		assertEquals(0, server().lastRequest("fuzzySearchLpno").get("pageNo").getAsInt());
	}

	/** A failed refresh ends the pull in both result lists; a recreated results screen queries again. */
	@Test
	public void failedRefreshEndsAndRecreatedResultsRequery() throws Exception {
		// An empty shared list makes the results screen rely on its own query.
		MyApplication.busCodeList = new ArrayList<>();
		Intent nowhere = new Intent(app(), SearchActivity.class).putExtra("departureCoachName", "小红山汽车站").putExtra("county", "北京")
				.putExtra("departureDate", TODAY);
		// The failure text is today's date followed by the no-trips message for this destination.
		String failed = TODAY + "没有开往北京的班次";
		SearchActivity search = start(SearchActivity.class, nowhere);
		PullToRefreshListView results = search.findViewById(R.id.list_view);
		// A pull triggers the refresh. SearchActivity shows the failure in its empty view, and the
		// pull indicator must stop.
		pull(results);
		await(() -> failed.equals(shown(search, android.R.id.empty)));
		assertFalse(results.isRefreshing());
		MyApplication.busCodeList = new ArrayList<>();
		// Reuses the same extras on TicketQueryActivity, which reports the same failure as a
		// toast.
		TicketQueryActivity tickets = start(TicketQueryActivity.class, new Intent(nowhere).setClass(app(), TicketQueryActivity.class));
		PullToRefreshListView ticketList = tickets.findViewById(R.id.ticketList);
		ShadowToast.reset();
		pull(ticketList);
		await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ticketList.isRefreshing());
		// Queries the server directly; answer[1] holds the response body parsed as
		// QueryBusCodeBean.
		String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, PackagePostData.queryBusCode("小红山汽车站", "上海", TODAY));
		MyApplication.busCodeList = JSONBeanUtil.getObjectFromJson(answer[1], QueryBusCodeBean.class).busCodeList;
		// Changes the destination to one with trips before building the screen.
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, new Intent(nowhere).putExtra("county", "上海")).setup();
		// After recreate the new instance must query again, shown by the sub-title reaching three
		// trips.
		controller.recreate();
		await(() -> text(R.string.train_schedule, 3).equals(shown(controller.get(), R.id.sub_title)));
	}

	/**
	 * Presses at y = 10, then moves in 60 px steps up to 1500 (25 moves), and releases there. All
	 * events share one timestamp. Idling afterwards lets the refresh start.
	 */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1500; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** TicketQueryActivity: opens with the shared results; next day requeries; a row opens the trip. */
	@Test
	public void ticketQueryDays() throws Exception {
		// Preloads the shared results that TicketQueryActivity opens with.
		String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, PackagePostData.queryBusCode("小红山汽车站", "杭州", TODAY));
		MyApplication.busCodeList = JSONBeanUtil.getObjectFromJson(answer[1], QueryBusCodeBean.class).busCodeList;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketQueryActivity.class)
				.putExtra("departureCoachName", "小红山汽车站").putExtra("county", "杭州").putExtra("departureDate", TODAY);
		TicketQueryActivity tickets = start(TicketQueryActivity.class, intent);
		// XH201 comes from the preloaded list, so it is found without waiting for a request.
		assertTrue(find(tickets, "XH201") != null);
		tap(tickets.findViewById(R.id.after_day_btn));
		String tomorrow = TimeUtil.afterDateFormatDate(TODAY, 1);
		assertEquals(tomorrow, shown(tickets, R.id.now_day));
		// The loading dialog closing marks the end of the next-day request.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(tomorrow, server().lastRequest("queryBusCode").get("departureDate").getAsString());
		ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.ticketList)).getRefreshableView();
		// Position 2 is expected to be XH202 in tomorrow's list, and its date passes on to the
		// detail screen.
		list.performItemClick(null, 2, 0);
		Intent detail = started(tickets);
		assertEquals("XH202", detail.getStringExtra("busCode"));
		assertEquals(tomorrow, detail.getStringExtra("departureDate"));
	}

	/** Local checks: no destination, no bus code, no plate, empty barcode. */
	@Test
	public void localChecks() throws Exception {
		HomeTabActivity home = home();
		ShadowToast.reset();
		// With no destination chosen, the query only shows the no_train_point toast.
		tap(inner(home, 0, R.id.inquiryBtn));
		assertEquals(text(R.string.no_train_point), ShadowToast.getTextOfLatestToast());
		((EditText) inner(home, 1, R.id.trainNum)).setText("  ");
		tap(inner(home, 1, R.id.inquiryBtn));
		assertEquals(text(R.string.no_train_number), ShadowToast.getTextOfLatestToast());
		((RadioGroup) inner(home, 1, R.id.group_radio)).check(R.id.bus_number_radio);
		// Plate mode with an empty plate field.
		tap(inner(home, 1, R.id.inquiryBtn));
		assertEquals(text(R.string.no_bus_number), ShadowToast.getTextOfLatestToast());
		EnterBarCodeActivity enter = start(EnterBarCodeActivity.class);
		((EditText) enter.findViewById(R.id.barcode)).setText(" ");
		tap(find(enter, "查询"));
		assertEquals(text(R.string.enter_ticket_barcode), ShadowToast.getTextOfLatestToast());
		// None of the rejected inputs may start an activity.
		assertTrue(shadowOf(home).peekNextStartedActivity() == null && shadowOf(enter).peekNextStartedActivity() == null);
	}

	/** The city list keeps at most 3 recent picks under 常用 at its top; picking one of them keeps the order. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void frequentDestinations() throws Exception {
		HomeTabActivity home = home();
		// Five picks, with 杭州 chosen twice, feed the recent-destination list.
		for (String city : new String[] { "上海", "杭州", "苏州", "无锡", "杭州" }) {
			tap(inner(home, 0, R.id.end_point));
			tap(find(next(home), city));
		}
		Activity cities = start(EndStationListActivity.class);
		List<String> shown = texts(cities.findViewById(R.id.indexstickylistview), new ArrayList<>());
		// The first six shown texts of the sticky list, in on-screen order.
		assertEquals(List.of("无锡", "常用", "上海", "杭州", "常州", "C"), shown.subList(0, 6));
		tap(find(cities, "无锡"));
		assertEquals("无锡", MyApplication.selected_displayName);
		// After picking 无锡 the stored list keeps 无锡 first and 杭州 third.
		assertEquals("无锡", MyApplication.getInitPref().threeCityNameList.get(0).displayName1);
		assertEquals("杭州", MyApplication.getInitPref().threeCityNameList.get(2).displayName1);
	}

	/** Results: sort by tickets left, the station filter requeries with that station, and after a date is picked one tap opens the next filter. */
	@Test
	public void searchSortAndFilter() throws Exception {
		HomeTabActivity home = home();
		MyApplication.selected_displayName = "上海";
		// Pause and resume make home read the destination set directly on MyApplication.
		homeController.pause().resume();
		tap(inner(home, 0, R.id.inquiryBtn));
		SearchActivity search = (SearchActivity) next(home);
		tap(search.findViewById(R.id.btn_sort));
		// Taps the label's parent row rather than the TextView itself.
		tap((View) find(popup(), "余票多到少").getParent());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getRefreshableView();
		List<String> left = new ArrayList<>();
		// Only rows that have a trainscount view are read, which skips rows without one.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.trainscount) != null) {
				left.add(((TextView) list.getChildAt(i).findViewById(R.id.trainscount)).getText().toString());
			}
		}
		List<String> sorted = new ArrayList<>(left);
		// The counts are compared as strings, in descending order.
		sorted.sort(java.util.Collections.reverseOrder());
		assertEquals(3, left.size());
		assertEquals(sorted, left);
		tap(search.findViewById(R.id.btn_select_station));
		tap((View) find(popup(), "上海南站汽车站").getParent());
		// Choosing a station sends a new query for that station. The list then shows one trip,
		// with XH102 present and XH101 absent.
		await(() -> "上海南站汽车站".equals(server().lastRequest("queryBusCode").get("arrivalCoachName").getAsString()));
		await(() -> text(R.string.train_schedule, 1).equals(shown(search, R.id.sub_title)));
		assertTrue(find(search, "XH102") != null && find(search, "XH101") == null);
		tap(search.findViewById(R.id.btn_selected_time));
		PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Picking a date must close the date popup, after which a single tap on sort opens the
		// sort popup.
		tap(selectedDay(dates.getContentView()));
		assertFalse(dates.isShowing());
		tap(search.findViewById(R.id.btn_sort));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/**
	 * Depth-first search for the first CalendarCellView in the selected state; returns null if
	 * there is none.
	 */
	static View selectedDay(View v) {
		if (v instanceof CalendarCellView && v.isSelected()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = selectedDay(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** AndroidUtils.determineStatus gives the text of each status id the server sends. */
	@Test
	public void statusTexts() throws Exception {
		// Ids 1 and 2 are checked directly against their texts.
		assertEquals("检票中", AndroidUtils.determineStatus("1"));
		assertEquals("已发车", AndroidUtils.determineStatus("2"));
		// Each row gives a bus code, a drive date and the status text expected for the status the
		// server returns for that trip.
		String[][] trips = { { "XH101", TODAY, "在途" }, { "XH502", TODAY, "停班" }, { "XH101", TimeUtil.afterDateFormatDate(TODAY, 1), "待发车" },
				{ "XH101", TimeUtil.afterDateFormatDate(TODAY, -1), "已到达" } };
		for (String[] t : trips) {
			String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, PackagePostData.getBusInfoByCode("", t[0], t[1], null));
			assertEquals(t[2], AndroidUtils.determineStatus(JSONBeanUtil.getObjectFromJson(answer[1], BusInfoBean.class).status));
		}
	}
}
