/*
 * Per-screen helper that starts NetWorkThread requests and routes their results to a
 * NetWorkHelpInterf callback. All threads it creates join one ThreadGroup, and cancelwhichNet and
 * cancelAllNet find them there by name. A progress HUD can be shown for a request, and cancelling
 * the HUD cancels the threads carrying that name. onDestroy cancels running requests and dismisses
 * the HUD, so callers should invoke it when the screen goes away.
 */
package com.tordalia.oxygen.net;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.tordalia.oxygen.widget.OFProgressHUD;

public class NetWorkHelp {

	public Context             mContext;
	protected OFProgressHUD    mProgressHUD;
	protected ThreadGroup      mThreadGroup;	
	protected NetWorkHelpInterf mInterface;

	/**
	 * Every thread this helper starts shares this handler. A success whose parsed bean carries a
	 * nonzero result code goes to uiError rather than uiSuccess, while results without a bean
	 * always count as success.
	 */
	protected NetHandler       mNetHandler=new NetHandler() {
		@Override
		public void onFinish(NetMessageInfo msg) {
			mInterface.uiFinish(msg);
		}
		@Override
		public void onSuccess(NetMessageInfo msg) {
			if (msg.responsebean!=null) {
				if (msg.responsebean.result==0) {
					mInterface.uiSuccess(msg);
				}else {
					mInterface.uiError(msg);
				}
			}else {
				mInterface.uiSuccess(msg);
			}
		}
		
		@Override
		public void onFailure(NetMessageInfo msg) {
			mInterface.uiFailure(msg);
		}
	};
	public NetWorkHelp(Context mContext,NetWorkHelpInterf mInterface) {
		super();
		this.mContext=mContext;
		this.mInterface=mInterface;
		// netPost and netGet add their threads to this group, which is the only registry the
		// cancel methods search.
		mThreadGroup=new ThreadGroup(mContext.getClass().getName());
	}
	/**
	 * start progress dialog
	 * */
	public OFProgressHUD showProgressHUD(String hudinfo,final String threadName,final OnCancelListener listener){
		// Only one HUD is tracked, so any visible one is closed first.
		dismissHud();
		mProgressHUD=OFProgressHUD.show(mContext, hudinfo, threadName, true, new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The interface is told first, then matching threads are cancelled, and the
				// caller's own listener runs last, if one was given.
				mInterface.InterruptNet(threadName);
				cancelwhichNet(threadName);
				if (listener!=null) {
					listener.onCancel(dialog);
				}
			}
		});
		return mProgressHUD;
	}
	/**
	 * start progress dialog
	 * */
	public OFProgressHUD showProgressHUD(String hudinfo,String threadName){
		return showProgressHUD(hudinfo, threadName, null);
	}
	/**
	 * dismiss progress dialog
	 * */
	public void dismissHud() {
		if (mProgressHUD!=null) {
			mProgressHUD.dismiss();
			mProgressHUD=null;
		}
	}
	
	public void cancelwhichNet(String threadName){
		if (mThreadGroup!=null) {
			// activeCount is an estimate, so threads that end before enumerate leave null slots,
			// which are skipped. It also assumes every thread in the group is a NetWorkThread.
			NetWorkThread[] threadArray=new NetWorkThread[mThreadGroup.activeCount()];
			mThreadGroup.enumerate(threadArray);
			for (NetWorkThread net : threadArray) {
				if (net != null && net.mTreadName.equals(threadName)) {
					net.cancelWork();
				}
			}
		}
	}
	public void cancelAllNet(){
		if (mThreadGroup!=null) {
			NetWorkThread[] threadArray=new NetWorkThread[mThreadGroup.activeCount()];
			mThreadGroup.enumerate(threadArray);
			for (NetWorkThread net : threadArray) {
				if (net != null) {
					net.cancelWork();
				}
			}
		}
	}
	
	public void onDestroy(){
		cancelAllNet();
		dismissHud();
	}
	
	public void netPost(String threadName, String url, String params, Class<?> beanType) {
		netPost(threadName, url, params, beanType,null);
	}
	
	public void netPost(String threadName, String url, String params, Class<?> beanType,Object object) {
		NetWorkThread net=new NetWorkThread(mThreadGroup,threadName, mNetHandler);
		net.post(url, beanType, params,object);
	}
	public void netGet(String threadName, String url, Object object) {
		NetWorkThread net=new NetWorkThread(mThreadGroup,threadName, mNetHandler);
		// An empty param means nothing is appended, so any query string must already be part of
		// the url.
		net.get(url, object,"");
	}

}
