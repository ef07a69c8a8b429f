/*
 * Subclasses implement the callbacks; a worker calls the protected send methods, each wrapping the
 * NetMessageInfo in a Message whose what code picks the callback in handleMessage. onStart is
 * optional with an empty default, the other three are abstract.
 */
package com.tordalia.oxygen.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the messages of a NetWorkThread to the main thread, in the order they were sent. The
 * NetMessageInfo itself is passed on as Message.obj, never copied.
 */
public abstract class NetHandler extends Handler {

	/**
	 * Message what codes; handleMessage ignores any other value.
	 */
	private static final int START   = 0;
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int FINISH  = 3;

	public NetHandler() {
		// Bound to the main looper, so every callback runs on the UI thread whichever thread
		// builds the handler.
		super(Looper.getMainLooper());
	}

	public void onStart(NetMessageInfo msg) {
	}

	public abstract void onSuccess(NetMessageInfo msg);

	public abstract void onFailure(NetMessageInfo msg);

	public abstract void onFinish(NetMessageInfo msg);

	protected void sendStartMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(START, msg));
	}

	protected void sendSuccessMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(SUCCESS, msg));
	}

	protected void sendFailureMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(FAILURE, msg));
	}

	protected void sendFinishMessage(NetMessageInfo msg) {
		sendMessage(obtainMessage(FINISH, msg));
	}

	@Override
	public void handleMessage(Message message) {
		NetMessageInfo msg = (NetMessageInfo) message.obj;
		switch (message.what) {
		case START:
			onStart(msg);
			break;
		case SUCCESS:
			onSuccess(msg);
			break;
		case FAILURE:
			onFailure(msg);
			break;
		case FINISH:
			onFinish(msg);
			break;
		}
	}
}
