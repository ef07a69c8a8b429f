/*
 * Runs the startup sequence. It posts an init request, and the reply decides whether an upgrade
 * dialog is shown or startup continues. Continuing means parsing the station list and settings
 * from the reply and saving them to the init preferences. It then either opens HomeTabActivity at
 * once or, when a token is stored, first signs in again with the saved phone number and password.
 * Every reply arrives in uiSuccess, uiError or uiFailure and is told apart by the thread name
 * given to the post, "init" or "signin". A failed init shows a dialog whose only button exits the
 * app.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tordalia.oxygen.download.OFDownloadListener;
import com.tordalia.oxygen.download.OFDownloadTask;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.ActivityStack;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseABSActivity;
import com.tordalia.xiaohongshan.bean.InitBean;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.bean.StationData;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.pref.InitPrefenrence;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends BaseABSActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		netInit();
	}
	
	private void netInit() {
		showProgressHUD("init");
		String params = PackagePostData.init();
		// Unlike netLogin, this posts through mNetHelp with MyApplication.APP_URL given
		// explicitly; the tag "init" is what uiSuccess and uiError match on.
		mNetHelp.netPost("init", MyApplication.APP_URL, params, InitBean.class);
	}
	
	private void netLogin(String phonenum, String password) {
		showProgressHUD("signin");
		String params = PackagePostData.signin(phonenum, password);
		netPost("signin", params, SigninBean.class);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		
		if("init".equals(msg.threadName)){
			InitBean initBean = (InitBean) msg.responsebean;
			// Only an isUpgrade equal to "1" offers an upgrade; any other value goes straight to
			// parseInit.
			if (initBean.isUpgrade.equals("1")) {
				int isForce = 0;
				// An empty isForce counts as 0, which shows the optional dialog; any other number,
				// such as "1", selects the forced dialog.
				if(AndroidUtils.isStringEmpty(initBean.isForce)){
					isForce = 0;
				} else {
					isForce = Integer.parseInt(initBean.isForce);
				}
				if (isForce == 0) {
					showDownDialog(initBean);
				} else {
					showForceDialog(initBean);
				}
			} else {
				parseInit(initBean);
			}
		} else if("signin".equals(msg.threadName)){
			SigninBean bean = (SigninBean) msg.responsebean;
			// Saves the reply with the phone number and password read from preferences, the same
			// values netLogin was called with.
			AndroidUtils.storeLoginBean(bean, this, MyApplication.getPref().phonenum, MyApplication.getPref().password);
			
			MyApplication app = (MyApplication) this.getApplication();
			app.startMsgService();
			
			Intent i =new Intent(this, HomeTabActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	/**
	 * Each station arrives as a positional list: index 0 name, 1 longitude, 2 latitude, 3 contact
	 * phone, 4 ticket phone, 5 list of picture URLs. A six-entry row therefore becomes one
	 * StationData, and rows keep their reply order.
	 */
	@SuppressWarnings("unchecked")
	private void parseInit(InitBean initBean){
		List<StationData> initStationData = new ArrayList<StationData>();
		StationData data;
		for(Iterator<List<Object>> iterator = initBean.stationData.iterator(); iterator.hasNext();){
			List<Object> station = iterator.next();
			data = new StationData();
			data.stationName = (String) station.get(0);
			data.lon = (String) station.get(1);
			data.lat = (String) station.get(2);
			data.contactTel = (String) station.get(3);
			data.ticketsTel = (String) station.get(4);
			data.pictureUrl = (ArrayList<String>) station.get(5);
			initStationData.add(data);
		}
		
		// A coachStationDataVersion that differs from the stored one raises the global
		// isUpdateCoachStationData flag before the new version overwrites the stored one below.
		if(!initBean.coachStationDataVersion.equals(MyApplication.getInitPref().coachStationDataVersion)){
			MyApplication.isUpdateCoachStationData = true;
		}
		
		SharedPreferences.Editor editor = InitPrefenrence.getSharedPreferences(this).edit();
		editor.putString("stationData", JsonUtil.getJsonFromObject(initStationData));
		editor.putString("isForce", initBean.isForce);
		editor.putString("filePath", initBean.path);
		editor.putString("coachStationDataVersion", initBean.coachStationDataVersion);
		editor.putString("termOfService", initBean.termOfService);
		
		editor.commit();
		
		// Reloads the in-memory init preferences so later reads see the values just committed.
		MyApplication.getInitPref().loadPres();
		// With no stored token, home opens at once; otherwise the saved credentials are used to
		// sign in first.
		if(AndroidUtils.isStringEmpty(MyApplication.getPref().token)){
			startHomePager();
		} else {
			netLogin(MyApplication.getPref().phonenum, MyApplication.getPref().password);
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		if("init".equals(msg.threadName)){
			InitBean initBean = (InitBean) msg.responsebean;
			// A result of 65535 is handled exactly like an upgrade reply; any other error shows
			// its note in the exit dialog.
			if(initBean.result == 65535){
				int isForce = 0;
				if(AndroidUtils.isStringEmpty(initBean.isForce)){
					isForce = 0;
				} else {
					isForce = Integer.parseInt(initBean.isForce);
				}
				if(isForce == 0){
					showDownDialog(initBean);
				} else{
					showForceDialog(initBean);
				}
			} else{
				showErrorDialog(initBean.note);
			}
		} else if("signin".equals(msg.threadName)){
			// A refused sign-in wipes the stored login but still continues to the home screen.
			AndroidUtils.clearLoginBean(this);
			
			Intent i =new Intent(this, HomeTabActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	public void uiFailure(NetMessageInfo msg) {
		showErrorDialog(getString(msg.errorsId));
	}
	
	private void showDownDialog(final InitBean initBean) { 
		final OFAlertDialog dialog = new OFAlertDialog(this); 
		dialog.setTitles(getString(R.string.update_tip)); 
		dialog.setCancelable(false); 
		dialog.setMessage(getString(R.string.update_new_version)); 
		dialog.setPositiveButtonListener(new View.OnClickListener() {  
			public void onClick(View v) { 
				dialog.dismiss();
				
				// Starts the download and continues startup without waiting for it to finish.
				showDownlaodNofi(initBean);
				parseInit(initBean);
			} 
		}); 
		dialog.setNegativeButton(R.string.skip, new View.OnClickListener() { 
			public void onClick(View v) { 
				dialog.dismiss(); 
				parseInit(initBean);
			} 
		}); 
		dialog.show(); 
	} 
	
	private void showDownlaodNofi(final InitBean initBean) {
		String filePath = initBean.path;
		Log.e(TAG, "update filepath="+filePath);
		OFDownloadTask task = new OFDownloadTask(this);
		// Downloads initBean.path to a file named "updata.apk"; on success the saved file's path
		// is passed to AndroidUtils.update.
		task.execute(new String[]{filePath, "updata.apk"});
		task.setDownloadListener(new OFDownloadListener() {
			
			@Override
			public void onDownSucess(String filepath) {
				AndroidUtils.update(getApplicationContext(), filepath);
			}
		});
	}
	
	public void showForceDialog(final InitBean initBean){ 
		final OFAlertDialog dialog = new OFAlertDialog(this); 
		dialog.setTitles(getString(R.string.update_tip)); 
		dialog.setCancelable(false); 
		dialog.setMessage(getString(R.string.update_force_version)); 
		dialog.setNegativeButton(""); 
		dialog.setPositiveButtonListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// This dialog is never dismissed and parseInit is never called, so a forced
				// upgrade keeps the app on this screen; disabling the button stops a second tap
				// from starting another download.
				dialog.getOkButton().setEnabled(false);
				showDownlaodNofi(initBean);
			} 
		}); 
		dialog.show(); 
	} 
	
	public void showErrorDialog(String title){
		final OFAlertDialog dialog = new OFAlertDialog(this); 
		dialog.setTitles(getString(R.string.remind)); 
		dialog.setCancelable(false); 
		dialog.setMessage(title); 
		dialog.setNegativeButton(""); 
		dialog.setPositiveButtonListener(new View.OnClickListener() { 
			public void onClick(View v) {
				dialog.dismiss(); 
				// Closing the dialog exits the whole app through ActivityStack, so an init error
				// offers no retry.
				ActivityStack.getActivityManager().AppExit();
			} 
		}); 
		dialog.show(); 
	}
	
	private void startHomePager(){
		Intent i =new Intent(this, HomeTabActivity.class);
		startActivity(i);
		finish();
	}
}
