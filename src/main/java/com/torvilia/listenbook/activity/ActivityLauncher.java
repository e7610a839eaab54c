/*
 * Runs the launch screen. It sizes the launcher image to the screen width and asks for an online
 * config refresh. It then either shows a splash ad or goes straight to ActivityMainTab. Both paths
 * end by opening the main tab and finishing this activity, and back presses are ignored meanwhile.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.asynctask.HttpAddAppEventTask;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.util.MethodsUtil;
import com.qq.e.splash.SplashAd;
import com.qq.e.splash.SplashAdListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class ActivityLauncher extends ActivityFrame {

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_launcher_page);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		View ivLauncher=findViewById(R.id.ivLauncher);
		int width=MethodsUtil.getScreenWidth();
		// Height keeps a 500:720 ratio to width, for example 1080 * 500 / 720 = 750. Multiplying
		// before dividing avoids losing precision to integer division.
		int height=width*500/720;
		ivLauncher.getLayoutParams().height=height;
	}

	@Override
	protected void setValuesForViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// The listener ignores the received data; the update request below still runs.
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject arg0) {
			}
		});
		MobclickAgent.updateOnlineConfig(MyApp.mInstance);

		// The splash ad is shown only when the data manager reports expired and the channel is not
		// under audit; otherwise control goes directly to the main tab.
		if (GlobalDataManager.getInstance().isExpired()
				&& !MethodsUtil.isCurVersionChannelAuditing(mActivityFrame)) {
			FrameLayout fl = (FrameLayout) findViewById(R.id.flAll);
			new SplashAd(mActivityFrame, fl, "YOUR_GDT_APP_ID",
					"YOUR_GDT_SPLASH_POS_ID", new SplashAdListener() {

						@Override
						public void onAdPresent() {
							// Presenting the ad only reports an event; navigation waits for
							// onAdDismissed or onAdFailed.
							HttpAddAppEventTask.runTask("showGDTKp");
						}

						@Override
						public void onAdFailed(int errCode) {
							// A failed ad falls through to the main tab, so the user is never left
							// on the launcher.
							startActivity(new Intent(mActivityFrame,
									ActivityMainTab.class));
							// Finishing removes the launcher, so pressing back from the main tab
							// does not return here.
							finish();
						}

						@Override
						public void onAdDismissed() {
							startActivity(new Intent(mActivityFrame,
									ActivityMainTab.class));
							finish();
						}
					});
		} else {
			startActivity(new Intent(mActivityFrame, ActivityMainTab.class));
			finish();
		}
	}

	/**
	 * The empty body drops back presses, so the user cannot leave while the splash is pending.
	 */
	@Override
	public void onBackPressed() {
	}
}
