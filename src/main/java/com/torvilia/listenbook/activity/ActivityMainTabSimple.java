/*
 * Builds the app's main screen as a two-tab host, the first tab showing local audio and the second
 * search, and colors the tab bar for whichever tab is selected. onCreate also starts the play
 * service, registers network monitoring, schedules an update check, uploads listening time and
 * acts on launch intents; onNewIntent handles the same kinds of intents when the activity is
 * already running. Intent actions (alarm playback of a downloaded book, refreshing popular books,
 * opening the player) only run when the intent carries a "timeStamp" less than INTERVAL
 * milliseconds old. The update check feeds an update-service response into a custom dialog that
 * either downloads or installs the new package.
 */
package com.torvilia.listenbook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.AADDUtil;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PackageUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

public class ActivityMainTabSimple extends TabActivity {
	private TabHost mHost;
	/**
	 * Static handle to the live instance, assigned at the start of onCreate so other code can
	 * reach this activity.
	 */
	public static ActivityMainTabSimple mInstance;
	/**
	 * Indexed by tab position in refreshTabBar; both icon arrays hold four entries, more than the
	 * two tabs added here.
	 */
	private int[] tabs_icon_normal = { R.drawable.navbar_icon1_default,
			R.drawable.navbar_icon2_default, R.drawable.navbar_icon3_default,
			R.drawable.navbar_icon4_default };
	private int[] tabs_icon_pressed = { R.drawable.navbar_icon1_press,
			R.drawable.navbar_icon2_press, R.drawable.navbar_icon3_press,
			R.drawable.navbar_icon4_press };

	/**
	 * Each string is both the tab id and its label; refreshTabBar reads mTabTitles[i] for every
	 * tab widget child, so every added tab needs an entry here.
	 */
	String[] mTabTitles = new String[] { "本地搜索", "在线搜索" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.activity_main_tab);

		MethodsUtil.startPlayService();

		mHost = getTabHost();

		LayoutInflater inflater = LayoutInflater.from(this);

		TabHost.TabSpec tab = mHost.newTabSpec(mTabTitles[0]);
		// Both tabs inflate the same indicator layout; the title text and icon are filled in later
		// by refreshTabBar, not here.
		tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
		tab.setContent(new Intent(this, ActivityLocalAudioList.class));
		mHost.addTab(tab);

		tab = mHost.newTabSpec(mTabTitles[1]);
		tab.setIndicator(inflater.inflate(R.layout.tab_indicator, null));
		tab.setContent(new Intent(this, ActivitySearch.class));
		mHost.addTab(tab);

		mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				refreshTabBar();
			}
		});

		// Called once directly because the change listener only fires on a later tab switch, so
		// without this the initial tab would stay uncolored.
		refreshTabBar();

		// 注册网络状态监听
		NetworkManager.getInstance(this).registerNetworkState();

		// check update
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs one second after onCreate on mHandler, which is built by its field
				// initializer before onCreate runs.
				checkUpdate(ActivityMainTabSimple.this);
			}
		}, 1000);

		// 检查热门听书是否有更新
		GlobalDataManager.getInstance().getLikeBookUpdate();

		// 查询上传收听时长任务
		uploadPlayTime();

		// 获取友盟在线参数
		BusinessUtil.updateUmengOnlineConfig(this);

		// check if play download book.
		checkIfPlayDownloadBook(getIntent());

		// if come from bookshelf intent.
		checkBookshelfActivity(getIntent());

		// Only a fresh request opens the player: with a timestamp 3000 ms old it proceeds, at 6000
		// ms or with no timestamp (default 0, so a huge difference) it returns, and that return
		// also skips the AADDUtil.show call below.
		if (getIntent().getBooleanExtra("gotoPlayer", false)) {
			long timeStamp = getIntent().getLongExtra("timeStamp", 0);
			long curTime = System.currentTimeMillis();
			if ((curTime - timeStamp) > INTERVAL || (curTime - timeStamp) <= 0)
				return;

			MethodsUtil.gotoPlayer(this);
		}

		AADDUtil.show(mInstance);
	}

	private void checkBookshelfActivity(Intent intent) {
	}

	// 检查是否有后台闹铃发出的播放下载书籍的Intent
	private void checkIfPlayDownloadBook(Intent intent) {
		// Handles an intent raised by a background alarm to play a downloaded book, subject to the
		// same INTERVAL freshness check.
		boolean alramFlag = intent.getBooleanExtra(
				"alramPlayDownloadBook", false);
		if (!alramFlag)
			return;
		long timeStamp = intent.getLongExtra("timeStamp", 0);
		long curTime = System.currentTimeMillis();
		if ((curTime - timeStamp) > INTERVAL || (curTime - timeStamp) <= 0)
			return;

		ModelBook book = (ModelBook) intent.getSerializableExtra("book");

		// Only finished downloads count; with none there is nothing playable, so the method
		// returns without starting playback.
		List<DownloadFile> downloadedChapters = DownloadManager.getInstance()
				.getBookFinishFiles(book);

		if (downloadedChapters == null || downloadedChapters.size() == 0)
			return;

		// Sentinels meaning "book not found in history"; they stay -1 unless a history entry with
		// the same id is found.
		int lastChapterId = -1;
		long dur = -1;
		for (ModelBook temp : GlobalDataManager.getInstance()
				.getHistoryBookList()) {
			if (temp.getId() == book.getId()) {
				lastChapterId = temp.getLastPlayChapterNum();
				dur = temp.getLastPlayPos();
				break;
			}
		}

		// No history or a negative saved position means starting fresh: the first downloaded
		// chapter from position 0.
		if (lastChapterId == -1 || dur < 0) {
			PlayerManager.getInstance().startPlay(book,
					downloadedChapters.get(0).getChapter(),
					PlayerManager.PlayType.DOWNLOAD_BOOK, 0);

			return;
		}

		// Resumes only if the last played chapter number is among the downloaded chapters, seeking
		// to the saved position dur.
		for (DownloadFile downloadFile : downloadedChapters) {
			if (downloadFile.getChapter().getNumber() == lastChapterId) {
				PlayerManager.getInstance().startPlay(book,
						downloadFile.getChapter(), PlayerManager.PlayType.DOWNLOAD_BOOK, dur);

				return;
			}
		}

		// The last played chapter was not downloaded, so playback falls back to the first
		// downloaded chapter from the start.
		PlayerManager.getInstance().startPlay(book,
				downloadedChapters.get(0).getChapter(), PlayerManager.PlayType.DOWNLOAD_BOOK,
				0);
	}

	// 查询获取自动计时时长统计，上传积分中心
	private void uploadPlayTime() {
		// 自动计时收听时长
		if (GlobalDataManager.getInstance().getSubscriberInfo() != null
				&& GlobalDataManager.getInstance().getSubscriberInfo()
						.getToken() != null) {
			// Uploads only when a subscriber with a token exists and the network state is not
			// NULL; otherwise nothing is sent.
			if (NetworkManager.getInstance(MyApp.mInstance).networkState != NetworkManager.NetworkState.NULL) {
				// The stored int is widened to long and sent as the play duration of the
				// play-audio event.
				long playTime = PreferencesUtil.getInstance(MyApp.mInstance)
						.getInt("PlayTime");
				BusinessUtil.uploadIntegrationEvent(
						BusinessUtil.eventType_PlayAudio, 0, 0, "", "",
						playTime, "");
			}
		}
	}

	private Handler mHandler = new Handler();
	/**
	 * Freshness window in milliseconds for every timestamped intent: the elapsed time must be
	 * above 0 and at most 5000.
	 */
	private final static int INTERVAL = 5000;

	// 当第一次加载此Activity以后如果再次点开,会调用此方法
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 判断是否有后台闹铃发出的播放下载书籍的Intent
		checkIfPlayDownloadBook(intent);

		// if come from bookshelf intent.
		checkBookshelfActivity(intent);

		// 判断是否有更新热门听书的Intent
		if (intent.getBooleanExtra("updateBook", false)) {
			long timeStamp = intent.getLongExtra("timeStamp", 0);
			long curTime = System.currentTimeMillis();
			if ((curTime - timeStamp) > INTERVAL || (curTime - timeStamp) <= 0)
				return;
			// 检查热门听书是否有更新
			GlobalDataManager.getInstance().getLikeBookUpdate();

			// After refreshing popular books the first tab is shown, switching only when another
			// tab is current.
			if (mHost.getCurrentTab() != 0) {
				mHost.setCurrentTab(0);
			}
		} else if (intent.getBooleanExtra("gotoPlayer", false)) {
			long timeStamp = intent.getLongExtra("timeStamp", 0);
			long curTime = System.currentTimeMillis();
			if ((curTime - timeStamp) > INTERVAL || (curTime - timeStamp) <= 0)
				return;
			// Removing the extra keeps this same intent object from opening the player again if it
			// is handled a second time.
			intent.removeExtra("gotoPlayer");
			MethodsUtil.gotoPlayer(this);
		}
	}

	private void checkUpdate(final Activity activity) {
		// gp 不检查更新
		if (GlobalDataManager.getInstance().getChannelId().equals("k-gp")) {
			return;
		}

		// Runs only for channels other than "k-gp"; allows checking on any network, not just
		// Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		// Registered before update() below so the response reaches this listener.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (updateInfo == null) {
					return;
				}
				if(updateInfo.hasUpdate){
					String updateLog = updateInfo.updateLog;
					// The update log's first CRLF-separated line can carry a package name. For
					// example "com.x.app\r\nFixes" gives strs[0] = "com.x.app".
					String[] strs = updateLog.split("\r\n");
					if(strs.length > 0){
						String packageName = strs[0];
						// A first line starting with "com." shows the dialog only when it names
						// this app or a package that is not installed, and that line is stripped
						// from the log first; any other first line shows the whole log.
						if(packageName.startsWith("com.")){
							if(packageName.equals(PackageUtil.getPackageName(activity))
									|| !MethodsUtil.checkAppInstalled(activity, packageName)){
								updateLog = updateLog.replace(packageName+"\r\n", "");
								updateInfo.updateLog = updateLog;
								showUpdateDialog(activity, updateInfo);
							}
						}else{
							showUpdateDialog(activity, updateInfo);
						}
					}else{
						showUpdateDialog(activity, updateInfo);
					}
				}
			}
		});

		// Disables the library's own popup so only showUpdateDialog presents the result.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.update(this);
	}

	private void refreshTabBar() {
		// Walks every tab widget child, setting its title from mTabTitles and using the highlight
		// color and pressed icon for the current tab, the grey color and normal icon otherwise.
		int mTabSize = mHost.getTabWidget().getChildCount();
		int curTab = mHost.getCurrentTab();

		for (int i = 0; i < mTabSize; i++) {
			RelativeLayout view = (RelativeLayout) mHost.getTabWidget()
					.getChildAt(i);
			TextView tv = (TextView) view.findViewById(R.id.title);
			ImageView iv = (ImageView) view.findViewById(R.id.icon);
			tv.setText(mTabTitles[i]);

			if (i == curTab) {
				tv.setTextColor(getResources().getColor(R.color.color_249f94));
				iv.setBackgroundResource(tabs_icon_pressed[i]);
			} else {
				tv.setTextColor(getResources().getColor(R.color.color_aaaaaa));
				iv.setBackgroundResource(tabs_icon_normal[i]);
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
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's press is consumed and opens the exit confirmation; its release and
		// all other keys go to default dispatch.
		boolean b = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			MethodsUtil.showExitConfirmDialog(this);
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	public void gotoTab(int tab) {
		// Valid indexes are 0 and 1, since onCreate adds two tabs.
		mHost.setCurrentTab(tab);
	}

	/*
	 * 更新提示窗
	 */
	private void showUpdateDialog(final Activity activity,final UpdateResponse arg1) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_1);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.umeng_update_dialog, null);
		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView umeng_update_content = (TextView) view
				.findViewById(R.id.umeng_update_content);
		// target_size is parsed as bytes and shown in megabytes, e.g. "5242880" / 1024 / 1024 =
		// 5.00, giving "5.00M".
		String size = String
				.format("%.2fM",
						Long.valueOf(arg1.target_size).longValue() / 1024.0 / 1024.0);

		umeng_update_content.setText("最新版本:" + arg1.version + "\n新版本大小:"
				+ size + "\n\n更新内容\n" + arg1.updateLog);

		Button umeng_update_id_ok = (Button) view
				.findViewById(R.id.umeng_update_id_ok);
		Button umeng_update_id_cancel = (Button) view
				.findViewById(R.id.umeng_update_id_cancel);
		ImageView umeng_update_wifi_indicator = (ImageView) view
				.findViewById(R.id.umeng_update_wifi_indicator);

		// The Wi-Fi indicator shows only when not on Wi-Fi.
		if (NetworkManager.getInstance(this).networkState == NetworkManager.NetworkState.WIFI) {
			umeng_update_wifi_indicator.setVisibility(View.GONE);
		}

		umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// If the package is already downloaded, the size line gives way to an install message and
		// OK installs the file; otherwise OK starts the download. Either way the dialog closes.
		if (UmengUpdateAgent.downloadedFile(activity, arg1) != null) {
			umeng_update_content.setText("最新版本:"
					+ arg1.version
					+ "\n"
					+ getResources().getString(R.string.UMDialog_InstallAPK)
					+ "\n\n更新内容\n" + arg1.updateLog);
			umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengUpdateAgent.startInstall(activity, UmengUpdateAgent
							.downloadedFile(activity, arg1));
					dialog.dismiss();
				}
			});

		} else {
			umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengUpdateAgent.startDownload(activity, arg1);
					dialog.dismiss();
				}
			});
		}

		// Touching outside does not close it, so only the two buttons (or back) dismiss it.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}
}
