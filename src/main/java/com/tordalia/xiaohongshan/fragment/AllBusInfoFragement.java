/*
 * Shows one of two lists of followed buses, grouped under departure-date header rows, and lets the
 * user open a bus's details or unfollow it. newInstance stores the list choice in the arguments
 * and onCreate copies it to mPosition. onActivityCreated and each pull-to-refresh then send the
 * matching query. Every reply comes back through uiSuccess and uiFinish and is told apart by the
 * request's thread name. selectedPosition and currentBusDynamicTags are shared between the
 * unfollow menu and the removal reply, so that reply acts on the row chosen last in the menu.
 */
package com.tordalia.xiaohongshan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.activity.BusDetailInfoActivity;
import com.tordalia.xiaohongshan.adapter.PassengerFlightsAdapter;
import com.tordalia.xiaohongshan.base.BaseFragment;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.bean.CurrentBusDynamicBean;
import com.tordalia.xiaohongshan.bean.QueryCurrentBusDynamicBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

public class AllBusInfoFragement extends BaseFragment{


	private PullToRefreshListView flightsList;
	private PassengerFlightsAdapter flightsAdapter;
	private View nodata;
	
	/**
	 * 0 loads the current list and 1 the other one; any other value sends no query at all.
	 */
	int mPosition = 0;
	/**
	 * num picks which list the page loads; it is kept in the fragment's arguments, so it is still
	 * there when the fragment is recreated.
	 */
	public static AllBusInfoFragement newInstance(int num) {
        AllBusInfoFragement f = new AllBusInfoFragement();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page falls back to the current list.
        mPosition = getArguments() != null ? getArguments().getInt("num") : 0;
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.allbus_list, container, false);
        nodata = v.findViewById(R.id.nodata);
        flightsAdapter = new PassengerFlightsAdapter(getActivity());
        flightsList = (PullToRefreshListView) v.findViewById(R.id.flightsList);
        flightsList.setAdapter(flightsAdapter);
        // Menus are registered on the inner ListView, whose positions include the refresh header,
        // so the menu handlers subtract one.
        registerForContextMenu(flightsList.getRefreshableView());
        flightsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh repeats whichever query this page was created for.
				if (mPosition == 0) {
					queryCurrentBusDynamic();
				} else if (mPosition == 1) {
					queryPostBusDynamic();
				}
			}
        });
        flightsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Subtract one because row 0 of the inner ListView is the refresh header; 3 tapped
				// means adapter item 2. A date header row has no busCode and opens nothing.
				CurrentBusDynamicBean  item =  flightsAdapter.getItem(arg2-1);
				if (!item.isTag) {
					getBusInfoByCode(item.busCode, item.departureDate);
				}
			}
		});
        return v;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the page's list once, after its view has been built.
		if (mPosition == 0) {
			queryCurrentBusDynamic();
		} else if (mPosition == 1) {
			queryPostBusDynamic();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// A date header row gets no menu, since it is not a followed bus.
		if (!flightsAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position-1).isTag) {
			menu.add(R.string.del_attention);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every added fragment is offered the item, so a page the user does not see leaves it to
		// the page whose row was pressed.
		if (!getUserVisibleHint()) {
			return false;
		}
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Kept in a field because the removal reply, which arrives later, deletes this same
		// adapter row.
		selectedPosition = adapterContextMenuInfo.position-1;
		CurrentBusDynamicBean currentBusDynamicBean = flightsAdapter.getItem(selectedPosition);
		getRemoveBusDynamic(currentBusDynamicBean.busCode, currentBusDynamicBean.departureDate);
		return true;
	}

	/*------------------网络请求-------------------*/

	/**
	 * 当前实时动态信息
	 */
    public void queryCurrentBusDynamic() {
		// This thread name sends the reply to the list branch of uiSuccess and to the refresh stop
		// in uiFinish.
		showProgressHUD("queryCurrentBusDynamic");
		String putData = PackagePostData.queryCurrentBusDynamic(MyApplication.getPref().token, MyApplication.getPref().userId);
		netPost("queryCurrentBusDynamic", putData, QueryCurrentBusDynamicBean.class);
	}
    

	/**
	 * 后台实时动态信息
	 */
    public void queryPostBusDynamic() {
		// Uses the same thread name as the current query, so both lists share one progress key and
		// one reply branch.
		showProgressHUD("queryCurrentBusDynamic");
		String putData = PackagePostData.queryPostBusDynamic(MyApplication.getPref().token, MyApplication.getPref().userId);
		netPost("queryCurrentBusDynamic", putData, QueryCurrentBusDynamicBean.class);
	}

	private void getRemoveBusDynamic(String busCode, String departureDate) {
		showProgressHUD("removeBusDynamic");
		// Only the bus code and date identify the bus to unfollow; the reply is handled by the
		// removeBusDynamic branch using selectedPosition.
		String putData = PackagePostData.removeBusDynamic(busCode, departureDate);
		netPost("removeBusDynamic", putData, BaseBean.class);
	}

	private void getBusInfoByCode(String busCode, String departureDate) {
		showProgressHUD("getBusInfoByCode");
		// The reply to this request opens the detail screen in the getBusInfoByCode branch.
		String putData = PackagePostData.getBusInfoByCode(MyApplication.getPref().userId, busCode, departureDate, MyApplication.imei);
		netPost("getBusInfoByCode", putData, BusInfoBean.class);
	}
    
	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		// Every reply to the list query ends the pull-to-refresh here, whether it succeeded, was
		// refused or failed.
		if (msg.threadName.equals("queryCurrentBusDynamic")) {
			flightsList.onRefreshComplete();
		}
	}

	/**
	 * Adapter index of the row picked for unfollowing, already shifted past the refresh header.
	 */
	private int selectedPosition;
	/**
	 * Number of bus rows under each departure-date header, keyed by date. It is rebuilt on every
	 * list reply and lets a removal drop a header once its last bus is gone.
	 */
	private HashMap<String, Integer> currentBusDynamicTags;
	@Override
	public void uiSuccess(NetMessageInfo netmsg) {
		super.uiSuccess(netmsg);
		if (netmsg.threadName.equals("queryCurrentBusDynamic")) {
			// Clearing first makes each reply replace the rows rather than add to them.
			flightsAdapter.clear();
			QueryCurrentBusDynamicBean responsebean = (QueryCurrentBusDynamicBean) netmsg.responsebean;
			List<List<String>> busInfoDatas = responsebean.busInfoData;
			// An empty reply swaps the list for the no-data view.
			if (busInfoDatas.size()==0) {
				nodata.setVisibility(View.VISIBLE);
				flightsList.setVisibility(View.GONE);
			}

			List<CurrentBusDynamicBean> currentBusDynamicList = flightsAdapter.getData();
			currentBusDynamicTags = new HashMap<String, Integer>();
			// p counts the entries under the current date header
			for (int i = 0,p = 0; i < busInfoDatas.size(); i++,p++) {
				// A header row is added when a date is first seen, and p restarts there, so each
				// count is the number of rows since that header; rows of one date are expected to
				// be adjacent. Example: dates A, A, B give header A, a1, a2, header B, b1 with
				// counts A=2 and B=1.
				if (i == 0 || !currentBusDynamicTags.containsKey(busInfoDatas.get(i).get(1))) {
					p=0;
					CurrentBusDynamicBean eachTag = new CurrentBusDynamicBean();
					eachTag.departureDate = busInfoDatas.get(i).get(1);
					eachTag.isTag = true;
					currentBusDynamicList.add(eachTag);
				}
				// Overwrites the running count, so after a date's last row the map holds its
				// total.
				currentBusDynamicTags.put(busInfoDatas.get(i).get(1), p+1);
				CurrentBusDynamicBean each = new CurrentBusDynamicBean();
				// Each server row is positional: indexes 0 to 9 are code, date, planned departure,
				// gate, origin, destination, arrival, mileage, status and plate.
				each.busCode = busInfoDatas.get(i).get(0);
				each.departureDate = busInfoDatas.get(i).get(1);
				each.planDepartureTime = busInfoDatas.get(i).get(2);
				each.gate = busInfoDatas.get(i).get(3);
				each.departureCoachName = busInfoDatas.get(i).get(4);
				each.arrivalCoachName = busInfoDatas.get(i).get(5);
				each.arrivalTime = busInfoDatas.get(i).get(6);
				each.mileage = busInfoDatas.get(i).get(7);
				// The raw status code is turned into its display form before it is stored.
				each.status = AndroidUtils.determineStatus(busInfoDatas.get(i).get(8));
				each.lpno = busInfoDatas.get(i).get(9);
				// Records which list the row came from, as "0" or "1".
				each.attentionStatus = mPosition+"";
				each.isTag = false;
				currentBusDynamicList.add(each);
			}
			flightsAdapter.notifyDataSetChanged();
			return;
		}else if (netmsg.threadName.equals("getBusInfoByCode")) {
			BusInfoBean responsebean = (BusInfoBean) netmsg.responsebean;
			Intent intent = new Intent(getActivity(), BusDetailInfoActivity.class);
			intent.putExtra("busCode", responsebean.busCode);
			intent.putExtra("departureDate", responsebean.departureDate);
			intent.putExtra("planDepartureTime", responsebean.planDepartureTime);
			intent.putExtra("gate", responsebean.gate);
			intent.putExtra("departureCoachName", responsebean.departureCoachName);
			intent.putExtra("arrivalCoachName", responsebean.arrivalCoachName);
			intent.putExtra("arrivalTime", responsebean.arrivalTime);
			intent.putExtra("mileage", responsebean.mileage);
			// The raw status goes as statusId and its display form as status, so the detail screen
			// gets both.
			intent.putExtra("statusId", responsebean.status);
			intent.putExtra("status", AndroidUtils.determineStatus(responsebean.status));
			intent.putExtra("lpno", responsebean.lpno);
			intent.putExtra("type", responsebean.type);
			intent.putExtra("msg", responsebean.msg);
			startActivity(intent);
		} else if (netmsg.threadName.equals("removeBusDynamic")) {
			// The date is read before the row is removed, because it is needed to find the
			// header's count.
			String tag_view_date = flightsAdapter.getItem(selectedPosition).departureDate;
			flightsAdapter.getData().remove(selectedPosition);
			int count = currentBusDynamicTags.get(tag_view_date);
			// If this was the date's only bus, its header sits just before it and is removed as
			// well. Example: in header A, a1, a2, header B, b1, removing b1 at index 4 also
			// removes index 3, while removing a1 only lowers A to 1.
			if (count-1 == 0) {
				//将分组删掉
				flightsAdapter.getData().remove(selectedPosition-1);
				currentBusDynamicTags.remove(tag_view_date);
			} else {
				currentBusDynamicTags.put(tag_view_date, count-1);
			}
			flightsAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), R.string.del_attention_success, Toast.LENGTH_SHORT).show();
			// Once the last bus and its header are gone, the no-data view takes the list's place.
			if (flightsAdapter.getData().size() == 0) {
				nodata.setVisibility(View.VISIBLE);
				flightsList.setVisibility(View.GONE);
			}
		}
	}	
}
