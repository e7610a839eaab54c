/*
 * Decides on each call whether to open or close, in order: not expired, then a stored
 * "alipayInstalled" flag, then a current-version audit with a channel value other than "true".
 * Otherwise it opens. openQD and closeQD have empty bodies, so the visible effects of showQD are
 * the preferences it sets and the events it sends. Each outcome writes its own boolean preference
 * and reports a matching event only the first time that preference is false.
 */
package com.torvilia.listenbook.util;

import android.content.Context;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.asynctask.HttpAddAppEventTask;
import com.torvilia.listenbook.manager.GlobalDataManager;

public class QDUtil {

	public static void initQD(Context context){
		
	}
	public static void openQD(Context context){
		
	}
	
	public static void closeQD(Context context){
		
	}
	
	public static boolean isQDOpen = true;
	public static void showQD(Context context){
			// A non-expired state always takes this branch, ahead of the payment and audit checks.
			if(!GlobalDataManager.getInstance().isExpired()){
			closeQD(context);
			
			boolean temp = PreferencesUtil.getInstance(context)
					.getBoolean("qdVipClosed", false);
			// The flag turns the event into a one-time report; later calls on this branch change
			// nothing.
			if (temp == false) {
				PreferencesUtil.getInstance(context).putBoolean(
						"qdVipClosed", true);
				HttpAddAppEventTask.runTask("qdVipClosed");
			}
		}else{
			//已安装阿里支付则永久关闭
			boolean installed = PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("alipayInstalled", false);
			if(installed){
				closeQD(context);
				
				boolean temp = PreferencesUtil.getInstance(context)
						.getBoolean("qdAiliPayClosed", false);
				if (temp == false) {
					PreferencesUtil.getInstance(context).putBoolean(
							"qdAiliPayClosed", true);
					HttpAddAppEventTask.runTask("qdAiliPayClosed");
				}
			}else if(MethodsUtil.isCurVersionAuditing(context) && !MethodsUtil.getUmengChannelValue(context).equals("true")){ //审核当前版本 并且友盟开关为false。
				closeQD(context);
				
				boolean temp = PreferencesUtil.getInstance(context)
						.getBoolean("qdAuditingClosed", false);
				if (temp == false) {
					PreferencesUtil.getInstance(context).putBoolean(
							"qdAuditingClosed", true);
					HttpAddAppEventTask.runTask("qdAuditingClosed");
				}
			}else{
				openQD(context);
				
				boolean temp = PreferencesUtil.getInstance(context)
						.getBoolean("qdOpen", false);
				if (temp == false) {
					PreferencesUtil.getInstance(context).putBoolean(
							"qdOpen", true);
					HttpAddAppEventTask.runTask("qdOpen");
				}
			}
		}
	}
}
