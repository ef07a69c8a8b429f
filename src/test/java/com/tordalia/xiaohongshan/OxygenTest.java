/*
 * Exercises the oxygen library parts the app relies on: the NetHandler callback sequence for a
 * NetWorkThread post, JSON-to-bean parsing and how NetWorkHelp reports a parse failure, pinyin
 * initials, coordinate conversion, and the OFDatePicker dialog driven by synthetic touches. Each
 * test builds its own handlers and collecting lists. Each test then waits with await from
 * AppTestBase until enough callbacks have arrived before checking them. Requests go to the test
 * server at MyApplication.APP_URL.
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetHandler;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.oxygen.net.NetWorkThread;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.oxygen.utils.LocationConvert.GeoPoint;
import com.tordalia.oxygen.utils.Utils;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.xiaohongshan.activity.AboutActivity;
import com.tordalia.xiaohongshan.bean.CmsCarouselFigureBean;
import com.tordalia.xiaohongshan.net.PackagePostData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OxygenTest extends AppTestBase {

	/** NetHandler: start, success, finish arrive in order on the main looper with one NetMessageInfo. */
	@Test
	public void netHandlerOrder() {
		// Each entry is the callback name followed by whether it ran on the main looper, so
		// "starttrue" means onStart was delivered on the main thread.
		List<String> events = new ArrayList<>();
		List<NetMessageInfo> infos = new ArrayList<>();
		NetHandler handler = new NetHandler() {
			private void record(String what, NetMessageInfo msg) {
				events.add(what + (Looper.myLooper() == Looper.getMainLooper()));
				infos.add(msg);
			}

			public void onStart(NetMessageInfo msg) { record("start", msg); }
			public void onSuccess(NetMessageInfo msg) { record("success", msg); }
			// onFailure is recorded as well, so a failed request gives start, failure, finish and
			// breaks the equality check below instead of hanging the wait.
			public void onFailure(NetMessageInfo msg) { record("failure", msg); }
			public void onFinish(NetMessageInfo msg) { record("finish", msg); }
		};
		new NetWorkThread("cmsCarouselFigure", handler).post(MyApplication.APP_URL, CmsCarouselFigureBean.class,
				PackagePostData.cmsCarouselFigure(), null);
		// Waits for exactly three callbacks; the string comparison then fixes both their order and
		// their thread.
		await(() -> events.size() == 3);
		assertEquals("[starttrue, successtrue, finishtrue]", events.toString());
		// assertSame checks that one NetMessageInfo instance is passed to every callback, not
		// equal copies.
		assertSame(infos.get(0), infos.get(1));
		assertSame(infos.get(1), infos.get(2));
		assertEquals("cmsCarouselFigure", infos.get(0).threadName);
		// The result is cast to the bean class given to post; the count of two matches the
		// server's carousel data.
		assertEquals(2, ((CmsCarouselFigureBean) infos.get(0).responsebean).dataList.size());
	}

	/** JSONBeanUtil gives null on bad input, and NetWorkHelp then reports of_json_bean_error as a failure. */
	@Test
	public void badJson() {
		// Null input, empty input, plain non-JSON text, and a non-numeric result field all give
		// null here instead of throwing.
		assertNull(JSONBeanUtil.getObjectFromJson(null, BaseBean.class));
		assertNull(JSONBeanUtil.getObjectFromJson("", BaseBean.class));
		assertNull(JSONBeanUtil.getObjectFromJson("not found", BaseBean.class));
		assertNull(JSONBeanUtil.getObjectFromJson("{\"result\":\"x\"}", BaseBean.class));
		// A well-formed object maps its fields by name onto the bean.
		assertEquals("ok", JSONBeanUtil.getObjectFromJson("{\"result\":1,\"note\":\"ok\"}", BaseBean.class).note);
		List<String> events = new ArrayList<>();
		NetWorkHelp help = new NetWorkHelp(start(AboutActivity.class), new NetWorkHelpInterf() {
			public void uiSuccess(NetMessageInfo msg) { events.add("success"); }
			public void uiError(NetMessageInfo msg) { events.add("error"); }
			public void uiFailure(NetMessageInfo msg) { events.add("failure" + msg.errorsId); }
			public void uiFinish(NetMessageInfo msg) { events.add("finish"); }
			public void InterruptNet(String threadName) { }
		});
		// Swapping the path sends the request to a URL whose answer is not expected to parse as a
		// BaseBean.
		help.netPost("init", MyApplication.APP_URL.replace("/newcoach/iovsaas", "/nothing"), PackagePostData.init(), BaseBean.class);
		await(() -> events.size() == 2);
		// uiError and uiSuccess must not fire; the failure carries the resource id of
		// of_json_bean_error in errorsId and is followed by finish.
		assertEquals("[failure" + com.tordalia.oxygen2.R.string.of_json_bean_error + ", finish]", events.toString());
	}

	/** Pinyin initials: Chinese characters give their first letter, other characters are kept (lower case). */
	@Test
	public void pinyinInitials() {
		assertEquals("zs", Utils.getPinyinHeaderString("张三"));
		// Latin letters are lower-cased and digits kept, while the trailing Chinese character adds
		// its initial "c".
		assertEquals("xh101c", Utils.getPinyinHeaderString("XH101次"));
		assertEquals("nj nanjing", Utils.getPinyinHeaderString("南京 Nanjing"));
		// Null input gives an empty string rather than null.
		assertEquals("", Utils.getPinyinHeaderString(null));
	}

	/** WGS-84 -> GCJ-02 shifts a Nanjing point by about 540 m and leaves a point abroad alone; BD-09 -> GCJ-02. */
	@Test
	public void locationConvert() {
		GeoPoint nanjing = LocationConvert.gcj02Encrypt(32.090158, 118.794991);
		// Latitude drops by 0.002079 and longitude rises by 0.005190, each checked within 1e-5
		// degrees.
		assertEquals(32.090158 - 0.002079, nanjing.lat, 1e-5);
		assertEquals(118.794991 + 0.005190, nanjing.lng, 1e-5);
		GeoPoint london = LocationConvert.gcj02Encrypt(51.5007, -0.1246);
		// Delta 0 demands exact equality, so no shift at all may be applied to this point.
		assertEquals(51.5007, london.lat, 0);
		assertEquals(-0.1246, london.lng, 0);
		// The BD-09 input is expected to land within 2e-5 degrees of 32.088, 118.800.
		GeoPoint gcj = LocationConvert.bd09ToGcj02(new GeoPoint(32.09435946526899, 118.8064150844672));
		assertEquals(32.088, gcj.lat, 2e-5);
		assertEquals(118.800, gcj.lng, 2e-5);
	}

	/** OFDatePicker as ServiceInquireFragment would build it: turning the day wheel two steps gives today + 2 days (in the month). */
	@Test
	public void datePicker() {
		Activity activity = start(AboutActivity.class);
		List<String> picked = new ArrayList<>();
		new OFDatePicker(activity, OFDatePicker.SHOW_DATE).showDate((OFDatePicker.DateCallBack) picked::add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Idling runs the layout pass; without it the wheel has height 0 and step would be 0.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		View day = dialog.findViewById(com.tordalia.oxygen2.R.id.day);
		// Treats the day wheel as five rows tall, so step is one row; a 500 px wheel gives step
		// 100.
		float step = day.getHeight() / 5f;
		long now = SystemClock.uptimeMillis();
		// Press at 3 * step, then drag up to step - 1, a move of 2 * step + 1, just over two rows.
		// With step 100 that is 300 to 99. All three events share one timestamp.
		day.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * step, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, step - 1, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, step - 1, 0));
		// button1 confirms the picked date and hands it to the callback as a yyyy-MM-dd string.
		dialog.findViewById(com.tordalia.oxygen2.R.id.button1).performClick();
		Calendar expected = Calendar.getInstance();
		int days = expected.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day wheel wraps inside the month. For today's day d in a month of n days the
		// expected day is (d + 1) % n + 1. On the 29th of a 31-day month this gives 31. On the
		// 30th it gives 1 of the same month.
		expected.set(Calendar.DAY_OF_MONTH, (expected.get(Calendar.DAY_OF_MONTH) + 1) % days + 1);
		assertEquals("[" + new SimpleDateFormat("yyyy-MM-dd").format(expected.getTime()) + "]", picked.toString());
		// Confirming also dismisses the dialog.
		assertTrue(!dialog.isShowing());
	}
}
