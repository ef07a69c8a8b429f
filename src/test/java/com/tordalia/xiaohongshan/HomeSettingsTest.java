/*
 * Robolectric tests for the home screen, reached through the launcher intent and the splash
 * screen: the looping carousel and the article it opens, the station navigation, floor maps and
 * phone numbers, and the Settings tab with feedback, sharing, web pages, about and the login
 * panels. home() starts the splash and follows it to HomeTabActivity; settings() then switches to
 * tab 4. install adds a fake app with a VIEW intent filter for one scheme to the shadow package
 * manager. That is how stationServices controls which navigation intents can be resolved.
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.xiaohongshan.activity.AboutActivity;
import com.tordalia.xiaohongshan.activity.DialogStyleActivity;
import com.tordalia.xiaohongshan.activity.FeedbackActivity;
import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.LoginActivity;
import com.tordalia.xiaohongshan.activity.MarketingDetailsActivity;
import com.tordalia.xiaohongshan.activity.StationImageTabActivity;
import com.tordalia.xiaohongshan.bean.CmsCarouselFigureBean;
import com.tordalia.xiaohongshan.bean.CmsInfoBean;
import com.tordalia.xiaohongshan.fragment.HomePageFragment;
import com.tordalia.xiaohongshan.widget.LoopCirclePageIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HomeSettingsTest extends AppTestBase {

	private static HomeTabActivity home() {
		// The splash is started with the launcher intent, the same way the system would launch the
		// app.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = start(com.tordalia.xiaohongshan.activity.SplashActivity.class, launch);
		// Waits until the splash has started its next activity, which is then followed as the home
		// screen.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return (HomeTabActivity) follow(splash);
	}

	private static HomeTabActivity settings() {
		HomeTabActivity home = home();
		// The tab is set directly, and the idle runs the fragment work that builds the settings
		// page.
		home.tabHost.setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static ViewPager carousel(Activity home) {
		ViewPager pager = home.findViewById(R.id.zinfopager);
		// Waits until the carousel reply has filled the adapter.
		await(() -> pager.getAdapter().getCount() > 0);
		return pager;
	}

	private static List<String> texts(View view, List<String> out) {
		// Unlike a visible-text walk, this collects every TextView's text, including hidden and
		// empty ones, in depth-first order.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	private static void install(Activity activity, String pkg, String scheme) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme(scheme);
		// CATEGORY_DEFAULT is needed because implicit activity intents only match filters that
		// declare it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName app = new ComponentName(pkg, pkg + ".Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** The carousel fills from cmsCarouselFigure; a tap on the shown image opens its article. */
	@Test
	public void carouselOpensArticle() throws Exception {
		HomeTabActivity home = home();
		ViewPager pager = carousel(home);
		// Four pages with the current item at 1: the real pages are 1 and 2, and 0 and 3 are
		// copies padding either end.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.pagererrorimg).getVisibility());
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one on screen, so
			// only its image is clicked.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.pagerimage).performClick();
			}
		}
		Activity article = follow(home);
		assertEquals(MarketingDetailsActivity.class, article.getClass());
		TextView title = article.findViewById(R.id.marketing_detail_title);
		await(() -> title.getText().length() > 0);
		assertEquals("1001", server().lastRequest("cmsInfo").get("infoId").getAsString());
		assertEquals("节假日加班车安排", title.getText().toString());
		assertEquals("小红山汽车站", ((TextView) article.findViewById(R.id.marketing_detail_author)).getText().toString());
		// The publish time is shown as month-day and hour:minute, the same form the injected
		// "2015-03-28 09:00" takes.
		assertEquals("03-28 09:00", ((TextView) article.findViewById(R.id.marketing_detail_date)).getText().toString());
		ViewGroup body = article.findViewById(R.id.marketing_msgcontent_LinearLayout);
		assertEquals(3, body.getChildCount());
		assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("增开加班车"));
		assertEquals(View.VISIBLE, article.findViewById(R.id.main_content).getVisibility());
		// An image item without a numeric size is left out, and the text after it still shows.
		((MarketingDetailsActivity) article).showCmsInfo4zt(JSONBeanUtil.getObjectFromJson("{\"result\":0,\"publishTime\":\"2015-03-28 09:00\","
				+ "\"contentList\":[{\"contentType\":\"img\",\"contentString\":\"a.png\",\"imgWidth\":\"\"},{\"contentType\":\"txt\",\"contentString\":\"后文\"}]}", CmsInfoBean.class));
		assertEquals(1, body.getChildCount());
		assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("后文"));
		// A carousel reply without a list leaves the carousel empty.
		NetMessageInfo noList = new NetMessageInfo();
		noList.threadName = "cmsCarouselFigure";
		noList.responsebean = new CmsCarouselFigureBean();
		((HomePageFragment) home.getSupportFragmentManager().findFragmentByTag("homepage")).uiSuccess(noList);
		assertEquals(0, pager.getAdapter().getCount());
	}

	/** Carousel rule: the pager advances every 3 s, and the padded copies at either end wrap to the real page. */
	@Test
	public void carouselLoops() {
		HomeTabActivity home = home();
		ViewPager pager = carousel(home);
		LoopCirclePageIndicator indicator = home.findViewById(R.id.indicator);
		// After 3 s the pager moves from 1 to 2; after another 3 s it reaches the end copy at 3,
		// and the idle scroll state sends it back to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(1, pager.getCurrentItem());
		// Jumping to the start copy at 0 is sent to its real page, 2.
		pager.setCurrentItem(0, false);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(2, pager.getCurrentItem());
	}

	/** Navigation (no fix / no Baidu app / Baidu app), floor maps and the phone dialog. */
	@Test
	public void stationServices() {
		HomeTabActivity home = home();
		// With activity checks on, an intent that no activity resolves fails to start, so the
		// installs below decide which target is used; only a browser is present at first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		install(home, "com.android.browser", "http");
		click(home, R.id.stationNavigation);
		assertEquals(text(R.string.is_use_baidunagi), ((TextView) ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen2.R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen2.R.id.button1).performClick();
		// With no location fix yet, the confirmed navigation stops with the get_myposition_false
		// toast.
		assertEquals(text(R.string.get_myposition_false), ShadowToast.getTextOfLatestToast());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.05);
		fix.setLongitude(118.78);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.stationNavigation);
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen2.R.id.button1).performClick();
		// With a fix but nothing that handles bdapp, the screen shows install_baiduapk and opens
		// the download page in the browser.
		assertEquals(text(R.string.install_baiduapk), ShadowToast.getTextOfLatestToast());
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://as.baidu.com/"));
		install(home, "com.baidu.BaiduMap", "bdapp");
		click(home, R.id.stationNavigation);
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen2.R.id.button1).performClick();
		Intent baidu = shadowOf(home).getNextStartedActivity();
		// The destination is the station's coordinates after gcj02Encrypt, while the origin is the
		// raw fix 32.05,118.78 labelled 我的位置.
		LocationConvert.GeoPoint station = LocationConvert.gcj02Encrypt(32.090158, 118.794991);
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		assertTrue(baidu.getDataString(), baidu.getDataString().contains("origin=latlng:32.05,118.78|name:我的位置&destination=latlng:"
				+ station.lat + "," + station.lng));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		click(home, R.id.stationMap);
		Activity map = follow(home);
		assertEquals(StationImageTabActivity.class, map.getClass());
		List<String> tabs = texts(map.findViewById(R.id.indicator), new ArrayList<>());
		assertEquals(java.util.Arrays.asList(map.getResources().getStringArray(R.array.station_map_title)), tabs);

		click(home, R.id.stationTelephone);
		Activity phones = follow(home);
		assertEquals(DialogStyleActivity.class, phones.getClass());
		ListView list = phones.findViewById(R.id.stationList);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking position 1 dials the second station number.
		list.performItemClick(null, 1, 1);
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-86000002", dial.getDataString());
	}

	/** Local checks, then adviceFeedback reaches the server and the screen closes with a toast. */
	@Test
	public void feedback() throws Exception {
		HomeTabActivity home = settings();
		click(home, R.id.feedback_view);
		FeedbackActivity feedback = (FeedbackActivity) follow(home);
		EditText content = feedback.findViewById(R.id.feedback_content);
		ViewGroup form = (ViewGroup) content.getParent();
		// The submit button is the last child of the form that holds the text box.
		View submit = form.getChildAt(form.getChildCount() - 1);
		content.setText("   ");
		submit.performClick();
		assertEquals(text(R.string.no_feedback_content), ShadowToast.getTextOfLatestToast());
		// A string of 301 NUL characters, each replaced by 好, gives 301 characters, which is
		// refused as too long.
		content.setText(new String(new char[301]).replace('\0', '好'));
		submit.performClick();
		assertEquals(text(R.string.more_feedback_content), ShadowToast.getTextOfLatestToast());
		// Spaces around the text are trimmed before it is sent as the message.
		content.setText(" 候车厅座位太少 ");
		submit.performClick();
		assertEquals(text(R.string.submit_feedback_success), awaitToast());
		assertEquals("候车厅座位太少", server().lastRequest("adviceFeedback").get("message").getAsString());
		assertTrue(feedback.isFinishing());
	}

	/** Share, help, terms and about, each from its Settings entry. */
	@Test
	public void settingsEntries() {
		login();
		HomeTabActivity home = settings();
		click(home, R.id.tuishare_view);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing goes through a chooser titled with the share string that wraps an ACTION_SEND
		// intent.
		assertEquals(text(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("我在用小红山出行查班次、看班车实时位置，推荐你也试试。", share.getStringExtra(Intent.EXTRA_TEXT));

		click(home, R.id.systemhelp_view);
		Activity help = follow(home);
		// Help and terms each load their page into the shared weblayout WebView.
		assertEquals("http://api.example:21080/files/help.html", shadowOf((WebView) help.findViewById(R.id.weblayout)).getLastLoadedUrl());

		click(home, R.id.servicetip_view);
		Activity terms = follow(home);
		assertEquals("http://api.example:21080/files/terms.html", shadowOf((WebView) terms.findViewById(R.id.weblayout)).getLastLoadedUrl());

		click(home, R.id.systemabout_view);
		Activity about = follow(home);
		assertEquals(AboutActivity.class, about.getClass());
		// The about screen shows the version string followed by "1.1.1".
		assertEquals(text(R.string.version) + "1.1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	/** Logged out shows the login button; a login through it switches to the panel with the phone number. */
	@Test
	public void settingsPanels() {
		HomeTabActivity home = settings();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_view_notlogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.login_view).getVisibility());
		click(home, R.id.login);
		Activity login = follow(home);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.phone_edit)).setText(DEMO_PHONE);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(DEMO_PASSWORD);
		// After login, the already running settings tab switches to the login panel and shows the
		// phone number without being restarted.
		click(login, R.id.login_btn);
		await(() -> home.findViewById(R.id.login_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.ll_view_notlogin).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.logout).getVisibility());
		assertEquals(DEMO_PHONE, ((TextView) home.findViewById(R.id.phonenum)).getText().toString());
	}
}
