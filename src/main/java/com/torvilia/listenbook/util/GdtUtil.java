/*
 * Places interstitial and banner ads from the com.qq.e.ads library behind one shared gate: a live
 * activity, GlobalDataManager.isExpired() returning true, no channel audit, and a network
 * connection. Each method returns true as soon as it has asked the library to load, not when an ad
 * appears. Loading then proceeds through listener callbacks, which report exposure and click
 * events tagged with the caller's position string. Interstitial requests also pass a throttle kept
 * in a static timestamp.
 */
package com.torvilia.listenbook.util;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.torvilia.listenbook.asynctask.HttpAddAppEventTask;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;
import com.umeng.analytics.MobclickAgent;

public class GdtUtil {
	
	/**
	 * Time in milliseconds of the last interstitial request that passed the throttle, where 0
	 * means none yet; every caller in the process shares it.
	 */
	private static long lastShowCpTime = 0;
	
	public static boolean showGdtCp(final Activity activity,final String pos){
		if(activity == null || activity.isFinishing()){
			return false;
		}
		if(!GlobalDataManager.getInstance().isExpired()){
			return false;
		}
		if(MethodsUtil.isCurVersionChannelAuditing(activity)){
			return false;
		}
		if(!NetworkManager.checkNetworkAvailable(activity)){
			return false;
		}
		long curTime = System.currentTimeMillis();
		// Refuses a request made within 15 seconds of the last accepted one: last at 10000 ms and
		// now 20000 ms gives a gap of 10000, so it returns false. A zero or negative gap, such as
		// after a clock change, passes and resets the stamp.
		if(curTime - lastShowCpTime > 0 && curTime - lastShowCpTime < 15000){
				Log.i("gdt", "cp time not enough");
			return false;
		}else{
			// The stamp is set before loading, so a load that later fails still blocks requests
			// for the next 15 seconds.
			lastShowCpTime = curTime;
		}
		final InterstitialAd iad = new InterstitialAd(activity, "1104780976", "7050906532142854");
        iad.setAdListener(new InterstitialAdListener() {

            @Override
			public void onFail(int errorcode) {
            	Log.i("gdt","onFail "+errorcode);
			}

			@Override
			public void onFail() {
				Log.i("gdt","onFail");
			}

			@Override
			public void onBack() {

			}

			@Override
			public void onAdReceive() {
				Log.i("gdt","onAdReceive ");
				// show() runs only from this callback, so the interstitial appears only after an
				// ad is received.
				iad.show();
			}

			@Override
			public void onExposure() {
				HttpAddAppEventTask.runTask("GDTCPShow" + pos);
			}

			@Override
			public void onClicked() {
				HttpAddAppEventTask.runTask("GDTCPClick" + pos);
			}

        });
        //加载插屏广告
       iad.loadAd();
		return  true;
	}
	
	
	public static boolean addGdtBanner(final Activity activity,LinearLayout llAd,String umeng,final String position,boolean close){
		if(activity == null || activity.isFinishing()){
			return false;
		}
		if(!GlobalDataManager.getInstance().isExpired()){
			return false;
		}
		if(MethodsUtil.isCurVersionChannelAuditing(activity)){
			return false;
		}
		//友盟在线控制
		if(umeng != null){
			// With a non-null key, that online config value must be exactly "true"; a null key
			// skips the check.
			if(!MobclickAgent.getConfigParams(activity, umeng).equals("true")){
				return false;
			}
		}
		if(!NetworkManager.checkNetworkAvailable(activity)){
			return false;
		}
        AdView adv = new AdView(activity, AdSize.BANNER, "1104780976", "9080207512343812");
        llAd.addView(adv);
        AdRequest adr = new AdRequest();
        adr.setRefresh(30);
        adr.setShowCloseBtn(close);//true-支持关闭 false-不可关闭
        adv.setAdListener(new AdListener() {
                @Override
                public void onAdReceiv() {
                }
                @Override
                public void onAdExposure() {
                	HttpAddAppEventTask.runTask("GDTBannerShow"+position);
                }

                @Override
                public void onAdClicked() {
                	HttpAddAppEventTask.runTask("GDTBannerClicked"+position);
                }
                
                @Override
                @Deprecated
                public void onNoAd() {
                }

                @Override
				public void onNoAd(int error) {
					
				}
                @Override
				public void onBannerClosed() {
					
				} 
        });
         // Returns right after fetching starts, and the view is already in llAd even if no ad
         // arrives.
         adv.fetchAd(adr);
		return true;
	}
}
