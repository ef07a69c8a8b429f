/*
 * Shows the station list from the app's init preferences as a dialog-style list. The "type" extra
 * decides what a tap does: 1 opens the station's picture list, 2 dials a number taken from the
 * adapter, and any other value does nothing extra. Every tap, and the cancel action, closes the
 * activity.
 */
package com.tordalia.xiaohongshan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.DialogAdapter;
import com.tordalia.xiaohongshan.bean.StationData;

import java.util.List;

public class DialogStyleActivity extends Activity implements android.widget.AdapterView.OnItemClickListener{

	List<StationData> stationData;
	int type;
	DialogAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_style);
		
		// Defaults to 0 when the extra is missing, so taps then only close the dialog.
		type = getIntent().getIntExtra("type", 0);
		
		stationData = MyApplication.getInitPref().stationData;
		adapter = new DialogAdapter(this,stationData,type);
		ListView stationList = (ListView) findViewById(R.id.stationList);
		stationList.setAdapter(adapter);
		stationList.setOnItemClickListener(this);
	}
	
	public void onCancel(View view){
		finish();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(type==1){
			StationData data = stationData.get(position);
			Intent intent = new Intent(this,StationImageTabActivity.class);
			intent.putStringArrayListExtra("pictureList", data.pictureUrl);
			startActivity(intent);
		}else if(type==2){
			// The adapter's item at the tapped position is appended to "tel:" and opened with
			// ACTION_DIAL.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + adapter.getItem(position)));
			startActivity(intent);
		}
		finish();
	}
}
