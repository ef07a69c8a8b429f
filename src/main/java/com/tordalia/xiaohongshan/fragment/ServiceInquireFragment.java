/*
 * Query form with two modes chosen by a radio group: train number plus departure date, or bus
 * number. Train mode validates both fields, posts "getBusInfoByCode", and uiSuccess forwards the
 * response fields to a detail activity; bus mode opens a list activity with the trimmed plate. The
 * departure date comes from a popup calendar rebuilt on every onResume, running from today to 14
 * days ahead, and the date text is reset to today at the same time.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.activity.BusDetailInfoActivity;
import com.tordalia.xiaohongshan.activity.BusInquireListActivity;
import com.tordalia.xiaohongshan.base.BaseFragment;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.TimeUtil;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 车次/车牌号查询
 * 
 * 
 */
public class ServiceInquireFragment extends BaseFragment implements OnCheckedChangeListener,
		OnClickListener {
	private EditText trainNumber;
	private EditText busNum;

	private TextView departureDate;

	private PopupWindow popupWindow;
	private CalendarPickerView calendar;
	private LayoutInflater layoutInflater;
	Calendar cal;
	SimpleDateFormat sf_year;
	private OFDatePicker timePicker;

	/** 车票查询单选按钮--默认为true，车次查询 */
	private boolean isTrainNumber = true;
	/**
	 * Toggled by onCheckedChanged so that exactly one of the two input areas is visible.
	 */
	private View trainNumberContent, busNumberContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.service_inquiries, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		trainNumber = findView(getView(), R.id.trainNum);
		busNum = findView(getView(), R.id.busNum);

		departureDate = findView(getView(), R.id.departureDate);
		departureDate.setOnClickListener(this);
		View inquiryBtn = findView(getView(), R.id.inquiryBtn);
		inquiryBtn.setOnClickListener(this);

		// Format of the picked date; the date text is sent to the server as shown.
		sf_year = new SimpleDateFormat("yyyy-MM-dd");
		layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE);

		trainNumberContent = findView(getView(), R.id.train_number_content);
		busNumberContent = findView(getView(), R.id.bus_number_content);

		// 单选按钮
		RadioGroup groupRadio = findView(getView(), R.id.group_radio);
		groupRadio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the date to today on each resume, dropping any earlier pick.
		departureDate.setText(TimeUtil.getToday());

		// 当前可以设置的时间为14天以内
		cal = null;
		cal = Calendar.getInstance();
		// Upper bound for the calendar: today plus 14 days, passed to init below.
		cal.add(Calendar.DAY_OF_YEAR, 14);

		// A popup still open from before the pause is closed, and the new one shown in its place.
		boolean wasShowing = popupWindow != null && popupWindow.isShowing();
		if (wasShowing) {
			popupWindow.dismiss();
		}
		// A fresh popup and calendar are built on each resume so the date range follows the
		// current day.
		popupWindow = null;
		View popupView = layoutInflater.inflate(R.layout.popuptime_title, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		calendar = (CalendarPickerView) popupView.findViewById(R.id.calendar_view);

		// Single-selection mode with today preselected.
		calendar.init(new Date(), cal.getTime()).inMode(SelectionMode.SINGLE)
				.withSelectedDate(new Date());
		calendar.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {
			}

			@Override
			public void onDateSelected(Date date) {
				// Reads the calendar's selected date rather than the callback argument; in single
				// mode they are the same day.
				departureDate
						.setText(sf_year.format(calendar.getSelectedDate().getTime()));
				popupWindow.dismiss();
			}
		});

		// Must run after popupWindow is assigned, since it configures the current instance.
		setPopupWindow();
		if (wasShowing) {
			popupWindow.showAtLocation(departureDate, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.departureDate) {
			// popupWindow exists once onResume has run, which comes before any click can arrive.
			popupWindow.showAtLocation(departureDate, Gravity.CENTER, 0, 0);
		} else if (view.getId() == R.id.inquiryBtn) {
			if (isTrainNumber) {
				// 车次/车牌号查询
				if (AndroidUtils.isStringEmpty(trainNumber.getText().toString().trim())) {
					// "请输入要查询的车次号"
					Toast.makeText(getActivity(), R.string.no_train_number, Toast.LENGTH_SHORT)
							.show();
				} else if (AndroidUtils.isStringEmpty(departureDate.getText().toString())) {
					// "请选择出发日期"
					Toast.makeText(getActivity(), R.string.no_departure_date, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Reached only when both the trimmed train number and the date text are
					// non-empty.
					getBusInfoByCode();
				}
			} else {
				// 运营车辆查询
				if (AndroidUtils.isStringEmpty(busNum.getText().toString().trim())) {
					// "请输入要查询的车牌号"
					Toast.makeText(getActivity(), R.string.no_bus_number, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The plate is trimmed, so surrounding spaces do not reach the list screen.
					Intent intent = new Intent(getActivity(), BusInquireListActivity.class);
				intent.putExtra("busNum", busNum.getText().toString().trim());

					startActivity(intent);
				}
			}
		}
	}

/**
 * 根据车次查询
 */
	private void getBusInfoByCode() {
		showProgressHUD("getBusInfoByCode");
		// The request carries the user id, the trimmed train number, the date text and the device
		// imei.
		String posdata = PackagePostData.getBusInfoByCode(MyApplication.getPref().userId,
				trainNumber.getText().toString().trim(), departureDate.getText().toString(),
				MyApplication.imei);
		netPost("getBusInfoByCode", posdata, BusInfoBean.class);

	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// Any success response is treated as BusInfoBean, since getBusInfoByCode is the only
		// request this fragment posts.
		BusInfoBean bean = (BusInfoBean) msg.responsebean;
		Intent intent = new Intent(getActivity(), BusDetailInfoActivity.class);

		intent.putExtra("busCode", bean.busCode);
		intent.putExtra("departureDate", bean.departureDate);
		intent.putExtra("planDepartureTime", bean.planDepartureTime);
		intent.putExtra("gate", bean.gate);
		intent.putExtra("departureCoachName", bean.departureCoachName);
		intent.putExtra("arrivalCoachName", bean.arrivalCoachName);
		intent.putExtra("arrivalTime", bean.arrivalTime);
		intent.putExtra("mileage", bean.mileage);
		// The raw status goes under "statusId", and its readable form from determineStatus goes
		// under "status".
		intent.putExtra("statusId", bean.status);
		intent.putExtra("status", AndroidUtils.determineStatus(bean.status));
		intent.putExtra("lpno", bean.lpno);
		intent.putExtra("type", bean.type);
		intent.putExtra("msg", bean.msg);
		startActivity(intent);

	}

	/**
	 * Makes the popup touchable, focusable and closable by touches outside its window.
	 */
	public void setPopupWindow() {
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// An empty bitmap background, together with outside-touchable, lets the popup receive
		// touches outside its window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch dismisses the popup and is consumed; other events return false
				// and pass on to the popup.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the train-number radio selects plate mode.
		if (checkedId == R.id.train_number_radio) {
			isTrainNumber = true;
			trainNumberContent.setVisibility(View.VISIBLE);
			busNumberContent.setVisibility(View.GONE);
		} else {
			// 选中车牌号查询
			isTrainNumber = false;
			trainNumberContent.setVisibility(View.GONE);
			busNumberContent.setVisibility(View.VISIBLE);
		}
	}
}
