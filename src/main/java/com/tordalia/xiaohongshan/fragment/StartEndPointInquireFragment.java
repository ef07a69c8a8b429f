/*
 * Lets the user pick a destination and a departure date, then queries bus codes from a fixed start
 * station. Views are wired in onActivityCreated. onResume reloads the destination from
 * MyApplication.selected_displayName, resets the date to today and rebuilds a calendar popup that
 * covers today through fourteen days ahead. Picking a date writes it as yyyy-MM-dd. The query
 * button checks the fields and posts the "queryBusCode" request, and uiSuccess for that name
 * stores the result on MyApplication and opens SearchActivity with the three field texts.
 */
package com.tordalia.xiaohongshan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.activity.EndStationListActivity;
import com.tordalia.xiaohongshan.activity.SearchActivity;
import com.tordalia.xiaohongshan.base.BaseFragment;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.TimeUtil;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartEndPointInquireFragment extends BaseFragment implements OnClickListener {
	private TextView startPoint;
	private TextView endPoint;
	private TextView departureDate;
	/**
	 * Obtained in onActivityCreated, which runs before onResume, where it inflates the calendar
	 * popup.
	 */
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	private CalendarPickerView calendar;
	/**
	 * Formats the picked date as a four-digit year, two-digit month and two-digit day joined by
	 * hyphens.
	 */
	SimpleDateFormat sf_year;
	/**
	 * Holds the upper bound of the calendar range, fourteen days after the moment of the latest
	 * resume.
	 */
	Calendar cal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.start_end_inquiries, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startPoint = findView(getView(), R.id.start_point);
		// The start point is fixed to my_station; tapping it only shows a tip and never changes
		// it.
		startPoint.setText(R.string.my_station);
		startPoint.setOnClickListener(this);
		endPoint = findView(getView(), R.id.end_point);
		endPoint.setOnClickListener(this);

		departureDate = findView(getView(), R.id.departureDate);
		departureDate.setOnClickListener(this);

		
		 View inquiryBtn = findView(getView(), R.id.inquiryBtn);
		 inquiryBtn.setOnClickListener(this);
		 sf_year = new SimpleDateFormat("yyyy-MM-dd");

		layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a value set while another screen was in front appears on
		// return.
		endPoint.setText(MyApplication.selected_displayName);
		// Resetting to today on each resume discards any date picked before the pause.
		departureDate.setText(TimeUtil.getToday());
		cal = null;
		cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 14);

		// A new popup and calendar are built on each resume, so the range always starts at the
		// current day. A popup still open from before the pause is closed, and the new one shown in
		// its place.
		boolean wasShowing = popupWindow != null && popupWindow.isShowing();
		if (wasShowing) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		View popupView = layoutInflater.inflate(R.layout.popuptime_title, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		calendar = (CalendarPickerView) popupView.findViewById(R.id.calendar_view);
		// SINGLE mode allows one chosen day at a time, and today is preselected.
		calendar.init(new Date(), cal.getTime()).inMode(SelectionMode.SINGLE).withSelectedDate(new Date());
		calendar.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {
			}

			@Override
			public void onDateSelected(Date date) {
				// Reads the picker's selected date, which in SINGLE mode is the day just tapped,
				// then closes the popup.
				departureDate.setText(sf_year.format(calendar.getSelectedDate().getTime()));
				popupWindow.dismiss();
			}
		});
		// Must run after popupWindow is assigned, because setPopupWindow configures whatever
		// popupWindow currently holds.
		setPopupWindow();
		if (wasShowing) {
			popupWindow.showAtLocation(departureDate, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// The thread name matches the tag passed to netPost in onClick, so other responses handled
		// by the base class are ignored here.
		if ("queryBusCode".equals(msg.threadName)) {
			QueryBusCodeBean bean = (QueryBusCodeBean) msg.responsebean;
			// Stored on MyApplication before SearchActivity is started, with the query inputs
			// passed as the three extras below.
			MyApplication.busCodeList = bean.busCodeList;
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("departureCoachName", startPoint.getText().toString());
			intent.putExtra("county", endPoint.getText().toString());
			intent.putExtra("departureDate", departureDate.getText().toString());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.departureDate) {
			// The popup is built in onResume, so it exists by the time the date field can be
			// tapped.
			popupWindow.showAtLocation(departureDate, Gravity.CENTER, 0, 0);
		} else if (arg0.getId() == R.id.inquiryBtn) {
			// The destination is trimmed, so whitespace-only text counts as empty; the date is
			// checked untrimmed.
			if (AndroidUtils.isStringEmpty(endPoint.getText().toString().trim())) {
				Toast.makeText(getActivity(), R.string.no_train_point, Toast.LENGTH_SHORT).show();
			} else if (AndroidUtils.isStringEmpty(departureDate.getText().toString())) {
				Toast.makeText(getActivity(), R.string.no_departure_date, Toast.LENGTH_SHORT).show();
			} else {
				// The progress indicator uses the same "queryBusCode" tag as the request it waits
				// on.
				showProgressHUD("queryBusCode");
				String params = PackagePostData.queryBusCode(startPoint.getText().toString(), endPoint.getText().toString(), departureDate.getText().toString());
				netPost("queryBusCode", params, QueryBusCodeBean.class);
			}
		} else if (arg0.getId() == R.id.end_point) {
			Intent intent = new Intent(getActivity(), EndStationListActivity.class);
			getActivity().startActivity(intent);
		} else if (arg0.getId() == R.id.start_point) {
			Toast.makeText(getActivity(), R.string.start_point_tip, Toast.LENGTH_SHORT).show();
		}
	}

	public void setPopupWindow() {
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Gives the popup a background drawable built from a null bitmap.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		// 设置popupWindow可获取焦点
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it and is consumed. Every other touch returns
				// false, so it reaches the popup's own views, such as the calendar.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

}
