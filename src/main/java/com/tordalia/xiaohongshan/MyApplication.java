/*
 * Application subclass that, on creation, stores the app context, sets up image loading, builds
 * the two preference wrappers and reads device identifiers into static fields, so other classes
 * can reach them without a context. The server base URL is chosen once from Constants by the fixed
 * CONFIG code. The static preference getters rebuild a wrapper from APP_CONTEXT when it is null,
 * so they rely on onCreate having run. It also starts and cancels a repeating alarm that runs
 * MessageService, passes values between screens as one-shot handoffs, and records names marked "常"
 * in the first three slots of the saved city list.
 */
package com.tordalia.xiaohongshan;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.xiaohongshan.bean.QueryBusCodeBean;
import com.tordalia.xiaohongshan.bean.SelectThreeCityName;
import com.tordalia.xiaohongshan.pref.InitPrefenrence;
import com.tordalia.xiaohongshan.pref.UserPrefenrence;
import com.tordalia.xiaohongshan.service.MessageService;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.tordalia.xiaohongshan.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application{

    
    public static List<QueryBusCodeBean.BusCode> busCodeList;
    public static Context APP_CONTEXT;
    public static final int CONFIG = Constants.RELEASE;
    /**
     * Resolved when the class initializes: CONFIG is RELEASE, so this is the release URL at index
     * 0 of its array.
     */
    public static  String base_url = Constants.getConfig(CONFIG, 0);
    public static  String APP_URL = base_url;
    public static  String imei;
    public static  String mac;
    public static  String imsi;
    
    public static int messageCount = 0;
    
  //手机型号
    public static final  String deviceName = Build.MODEL;
    //手机AndroidSDK的版本
    public static final  String sdk =Build.VERSION.SDK;
    private  static UserPrefenrence mPref;
    private  static InitPrefenrence  mInitPref;
    public static InputMethodManager imm;
    /**
     * Holds objects handed between screens; getFromTransfer removes an entry when it reads it, so
     * each stored value is handed out once.
     */
    private static Map<String, Object> transfer = new HashMap<String, Object>();
    PendingIntent mAlarmSender;// 定时消息闹钟
    
    public static boolean isUpdateCoachStationData;//是否更新了班车站点信息，true：更新了，需要刷新视图。
    
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("test", "Myapplication onCreate");
		// APP_CONTEXT must be set here before the static preference getters can rebuild a wrapper
		// from it.
		APP_CONTEXT = getApplicationContext();
		ImageLoaderFactory.initImageLoader(getApplicationContext());
		mPref= new UserPrefenrence(UserPrefenrence.getSharedPreferences(this));
		mInitPref = new InitPrefenrence(getApplicationContext());
		imei = AndroidUtils.getIMEI(getApplicationContext());
		mac= AndroidUtils.getLocalMacAddress(getApplicationContext());
		imsi= AndroidUtils.getIMSI(getApplicationContext());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
       
	}
	
	/**
	 * Rebuilds the wrapper if the static field is null, using APP_CONTEXT, which is assigned only
	 * in onCreate.
	 */
	public static UserPrefenrence getPref() {
		if (mPref == null) 
			mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(APP_CONTEXT));
		return mPref;
	}
	public static InitPrefenrence getInitPref() {
		if(mInitPref == null){
			mInitPref= new InitPrefenrence(APP_CONTEXT);
		}
		return mInitPref;
	}
	@Override
	public void onTerminate() {
	    super.onTerminate();
	}
	
	public void startMsgService(){
		// Uses request code 0 and the same MessageService intent as stopMsgService, so both
		// methods refer to the same PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one
		// rather than making a second.
		mAlarmSender =PendingIntent.getService(this,
			            0, new Intent(this, MessageService.class), PendingIntent.FLAG_UPDATE_CURRENT);
			    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			    long firstTime = SystemClock.elapsedRealtime();
			    // 每两分钟触发一次
			    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
			            firstTime,
			            120000L, mAlarmSender);
	}

	public void stopMsgService(){
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Builds an equivalent PendingIntent (same request code and intent) so AlarmManager
		// matches it and cancels the alarm set in startMsgService.
		am.cancel(PendingIntent.getService(this, 0, new Intent(this, MessageService.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	public static void putToTransfer(String key , Object val){
		transfer.put(key, val);
	}
	
	/**
	 * Returns null for a missing key; a found value is removed, so a second read of the same key
	 * returns null until the key is put again.
	 */
	public static Object getFromTransfer(String key){
		Object obj = transfer.get(key);
		if(obj != null)
			transfer.remove(key);
		return obj;
	}
	/**
	 * The cast throws ClassCastException if the application context is not a MyApplication.
	 */
	public static MyApplication getApp(Context ctx) {
		return (MyApplication)ctx.getApplicationContext();
	}
	
	public static int MAPZOOM = 14;
	
	public static int notificationNum = 0;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static String selected_displayName;
	
	/**
	 * 保存常用
	 * @param displayName
	 */
	public static void saveCommon(String displayName){
		
		// Changes the wrapper's in-memory list directly, before it is saved; get(0) to get(2)
		// throw if the list has fewer than three entries.
		List<SelectThreeCityName> threeCityNameList = getInitPref().threeCityNameList;
		
		// Does nothing when the name already sits in one of the first three slots marked "常".
		if((threeCityNameList.get(0).firstLetter.equals("常")
				&&threeCityNameList.get(0).displayName1.equals(displayName))
			||(threeCityNameList.get(1).firstLetter.equals("常")
				&&threeCityNameList.get(1).displayName1.equals(displayName))
			||(threeCityNameList.get(2).firstLetter.equals("常")
				&&threeCityNameList.get(2).displayName1.equals(displayName))
				){
		}else{
			// Inserts the name at the first of slots 0 to 2 that is not marked "常" and shifts the
			// rest down; for example, with slot 0 marked and slot 1 unmarked, the name goes to
			// index 1 and the old entry 1 moves to index 2.
			if(!threeCityNameList.get(0).firstLetter.equals("常")){
				SelectThreeCityName selectThreeCityName = new SelectThreeCityName();
				selectThreeCityName.displayName1=displayName;
				selectThreeCityName.firstLetter="常";
				threeCityNameList.add(0,selectThreeCityName);
			}else if(!threeCityNameList.get(1).firstLetter.equals("常")){
				SelectThreeCityName selectThreeCityName = new SelectThreeCityName();
				selectThreeCityName.displayName1=displayName;
				selectThreeCityName.firstLetter="常";
				threeCityNameList.add(1,selectThreeCityName);
			}else if(!threeCityNameList.get(2).firstLetter.equals("常")){
				SelectThreeCityName selectThreeCityName = new SelectThreeCityName();
				selectThreeCityName.displayName1=displayName;
				selectThreeCityName.firstLetter="常";
				threeCityNameList.add(2,selectThreeCityName);
			}else{
				// All three slots are marked, so the names shift down, slot 2's name is dropped
				// and the new name goes first: A, B, C plus D gives D, A, B.
				threeCityNameList.get(2).displayName1=threeCityNameList.get(1).displayName1;
				threeCityNameList.get(1).displayName1=threeCityNameList.get(0).displayName1;
				threeCityNameList.get(0).displayName1=displayName;
			}
			// Saves the whole list as JSON under "threeCityNameList" with a synchronous commit,
			// then calls loadPres on the wrapper.
			SharedPreferences.Editor editor = InitPrefenrence.getSharedPreferences(APP_CONTEXT).edit(); //取得编辑器
			editor.putString("threeCityNameList", JsonUtil.getJsonFromObject(threeCityNameList));//保存某个key对应的值
			editor.commit();
			
			getInitPref().loadPres();
		
			
			
		}
		
		
		
	}
	
}
