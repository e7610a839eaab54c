/*
 * Main tabbed screen that hosts four child activities in a TabHost. On SmartBar devices it hides
 * the native tab widget and mirrors it with bottom action bar tabs, and selecting one of those
 * clicks the matching hidden tab. onCreate builds the tabs and ties refreshTabBar to tab changes.
 * It also starts background work, schedules an update check through mHandler, and reacts to launch
 * intent extras, while onNewIntent handles the same extras for later deliveries. The update check
 * filters the update response by the first line of its log and shows a custom dialog whose confirm
 * button installs an already downloaded file or starts a download.
 */
package com.torvilia.listenbook.activity;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.manager.NetworkManager.NetworkState;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.player.PlayerManager.PlayType;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PackageUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.SmartBarUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wyfc.wap.JSDialog;

import java.util.List;

public class ActivityMainTab extends TabActivity{

	private TabHost mHost;
	/**
	 * Static reference assigned in onCreate; the update dialog callbacks use it as the context for
	 * preference reads and writes.
	 */
	public static ActivityMainTab mInstance; 
	
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window gets an action bar for the
		// SmartBar tab mirroring below.
		if (MethodsUtil.hasSmartBar()) {
			setTheme(android.R.style.Theme_WithActionBar);
		}
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.activity_main_tab);
		
		MethodsUtil.startPlayService();

		mHost = getTabHost();
		LayoutInflater inflater=LayoutInflater.from(this);
		
		TabSpec tab;
		// Both branches add the same four tabs in the same order. Tab index i therefore lines up
		// with mTabTitles[i], both icon arrays and, on SmartBar, action bar tab i.
		if (MethodsUtil.hasSmartBar()) {
			tab = mHost.newTabSpec(mTabTitles[0]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityMyIting.class));
			mHost.addTab(tab);

			tab = mHost.newTabSpec(mTabTitles[1]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityDiscovery.class));
			mHost.addTab(tab);

			tab = mHost.newTabSpec(mTabTitles[2]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityGuangChang.class));
			mHost.addTab(tab);
			
			tab = mHost.newTabSpec(mTabTitles[3]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityPersonal.class));
			mHost.addTab(tab);
			
			// Mirror the hidden tab widget with action bar tabs on SmartBar devices
			ActionBar actionBar = getActionBar();
			// The count of 4 matches the four tabs added above; temp captures the index for the
			// listener closures.
			for (int i = 0; i < 4; i++) {
				final int temp = i;
				View view =LayoutInflater.from(this).inflate(R.layout.action_tab_indicator, null);
				ImageView iv = (ImageView) view
						.findViewById(R.id.icon);
				iv.setImageResource(tabs_icon_normal[i]);
				ActionBar.Tab tab1 = actionBar.newTab();
				tab1.setCustomView(view);
				tab1.setTabListener(new TabListener() {
					
					@Override
					public void onTabUnselected(Tab arg0, FragmentTransaction arg1) {
						
					}
					
					// Clicking the hidden widget child makes TabHost switch content and fire
					// onTabChanged, which restyles both tab rows.
					@Override
					public void onTabSelected(Tab arg0, FragmentTransaction arg1) {
						mHost.getTabWidget().getChildAt(temp)
						.performClick();
					}
					
					// Reselecting also clicks, so the hidden TabHost stays in step with the action
					// bar.
					@Override
					public void onTabReselected(Tab arg0, FragmentTransaction arg1) {
						mHost.getTabWidget().getChildAt(temp)
						.performClick();
					}
				});
				actionBar.addTab(tab1);
			}
			
			// The action bar collapses, shows its tabs at the bottom and drops its title and home
			// options, and the native widget is hidden so only the action bar tabs remain visible.
			SmartBarUtils.setActionBarViewCollapsable(getActionBar(), true);
			SmartBarUtils.setActionBarTabsShowAtBottom(getActionBar(), true);
			getActionBar().setDisplayOptions(0);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			getTabWidget().setVisibility(View.GONE);
			
		} else {
			tab = mHost.newTabSpec(mTabTitles[0]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityMyIting.class));
			mHost.addTab(tab);

			tab = mHost.newTabSpec(mTabTitles[1]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityDiscovery.class));
			mHost.addTab(tab);

			tab = mHost.newTabSpec(mTabTitles[2]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityGuangChang.class));
			mHost.addTab(tab);
			
			tab = mHost.newTabSpec(mTabTitles[3]);
			tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
			tab.setContent(new Intent(this, ActivityPersonal.class));
			mHost.addTab(tab);
		}
		

		mHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {
				refreshTabBar();
			}
		});
		
		// The listener fires only on a change, so this call styles the initially selected tab.
		refreshTabBar();
		
		// Registers for network state; uploadPlayTime and showUpdateDialog later read networkState
		// from the same manager.
		NetworkManager.getInstance(this).registerNetworkState();
		
		// The update check runs 1000 ms later; onDestroy removes the pending runnable.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkUpdate(ActivityMainTab.this);
			}
		}, 1000);
		
		GlobalDataManager.getInstance().getLikeBookUpdate();
		
		uploadPlayTime();
		
		BusinessUtil.updateUmengOnlineConfig(this);
		
		// Only on the first launch: the flag is cleared and tab 1 is shown instead of the default
		// tab 0.
		boolean first = PreferencesUtil.getInstance(this).getBoolean("FIRST_MY_LOVE", true);
		if (first) {
			PreferencesUtil.getInstance(this).putBoolean("FIRST_MY_LOVE", false);
			mHost.setCurrentTab(1);
		}
		
		checkIfPlayDownloadBook(getIntent());
		
		checkBookshelfActivity(getIntent());
		
		if (getIntent().getBooleanExtra("gotoPlayer", false)) {
			long timeStamp = getIntent().getLongExtra("timeStamp", 0);
			long curTime = System.currentTimeMillis();
			// The extra counts only if its timestamp lies in (0, 5000] ms before now. A missing
			// timestamp defaults to 0, giving a difference equal to the current epoch time, far
			// above 5000, so the extra is ignored.
			if (curTime - timeStamp <= 5000 && curTime - timeStamp > 0) {
				MethodsUtil.gotoPlayer(this);
			}
		}
	}
	
	private void checkBookshelfActivity(Intent intent) {
	}

	/**
	 * Plays a downloaded book when the alarm extra is fresh. The book's history entry supplies the
	 * last chapter number and position. With no entry or a negative position, the first finished
	 * file plays from 0. Otherwise the matching chapter resumes at that position. Example: history
	 * chapter 7 at 12000 with finished chapters 3 and 7 plays chapter 7 from 12000. If chapter 7
	 * was not downloaded, chapter 3 plays from 0. A null or empty file list plays nothing.
	 */
	private void checkIfPlayDownloadBook(Intent intent) {
		boolean alramPlayDownloadBook = intent.getBooleanExtra("alramPlayDownloadBook", false);
		if (alramPlayDownloadBook) {
			long timeStamp = intent.getLongExtra("timeStamp", 0);
			long curTime = System.currentTimeMillis();
			if (curTime - timeStamp <= 5000 && curTime - timeStamp > 0) {
				ModelBook book = (ModelBook) intent.getSerializableExtra("book");
				List<DownloadFile> files = DownloadManager.getInstance().getBookFinishFiles(book);
				if (files != null && files.size() != 0) {
					// The -1 values mark that the book was not found in the history list.
					int lastChapterId = -1;
					long dur = -1;
					for (ModelBook temp : GlobalDataManager.getInstance().getHistoryBookList()) {
						if (temp.getId() == book.getId()) {
							lastChapterId = temp.getLastPlayChapterNum();
							dur = temp.getLastPlayPos();
							break;
						}
					}
					if (lastChapterId == -1 || dur < 0) {
						PlayerManager.getInstance().startPlay(book, files.get(0).getChapter(), PlayType.DOWNLOAD_BOOK, 0);
					} else {
						// Resume the last played chapter if it was downloaded, otherwise start from the first file
						for (DownloadFile downloadFile : files) {
							if (downloadFile.getChapter().getNumber() == lastChapterId) {
								PlayerManager.getInstance().startPlay(book, downloadFile.getChapter(), PlayType.DOWNLOAD_BOOK, dur);
								return;
							}
						}
						PlayerManager.getInstance().startPlay(book, files.get(0).getChapter(), PlayType.DOWNLOAD_BOOK, 0);
					}
				}
			}
		}
	}

	/**
	 * Uploads the stored PlayTime only when a subscriber with a token exists and the network state
	 * is not NULL.
	 */
	private void uploadPlayTime() {
		if (GlobalDataManager.getInstance().getSubscriberInfo() != null
				&& GlobalDataManager.getInstance().getSubscriberInfo().getToken() != null
				&& NetworkManager.getInstance(MyApp.mInstance).networkState != NetworkState.NULL) {
			long playTime = PreferencesUtil.getInstance(MyApp.mInstance).getInt("PlayTime");
			BusinessUtil.uploadIntegrationEvent(BusinessUtil.eventType_PlayAudio, 0, 0, "", "", playTime, "");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkIfPlayDownloadBook(intent);
		checkBookshelfActivity(intent);
		
		// When updateBook is set, gotoPlayer is not examined for this intent; a fresh update
		// refetches liked book updates and switches to tab 0.
		boolean updateBook = intent.getBooleanExtra("updateBook", false);
		if (updateBook) {
			long timeStamp = intent.getLongExtra("timeStamp", 0);
			long curTime = System.currentTimeMillis();
			if (curTime - timeStamp <= 5000 && curTime - timeStamp > 0) {
				GlobalDataManager.getInstance().getLikeBookUpdate();
				if (mHost.getCurrentTab() != 0) {
					mHost.setCurrentTab(0);
				}
			}
		} else {
			boolean gotoPlayer = intent.getBooleanExtra("gotoPlayer", false);
			if (gotoPlayer) {
				long timeStamp = intent.getLongExtra("timeStamp", 0);
				long curTime = System.currentTimeMillis();
				if (curTime - timeStamp <= 5000 && curTime - timeStamp > 0) {
					// Removing the extra means a later read of this same Intent object no longer
					// sees gotoPlayer.
					intent.removeExtra("gotoPlayer");
					MethodsUtil.gotoPlayer(this);
				}
			}
		}
	}
	
	private Handler mHandler = new Handler();
	
	private void checkUpdate(final Activity activity){
		// The whole update check is skipped for the channel id "k-gp".
		if (!GlobalDataManager.getInstance().getChannelId().equals("k-gp")) {
			// Updates are offered on any network, and automatic popup is disabled so the only
			// prompt is the custom dialog from the listener.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int arg0, UpdateResponse arg1) {
					if (arg1==null) {
						return;
					}
					if (arg1.hasUpdate) {
						// The first line of the update log may name the package to install
						String updateLog = arg1.updateLog;
						String[] strs = updateLog.split("\r\n");
				        if(strs.length > 0){
				        	String packageName = strs[0];
				        	// A first log line starting with "com." is taken as a package name. If
				        	// it is this app's package, that line is stripped and the dialog is
				        	// shown. For another package, the dialog appears only if that package
				        	// is not installed and its preference flag is unset; the flag is set
				        	// when the user confirms. A first line without that prefix shows the
				        	// full log with a null package. Example: "com.a.b\r\nFixes" for an
				        	// uninstalled, unflagged package shows "Fixes".
				        	if (packageName.startsWith("com.")) {
				        		if (packageName.equals(PackageUtil.getPackageName(activity))) {
				        			// replace removes every occurrence of the package line
				        			// followed by CRLF, not just the first.
				        			updateLog = updateLog.replace(packageName + "\r\n", "");
				        			arg1.updateLog = updateLog ;
				        			showUpdateDialog(activity, arg1, packageName);
				        		} else {
				        			if (MethodsUtil.checkAppInstalled(activity, packageName) || 
					    					PreferencesUtil.getInstance(mInstance).getBoolean(packageName, false)) {
					    				
					    			} else {
					    				updateLog = updateLog.replace(packageName + "\r\n", "");
					    				arg1.updateLog = updateLog ;
					    				showUpdateDialog(activity, arg1, packageName);
					    			}
				        		}
				        	} else {
				        		showUpdateDialog(activity, arg1, null);
				        	}
				        }else{
			        		showUpdateDialog(activity, arg1, null);
				        }
						
					} 
				}
			});
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.update(this);
		}
	}
	
	/**
	 * Titles are indexed like the tabs and also serve as the TabSpec tags.
	 */
	String[] mTabTitles = new String[] { "爱听", "发现", "广场", "我" };
	
	/**
	 * Default and pressed icon arrays parallel mTabTitles, so index i must refer to the same tab
	 * in all three.
	 */
	private int[] tabs_icon_normal = { R.drawable.navbar_icon1_default, R.drawable.navbar_icon2_default, R.drawable.navbar_icon3_default,
			R.drawable.navbar_icon4_default };
	private int[] tabs_icon_pressed = { R.drawable.navbar_icon1_press, R.drawable.navbar_icon2_press, R.drawable.navbar_icon3_press,
			R.drawable.navbar_icon4_press };
	
	/**
	 * Restyles every indicator, which is assumed to be a RelativeLayout with title and icon views
	 * inflated from tab_indicator. The current tab gets color_249f94 and its pressed icon, all
	 * others color_aaaaaa and their default icon. The native icons are set as backgrounds, the
	 * action bar icons as image resources.
	 */
	private void refreshTabBar(){
		int mTabSize=mHost.getTabWidget().getChildCount();
		int curTab=mHost.getCurrentTab();
		boolean hasSmartBar = MethodsUtil.hasSmartBar();
		for(int i=0;i<mTabSize;i++){
			RelativeLayout view=(RelativeLayout)mHost.getTabWidget().getChildAt(i);
			TextView tv=(TextView) view.findViewById(R.id.title);
			ImageView iv=(ImageView) view.findViewById(R.id.icon);
			tv.setText(mTabTitles[i]);
			if(i==curTab){
				tv.setTextColor(getResources().getColor(R.color.color_249f94));
				iv.setBackgroundResource(tabs_icon_pressed[i]);
				if (hasSmartBar) {
					ActionBar actionBar = getActionBar();
					ImageView imageView = (ImageView) actionBar.getTabAt(i)
							.getCustomView().findViewById(R.id.icon);
					imageView.setImageResource(tabs_icon_pressed[i]);
				}
			}else{
				tv.setTextColor(getResources().getColor(R.color.color_aaaaaa));
				iv.setBackgroundResource(tabs_icon_normal[i]);
				if (hasSmartBar) {
					ActionBar actionBar = getActionBar();
					ImageView imageView = (ImageView) actionBar.getTabAt(i)
							.getCustomView().findViewById(R.id.icon);
					imageView.setImageResource(tabs_icon_normal[i]);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// Dropping pending callbacks keeps the delayed update check from running against a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch;
		// Only a back key press-down is intercepted: it shows the exit dialog and is reported as
		// handled, while every other event goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			JSDialog.showExitDialog(this);
			dispatch = true;
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
	
	/**
	 * Selecting a different tab fires the change listener, which refreshes the tab styling.
	 */
	public void gotoTab(int tab) {
		mHost.setCurrentTab(tab);
	}
	
	/**
	 * Builds the update prompt. packageName is non-null only when the log named a package, and
	 * confirming then records that package so the prompt for another package is not repeated.
	 */
	private void showUpdateDialog(final Activity activity, final UpdateResponse arg1, final String packageName) {
		final Dialog dialog=new Dialog(activity, R.style.dialog_1);
		LayoutInflater inflater=LayoutInflater.from(activity);
		View view=inflater.inflate(R.layout.umeng_update_dialog, null);
		dialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		TextView umeng_update_content=(TextView) view.findViewById(R.id.umeng_update_content);
		// target_size is parsed as a byte count and shown in megabytes to two decimals, e.g.
		// "5242880" gives "5.00M".
		String size=String.format("%.2fM",(Long.valueOf(arg1.target_size).longValue()/1024.0/1024.0) );
		umeng_update_content.setText("最新版本:"+arg1.version+"\n新版本大小:"+size+"\n\n更新内容\n"+arg1.updateLog);
		Button umeng_update_id_ok=(Button)view.findViewById(R.id.umeng_update_id_ok);
		Button umeng_update_id_cancel=(Button)view.findViewById(R.id.umeng_update_id_cancel);
		ImageView umeng_update_wifi_indicator=(ImageView)view.findViewById(R.id.umeng_update_wifi_indicator);
		// The indicator stays visible on any network other than WIFI.
		if(NetworkManager.getInstance(this).networkState==NetworkState.WIFI)
		{
			umeng_update_wifi_indicator.setVisibility(View.GONE);
		}
		umeng_update_id_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// If the update file is already downloaded, the text switches to the install message and
		// confirming installs it; otherwise confirming starts the download.
		if(UmengUpdateAgent.downloadedFile(activity,arg1)!=null){
			umeng_update_content.setText("最新版本:"+arg1.version+"\n"+getResources().getString(R.string.UMDialog_InstallAPK)+"\n\n更新内容\n"+arg1.updateLog);
			umeng_update_id_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (packageName!=null) {
						PreferencesUtil.getInstance(mInstance).putBoolean(packageName, true);
					}
					UmengUpdateAgent.startInstall(activity,UmengUpdateAgent.downloadedFile(activity,arg1));
					dialog.dismiss();
				}
			});
		}else{
			umeng_update_id_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (packageName!=null) {
						PreferencesUtil.getInstance(mInstance).putBoolean(packageName, true);
					}
					UmengUpdateAgent.startDownload(activity, arg1);
					dialog.dismiss();
				}
			});
		}
		// Touches outside the dialog do not dismiss it; the cancel and confirm buttons do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
}
