/*
 * Feedback form. onSubmit accepts trimmed text of 1 to 300 characters and posts "adviceFeedback"
 * with the user's token, user id and the trimmed text. Any success reply shows a toast and closes
 * the screen.
 */
package com.tordalia.xiaohongshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.net.PackagePostData;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	EditText feedbackContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.feedback);
		setMyTitle(R.string.feedback);

		feedbackContent = findView(R.id.feedback_content);
	}

	public void onSubmit(View view) {

		// Both limits apply to the trimmed text. Only spaces counts as empty, 300 characters are
		// accepted, and 301 are rejected.
		if (feedbackContent.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.no_feedback_content, Toast.LENGTH_SHORT).show();
		}
		else if (feedbackContent.getText().toString().trim().length() > 300) {
			Toast.makeText(this, R.string.more_feedback_content, Toast.LENGTH_SHORT).show();
		}
		else {
			getAdviceFeedback();
		}
	}

	private void getAdviceFeedback() {
		showProgressHUD("adviceFeedback");
		// The text is read and trimmed again when the request is built, so the length checked in
		// onSubmit applies to what is sent.
		String params = PackagePostData.adviceFeedback(MyApplication.getPref().token, MyApplication.getPref().userId, feedbackContent.getText().toString().trim());
		netPost("adviceFeedback", params, BaseBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		Toast.makeText(this, R.string.submit_feedback_success, Toast.LENGTH_SHORT).show();
		finish();
	}
}
