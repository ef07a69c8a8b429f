/*
 * Lists buses between two stations for one departure date and lets the user change the date,
 * refresh the list or open a bus's details. The first list is taken from the static
 * MyApplication.busCodeList. Pull-to-refresh and the two day buttons post a new "queryBusCode"
 * request whose reply replaces the list. Tapping a row posts "getBusInfoByCode", and that reply's
 * fields are copied into extras for BusDetailInfoActivity. Replies are routed by thread name in
 * uiSuccess, uiError and uiFinish.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.TicketQueryAdapter;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TicketQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private TicketQueryAdapter mAdapter;
	private PullToRefreshListView ticketList;
	private String departureCoachName;
	private String departureDate, arrivalCoachName;
	private TextView nowDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.ticket_query);
		setMyTitle(R.string.ticket_query);
		
		Intent intent = getIntent();
		departureCoachName = intent.getStringExtra("departureCoachName");
		departureDate = intent.getStringExtra("departureDate");
		// The arrival station name is read from the "county" extra.
		arrivalCoachName = intent.getStringExtra("county");
		
		mAdapter = new TicketQueryAdapter(this);
		mAdapter.setData(MyApplication.busCodeList);
		// Clearing the static field after handing its list to the adapter means the application
		// field no longer references it, so the list is consumed once.
		MyApplication.busCodeList = null;
		ticketList = (PullToRefreshListView)findViewById(R.id.ticketList);
		ticketList.setAdapter(mAdapter);
		ticketList.setOnItemClickListener(this);
		ticketList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Re-runs the query with the current fields, so after a day button it refreshes
				// the date now shown.
				getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
			}
		});
		
		View beforeDayBtn = findViewById(R.id.before_day_btn);
		beforeDayBtn.setOnClickListener(this);
		
		View afterDayBtn = findViewById(R.id.after_day_btn);
		afterDayBtn.setOnClickListener(this);
		
		nowDay = (TextView)findViewById(R.id.now_day);
		nowDay.setText(departureDate);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the pull-to-refresh header occupies the first list position
		QueryBusCodeBean.BusCode busCode = mAdapter.getItem(position-1);
		showProgressHUD("getBusInfoByCode");
		// The request also carries the stored user id and the IMEI kept on MyApplication.
		String params = PackagePostData.getBusInfoByCode(MyApplication.getPref().userId, busCode.busCode, busCode.departureDate, MyApplication.imei);
		netPost("getBusInfoByCode", params, BusInfoBean.class);
	}
	
	private void getQueryBusCode(String departureName, String arrivalName, String departureDate){
		showProgressHUD("queryBusCode");
		String params = PackagePostData.queryBusCode(departureName, arrivalName, departureDate);
		netPost("queryBusCode", params, QueryBusCodeBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("queryBusCode".equals(msg.threadName)) {
			QueryBusCodeBean bean = (QueryBusCodeBean) msg.responsebean;
			mAdapter.setData(bean.busCodeList);
			mAdapter.notifyDataSetChanged();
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
			// The raw status is sent as statusId, and its display form from
			// AndroidUtils.determineStatus is sent as status.
			intent.putExtra("statusId", bean.status);
			intent.putExtra("status", AndroidUtils.determineStatus(bean.status));
			intent.putExtra("lpno", bean.lpno);
			intent.putExtra("type", bean.type);
			intent.putExtra("msg", bean.msg);
			startActivity(intent);
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
		if ("queryBusCode".equals(msg.threadName)) {
			// Emptying the list on a refused query keeps earlier results from sitting under a date
			// label that has already changed.
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		// Every reply to the query ends the pull-to-refresh here, whether it succeeded, was refused or
		// failed.
		if ("queryBusCode".equals(msg.threadName)) {
			ticketList.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// Each button shifts departureDate through TimeUtil, by -1 or +1, shows the new value and
		// queries again; the shifted date persists for later pull-to-refresh requests.
		if(R.id.before_day_btn == v.getId()){
			departureDate = TimeUtil.afterDateFormatDate(departureDate, -1);
			nowDay.setText(departureDate);
			getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
		} else if(R.id.after_day_btn == v.getId()){
			departureDate = TimeUtil.afterDateFormatDate(departureDate, 1);
			nowDay.setText(departureDate);
			getQueryBusCode(departureCoachName, arrivalCoachName, departureDate);
		}
	}
	
	
}
