/*
 * Shows an about screen with the version name from the package info joined to the UMENG_CHANNEL
 * meta-data value, and rows that open the Umeng feedback screen or the update-log activity. The
 * FeedbackAgent is created in initValues and used only later by the feedback row's click listener.
 * The team row is looked up but gets no listener here.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.umeng.fb.FeedbackAgent;

public class ActivityAboat extends ActivityFrame {

	private RelativeLayout rlFeedback;
	private RelativeLayout rlTeam;
	private TextView tvVersionName;
	private View rlUpdateLog;

	private FeedbackAgent agent;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_aboat);
	}

	@Override
	protected void initValues() {
		// Kept in a field so the feedback click listener can reuse the same agent on every tap.
		agent = new FeedbackAgent(mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvVersionName = (TextView) findViewById(R.id.tvVersionName);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			// Meta-data is only filled in when GET_META_DATA is passed. The channel is then read
			// by key, so version 1.2 with channel X gives the label "v1.2,X".
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					MyApp.mInstance.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");

			tvVersionName.setText("v" + version + "," + channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		rlTeam = (RelativeLayout) findViewById(R.id.rlTeam);
		rlFeedback = (RelativeLayout) findViewById(R.id.rlFeedback);
		rlUpdateLog = findViewById(R.id.rlUpdateLog);
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("关于");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		rlFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agent.startFeedbackActivity();
			}
		});
		rlUpdateLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityUpdateLog.class));
			}
		});
	}

	@Override
	protected void initOver() {
	}

}
