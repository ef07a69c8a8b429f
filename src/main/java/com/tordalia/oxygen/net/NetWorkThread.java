/*
 * Runs one request on its own thread and reports through a NetHandler: a start message, then
 * success or failure, then always a finish message. post and get store the request and call start,
 * so each instance serves one request only; a second call makes Thread throw
 * IllegalThreadStateException. Every message of a request fills in and sends the same
 * NetMessageInfo. cancelWork clears mActive, and once it is false the result is discarded without
 * any success or failure message.
 */
package com.tordalia.oxygen.net;

import android.text.TextUtils;

import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.oxygen.utils.Logs;
import com.tordalia.oxygen2.R;

public class NetWorkThread extends Thread {

	protected String    TAG                 = this.getClass().getSimpleName();
	public volatile boolean mActive;
	public String       mTreadName;
	private NetHandler  mHandler;
	private NetMode     mRequestMode        = NetMode.POST;
	private NetMessageInfo             message             = new NetMessageInfo();
	private String      mParam;
	private String      mUrl;

	public NetWorkThread(String threadName, NetHandler handler) {
		super();
		mHandler = handler;
		mTreadName = threadName;
	}

	public NetWorkThread(ThreadGroup group, String threadName, NetHandler handler) {
		super(group, threadName);
		mHandler = handler;
		mTreadName = threadName;
	}

	public void post(String url, Class<?> beanType, String params, Object object) {
		mActive = true;
		mRequestMode = NetMode.POST;
		mUrl = url;
		mParam = params;
		message.threadName = mTreadName;
		message.beanType = beanType;
		message.object = object;
		Logs.d(TAG, mParam);
		start();
	}

	public void get(String url, Object object, String param) {
		mActive = true;
		mRequestMode = NetMode.GET;
		mUrl = url;
		if (!TextUtils.isEmpty(param)) {
			mUrl += "?" + param;
		}

		message.threadName = mTreadName;
		message.object = object;
		Logs.d(TAG, mUrl);
		start();
	}

	public void cancelWork() {
		mActive = false;
		// interrupt Thread
		try {
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void run() {
		// This call does nothing, because no Runnable was passed to the Thread constructor.
		super.run();
		if (mHandler != null) {
			mHandler.sendStartMessage(message);
		}
		if (mRequestMode == NetMode.POST) {
			String[] remoteResult = DnaHttpsClients.postResponse(mUrl, mParam);
			// A request cancelled during the blocking call still runs to its end, but its result
			// is dropped here.
			if (mActive) {
				handResponse(remoteResult);
			}
		} else if (mRequestMode == NetMode.GET) {
			String[] remoteResult = DnaHttpsClients.getResponse(mUrl);
			if (mActive) {
				handResponse(remoteResult);
			}
		}
		if (mHandler != null) {
			mHandler.sendFinishMessage(message);
		}

	}

	public void handResponse(String[] result) {
		if (result[0].equals("0")) {
			handSucess(result[1]);
		} else {
			handFailure(NetErrors.parseError(result[0]));
		}
	}

	private void handSucess(String result) {
		Logs.i(TAG, result);
		if (mHandler != null) {
			if (mRequestMode==NetMode.GET) {
				message.results = result;
				mHandler.sendSuccessMessage(message);
			}
			if (mRequestMode == NetMode.POST) {
				if (message.beanType != null) {
					// beanType must be a BaseBean subclass or the cast below fails, and a null
					// parse result is reported as of_json_bean_error.
					Object obj = JSONBeanUtil.getObjectFromJson(result, message.beanType);
					if (obj == null) {
						message.errorsId = R.string.of_json_bean_error;
						mHandler.sendFailureMessage(message);
					} else {
						message.responsebean = (BaseBean) obj;
						mHandler.sendSuccessMessage(message);
					}
				} else {
					// Without a bean type, the raw text and its parsed common fields are both
					// handed on.
					message.results = result;
					message.rjson = ResultJsonHelp.unpackResult(result);
					mHandler.sendSuccessMessage(message);
				}
			}
		}
	}

	private void handFailure(int errorID) {
		if (mHandler != null) {
			message.errorsId = errorID;
			mHandler.sendFailureMessage(message);
		}
	}
}
