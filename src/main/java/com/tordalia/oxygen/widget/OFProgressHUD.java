/*
 * Shows a modal progress dialog through static show factories and can turn it into a completion
 * state. dismissCompleteHud swaps the spinner for a checkmark and sets misShowComplete, which
 * makes dismiss a no-op. A Handler clears the flag after DISSCOMELETE_TIME milliseconds and then
 * dismisses for real. mThreadName is static, so it holds the value from the latest show call
 * across all instances.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordalia.oxygen2.R;

public class OFProgressHUD extends Dialog {
	private static String mThreadName;
	private static final int DISSCOMELETE_TIME = 2000;
	private boolean misShowComplete = false;

	private OFProgressHUD(Context context) {
		super(context);
	}

	private OFProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	private OFProgressHUD(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static String getmThreadName() {
		return mThreadName;
	}

	public static OFProgressHUD show(Context context, String title, String threadName) {
		return show(context, title, threadName, false, null);
	}

	/**
	 * This overload stores an empty thread name, overwriting any earlier one.
	 */
	public static OFProgressHUD show(Context context, String title, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return show(context, title, "", cancelable, cancelListener);
	}

	public static OFProgressHUD show(Context context, String title, String threadName, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		mThreadName = threadName;

		OFProgressHUD dialog = new OFProgressHUD(context, R.style.OF_ProgressHUD);

		dialog.setContentView(R.layout.of_progress_hud);

		TextView txt = (TextView) dialog.findViewById(R.id.hud_protext);
		if (TextUtils.isEmpty(title)) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setVisibility(View.VISIBLE);
			txt.setText(title);
		}

		// An outside tap never cancels; cancelable only decides whether the back key does, and
		// cancelListener, which may be null, runs on cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();

		return dialog;
	}

	/*
	 * 处于完成状态时不处理dismiss，完成状态显示一段时间后再真正取消
	 */
	@Override
	public void dismiss() {
		// Example: a dismiss call one second after dismissCompleteHud is ignored, and the HUD
		// closes when the posted runnable runs at two seconds.
		if (!misShowComplete) {
			super.dismiss();
		}
	}

	public void dismissCompleteHud(String comtext) {
		// 因为屏蔽了dismiss方法，所以此时如果我们想要真正的消除或者进行一些其他操作的话那么也要调用dismiss方法
		dismiss();
		// 下面的操作跟另外的方法是一样。。。

		misShowComplete = true;
		findViewById(R.id.hud_progress).setVisibility(View.INVISIBLE);
		findViewById(R.id.hud_checkmark).setVisibility(View.VISIBLE);

		TextView completetxt = (TextView) findViewById(R.id.hud_protext);
		if (TextUtils.isEmpty(comtext)) {
			completetxt.setVisibility(View.GONE);
		} else {
			completetxt.setVisibility(View.VISIBLE);
			completetxt.setText(comtext);
		}

		show();
		// The Handler is bound to the calling thread's Looper, so dismissCompleteHud must run on a
		// thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 现实一段时间后再次调用dismiss方法进行真正的消除操作
				misShowComplete = false;
				dismiss();
			}
		}, DISSCOMELETE_TIME);

	}

}
