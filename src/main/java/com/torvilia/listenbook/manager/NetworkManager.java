/*
 * Tracks the device connection as WIFI, MOBILE or NULL and reacts to changes. The state is read
 * once when the singleton is built, with Wi-Fi checked before mobile data. After
 * registerNetworkState, a broadcast receiver updates the state on each connectivity change, starts
 * or stops downloads, notifies the single listener and refreshes member info.
 * unRegisterNetworkState must be called on the same context before that context is discarded. The
 * static check methods query the system directly and never touch the stored state.
 */
package com.torvilia.listenbook.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.torvilia.listenbook.asynctask.HttpGetMemberInfo;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.util.PreferencesUtil;

public class NetworkManager {
	
	/** 网络状态 */
	public NetworkState networkState = NetworkState.NULL;
	private NetworkStatusReceiver mStatusReceiver;
	private Context mContext;
	private static NetworkManager mInstance;
	/**
	 * Only one listener is kept, and setting a new one replaces the old.
	 */
	private NetworkChangeListener changeListener;

	public interface NetworkChangeListener{
		public void onChange(NetworkState newState);
	}
	
	public void setNetworkChangeListener(NetworkChangeListener listener){
		changeListener = listener;
	}
	public void registerNetworkState() {
		// A new receiver is made on each call, and only the latest one is kept for
		// unRegisterNetworkState.
		mStatusReceiver =new NetworkStatusReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mStatusReceiver, intentFilter);
	}

	public void unRegisterNetworkState() {
		if(mStatusReceiver != null){
			mContext.unregisterReceiver(mStatusReceiver);
			// Cleared so that a second call does nothing instead of unregistering twice.
			mStatusReceiver = null;
		}
	}
	private NetworkManager(Context cxt) {
		mContext = cxt;
		initNetwork();
		
	}
	
	public static NetworkManager getInstance(Context cxt){
		if(mInstance == null){
			synchronized (NetworkManager.class) {
				// The context passed on the first call is kept for the singleton's whole life, and
				// later contexts are ignored.
				mInstance = new NetworkManager(cxt);
			}
		}
		return mInstance;
	}
	
	/** 网络状态枚举 */
	public enum NetworkState {
		WIFI, MOBILE, NULL
	}

	private void initNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			// Wi-Fi is tried first, so with both networks connected the state is WIFI.
			if (state != null && State.CONNECTED == state) {
				networkState = NetworkState.WIFI;
				return;
			}
		}

		networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if (state != null && State.CONNECTED == state) {
				networkState = NetworkState.MOBILE;
				return;
			}
		}
		networkState = NetworkState.NULL;
	}

	/**
	 * Gives the same result as checkNetworkWifi or checkNetworkMobile returning true.
	 */
	public static boolean checkNetworkAvailable(Context cxt) {
		ConnectivityManager connManager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if (state != null && State.CONNECTED == state) {
				return true;
			}
		}

		networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if (state != null && State.CONNECTED == state) {
				return true;
			}
		}

		return false;
	}
	
	public static boolean checkNetworkWifi(Context cxt){
		ConnectivityManager connManager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if (state != null && State.CONNECTED == state) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean checkNetworkMobile(Context cxt){
		ConnectivityManager connManager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			State state = networkInfo.getState();
			if (state != null && State.CONNECTED == state) {
				return true;
			}
		}
		return false;
	}
	
	public class NetworkStatusReceiver extends BroadcastReceiver{
			 @Override
			public void onReceive(Context context, Intent intent) {
				 ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				 NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);  
			     // This is the state of the network the broadcast is about, while networkInfo
			     // below is the network now active.
			     State state = netInfo.getState();  
			     NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			     // With no active network at all, the state becomes NULL and the listener hears
			     // it.
			     if(networkInfo == null){
			    	networkState = NetworkState.NULL;
					if(changeListener != null){
						changeListener.onChange(networkState);
					}
			     }else{
			    	 // Both conditions are needed: the broadcast's network must be connected and
			    	 // the active network must be of that type. Any other mix, such as a
			    	 // disconnect broadcast while another network stays active, leaves
			    	 // networkState and the listener untouched.
			    	 if(state == State.CONNECTED && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				    	 networkState = NetworkState.WIFI;
				    	 DownloadManager.getInstance().startDownload();
				    	 if(changeListener != null){
								changeListener.onChange(networkState);
							}
				     }else if(state == State.CONNECTED && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				    	 networkState = NetworkState.MOBILE;
				    	 // "wifiSetting" defaults to false, as the settings screen shows it, so on
				    	 // mobile data downloads stop only if the user turned the setting on.
				    	 boolean wifiOnly = PreferencesUtil.getInstance(mContext)
									.getBoolean("wifiSetting", false);
				    	 if(wifiOnly){
				    		 DownloadManager.getInstance().stopAll();
				    	 }else{
				    		 DownloadManager.getInstance().startDownload();
				    	 }
				    	 if(changeListener != null){
								changeListener.onChange(networkState);
							}
				     }
			     }
			     // Runs for any state held as WIFI or MOBILE, including one left unchanged from
			     // before.
			     if(networkState != NetworkState.NULL){
			    	 HttpGetMemberInfo.runTask(null);
			     }
			    				
			}
		}
	}
