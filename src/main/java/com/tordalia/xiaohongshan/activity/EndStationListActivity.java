/*
 * Screen for picking the destination station. While the search box is empty, an indexed city list
 * with fast scrolling is visible. Typing hides that list and filters the coach-name list under it.
 * Tapping a result saves the name through MyApplication.saveCommon, stores it in
 * MyApplication.selected_displayName and closes the screen, which is how the choice reaches the
 * rest of the app.
 */
package com.tordalia.xiaohongshan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.CityNameAdapter;
import com.tordalia.xiaohongshan.adapter.CoachNameAdapter;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.widget.MyEditText;

import xthird.stickylist.IndexerHeadersListView;

/**选择终点站列表
 */
public class EndStationListActivity extends BaseActivity implements MyEditText.myTextWatcherListener,android.widget.AdapterView.OnItemClickListener{

	private IndexerHeadersListView mIndexerList;
	private CityNameAdapter cityNameAdapter;
	private CoachNameAdapter coachNameAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.end_station_list);
		setMyTitle(R.string.end_train_point);
		
		cityNameAdapter = new CityNameAdapter(this);
		cityNameAdapter.setData(MyApplication.getInitPref().threeCityNameList);
		mIndexerList = (IndexerHeadersListView) findViewById(R.id.indexstickylistview);
		mIndexerList.setAdapter(cityNameAdapter);
		mIndexerList.setFastScrollEnabled(true);
		ListView inquiryList = (ListView) findViewById(R.id.inquiry_list);
		coachNameAdapter = new CoachNameAdapter(this);
		inquiryList.setAdapter(coachNameAdapter);
		inquiryList.setOnItemClickListener(this);
		
		MyEditText mSearchEditView = (MyEditText) findViewById(R.id.searchView);
		mSearchEditView.setListener(this);
	}

	/**
	 * Empty text only shows the indexed list again and leaves the coach filter as it was. Any
	 * other text hides the indexed list and filters the coach names by the full current text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s.toString())) {
			mIndexerList.setVisibility(View.VISIBLE);
		} else {
			mIndexerList.setVisibility(View.GONE);
			coachNameAdapter.filter(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Only the inquiry list has this listener, so the position always refers to coachNameAdapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String coachName = coachNameAdapter.getItem(position);
		MyApplication.saveCommon(coachName);
		MyApplication.selected_displayName = coachName;
		finish();
	}
}
