/*
 * Shows a support screen with four rows that open a lottery screen, a recommended-apps screen, a
 * ring screen, or this app's page in an app market. The recommended-apps row is hidden for one
 * channel id and on platform versions below API 9.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.belradex.recommendapp.ActivityRecommendApps;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.util.MethodsUtil;

public class ActivitySupport360 extends ActivityFrame {
	private View rlLottery;
	private View rlApps, rlKuRing, rlGoodComments;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_support_360);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {
		rlLottery = findViewById(R.id.rlLottery);
		rlApps = findViewById(R.id.rlApps);
		rlKuRing = findViewById(R.id.rlKuRing);
		rlGoodComments = findViewById(R.id.rlGoodComments);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("支持我们");
		btnBack.setVisibility(View.VISIBLE);
		btnPlayer.setVisibility(View.VISIBLE);

		// getChannelId must not return null here, since equals is called on it; only the exact id
		// k-goapk hides the apps row.
		String channelId = GlobalDataManager.getInstance().getChannelId();
		if (channelId.equals("k-goapk")) {
			rlApps.setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT < 9) {// API 9 以下隐藏推荐应用入口
			rlApps.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {
		rlKuRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityKuRing.class));
			}
		});
		rlApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,
						ActivityRecommendApps.class));
			}
		});
		rlGoodComments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The market URI is built from this app's package name. If no installed app
					// handles it, startActivity throws ActivityNotFoundException, which is caught
					// here and reported as a toast.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ MyApp.mInstance.getApplicationInfo().packageName));
					startActivity(intent);
				} catch (Exception e) {
					MethodsUtil.showToast("没有找到对应的电子市场");
				}
			}
		});
		// Unlike the apps row, this row is never hidden by a channel or version check.
		rlLottery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mActivityFrame, ActivityLottery.class));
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

	}

}
