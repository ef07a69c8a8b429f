/*
 * Lets the user pick a date, a month, a time, or a date and time on wheels shown inside an
 * OFAlertDialog. The constructor snapshots the current time into the m fields. A public showDate
 * picks the layout by mode, fills the wheels from those fields through initMainView, and on a
 * positive-button click reads the visible wheels into a string or a Calendar for the caller.
 * Reading writes the picked values back into the same fields, so showing the same picker again
 * starts from the last choice.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordalia.oxygen2.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xthird.wheelview.NumericWheelAdapter;
import xthird.wheelview.OnWheelChangedListener;
import xthird.wheelview.WheelView;

/**
 * 日期时间选择控件
 */
public class OFDatePicker {
	public static final int SHOW_DATE = 0;// 仅显示日期
	public static final int SHOW_MONTH = 1;// 仅显示年月
	public static final int SHOW_TIME = 2;// 仅时间
	public static final int SHOW_DATE_TIME = 3;// 日期和时间都显示出来

	// Picker相关
	private int mYear;
	/**
	 * Zero-based like Calendar.MONTH and the month wheel's index, while the wheel shows 1 to 12:
	 * March is 2 and shows as 3.
	 */
	private int mMonth;
	/**
	 * One-based day of month; the day wheel's index is one less, so the 15th is index 14.
	 */
	private int mDay;
	private int mWeek;
	private int mHour;
	private int mMinute;
	private Calendar mCalendar;
	/**
	 * One of the SHOW_ constants; any other value leaves the dialog without a custom view, so no
	 * wheels are found and the string result is empty.
	 */
	private int mShowState = SHOW_DATE;
	/**
	 * Bounds of the year wheel; index = year - START_YEAR, so 2024 is index 34.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	Context mContext;
	// 界面相关
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/**
	 * Kept in a field so the click listeners can dismiss it; each showDate replaces it with a new
	 * dialog.
	 */
	OFAlertDialog dialog;

	/**
	 * 初始化选择器，显示当前日期
	 * 
	 * @param context
	 * @param showState
	 *            显示类型。支持年月日时分
	 */
	public OFDatePicker(Context context, int showState) {
		this.mContext = context;
		mCalendar = Calendar.getInstance();
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DATE);
		mWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);
		mShowState = showState;
	}

	public interface OnDateSetListener {
		void onDateSet(Calendar setCalendar);
	}

	public interface DateCallBack {
		void onDateSet(String date);
	}

	/**
	 * 显示选择器，以Dialog形式呈现
	 * 
	 * @param callback
	 *            完整的回调接口
	 */
	public void showDate(final DateCallBack callback) {
		// The wheels are read only at click time, so the string reflects their final positions.
		showDate(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDateSet(getSetDate());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示选择器，以Dialog形式呈现
	 * 
	 * @param listener
	 *            完整的回调接口
	 */
	public void showDate(final OnDateSetListener listener) {
		showDate(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDateSet(getSetCalendar());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示日期选择器
	 * 
	 * @param onSetClickListener
	 */
	private void showDate(View.OnClickListener onSetClickListener) {
		// A new dialog is built on each call, and setIcon(0) hides its icon.
		dialog = new OFAlertDialog(mContext);
		dialog.setIcon(0);
		if (mShowState == SHOW_DATE) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
		} else if (mShowState == SHOW_MONTH) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
			// Month mode reuses the date layout with the day wheel gone; both readers skip wheels
			// that are not VISIBLE, so no day is read.
			dialog.findViewById(R.id.day).setVisibility(View.GONE);
		} else if (mShowState == SHOW_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_time);
		} else if (mShowState == SHOW_DATE_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_datetime);
		}
		// Null text hides the negative button; an outside tap still closes the dialog and calls no
		// callback.
		dialog.setNegativeButton(null);
		dialog.setPositiveButtonListener(onSetClickListener);

		// Must run after setCustomView, because initMainView finds the wheels by id in the already
		// inflated dialog content.
		initMainView(dialog);
		dialog.show();
	}

	/**
	 * Wheels missing from the layout are stored as null and are skipped here and by both readers.
	 */
	public void initMainView(final Dialog dialog) {
		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		wv_year = (WheelView) dialog.findViewById(R.id.year);
		if (wv_year != null) {
			NumericWheelAdapter adapter = new NumericWheelAdapter(START_YEAR, END_YEAR);// 默认值1990-2100
			wv_year.setAdapter(adapter);// 设置"年"的显示数据
			wv_year.setCyclic(true);// 可循环滚动
			wv_year.setLabel("年");// 添加文字
			wv_year.setCurrentItem(mYear - START_YEAR);// 初始化时显示的数据
		}

		// 月
		wv_month = (WheelView) dialog.findViewById(R.id.month);
		if (wv_month != null) {
			NumericWheelAdapter adapter = new NumericWheelAdapter(1, 12);
			wv_month.setAdapter(adapter);
			wv_month.setCyclic(true);
			wv_month.setLabel("月");
			wv_month.setCurrentItem(mMonth);
		}

		// 日
		wv_day = (WheelView) dialog.findViewById(R.id.day);
		if (wv_day != null) {
			// mMonth + 1 turns the zero-based month into 1 to 12. Leap years are divisible by 4
			// but not by 100, or by 400: 2024 and 2000 get 29 days, and 1900 gets 28.
			wv_day.setCyclic(true);
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(mMonth + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(mMonth + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel("日");
			wv_day.setCurrentItem(mDay - 1);
		}

		// /时间

		// hours
		wv_hours = (WheelView) dialog.findViewById(R.id.hour);
		if (wv_hours != null) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);// 可循环滚动
			wv_hours.setLabel("时");// 添加文字
			wv_hours.setCurrentItem(mHour);
		}

		// mins
		wv_mins = (WheelView) dialog.findViewById(R.id.mins);
		if (wv_mins != null) {
			// Minutes are shown zero-padded, so 5 appears as "05"; hours are not padded.
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);// 可循环滚动
			wv_mins.setLabel("分");// 添加文字
			wv_mins.setCurrentItem(mMinute);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index is offset by START_YEAR, so index 10 is 2000; only February's
				// length depends on the year.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// A day past the end of the new month moves to its last day.
				wv_day.setCurrentItem(Math.min(wv_day.getCurrentItem(), wv_day.getAdapter().getItemsCount() - 1));
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// month_num runs from 1 to 12. Example: January 31 is day index 30; switching to
				// April builds a 30-item adapter, and the clamp below moves the day to index 29,
				// the 30th.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// A day past the end of the new month moves to its last day.
				wv_day.setCurrentItem(Math.min(wv_day.getCurrentItem(), wv_day.getAdapter().getItemsCount() - 1));
			}
		};

		if (wv_year != null) {
			wv_year.addChangingListener(wheelListener_year);
		}
		// The day wheel has no listener of its own; only year and month changes rebuild its
		// adapter.
		if (wv_month != null) {
			wv_month.addChangingListener(wheelListener_month);
		}

	}

	/** 直接得到String */
	private String getSetDate() {
		// Appends only visible wheels in the form "yyyy-MM-dd HH:mm". Year 2024, month index 2,
		// day 5, hour 9 and minute 7 give "2024-03-05 09:07", and month mode gives "2024-03". The
		// hour part starts with a space, so a string of only hour and minute begins with it, as "
		// 09:07".
		StringBuffer sb = new StringBuffer();
		if (wv_year != null && wv_year.getVisibility() == View.VISIBLE) {
			mYear = wv_year.getCurrentItem() + START_YEAR;
			sb.append(mYear).append("-");
		}
		if (wv_month != null && wv_month.getVisibility() == View.VISIBLE) {
			mMonth = wv_month.getCurrentItem();
			if ((mMonth + 1) < 10) {
				sb.append("0" + (mMonth + 1));
			} else {
				sb.append(mMonth + 1);
			}
		}
		if (wv_day != null && wv_day.getVisibility() == View.VISIBLE) {
			mDay = wv_day.getCurrentItem() + 1;
			if (mDay < 10) {
				sb.append("-").append("0" + mDay);
			} else {
				sb.append("-").append(mDay);
			}
		}

		if (wv_hours != null && wv_hours.getVisibility() == View.VISIBLE) {
			mHour = wv_hours.getCurrentItem();
			if (mHour < 10) {
				sb.append(" ").append("0" + mHour).append(":");
			} else {
				sb.append(" ").append(mHour).append(":");
			}

		}
		if (wv_mins != null && wv_mins.getVisibility() == View.VISIBLE) {
			mMinute = wv_mins.getCurrentItem();
			sb.append(String.format("%02d", mMinute));
		}
		return sb.toString();
	}

	/** 直接得到calendar */
	private Calendar getSetCalendar() {
		// Starts from the current time; fields without a visible wheel keep their current values,
		// except that a chosen month starts from its first day, so today's day cannot roll it over
		// when the day wheel is hidden. Seconds and milliseconds are never reset.
		Calendar calendar = Calendar.getInstance();
		if (wv_year != null && wv_year.getVisibility() == View.VISIBLE) {
			mYear = wv_year.getCurrentItem() + START_YEAR;
			calendar.set(Calendar.YEAR, mYear);
		}
		if (wv_month != null && wv_month.getVisibility() == View.VISIBLE) {
			mMonth = wv_month.getCurrentItem();
			// Example: if today is the 31st and February (index 1) is picked, setting only the
			// month would give February 31, which the lenient Calendar rolls into March.
			calendar.set(Calendar.DATE, 1);
			calendar.set(Calendar.MONTH, mMonth);
		}
		if (wv_day != null && wv_day.getVisibility() == View.VISIBLE) {
			mDay = wv_day.getCurrentItem() + 1;
			calendar.set(Calendar.DATE, mDay);
		}

		if (wv_hours != null && wv_hours.getVisibility() == View.VISIBLE) {
			mHour = wv_hours.getCurrentItem();
			calendar.set(Calendar.HOUR_OF_DAY, mHour);
		}
		if (wv_mins != null && wv_mins.getVisibility() == View.VISIBLE) {
			mMinute = wv_mins.getCurrentItem();
			calendar.set(Calendar.MINUTE, mMinute);
		}
		return calendar;
	}

}
