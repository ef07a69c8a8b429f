/*
 * Fetches pending messages each time the service is started and shows them as system
 * notifications. onStart hands a request built by PackagePostData to a new thread, which posts it
 * to MyApplication.APP_URL and parses the body into a message list. A timer then posts one
 * notification per message. Tapping a notification sends a broadcast carrying the message type.
 * Binding returns a binder that adds no behaviour of its own.
 */
package com.tordalia.xiaohongshan.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.oxygen.utils.Logs;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.MsgListBean;
import com.tordalia.xiaohongshan.net.PackagePostData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class MessageService extends Service {
	private static final String TAG = "xiaohongshan.MessageService";

	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The HTTP post blocks, so it runs off the main thread, and each start spawns its own
		// thread.
		new Thread(task).start();
		super.onStart(intent, startId);
	}

	private Runnable task = new Runnable() {

		@Override
		public void run() {
			String post = PackagePostData.getPushForAndroid();
			Logs.d(TAG, post);
			// Element 0 holds a result code, where only "0" goes on to parsing, and element 1
			// holds the body. Any other code ends the run with no notifications.
			String[] response = DnaHttpsClients.postResponse(MyApplication.APP_URL, post);

			if (response[0].equals("0")) {
				Logs.d(TAG, response[1]);
				MsgListBean msgListBean = JSONBeanUtil.getObjectFromJson(response[1], MsgListBean.class);
				// A null bean, or a null or empty message list, ends the run with nothing shown.
				if (msgListBean != null) {
					List<MsgListBean.Message> list = msgListBean.msgList;
					if (list != null && !list.isEmpty()) {
						// A single timer thread shows the messages in order, e.g. three messages
						// appear at 0, 3 and 6 seconds; the last one ends the thread.
						final Timer timer = new Timer();
						// 每条消息间隔3秒依次弹出通知
						for (int i = 0; i < list.size(); i++) {
							final MsgListBean.Message message = list.get(i);
							final boolean last = i == list.size() - 1;
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									showNotification(message.msgType, message.msg);
									if (last) {
										timer.cancel();
									}
								}
							};
							timer.schedule(task, i * 3000);
						}
					}
				}
			}

		}
	};

	/**
	 * Uses the deprecated Notification constructor and setLatestEventInfo, which only exist on
	 * older Android APIs. Synchronized, so the timers of two starts never take the same number.
	 */
	private synchronized void showNotification(String msgType, String msg) {
		NotificationManager notimanager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notifyDetails = new Notification(R.drawable.app_logo, msg, System.currentTimeMillis());
		notifyDetails.flags = notifyDetails.flags | Notification.FLAG_AUTO_CANCEL;// 自动删除
		Intent intent = new Intent("com.tordalia.xiaohongshan.noti.msg.click");
		intent.putExtra("msgType", msgType);
		// Each PendingIntent takes a fresh request code from the shared counter. Intents that
		// differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite the
		// earlier notification's msgType.
		PendingIntent contentIntent = PendingIntent.getBroadcast(getBaseContext(), ++MyApplication.notificationNum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifyDetails.setLatestEventInfo(getBaseContext(), "消息提醒", msg, contentIntent);
		// The notify id also comes from the counter, so a new notification appears beside earlier
		// ones instead of replacing them.
		notimanager.notify(++MyApplication.notificationNum, notifyDetails);
	}
}
