/*
 * Hosts the five-tab main screen. The TabHost shows only placeholder content, and one fragment at
 * a time is swapped into the realtabcontent container. Every tab change goes through onTabChanged,
 * which detaches all known fragments and then attaches or adds the chosen one in one transaction.
 * The favorite and info tabs need a login token; without one they open LoginActivity, and
 * onActivityResult reselects the tab once login succeeds. On creation the screen may also fetch
 * the city and coach name lists and store them in preferences, with the cities grouped into rows
 * of three.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.Utils;
import com.tordalia.xiaohongshan.ActivityStack;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseABSActivity;
import com.tordalia.xiaohongshan.bean.SelectCityName;
import com.tordalia.xiaohongshan.bean.SelectCoachNameBean;
import com.tordalia.xiaohongshan.bean.SelectThreeCityName;
import com.tordalia.xiaohongshan.fragment.AllBusInfoFragement;
import com.tordalia.xiaohongshan.fragment.HomePageFragment;
import com.tordalia.xiaohongshan.fragment.MessageFragment;
import com.tordalia.xiaohongshan.fragment.SettingFragment;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.pref.InitPrefenrence;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.DummyTabContent;
import com.tordalia.xiaohongshan.utils.JsonUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeTabActivity extends BaseABSActivity implements TabHost.OnTabChangeListener{
	public TabHost tabHost;
	/**
	 * Set by the first back press and cleared by a delayed task; a second press while it is true
	 * exits the app.
	 */
	private boolean doubleBackToExit = false;
	FragmentManager fm;
	FragmentTransaction ft;
	HomePageFragment homePageFragment;
	AllBusInfoFragement attentionFragment;
	MessageFragment messageFragment;
	SettingFragment settingFragment;
	/**
	 * Orders cities by their first letter using the default locale's Collator, and treats a pair
	 * as equal if either letter is empty. Collections.sort is stable, so cities that share a
	 * letter keep the order the server sent.
	 */
	private Comparator<SelectCityName> CITY_NAME_COMPARATOR = new Comparator<SelectCityName>() {// 排序比较器
        @Override
        public int compare(SelectCityName lhs, SelectCityName rhs) {
            if (!TextUtils.isEmpty(lhs.firstLetter) && !TextUtils.isEmpty(rhs.firstLetter)) {
                return Collator.getInstance().compare(lhs.firstLetter, rhs.firstLetter);
            } else {
                return 0;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hometab);
		setFragment();
		// Fetches the lists when a refresh is flagged or nothing has been loaded yet. The flag is
		// cleared only in uiSuccess, and uiError does nothing, so a failed fetch is tried again on
		// the next creation.
		if(MyApplication.isUpdateCoachStationData||MyApplication.getInitPref().coachNameList==null){
			getSelectCoachName();
		}
		boolean isNotification = getIntent().getBooleanExtra("isNotification",false);
		if(isNotification){
			// Selecting the first tab queued a transaction that adds the home fragment. Running it
			// now lets onTabChanged find that fragment by tag and detach it before showing the
			// info tab at index 3.
			getSupportFragmentManager().executePendingTransactions();
			tabHost.setCurrentTab(3);
		}
	}
	private void getSelectCoachName() {
		String params = PackagePostData.selectCoachName();
		netPost("selectCoachName", params, SelectCoachNameBean.class);
	}
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if("selectCoachName".equals(msg.threadName)){
			MyApplication.isUpdateCoachStationData = false;
			SelectCoachNameBean bean = (SelectCoachNameBean) msg.responsebean;
			List<SelectCityName> cityNameList = new ArrayList<SelectCityName>();
			for (String item : bean.cityNameList) {
				SelectCityName cityName = new SelectCityName();
				cityName.displayName = item;
				// A name starting with either of these two characters is filed under C directly,
				// without the pinyin header helper.
				if (item.startsWith("长") || item.startsWith("重")) {
					cityName.firstLetter = "C";
				} else {
					cityName.firstLetter = String.valueOf(Character.toUpperCase(Utils.getPinyinHeaderString(item).charAt(0)));
				}
				cityNameList.add(cityName);
			}
			Collections.sort(cityNameList, CITY_NAME_COMPARATOR);
			List<SelectThreeCityName> threeCityNameList = new ArrayList<SelectThreeCityName>();
			String lastFirstLetter = "";
			int count = 0;
			SelectThreeCityName threeCityName = null;
			// Packs the sorted names into rows of up to three that share one first letter. A new
			// row starts when the letter changes or the previous row is full. For letters A, A, B,
			// B, B, B the rows are [A, A], [B, B, B], [B]. Only the first name in a row sets the
			// row's firstLetter.
			for (SelectCityName cityName : cityNameList) {
				if (!cityName.firstLetter.equals(lastFirstLetter) || count == 0 ) {
					threeCityName = new SelectThreeCityName();
					threeCityNameList.add(threeCityName);
					count = 0;
				}
				if (count == 0) {
					threeCityName.displayName1 = cityName.displayName;
					threeCityName.firstLetter = cityName.firstLetter;
				} else if (count == 1) {
					threeCityName.displayName2 = cityName.displayName;
				} else if (count == 2) {
					threeCityName.displayName3 = cityName.displayName;
				}
				lastFirstLetter = cityName.firstLetter;
				count++;
				// Resetting to 0 forces the next name into a fresh row even when its letter
				// matches.
				if (count == 3) {
					count = 0;
				}
			}
			
			// Both lists are committed synchronously before loadPres re-reads preferences, so the
			// in-memory preferences see the new data at once.
			SharedPreferences.Editor editor=InitPrefenrence.getSharedPreferences(this).edit();
			editor.putString("threeCityNameList", JsonUtil.getJsonFromObject(threeCityNameList));
			editor.putString("coachNameList", JsonUtil.getJsonFromObject(bean.coachNameList));
			editor.commit();
			MyApplication.getInitPref().loadPres();
		}
		
	}
	@Override
	public void uiError(NetMessageInfo msg) {
	}
	private void setFragment() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// Registered before any tab is added, so the TabHost's automatic selection of the first
		// added tab already reaches onTabChanged.
		tabHost.setOnTabChangedListener(this);
		
		Button buttonTabHome = new Button(this);
		buttonTabHome.setBackgroundResource(R.drawable.menu_tab_home);
		Button buttonTabFavorite = new Button(this);
		buttonTabFavorite.setBackgroundResource(R.drawable.menu_tab_favorite);
		Button buttonTabScan = new Button(this);
		buttonTabScan.setBackgroundResource(0);
		Button buttonTabInfo = new Button(this);
		buttonTabInfo.setBackgroundResource(R.drawable.menu_tab_info);
		Button buttonTabSetting = new Button(this);
		buttonTabSetting.setBackgroundResource(R.drawable.menu_tab_setting);
		
		// The order of these calls sets the tab indexes used elsewhere: home 0, favorite 1, scan
		// 2, info 3, setting 4.
		tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator(buttonTabHome).setContent(new DummyTabContent(getBaseContext())));
		tabHost.addTab(tabHost.newTabSpec("tab_favorite").setIndicator(buttonTabFavorite).setContent(new DummyTabContent(getBaseContext())));
		tabHost.addTab(tabHost.newTabSpec("tab_scan").setIndicator(buttonTabScan).setContent(new DummyTabContent(getBaseContext())));
		tabHost.addTab(tabHost.newTabSpec("tab_info").setIndicator(buttonTabInfo).setContent(new DummyTabContent(getBaseContext())));
		tabHost.addTab(tabHost.newTabSpec("tab_setting").setIndicator(buttonTabSetting).setContent(new DummyTabContent(getBaseContext())));
		tabHost.setCurrentTab(0);
	}
	int nowTabPosition;
	int lastTabPosition;
	@Override
	public void onTabChanged(String tabId) {
		// Remembered so that a rejected selection can fall back to the tab that was showing
		// before.
		lastTabPosition = nowTabPosition;
		fm = getSupportFragmentManager();
		// Fragment references are filled lazily from their tags. A fragment added by an earlier
		// transaction stays unknown here until that transaction has run.
		if (homePageFragment == null) {
			homePageFragment = (HomePageFragment) fm.findFragmentByTag("homepage");
		}
		if (attentionFragment == null) {
			attentionFragment = (AllBusInfoFragement) fm.findFragmentByTag("attention");
		}
		if (messageFragment == null) {
			messageFragment = (MessageFragment) fm.findFragmentByTag("message");
		}
		if (settingFragment == null) {
			settingFragment = (SettingFragment) fm.findFragmentByTag("setting");
		}
		
		ft = fm.beginTransaction();
		if (homePageFragment != null) {
			ft.detach(homePageFragment);
		}
		if (attentionFragment != null) {
			ft.detach(attentionFragment);
		}
		if (messageFragment != null) {
			ft.detach(messageFragment);
		}
		if (settingFragment != null) {
			ft.detach(settingFragment);
		}
		if (tabId.equalsIgnoreCase("tab_home")) {
			nowTabPosition = 0;
			attachHomeTab();
			ft.commit();
		} else if (tabId.equalsIgnoreCase("tab_favorite")) {
			// Without a token the transaction is never committed, so nothing is detached.
			// Reselecting the previous tab runs this method again for that tab. Request code 0
			// tells onActivityResult to come back here after login succeeds.
			if (AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
				Toast.makeText(this, R.string.first_login, Toast.LENGTH_SHORT).show();
				tabHost.setCurrentTab(lastTabPosition);
			}else{
				nowTabPosition = 1;
				attachFavoriteTab();
				ft.commit();
			}
		} else if (tabId.equalsIgnoreCase("tab_info")) {
			if (AndroidUtils.isStringEmpty(MyApplication.getPref().token)) {
				Intent intent = new Intent(this, LoginActivity.class);
				// Request code 1 maps back to the info tab at index 3.
				startActivityForResult(intent, 1);
				Toast.makeText(this, R.string.first_login, Toast.LENGTH_SHORT).show();
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
				tabHost.setCurrentTab(lastTabPosition);
			}else{
				nowTabPosition = 3;
				attachInfoTab();
				ft.commit();
			}
		} else if (tabId.equalsIgnoreCase("tab_setting")) {
			nowTabPosition = 4;
			attachSettingTab();
			ft.commit();
		}else if (tabId.equalsIgnoreCase("tab_scan")) {
			// The scan tab never shows content; selecting it just reselects the previous tab.
			tabHost.setCurrentTab(lastTabPosition);
		}
	}
	/**
	 * Adds a new tagged fragment when none is known yet, or else reattaches the existing one. It
	 * only queues work on ft, which the caller commits; the other three attach methods work the
	 * same way.
	 */
	public void attachHomeTab() {
		if (homePageFragment == null) {
			ft.add(R.id.realtabcontent, new HomePageFragment(), "homepage");
		} else {
			ft.attach(homePageFragment);
		}
	}

	public void attachFavoriteTab() {
		if (attentionFragment == null) {
			ft.add(R.id.realtabcontent, AllBusInfoFragement.newInstance(0), "attention");
		} else {
			ft.attach(attentionFragment);
		}
	}

	public void attachInfoTab() {
		if (messageFragment == null) {
			ft.add(R.id.realtabcontent, new MessageFragment(), "message");
		} else {
			ft.attach(messageFragment);
		}
	}

	public void attachSettingTab() {
		if (settingFragment == null) {
			ft.add(R.id.realtabcontent, new SettingFragment(), "setting");
		} else {
			ft.attach(settingFragment);

		}
	}
	private static final int INTENT_SCAN_TICKET = 1110;
	public void onAKeySweepTicket(View view) {
		Intent intent = new Intent(this, MyCaptureActivity.class);
		startActivityForResult(intent, INTENT_SCAN_TICKET);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan branch checks only for result data, not resultCode. The scanned text is passed
		// on under the extra name mDeviceId.
		if (requestCode == INTENT_SCAN_TICKET && data !=null) {
			String barcode = data.getStringExtra("SCAN_RESULT");
			Intent intent = new Intent(this, EnterBarCodeActivity.class);
			intent.putExtra("mDeviceId", barcode);
			startActivity(intent);
		}else if(requestCode == 0&&resultCode == RESULT_OK){
			tabHost.setCurrentTab(1);	
		}else if(requestCode == 1&&resultCode == RESULT_OK){
			tabHost.setCurrentTab(3);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (doubleBackToExit) {
			ActivityStack.getActivityManager().AppExit();
		} else {
			doubleBackToExit = true;
			Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					doubleBackToExit = false;
				}
			}, 2000);// 2秒后重置退出标志
		}
	}

}
