/*
 * Shows a settings screen that switches between a logged-in panel and a not-logged-in panel,
 * depending on whether the token in MyApplication.getPref() is non-empty. onCreateView inflates
 * the layout, makes that choice once and routes every tappable row to onClick. While resumed, the
 * fragment is registered for sticky events on the default EventBus, and each MessageAEvent
 * re-reads the token and applies the same choice again. onClick dispatches by view id to other
 * activities, to sharing, or to a logout confirmation that clears the login data, stops the
 * message service and returns the host to its first tab.
 */
package com.tordalia.xiaohongshan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.activity.AboutActivity;
import com.tordalia.xiaohongshan.activity.ChangePasswordActivity;
import com.tordalia.xiaohongshan.activity.FeedbackActivity;
import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.LoginActivity;
import com.tordalia.xiaohongshan.activity.MyFriendsActivity;
import com.tordalia.xiaohongshan.activity.ServiceTipActivity;
import com.tordalia.xiaohongshan.activity.SystemhelpActivity;
import com.tordalia.xiaohongshan.base.BaseFragment;
import com.tordalia.xiaohongshan.event.MessageAEvent;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import de.greenrobot.event.EventBus;

public class SettingFragment extends BaseFragment implements OnClickListener {

	TextView title;
	/**
	 * loginView and notloginView are mutually exclusive: after onCreateView or any MessageAEvent,
	 * one is VISIBLE and the other GONE.
	 */
	LinearLayout loginView;
	LinearLayout notloginView;
	TextView phonenum;
	/**
	 * The logout button follows the same token test as loginView, so the two are always shown or
	 * hidden together.
	 */
	Button logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_* attributes on the layout's root element are not
		// resolved against any container.
		View view = inflater.inflate(R.layout.setting, null);
		Button base_back_btn = (Button) view.findViewById(R.id.base_back_btn);
		// The shared title bar's back button is hidden on this screen.
		base_back_btn.setVisibility(View.GONE);
		title = (TextView) view.findViewById(R.id.base_title);
		loginView = (LinearLayout) view.findViewById(R.id.login_view);
		notloginView = (LinearLayout) view.findViewById(R.id.ll_view_notlogin);

		// 根据是否登陆状态选择界面
		if (!AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
			loginView.setVisibility(View.VISIBLE);
			notloginView.setVisibility(View.GONE);
		} else {
			loginView.setVisibility(View.GONE);
			notloginView.setVisibility(View.VISIBLE);
		}

		Button login = (Button) view.findViewById(R.id.login);
		login.setOnClickListener(this);
		RelativeLayout phonenum_view = (RelativeLayout) view.findViewById(R.id.phonenum_view);
		phonenum_view.setOnClickListener(this);
		phonenum = (TextView) view.findViewById(R.id.phonenum);
		// Filled whatever the login state; when logged out the row sits inside the hidden login
		// panel, so a stale value is not seen.
		phonenum.setText(MyApplication.getPref().phonenum);

		RelativeLayout changepassword_view = (RelativeLayout) view.findViewById(R.id.changepassword_view);
		changepassword_view.setOnClickListener(this);

		RelativeLayout myfriend_view = (RelativeLayout) view.findViewById(R.id.myfriend_view);
		myfriend_view.setOnClickListener(this);

		RelativeLayout tuishare_view = (RelativeLayout) view.findViewById(R.id.tuishare_view);
		tuishare_view.setOnClickListener(this);

		((RelativeLayout) view.findViewById(R.id.systemhelp_view)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.systemabout_view)).setOnClickListener(this);

		((RelativeLayout) view.findViewById(R.id.feedback_view)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.servicetip_view)).setOnClickListener(this);
		logout = (Button) view.findViewById(R.id.logout);
		logout.setOnClickListener(this);
		if (!AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sticky registration delivers the most recent sticky MessageAEvent immediately, so a
		// login or logout that happened while this fragment was paused still updates the panels on
		// resume.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistered while paused, so events posted in the background only arrive through the
		// sticky replay in onResume.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus on the main thread; the view changes are posted to a Handler on that
	 * thread's Looper and run on a later pass of the loop. The logged-out branch leaves the phone
	 * number text as it was.
	 */
	public void onEventMainThread(MessageAEvent event) {
		if (!AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					loginView.setVisibility(View.VISIBLE);
					notloginView.setVisibility(View.GONE);
					logout.setVisibility(View.VISIBLE);
					phonenum.setText(MyApplication.getPref().phonenum);
				}
			});

		} else {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					loginView.setVisibility(View.GONE);
					notloginView.setVisibility(View.VISIBLE);
					logout.setVisibility(View.GONE);
				}
			});

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title view is found in onCreateView, which runs before onActivityCreated, so it is
		// already set here.
		title.setText(R.string.setting);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id that matches no branch does nothing.
		if (R.id.phonenum_view == v.getId()) {
			// 手机号一栏只做展示，点击不做处理
		} else if (R.id.changepassword_view == v.getId()) {
			Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
			startActivity(intent);
		} else if( R.id.myfriend_view == v.getId()){
			// Only the friends list checks the token; an empty token shows the first_login toast
			// instead of opening the activity, while the other rows open without a check.
			if (AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.first_login), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(getActivity(), MyFriendsActivity.class);
				startActivity(intent);
			}
		}else if (R.id.tuishare_view == v.getId()) {
			// Shares the share title string together with the recommendationAndSharing text stored
			// in the preferences.
			AndroidUtils.ShareSDK(getActivity(), getString(R.string.share), null, MyApplication.getPref().recommendationAndSharing);
		} else if (R.id.systemhelp_view == v.getId()) {
			Intent intent = new Intent(getActivity(), SystemhelpActivity.class);
			startActivity(intent);
		} else if (R.id.systemabout_view == v.getId()) {
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
		} else if (R.id.feedback_view == v.getId()) {
			Intent intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);
		} else if (R.id.servicetip_view == v.getId()) {
			Intent intent = new Intent(getActivity(), ServiceTipActivity.class);
			startActivity(intent);
		} else if (R.id.login == v.getId()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			// Called right after startActivity so the login screen slides up from the bottom
			// instead of using the default transition.
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		} else if (R.id.logout == v.getId()) {
			// Declared final so the positive-button listener can dismiss this same dialog.
			final OFAlertDialog dialog = new OFAlertDialog(getActivity());
			dialog.setTitles(R.string.remind);
			dialog.setMessage(R.string.logout_confirm);
			dialog.setPositiveButtonListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Runs only after confirmation: login data is cleared, then the message
					// service stops, then the tab switches. The cast requires the host activity to
					// be HomeTabActivity.
					AndroidUtils.clearLoginBean(getActivity());
					MyApplication.getApp(getActivity()).stopMsgService();
					((HomeTabActivity) getActivity()).tabHost.setCurrentTab(0);
				}
			});
			dialog.show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters a second time on destroy, in addition to the unregister in onPause.
		EventBus.getDefault().unregister(this);
	}

}
