/*
 * Lists the stored stations in a dialog-styled screen. When a station is tapped and the prompt is
 * confirmed, it sends driving directions from the caller-supplied position to that station to an
 * external map app. If the caller had no position, confirming only shows a toast, and in both
 * cases the screen then closes.
 */
package com.tordalia.xiaohongshan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.DialogAdapter;
import com.tordalia.xiaohongshan.bean.StationData;

import java.util.List;

public class LocationDialogStyleActivity  extends Activity implements AdapterView.OnItemClickListener{
	List<StationData> stationData;
	boolean isMyPos;
	double myPos_latitude;
	double myPos_longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_style);
		Intent intent = getIntent();
		// The coordinates default to 0.0 when absent and are used only when isMyPos is true.
		isMyPos = intent.getBooleanExtra("isMyPos",false);
		myPos_latitude = intent.getDoubleExtra("myPos_latitude", 0.0);
		myPos_longitude = intent.getDoubleExtra("myPos_longitude", 0.0);
		stationData = MyApplication.getInitPref().stationData;
		DialogAdapter adapter = new DialogAdapter(this, stationData,0);
		ListView stationList = (ListView) findViewById(R.id.stationList);
		stationList.setAdapter(adapter);
		stationList.setOnItemClickListener(this);
	}
	 public void onCancel(View view) {
		finish();
	}
	 @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the same list that was given to the adapter; the coordinates
			// are stored as strings and parsed here.
			StationData data = stationData.get(position);
			showBaiDduNavi(Double.valueOf(data.lat), Double.valueOf(data.lon));
		}
	 public void showBaiDduNavi(final double deslat,final double deslng) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.remind);
			dialog.setMessage(R.string.is_use_baidunagi);
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isMyPos){
						IntentBaiDuNavi(myPos_latitude,myPos_longitude,deslat, deslng);
					}else{
						Toast.makeText(getBaseContext(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
					}
					finish();
				}
			});
			dialog.show();
		}
	 protected void IntentBaiDuNavi(double orglat,double orglng,double deslat,double deslng) {
			try { 
				// The URI carries the origin and destination, GCJ-02 coordinates and driving mode.
				// startActivity throws if no installed app handles the intent, which sends control
				// to the catch.
				Intent intent =Intent.getIntent("intent://map/direction?origin=latlng:"+orglat+","+orglng+"|name:我的位置"+"&destination=latlng:"+deslat+","+deslng+"|name:车站位置"+  "&coord_type=gcj02"+"&mode=driving#Intent;" + "scheme=bdapp;package=com.baidu.BaiduMap;end"); 
		    	startActivity(intent); //启动调用
		    } catch (Exception e) { 
		    	// Falls back to opening a download page in whichever app handles a view intent.
		    	Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
		    	Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
				intent.setData(content_url);
				startActivity(intent);
		    	e.printStackTrace(); 
		    } 
		}
}
