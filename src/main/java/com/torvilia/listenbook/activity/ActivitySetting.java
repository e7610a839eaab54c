/*
 * Shows a settings screen whose switch rows are each backed by one boolean in PreferencesUtil,
 * plus rows for clearing the image cache, choosing the download folder and logging out. Each
 * switch image is set once from its stored value. Each tap reads the stored value again, writes
 * its opposite and then swaps the image, so the preference rather than the image holds the state.
 * Logging out clears the stored account keys and the global subscriber, then calls logoutSuccess
 * on every registered ActivityFrame, this one included.
 */
package com.torvilia.listenbook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.UtilDialog;

import java.io.File;

public class ActivitySetting extends ActivityFrame {
	/**
	 * Switch images; their background, config_switch_on or config_switch_off, is the only
	 * on-screen sign of each preference's value and is set both on load and in every click
	 * handler.
	 */
	private ImageView ivDelSwitch, ivWifiSwitch, ivSpeedSwitch,
			ivEarplugOutSwitch, ivEarplugInSwitch, ivFlowSwitch;
	/**
	 * Clickable rows; rlShareAccount is hidden in setListeners, and rlExitLogin is hidden whenever
	 * no subscriber is logged in.
	 */
	private View rlDownloadLocaiton, rlShareAccount, rlClearCache, rlExitLogin;
	private TextView tvDownloadLocation, tvClearCache, tvExitLogin,
			tvShareAccount, tvDownloadLocationTitle, tvWifiTitle, tvDelTitle,
			tvSpeedTitle, tvFlowTitle, tvEarplugInTitle, tvEarplugOutTitle;
	/**
	 * Nine views that all receive the same drawable from BusinessUtil in
	 * setValuesForSkinRelatedViews.
	 */
	private ImageView ivLine1, ivLine5, ivLine6, ivLine7, ivLine8, ivLine4,
			ivLine9, ivLine10, ivLine11;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		rlDownloadLocaiton = findViewById(R.id.rlDownloadLocaiton);
		rlShareAccount = findViewById(R.id.rlShareAccount);
		rlClearCache = findViewById(R.id.rlClearCache);
		rlExitLogin = findViewById(R.id.rlExitLogin);

		tvShareAccount = (TextView) findViewById(R.id.tvShareAccount);
		tvDownloadLocationTitle = (TextView) findViewById(R.id.tvDownloadLocationTitle);
		tvDownloadLocation = (TextView) findViewById(R.id.tvDownloadLocation);
		tvWifiTitle = (TextView) findViewById(R.id.tvWifiTitle);
		ivWifiSwitch = (ImageView) findViewById(R.id.ivWifiSwitch);
		tvDelTitle = (TextView) findViewById(R.id.tvDelTitle);
		ivDelSwitch = (ImageView) findViewById(R.id.ivDelSwitch);
		tvSpeedTitle = (TextView) findViewById(R.id.tvSpeedTitle);
		ivSpeedSwitch = (ImageView) findViewById(R.id.ivSpeedSwitch);
		tvFlowTitle = (TextView) findViewById(R.id.tvFlowTitle);
		ivFlowSwitch = (ImageView) findViewById(R.id.ivFlowSwitch);
		tvEarplugOutTitle = (TextView) findViewById(R.id.tvEarplugOutTitle);
		ivEarplugOutSwitch = (ImageView) findViewById(R.id.ivEarplugOutSwitch);
		tvEarplugInTitle = (TextView) findViewById(R.id.tvEarplugInTitle);
		ivEarplugInSwitch = (ImageView) findViewById(R.id.ivEarplugInSwitch);
		tvClearCache = (TextView) findViewById(R.id.tvClearCache);
		tvExitLogin = (TextView) findViewById(R.id.tvExitLogin);

		ivLine1 = (ImageView) findViewById(R.id.ivLine1);
		ivLine4 = (ImageView) findViewById(R.id.ivLine4);
		ivLine5 = (ImageView) findViewById(R.id.ivLine5);
		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine8 = (ImageView) findViewById(R.id.ivLine8);
		ivLine9 = (ImageView) findViewById(R.id.ivLine9);
		ivLine10 = (ImageView) findViewById(R.id.ivLine10);
		ivLine11 = (ImageView) findViewById(R.id.ivLine11);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("设置");
		btnBack.setVisibility(View.VISIBLE);

		// Each switch is drawn from its stored value, with an explicit default for keys never
		// written: wifiSetting, autoDelAfterListenOver and quickSpeed start off, while goonplay
		// and pauseplay start on.
		boolean onlyWifi = PreferencesUtil.getInstance(mActivityFrame)
				.getBoolean("wifiSetting", false);
		if (onlyWifi) {
			ivWifiSwitch.setBackgroundResource(R.drawable.config_switch_on);
		} else {
			ivWifiSwitch.setBackgroundResource(R.drawable.config_switch_off);
		}
		boolean autoDelAfterListenOver = PreferencesUtil.getInstance(
				mActivityFrame).getBoolean("autoDelAfterListenOver", false);
		if (autoDelAfterListenOver) {
			ivDelSwitch.setBackgroundResource(R.drawable.config_switch_on);
		} else {
			ivDelSwitch.setBackgroundResource(R.drawable.config_switch_off);
		}
		boolean quickSpeed = PreferencesUtil.getInstance(mActivityFrame)
				.getBoolean("quickSpeed", false);
		if (quickSpeed) {
			ivSpeedSwitch.setBackgroundResource(R.drawable.config_switch_on);
		} else {
			ivSpeedSwitch.setBackgroundResource(R.drawable.config_switch_off);
		}
		boolean goonPlay = PreferencesUtil.getInstance(mActivityFrame)
				.getBoolean("goonplay", true);
		if (goonPlay) {
			ivEarplugInSwitch
					.setBackgroundResource(R.drawable.config_switch_on);
		} else {
			ivEarplugInSwitch
					.setBackgroundResource(R.drawable.config_switch_off);
		}
		boolean pausePlay = PreferencesUtil.getInstance(mActivityFrame)
				.getBoolean("pauseplay", true);
		if (pausePlay) {
			ivEarplugOutSwitch
					.setBackgroundResource(R.drawable.config_switch_on);
		} else {
			ivEarplugOutSwitch
					.setBackgroundResource(R.drawable.config_switch_off);
		}
		// This key is read with the single-argument getBoolean, so its unset value is whatever
		// PreferencesUtil returns by default; the click handler reads it the same way.
		boolean downloadBookCoverImage = PreferencesUtil.getInstance(
				mActivityFrame).getBoolean("downloadBookCoverImageSetting");
		if (downloadBookCoverImage) {
			ivFlowSwitch.setBackgroundResource(R.drawable.config_switch_on);
		} else {
			ivFlowSwitch.setBackgroundResource(R.drawable.config_switch_off);
		}
		// Without subscriber info there is nobody to log out, so the exit row is removed;
		// logoutSuccess hides it the same way after a logout.
		if (GlobalDataManager.getInstance().getSubscriberInfo() == null) {
			rlExitLogin.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {
		// The share-account row is hidden unconditionally here, and no listener is attached to it.
		rlShareAccount.setVisibility(View.GONE);
		ivWifiSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler reads the stored value rather than the image, writes its negation
				// and only then changes the image, so each tap flips the preference itself.
				boolean onlyWifi = PreferencesUtil.getInstance(mActivityFrame)
						.getBoolean("wifiSetting");
				if (onlyWifi) {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"wifiSetting", false);
					ivWifiSwitch
							.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"wifiSetting", true);
					ivWifiSwitch
							.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivDelSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean autoDelAfterListenOver = PreferencesUtil.getInstance(
						mActivityFrame).getBoolean("autoDelAfterListenOver",
						false);
				if (autoDelAfterListenOver) {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"autoDelAfterListenOver", false);
					ivDelSwitch
							.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"autoDelAfterListenOver", true);
					ivDelSwitch
							.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivSpeedSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean quickSpeed = PreferencesUtil.getInstance(mActivityFrame)
						.getBoolean("quickSpeed", false);
				if (quickSpeed) {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"quickSpeed", false);
					ivSpeedSwitch
							.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"quickSpeed", true);
					ivSpeedSwitch
							.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivEarplugInSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a default of true, a goonplay key that was never written reads as on, so
				// the first tap stores false and shows the off image.
				boolean goonPlay = PreferencesUtil.getInstance(mActivityFrame)
						.getBoolean("goonplay", true);
				if (goonPlay) {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"goonplay", false);
					ivEarplugInSwitch
							.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"goonplay", true);
					ivEarplugInSwitch
							.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivEarplugOutSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same pattern as goonplay: an unset pauseplay counts as on, so the first tap
				// turns it off.
				boolean pausePlay = PreferencesUtil.getInstance(mActivityFrame)
						.getBoolean("pauseplay", true);
				if (pausePlay) {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"pauseplay", false);
					ivEarplugOutSwitch
							.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"pauseplay", true);
					ivEarplugOutSwitch
							.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		ivFlowSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean downloadBookCoverImage = PreferencesUtil.getInstance(
						mActivityFrame).getBoolean(
						"downloadBookCoverImageSetting");
				if (downloadBookCoverImage) {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"downloadBookCoverImageSetting", false);
					ivFlowSwitch
							.setBackgroundResource(R.drawable.config_switch_off);
				} else {
					PreferencesUtil.getInstance(mActivityFrame).putBoolean(
							"downloadBookCoverImageSetting", true);
					ivFlowSwitch
							.setBackgroundResource(R.drawable.config_switch_on);
				}
			}
		});
		rlClearCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler only starts the work; the deletion itself runs on a separate thread
				// inside clearCache.
				clearCache();
			}
		});
		rlDownloadLocaiton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The folder is chosen in its own activity; the path label here is rewritten from
				// ConstantsUtil.DOWNLOAD_BOOK_DIR in setValuesForSkinRelatedViews.
				startActivity(new Intent(mActivityFrame,
						ActivitySetDownloadLocation.class));
			}
		});
		rlExitLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout happens only from the positive button of this confirm dialog; the cancel
				// listener does nothing, so dismissing the dialog leaves all stored login data in
				// place.
				UtilDialog.showConfirmDialog(mActivityFrame, "提示", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// logout runs synchronously before the toast, so by the time the
								// message appears every registered activity has already been
								// notified.
								logout();
								MethodsUtil.showToast("成功退出");
							}
						}, "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}, "您是否确定退出登录？");

			}
		});
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void initOver() {
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		// The path text is set in the skin hook rather than in setValuesForViews, so it is
		// rewritten whenever this hook runs.
		tvDownloadLocation.setText(ConstantsUtil.DOWNLOAD_BOOK_DIR);
		// Every line view gets the drawable BusinessUtil returns for 9 and every title below gets
		// the colour it returns for 8, so a skin change repaints them all with matching values.
		ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine4.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine5.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine6.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine7.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine8.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine9.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine10.setBackgroundResource(BusinessUtil.getDrawableResId(9));
		ivLine11.setBackgroundResource(BusinessUtil.getDrawableResId(9));

		tvShareAccount.setTextColor(BusinessUtil.getColor(8));
		tvDownloadLocationTitle.setTextColor(BusinessUtil.getColor(8));
		tvDelTitle.setTextColor(BusinessUtil.getColor(8));
		tvWifiTitle.setTextColor(BusinessUtil.getColor(8));
		tvSpeedTitle.setTextColor(BusinessUtil.getColor(8));
		tvFlowTitle.setTextColor(BusinessUtil.getColor(8));
		tvEarplugInTitle.setTextColor(BusinessUtil.getColor(8));
		tvEarplugOutTitle.setTextColor(BusinessUtil.getColor(8));
		tvClearCache.setTextColor(BusinessUtil.getColor(8));
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		// The progress dialog is shown on the calling thread before the worker starts and is
		// dismissed only from the posted Runnable, so it stays up for the whole deletion.
		showProgressDialog("正在清理缓存", null);
		Thread thread = new Thread() {
			@Override
			public void run() {
				File file = new File(ConstantsUtil.IMAGE_CACHE_DIR);
				// listFiles returns null when the directory is missing or unreadable; then nothing
				// is deleted, but the dialog is still dismissed below.
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						// The .nomedia entry is kept, and every other direct entry is deleted;
						// File.delete removes a subdirectory only if it is already empty.
						if (!f.getName().equals(".nomedia")) {
							f.delete();
						}
					}
				}
				// The dialog and toast work is handed to mHandler instead of being done on this
				// worker thread, and posting at the front of the queue runs it ahead of messages
				// already waiting.
				mHandler.postAtFrontOfQueue(new Runnable() {

					@Override
					public void run() {
						dismissProgressDialog();
						MethodsUtil.showToast("缓存清理完毕");
					}
				});
			}
		};
		thread.start();
	}

	private void logout() {
		// The five stored login keys are removed before the in-memory subscriber is cleared.
		PreferencesUtil.getInstance(this).remove("tokenKey");
		PreferencesUtil.getInstance(this).remove("uidKey");
		PreferencesUtil.getInstance(this).remove("userPropertyKey");
		PreferencesUtil.getInstance(this).remove("nickNameKey");
		PreferencesUtil.getInstance(this).remove("loginTypeKey");
		// The subscriber is nulled before the loop, so any activity that checks getSubscriberInfo
		// inside its logoutSuccess already sees the logged-out state.
		GlobalDataManager.getInstance().setSubscriberInfo(null);
		// Every activity in the global list is notified, this one included, and its own
		// logoutSuccess hides the exit row.
		for (ActivityFrame activity : GlobalDataManager.getInstance()
				.getActivitys()) {
			activity.logoutSuccess();
		}
	}

	@Override
	public void logoutSuccess() {
		// After logout the exit row no longer applies, so it is hidden, matching the
		// null-subscriber check in setValuesForViews.
		rlExitLogin.setVisibility(View.GONE);
	}

}
