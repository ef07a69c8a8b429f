/*
 * Lists plate numbers that match busNum through a paged fuzzy search and opens the location screen
 * for the one the user taps. Page 0 is requested in onCreate; each reply adds its items to the
 * adapter and sets pageNo and pages, and scrolling to the footer asks for the next page while any
 * remain. getNext lets only one page request be in flight: it is cleared when a request starts and
 * set again only by a successful reply that leaves more pages. A tap asks for that plate's
 * location and, on success, opens BusLocationInfoActivity with the chosen number.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.BusListAdapter;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.FuzzySearchLpnoBean;
import com.tordalia.xiaohongshan.bean.LocationByLpnoBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.widget.MyFootView;

public class BusInquireListActivity extends BaseActivity implements View.OnClickListener {
    private BusListAdapter adapter;
    
    /**
     * Set only after a successful page that leaves more to load; an error leaves it false, so
     * scrolling will not retry and the refresh button has to.
     */
    private boolean getNext;
    
    /**
     * pageNo is zero-based, so more pages remain while pageNo < pages - 1; it is -1 until a page
     * has loaded.
     */
    private int pageNo = -1; // 当前页
	/**
	 * Starts at 0, so with pageNo at -1 the scroll test -1 < -1 fails until the first reply
	 * arrives.
	 */
	private int pages;// 总页数
	
	private MyFootView footView;
	
	private Button refreshButton;

	
	private String busNum;
	
	private String selectedBusNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMyContentView(R.layout.bus_inquire_list);
		setMyTitle(R.string.bus_fuzzy_query);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		busNum = intent.getStringExtra("busNum");
		
		footView = new MyFootView(this);
		footView.showGetOverText("无内容！");
		
		refreshButton = footView.getRefreshButton();
		refreshButton.setOnClickListener(this);
		
		ListView busList = (ListView)findViewById(R.id.busList);
		// The footer shows loading, end or error text and holds the refresh button; it is added as
		// not selectable.
		busList.addFooterView(footView, null, false);
		
		adapter = new BusListAdapter(this);
		busList.setAdapter(adapter);
		busList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	// totalItemCount includes the footer, so this fires once the footer row comes into
            	// view.
            	if ((totalItemCount == firstVisibleItem + visibleItemCount) && pageNo < pages - 1 && getNext ) {
            		getNext = false;
            		getFuzzySearchLpno(pageNo+1);
            	}
            }
        });
		busList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Looks the plate up by the clicked position and keeps it for the success reply,
				// which forwards it.
				selectedBusNum = adapter.getData().get(arg2);
				getLocationByLpno(selectedBusNum);
			}
		});
		getFuzzySearchLpno(0);
	}
	
    private void getFuzzySearchLpno(int pageNo){
    	footView.showGetingProgress();
		String params = PackagePostData.fuzzySearchLpno(pageNo,busNum);
		netPost("fuzzySearchLpno", params, FuzzySearchLpnoBean.class);
    }
    
    private void getLocationByLpno(String lpno){
    	showProgressHUD("getLocationByLpno");
    	String params = PackagePostData.getLocationByLpno(lpno);
		netPost("getLocationByLpno", params, LocationByLpnoBean.class);
    }
    
    
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if(msg.threadName == "fuzzySearchLpno"){
			FuzzySearchLpnoBean bean = (FuzzySearchLpnoBean)msg.responsebean;
			// The page number comes from the server reply, not from the request that was sent.
			pageNo = bean.pageNo;
			pages = bean.pages;
			// Items are appended, so the list grows page by page and is never cleared here.
			for (FuzzySearchLpnoBean.SearchLpno item : bean.dataList) {
				adapter.getData().add(item.lpno);
			}
			adapter.notifyDataSetChanged();
			if ( pageNo < pages-1 ) {
				footView.showGetOverText("上拉显示更多！");
				getNext = true;
			} else {
				footView.showGetOverText(getString(R.string.getalldata));
			}
		}else if(msg.threadName == "getLocationByLpno"){
			Intent intent = new Intent(this,BusLocationInfoActivity.class);
			intent.putExtra("selectedBusNum", selectedBusNum);
			startActivity(intent);
		}
	}
	@Override
	public void uiError(NetMessageInfo msg) {
		if(msg.threadName == "fuzzySearchLpno"){
			// Page-load errors show the server's note in the footer, and other errors show it as a
			// toast.
			footView.showGetOverText(msg.responsebean.note);
		}else{
			Toast.makeText(this, msg.responsebean.note, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onClick(View v) {
		if (v.equals(refreshButton) ) {
			// The refresh button always asks for the page after the last one loaded (page 0 when
			// none has), including after an error.
			getFuzzySearchLpno(pageNo + 1);
		}

	}

}
