/*
 * Holds app-wide constants and a table that maps each environment code (DEV, BETA, RELEASE) to an
 * array of base server URLs. The static initializer fills the table once, and getConfig reads one
 * URL from it.
 */
package com.tordalia.xiaohongshan;

import android.annotation.SuppressLint;

import com.tordalia.oxygen.utils.Logs;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String NOTI_MSG_CLIKC = "com.tordalia.xiaohongshan.noti.msg.click";
    @SuppressLint("UseSparseArrays")
	public static Map<Integer,String[]> CONFIG = new HashMap<Integer,String[]>();
    
    public static final String APPNAME = "JiKeYun";
    public static final String MAPTYPE = "google";

    public static final Integer DEV = 0;
    public static final Integer BETA = 1;
    public static final Integer RELEASE = 2;
    public static final String version="1.1.1";
    
    public static  int OnePageNum = 20;
    
    /**
     * Runs once when the class loads, so CONFIG is filled before any getConfig call can read it;
     * it also sets Logs.mLogout to true.
     */
    static
    {
        Logs.mLogout=true;
        String[] release = {"http://api.example:21080/newcoach/iovsaas"};
        CONFIG.put(RELEASE, release);
        
        String[] beta = {"http://203.0.113.50:18080/newcoach/iovsaas"};
        CONFIG.put(BETA, beta);
        
        String[] dev = {"http://192.168.1.222:8087/newcoach/iovsaas"};
        CONFIG.put(DEV, dev);
    }
    
    /**
     * Looks up the URL array for an environment code and returns the entry at index. With RELEASE
     * (2) and index 0 it returns the only release URL. An unknown code yields a null array and a
     * NullPointerException, and an index past the array end throws.
     */
    public static String getConfig(int config, int index){
    	return CONFIG.get(config)[index];
    }
}
