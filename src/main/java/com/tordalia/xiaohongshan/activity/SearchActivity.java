/*
 * Shows the coach runs between a departure and an arrival station for one day. Drop-down popups
 * let the user change the travel date, the destination stop and the sort order, and every change
 * ends in getQueryBusCode, whose reply reaches uiSuccess or uiError and refills both the result
 * list and the destination filter. The three filter buttons share one popupWindow field, so at
 * most one popup is open, and a null field is what marks none as showing. Initial results may come
 * from the shared MyApplication.busCodeList, which this screen reads once and then sets to null.
 * Tapping a result requests its details and opens BusDetailInfoActivity with them.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.SearchItemAdapter;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity {
	private SearchItemAdapter searchAdapter;
	private PullToRefreshListView listView;
	/**
	 * One entry per result row, with repeated destinations kept; it is rebuilt on each successful
	 * query and then de-duplicated into the destination filter.
	 */
	private ArrayList<StationBean> sbList;
	/**
	 * Read from the "county" extra and replaced whenever the user picks another stop in the
	 * destination filter; every later query uses it.
	 */
	private String arrivalCoachName;
	private String departureCoachName;
	/**
	 * Kept in "yyyy-MM-dd" form because that is the form passed to the query; the button shows the
	 * same day as month and day.
	 */
	private String departureDate;
	private LayoutInflater layoutInflater;
	private FilterStationListAdapter filterStationListAdapter;
	private FilterTimeListAdapter filterTimeListAdapter;
	/**
	 * Only one popup exists at a time: every place that closes it also sets it back to null, and
	 * the three buttons test for null to decide between closing and opening.
	 */
	View popupView;
	PopupWindow popupWindow;

	private Button btnSelectTime;
	private Button btnSelectStation;
	private Button btnSelectSort;

	private TextView failureView;
	private CalendarPickerView calendar;
	private TextView sub_title;
	private String subTitle;
	/**
	 * 0 keeps the order in which the server returns the runs, and 1 makes uiSuccess sort them by
	 * remaining tickets, most first.
	 */
	int sort = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMyContentView(R.layout.search);
		final SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
		final SimpleDateFormat sf_year = new SimpleDateFormat("yyyy-MM-dd");
		layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		departureCoachName = intent.getStringExtra("departureCoachName");
		arrivalCoachName = intent.getStringExtra("county");
		departureDate = intent.getStringExtra("departureDate");
		failureView = (TextView) findViewById(android.R.id.empty);

		String searchTitle = getResources().getString(R.string.search_title);
		subTitle = getResources().getString(R.string.train_schedule);

		// 筛选标题修改

		LinearLayout llView = (LinearLayout) findViewById(R.id.ll_view);
		llView.setVisibility(View.VISIBLE);
		getTextView().setVisibility(View.GONE);

		TextView main_title = (TextView) findViewById(R.id.main_title);
		sub_title = (TextView) findViewById(R.id.sub_title);
		// The title format takes the departure name first and the destination name second.
		main_title.setText(String.format(searchTitle, departureCoachName, arrivalCoachName));
		// A recreated screen finds the shared list already cleared, so it starts empty and queries
		// again.
		if (MyApplication.busCodeList == null) {
			MyApplication.busCodeList = new ArrayList<QueryBusCodeBean.BusCode>();
			getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
		}
		// Right after the query has been started above, the list is still empty, so the count
		// reads 0 until uiSuccess rewrites it.
		sub_title.setText(String.format(subTitle, MyApplication.busCodeList.size()));

		final Calendar cal = Calendar.getInstance();
		// The end of the range offered by the date picker is fourteen days from now.
		cal.add(Calendar.DAY_OF_YEAR, 14);

		final int verticalOffset = getResources().getDimensionPixelOffset(R.dimen.popup_top_margin);
		btnSelectTime = (Button) findViewById(R.id.btn_selected_time);
		Date date = null;
		try {
			date = sf_year.parse(departureDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Turns the incoming "yyyy-MM-dd" date into the shorter month-and-day label shown on the
		// date button.
		btnSelectTime.setText(sf.format(date));
		btnSelectStation = (Button) findViewById(R.id.btn_select_station);
		btnSelectSort = (Button) findViewById(R.id.btn_sort);

		btnSelectSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If any popup is already open, this tap only closes it, even when that popup
				// belongs to another button; a second tap is needed to open the sort list.
				if(popupWindow != null){
					popupWindow.dismiss();
					popupWindow=null;
					btnSelectSort.setBackgroundResource(R.drawable.search_button_no_press);
				} else {
					popupView = layoutInflater.inflate(R.layout.popupstation, null);
					popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					ListView stationListView = (ListView) popupView.findViewById(R.id.listview);
					LinearLayout llDestination = (LinearLayout) popupView.findViewById(R.id.ll_destination);
					llDestination.setVisibility(View.GONE);
					// The adapter is attached first and filled afterwards, and
					// notifyDataSetChanged makes the list draw the two options. Its
					// selectedPosition keeps the last choice, so the current order stays checked.
					stationListView.setAdapter(filterTimeListAdapter);
					if (filterTimeListAdapter != null) {
						// The options are rebuilt on each opening because uiSuccess empties this
						// adapter's data after every query.
						filterTimeListAdapter.getData().clear();
					}
					StationBean sb1 = new SearchActivity.StationBean();
					sb1.stationName = "时间早到晚";
					filterTimeListAdapter.getData().add(sb1);
					StationBean sb2 = new SearchActivity.StationBean();
					sb2.stationName = "余票多到少";
					filterTimeListAdapter.getData().add(sb2);
					filterTimeListAdapter.notifyDataSetChanged();

					// Must run after the PopupWindow is built and before it is shown, since it
					// configures the window stored in the field.
					setPopupWindow();
					btnSelectSort.setBackgroundResource(R.drawable.list_focused_sg);
					btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
					popupWindow.showAsDropDown(btnSelectStation, 50, verticalOffset);
				}
			}
		});

		btnSelectTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
					btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
				} else {
					popupView = layoutInflater.inflate(R.layout.popuptime, null);
					popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					calendar = (CalendarPickerView) popupView.findViewById(R.id.calendar_view);
					Date today = new Date();
					// The picker allows dates from today to the end date computed above and starts
					// with today selected, whatever date the screen was opened with.
					calendar.init(new Date(), cal.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE)
							.withSelectedDate(today);
					calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

						@Override
						public void onDateUnselected(Date date) {
						}

						@Override
						public void onDateSelected(Date date) {
							btnSelectTime.setText(sf.format(calendar.getSelectedDate().getTime()));
							popupWindow.dismiss();
							popupWindow = null;
							btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
							// The same chosen day is kept in two forms: the button label uses the
							// month-and-day format and the query uses "yyyy-MM-dd".
							departureDate = sf_year.format(calendar.getSelectedDate().getTime());
							getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
						}
					});

					setPopupWindow();
					btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
					btnSelectTime.setBackgroundResource(R.drawable.list_focused_sg);
					popupWindow.showAsDropDown(btnSelectTime, 50, verticalOffset);
				}
			}
		});
		btnSelectStation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
					btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
				} else {
					popupView = layoutInflater.inflate(R.layout.popupstation, null);
					popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					ListView stationListView = (ListView) popupView.findViewById(R.id.listview);
					LinearLayout llDestination = (LinearLayout) popupView.findViewById(R.id.ll_destination);
					// The destination header is shown for this list and hidden for the sort list,
					// although both inflate the same layout.
					llDestination.setVisibility(View.VISIBLE);
					stationListView.setAdapter(filterStationListAdapter);

					setPopupWindow();
					btnSelectStation.setBackgroundResource(R.drawable.list_focused_sg);
					btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
					popupWindow.showAsDropDown(btnSelectStation, 50, verticalOffset);
				}
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		searchAdapter = new SearchItemAdapter(this);
		// The result adapter is handed the shared list object itself, so its rows are whatever
		// that list holds at this point.
		searchAdapter.setData(MyApplication.busCodeList);
		listView.setAdapter(searchAdapter);
		filterStationListAdapter = new FilterStationListAdapter(this);
		filterTimeListAdapter = new FilterTimeListAdapter(this);
		sbList = new ArrayList<StationBean>();
		// Builds the destination filter from the initial results in the same way uiSuccess does
		// after each query.
		for (QueryBusCodeBean.BusCode busCode : MyApplication.busCodeList) {
			StationBean sb = new StationBean();
			sb.stationName = busCode.arrivalCoachName;
			sbList.add(sb);
		}

		for (StationBean stationBean : removeDuplicateWithOrder(sbList)) {
			if (arrivalCoachName.equals(stationBean.stationName)) {
				// The index is taken before the add, so it is the position this station is about
				// to get. For example, with stations A, B and C and destination B, the selection
				// becomes 1.
				filterStationListAdapter.setSelectedPosition(filterStationListAdapter.getData().size());
			}
			filterStationListAdapter.getData().add(stationBean);
		}

		// Clearing the shared field after reading it means that a later creation of this screen
		// finds it null and runs its own query.
		MyApplication.busCodeList = null;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
				btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
				// the pull-to-refresh header occupies the first list position
				QueryBusCodeBean.BusCode busCode = (QueryBusCodeBean.BusCode) searchAdapter.getItem(position - 1);
				showProgressHUD("getBusInfoByCode");
				String busInfoBody = PackagePostData.getBusInfoByCode(MyApplication.getPref().userId,
						busCode.busCode, busCode.departureDate, MyApplication.imei);
				netPost("getBusInfoByCode", busInfoBody, BusInfoBean.class);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull re-runs the current query unchanged; uiFinish ends the refresh animation
				// when the reply comes back.
				getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
			}
		});
	}

	public void setPopupWindow() {
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable is what lets the popup receive the outside touches
		// handled by the interceptor below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				// A touch outside the popup closes whichever of the three popups is open and
				// resets all three button backgrounds, since this method does not know which
				// button opened it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					popupWindow = null;
					btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
					btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
					btnSelectSort.setBackgroundResource(R.drawable.search_button_no_press);
					ret = true;
				}
				return ret;
			}
		});
	}

	/**
	 * Starts a request tagged "queryBusCode"; the reply is matched on that tag in uiSuccess,
	 * uiError and uiFinish.
	 */
	public void getQueryBusCode(String departureCoachName, String arrivalCoachName, String departureDate) {
		showProgressHUD("queryBusCode");
		String params = PackagePostData.queryBusCode(departureCoachName, arrivalCoachName, departureDate);
		netPost("queryBusCode", params, QueryBusCodeBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("queryBusCode".equals(msg.threadName)) {
			// Every list is emptied before refilling so that results from the previous query are
			// not mixed in. The sort options are rebuilt by the sort button when it next opens.
			sbList.clear();
			searchAdapter.getData().clear();
			filterStationListAdapter.getData().clear();
			filterTimeListAdapter.getData().clear();
			QueryBusCodeBean bean = (QueryBusCodeBean) msg.responsebean;
			List<QueryBusCodeBean.BusCode> list = bean.busCodeList;
			sub_title.setText(String.format(subTitle, list.size()));
			// Only the "most tickets" order sorts here; comparing arg1 with arg0 puts the larger
			// ticket count first. The default order is simply the server's order.
			if(sort ==1){
				Collections.sort(list, new Comparator<QueryBusCodeBean.BusCode>() {
					@Override
					public int compare(QueryBusCodeBean.BusCode arg0, QueryBusCodeBean.BusCode arg1) {
						return arg1.syTickets.compareTo(arg0.syTickets);
					}
				});
			}

			for (QueryBusCodeBean.BusCode busCode : list) {
				searchAdapter.getData().add(busCode);
				StationBean sb = new StationBean();
				sb.stationName = busCode.arrivalCoachName;
				sbList.add(sb);
			}

			// The selection is only overwritten when the current destination is found; otherwise
			// the adapter keeps its previous selectedPosition.
			for (StationBean sb1 : removeDuplicateWithOrder(sbList)) {
				if (arrivalCoachName.equals(sb1.stationName)) {
					filterStationListAdapter.setSelectedPosition(filterStationListAdapter.getData().size());
				}
				filterStationListAdapter.getData().add(sb1);
			}
			searchAdapter.notifyDataSetChanged();
			filterStationListAdapter.notifyDataSetChanged();
		} else if ("getBusInfoByCode".equals(msg.threadName)) {
			BusInfoBean bean = (BusInfoBean) msg.responsebean;
			Intent intent = new Intent(this, BusDetailInfoActivity.class);
			intent.putExtra("busCode", bean.busCode);
			intent.putExtra("departureDate", bean.departureDate);
			intent.putExtra("planDepartureTime", bean.planDepartureTime);
			intent.putExtra("gate", bean.gate);
			intent.putExtra("departureCoachName", bean.departureCoachName);
			intent.putExtra("arrivalCoachName", bean.arrivalCoachName);
			intent.putExtra("arrivalTime", bean.arrivalTime);
			intent.putExtra("mileage", bean.mileage);
			intent.putExtra("statusId", bean.status);
			// The raw status goes out as "statusId", and its text form from
			// AndroidUtils.determineStatus goes out as "status".
			intent.putExtra("status", AndroidUtils.determineStatus(bean.status));
			intent.putExtra("lpno", bean.lpno);
			intent.putExtra("type", bean.type);
			intent.putExtra("msg", bean.msg);
			startActivity(intent);
		}
	}

	private class FilterStationListAdapter extends BaseAdapter {
		private static final int LAYOUT_RESOURCE = R.layout.filter_item_station;

		private LayoutInflater inflater;
		private Context mContext;

		/**
		 * -1 matches no row, so no radio button is checked until a destination is matched or
		 * picked.
		 */
		private int selectedPosition = -1;

		public FilterStationListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		ArrayList<StationBean> mFeeds = new ArrayList<StationBean>();

		public ArrayList<StationBean> getData() {
			return mFeeds;
		}

		@Override
		public int getCount() {
			return mFeeds.size();
		}

		@Override
		public Object getItem(int position) {
			return mFeeds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Takes effect at the next redraw, because getView compares each row's position with this
		 * value.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final StationBean stationBean = mFeeds.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(LAYOUT_RESOURCE, null);
				holder = new ViewHolder();

				holder.stationText = (TextView) convertView.findViewById(R.id.endstation);
				holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
				holder.llSelected = (LinearLayout) convertView.findViewById(R.id.ll_selected);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (stationBean != null) {
				holder.stationText.setText(stationBean.stationName);
				// Rows are recycled, so the checked state and the position tags are set again for
				// every row rather than only when the view is first inflated.
				holder.radio.setChecked(position == selectedPosition);
				holder.radio.setTag(position);
				holder.llSelected.setTag(position);
				holder.radio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag carries the row's position, so the row's radio button and the
						// row itself lead to the same selection.
						selectedPosition = (Integer) v.getTag();
						// Redraws the rows so that only the newly selected radio button appears
						// checked.
						notifyDataSetInvalidated();
						popupWindow.dismiss();
						popupWindow = null;
						btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
						StationBean stationBean = (StationBean) filterStationListAdapter.getItem(selectedPosition);
						arrivalCoachName = stationBean.stationName;
						// A new destination triggers a fresh query, and its reply rebuilds this
						// adapter's list.
						getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
					}
				});
				holder.llSelected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedPosition = (Integer) v.getTag();
						notifyDataSetInvalidated();
						popupWindow.dismiss();
						popupWindow = null;
						btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
						StationBean stationBean = (StationBean) filterStationListAdapter.getItem(selectedPosition);
						arrivalCoachName = stationBean.stationName;
						getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
					}
				});
			} else {
				holder.stationText.setText("");
			}

			return convertView;
		}

		private class ViewHolder {
			TextView stationText;
			RadioButton radio;
			LinearLayout llSelected;
		}
	}

	private class FilterTimeListAdapter extends BaseAdapter {
		private static final int LAYOUT_RESOURCE = R.layout.filter_item_station;

		private LayoutInflater inflater;
		private Context mContext;

		/**
		 * Starts at 0 so that the first option, the server's time order, appears checked before
		 * the user has chosen anything.
		 */
		private int selectedPosition = 0;

		public FilterTimeListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		ArrayList<StationBean> mFeeds = new ArrayList<StationBean>();

		public ArrayList<StationBean> getData() {
			return mFeeds;
		}

		@Override
		public int getCount() {
			return mFeeds.size();
		}

		@Override
		public Object getItem(int position) {
			return mFeeds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final StationBean stationBean = mFeeds.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(LAYOUT_RESOURCE, null);
				holder = new ViewHolder();

				holder.stationText = (TextView) convertView.findViewById(R.id.endstation);
				holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
				holder.llSelected = (LinearLayout) convertView.findViewById(R.id.ll_selected);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (stationBean != null) {
				holder.stationText.setText(stationBean.stationName);
				holder.radio.setChecked(position == selectedPosition);
				holder.radio.setTag(position);
				holder.llSelected.setTag(position);
				holder.radio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedPosition = (Integer) v.getTag();
						notifyDataSetInvalidated();
						popupWindow.dismiss();
						popupWindow = null;
						btnSelectSort.setBackgroundResource(R.drawable.search_button_no_press);
						// Position 0 is the time option and any other position is the ticket
						// option; the re-query below applies the new order in uiSuccess.
						if(selectedPosition==0){
							sort=0;
							btnSelectSort.setText("时间早到晚");
						} else{
							sort=1;
							btnSelectSort.setText("余票多到少");
						}
						getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
					}
				});
				holder.llSelected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedPosition = (Integer) v.getTag();
						notifyDataSetInvalidated();
						popupWindow.dismiss();
						popupWindow = null;
						btnSelectSort.setBackgroundResource(R.drawable.search_button_no_press);
						if(selectedPosition==0){
							sort=0;
							btnSelectSort.setText("时间早到晚");
						} else{
							sort=1;
							btnSelectSort.setText("余票多到少");
						}
						getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
					}
				});
			} else {
				holder.stationText.setText("");
			}

			return convertView;
		}

		private class ViewHolder {
			TextView stationText;
			RadioButton radio;
			LinearLayout llSelected;
		}
	}

	/**
	 * Keeps the first occurrence of each element and drops later ones while preserving order. For
	 * example, stations A, B, A, C become A, B, C. For StationBean this depends on the equals and
	 * hashCode below, which compare by name.
	 */
	public static List<StationBean> removeDuplicateWithOrder(List list) {
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			// Set.add returns false when an equal element is already present, and that return
			// value is what filters out the later copies.
			if (set.add(element))
				newList.add(element);
		}
		return newList;
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
		if ("queryBusCode".equals(msg.threadName)) {
			sub_title.setText(String.format(subTitle, 0));
			// The note text from the error reply is shown in the empty view in place of the
			// results.
			failureView.setText(msg.responsebean.note);
			listView.setEmptyView(failureView);
			// The cleared lists leave an empty result, so the list shows the failure text set
			// above.
			searchAdapter.getData().clear();
			filterStationListAdapter.getData().clear();
			filterStationListAdapter.notifyDataSetChanged();
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		// Every reply to the query ends the pull-to-refresh here, whether it succeeded, was refused or
		// failed.
		if ("queryBusCode".equals(msg.threadName)) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onBackPressed() {
		// While a popup is showing, the back key only closes it; otherwise the screen handles back
		// as usual.
		if (popupWindow == null || !popupWindow.isShowing()) {
			super.onBackPressed();
		} else {
			popupWindow.dismiss();
			popupWindow = null;
			btnSelectStation.setBackgroundResource(R.drawable.search_button_no_press);
			btnSelectTime.setBackgroundResource(R.drawable.search_button_no_press);
			btnSelectSort.setBackgroundResource(R.drawable.search_button_no_press);
		}
	}

	/**
	 * Two beans are equal when their names are equal, with two null names counting as equal;
	 * hashCode agrees with this so that the HashSet in removeDuplicateWithOrder can merge them.
	 */
	public class StationBean {
		public String stationName;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof StationBean)) {
				return false;
			}
			String other = ((StationBean) o).stationName;
			return stationName == null ? other == null : stationName.equals(other);
		}

		@Override
		public int hashCode() {
			// A null name hashes to 0, which matches equals treating two null names as equal.
			return stationName == null ? 0 : stationName.hashCode();
		}
	}
}
