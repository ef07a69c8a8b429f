/*
 * Base fragment that creates a NetWorkHelp in onActivityCreated and routes its request callbacks
 * to toasts and the progress HUD. Requests run through netPost or netGet, errors show a toast, and
 * uiFinish closes the HUD. mNetHelp exists only after onActivityCreated, and onDestroy expects it
 * to be there.
 */
package com.tordalia.xiaohongshan.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.xiaohongshan.MyApplication;

public class BaseFragment extends Fragment implements NetWorkHelpInterf{
	protected NetWorkHelp mNetHelp;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetHelp=new NetWorkHelp(getActivity(), this);
	}
	
	@Override
	public void onDestroy() {
		mNetHelp.onDestroy();
		super.onDestroy();
	}
	
	public void cancelNet(String threadName){
		mNetHelp.cancelwhichNet(threadName);
	}
	
	public void showProgressHUD(int titleResid,String threadName){
		mNetHelp.showProgressHUD(getResources().getText(titleResid).toString(),threadName);
	}
	
	public void showProgressHUD(String threadName){
		mNetHelp.showProgressHUD("",threadName);
	}
	
	public void showProgressHUD(String title,String threadName){
		mNetHelp.showProgressHUD(title, threadName);
	}
	
	public void dissmisProgressHUD(){
		mNetHelp.dismissHud();
	}
	
	public void netPost(String netName, String params, Class<?> cls){
		// Every post goes to MyApplication.APP_URL; netGet takes its own URL.
		mNetHelp.netPost(netName, MyApplication.APP_URL, params, cls);
	}
	
	public void netGet(String netName, String Url, Object cls){
		mNetHelp.netGet(netName, Url, cls);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// Shows the server's note when a response bean was parsed, or else the errorsId string
		// resource.
		if(msg.responsebean!=null){
			Toast.makeText(getActivity(),msg.responsebean.note ,Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getActivity(), msg.errorsId, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void uiFailure(NetMessageInfo msg) {
		Toast.makeText(getActivity(), msg.errorsId, Toast.LENGTH_LONG).show();
	}
	@Override
	public void uiFinish(NetMessageInfo msg) {
		// Each finished request closes the progress HUD, whatever its outcome.
		dissmisProgressHUD();
	}
	
	@Override
	public void InterruptNet(String cancelTag) {
		
	}
	
	public void hideKeyboard(){
		try {
			// Throws NullPointerException when no view has focus; it is caught, so nothing happens
			// then.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}
	
	public void gotoEdit(){}
	
	protected <E extends View> E findView(View rootView, int resId) {
		// Unchecked cast: the caller's target type decides E, and a wrong type fails with
		// ClassCastException at the call site.
		return (E) rootView.findViewById(resId);
	}
}
