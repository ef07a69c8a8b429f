/*
 * Tests the trip detail screen: detail() enters "XH101" and taps the inquiry button in home tab 1,
 * then takes the BusDetailInfoActivity that opened. What the map shows is read by reflection from
 * the lists the AMap class on the test classpath keeps in fields named "markers" and "polylines".
 * Helpers come from TripSearchTest, and maps are paused through it after each test.
 */
package com.tordalia.xiaohongshan;

import static com.tordalia.xiaohongshan.TripSearchTest.inner;
import static com.tordalia.xiaohongshan.TripSearchTest.next;
import static com.tordalia.xiaohongshan.TripSearchTest.shown;
import static com.tordalia.xiaohongshan.TripSearchTest.started;
import static com.tordalia.xiaohongshan.TripSearchTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.xiaohongshan.activity.BusDetailInfoActivity;
import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.LoginActivity;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class BusMapTest extends AppTestBase {

	@After
	public void after() {
		TripSearchTest.pauseMaps();
	}

	static BusDetailInfoActivity detail() throws Exception {
		HomeTabActivity home = start(HomeTabActivity.class);
		((EditText) inner(home, 1, R.id.trainNum)).setText("XH101");
		tap(inner(home, 1, R.id.inquiryBtn));
		return (BusDetailInfoActivity) next(home);
	}

	/** What the map stand-in holds: "markers" or "polylines". */
	static List<?> drawn(Activity a, String what) throws Exception {
		Field f = AMap.class.getDeclaredField(what);
		f.setAccessible(true);
		return (List<?>) f.get(((MapView) a.findViewById(R.id.mapview)).getMap());
	}

	/**
	 * True only when a marker titled "buscar" exists and at least one polyline is drawn, that is,
	 * the bus and its path together.
	 */
	static boolean busOnMap(Activity a) throws Exception {
		for (Object m : drawn(a, "markers")) {
			if ("buscar".equals(((Marker) m).getTitle())) {
				return !drawn(a, "polylines").isEmpty();
			}
		}
		return false;
	}

	static String[] post(String body) {
		return DnaHttpsClients.postResponse(MyApplication.APP_URL, body);
	}

	/** The trip's fields; the en-route trip's poll and track answers draw the bus and its path. */
	@Test
	public void busDetailLiveMap() throws Exception {
		BusDetailInfoActivity d = detail();
		assertEquals("XH101", shown(d, R.id.busCodeText));
		assertEquals("在途", shown(d, R.id.status));
		assertEquals("小红山汽车站", shown(d, R.id.start_point_station));
		assertEquals("上海长途汽车站", shown(d, R.id.end_point_station));
		// The departure is built from today's date, so the check holds on any day.
		assertEquals(TimeUtil.getToday() + " 07:30", shown(d, R.id.departureTime));
		assertEquals("3", shown(d, R.id.wicket));
		assertEquals("苏A12345", shown(d, R.id.lpno));
		assertTrue(d.findViewById(R.id.attention).isEnabled());
		// Poll and track answers arrive from worker threads, so this waits until both are drawn.
		await(() -> busOnMap(d));
		// The track is requested for today's date.
		assertEquals(TimeUtil.getToday(), server().lastRequest("getBusTrack").get("date").getAsString());
		// The path's first point must lie within 0.05 degrees of each coordinate.
		LatLng start = ((Polyline) drawn(d, "polylines").get(0)).getPoints().get(0);
		assertEquals(32.09, start.latitude, 0.05);
		assertEquals(118.80, start.longitude, 0.05);
	}

	/** Follow without a token asks to log in; with one it subscribes and locks the button. */
	@Test
	public void followTrip() throws Exception {
		BusDetailInfoActivity d = detail();
		// Reset so only this tap's toast is read.
		ShadowToast.reset();
		tap(d.findViewById(R.id.attention));
		assertEquals(text(R.string.first_login), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
		// "1372" plus the last 7 digits of a 13-digit millisecond count gives an 11-digit number
		// starting with 1, which changes between runs so registration does not hit a used number.
		String mobile = "1372" + String.valueOf(System.currentTimeMillis()).substring(6);
		post(PackagePostData.getValidCode(mobile, "0"));
		post(PackagePostData.register(mobile, server().validCode(mobile), "123456"));
		SigninBean bean = JSONBeanUtil.getObjectFromJson(post(PackagePostData.signin(mobile, "123456"))[1], SigninBean.class);
		AndroidUtils.storeLoginBean(bean, RuntimeEnvironment.getApplication(), mobile, "123456");
		// A fresh detail screen is opened so it reads the token just stored.
		Button attention = detail().findViewById(R.id.attention);
		attention.performClick();
		assertEquals(text(R.string.attention_success), awaitToast());
		assertEquals(text(R.string.attentioned_class), attention.getText().toString());
		assertFalse(attention.isEnabled());
		// The subscription carries the stored token and the trip's code.
		assertEquals(bean.token, server().lastRequest("subsBusDynamic").get("token").getAsString());
		assertEquals("XH101", server().lastRequest("subsBusDynamic").get("busCode").getAsString());
	}
}
