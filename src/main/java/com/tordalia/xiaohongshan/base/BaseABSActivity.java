/*
 * Each screen built on it creates its NetWorkHelp in onCreate, passing itself as both context and
 * callback, and registers with ActivityStack; onDestroy undoes both before calling super. netPost
 * always sends to MyApplication.APP_URL.
 */
package com.tordalia.xiaohongshan.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.xiaohongshan.ActivityStack;
import com.tordalia.xiaohongshan.MyApplication;

/**
 * Activity base that owns a NetWorkHelp and reports network results through toasts and the
 * progress HUD, like BaseFragment. It sets no content view, since some screens set theirs before
 * super.onCreate.
 */
public class BaseABSActivity extends FragmentActivity implements NetWorkHelpInterf{
	protected String TAG = getClass().getSimpleName();
	protected NetWorkHelp mNetHelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so subclasses can use mNetHelp only once super.onCreate
		// has returned.
		mNetHelp=new NetWorkHelp(this, this);
		ActivityStack.getActivityManager().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		mNetHelp.onDestroy();
		ActivityStack.getActivityManager().removeActivity(this);
		super.onDestroy();
	}
	
	public void showProgressHUD(String threadName){
		// The HUD is shown with an empty message.
		mNetHelp.showProgressHUD("",threadName);
	}
	
	public void netPost(String netName, String params, Class<?> cls){
		mNetHelp.netPost(netName, MyApplication.APP_URL, params, cls);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// A parsed response shows its note; without one, errorsId is used as a string resource id,
		// which must exist or makeText throws.
		if(msg.responsebean!=null){
			Toast.makeText(this,msg.responsebean.note ,Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this, msg.errorsId, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void uiFailure(NetMessageInfo msg) {
		// errorsId is read as a string resource id here as well.
		Toast.makeText(this, msg.errorsId, Toast.LENGTH_LONG).show();
	}
	@Override
	public void uiFinish(NetMessageInfo msg) {
		mNetHelp.dismissHud();
	}
	
	@Override
	public void InterruptNet(String cancelTag) {
		
	}
	
	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(int id) {
		return (E) findViewById(id);
	}
}
