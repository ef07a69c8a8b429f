/*
 * Reacts to a broadcast by opening the home tab screen, with a flag marking the launch as coming
 * from a notification.
 */
package com.tordalia.xiaohongshan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.xiaohongshan.activity.HomeTabActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context, HomeTabActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("isNotification", true);
		context.startActivity(it);
	}

}
