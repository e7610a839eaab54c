/*
 * Decides whether to open ActivityJSWrap, and checks whether it was already shown today by
 * comparing a stored date with today's date. show opens it only when the current version is not
 * under audit or the channel value is "true", the network is available, and GlobalDataManager
 * reports expired.
 */
package com.torvilia.listenbook.util;

import android.app.Activity;
import android.content.Intent;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.wyfc.wap.ActivityJSWrap;

import java.util.Calendar;

public class AADDUtil {
 

    /** 
     * 满足条件时打开ActivityJSWrap 
     * @param activity 
     */  
    public static void show(Activity activity)
    {
        if (!MethodsUtil.isCurVersionAuditing(activity) || MethodsUtil.getUmengChannelValue(activity).equals("true"))	
        {
        	if (NetworkManager.checkNetworkAvailable(activity))
            {
                if (GlobalDataManager.getInstance().isExpired())
                {
                    activity.startActivity(new Intent(activity, ActivityJSWrap.class));
                }
            }
        }
    }  

    //判断今天是否显示过jsd
    public static boolean isJSOpenedToday(){

        //当前时间：
        String curFormatTime = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");

        //取出本地的存储值,

        String showJsDate = PreferencesUtil.getInstance(MyApp.mInstance).getString("showJsdDate");


        // Both values are yyyy-MM-dd strings, so this is true only on the same calendar day as the
        // stored date, whatever the time of day.
        return showJsDate.equals(curFormatTime);

    }
}
