/*
 * Shows a list of recommended apps fetched over HTTP, with one button per row that opens the app
 * when it is installed and starts its download otherwise. onCreate sets the title from the
 * launching intent, binds AppAdapter to mApps and starts the request. Each success callback
 * appends one app to mApps and refreshes the list, while a failure or an exception replaces the
 * loading prompt. The package-installed receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belradex.recommendapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.adapter.BaseListAdapter;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetRP;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended games (TYPE_GAME) or apps (TYPE_APP): the app that the recommendation service
 * offers, to open when installed or to download.
 */
public class ActivityRecommendApps extends Activity {
	public static final String TYPE = "type";
	public static final int TYPE_GAME = 1;
	public static final int TYPE_APP = 2;

	/**
	 * AppAdapter shares this list by reference through BaseListAdapter's mItems, so rows appear by
	 * appending here and then calling notifyDataSetChanged.
	 */
	private final List<ModelApp> mApps = new ArrayList<ModelApp>();
	private AppAdapter mAdapter;
	private TextView tvPrompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity_recommend_apps);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		// A missing extra defaults to TYPE_APP, so only an extra of exactly 1 gives the games
		// title; 2, 0 or any other value gives the apps title.
		tvTitle.setText(getIntent().getIntExtra(TYPE, TYPE_APP) == TYPE_GAME ? "游戏推荐" : "应用推荐");
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvPrompt.setText("正在加载…");
		mAdapter = new AppAdapter();
		((ListView) findViewById(R.id.lvList)).setAdapter(mAdapter);
		PackageInstalledManager.getInstance(getApplicationContext()).registerPackageInstalledReceiver();
		HttpGetRP.runTask(new HttpBaseRequestTask.OnHttpRequestListener<ModelApp>() {
			@Override
			public void responseSuccess(ModelApp app, HttpBaseRequestTask<ModelApp> task) {
				mApps.add(app);
				// Once one app has arrived the prompt is gone, so text set by a later failure
				// stays hidden.
				tvPrompt.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed) {
				tvPrompt.setText("暂无推荐");
			}

			@Override
			public void responseException(Exception e) {
				tvPrompt.setText("加载失败");
			}
		});
	}

	@Override
	protected void onDestroy() {
		PackageInstalledManager.getInstance(getApplicationContext()).unRegisterPackageInstalledReceiver();
		super.onDestroy();
	}

	private class AppAdapter extends BaseListAdapter<ModelApp> {
		AppAdapter() {
			super(mApps, ActivityRecommendApps.this);
		}

		@Override
		protected int getLayResId() {
			return R.layout.recommend_app_list_item;
		}

		@Override
		protected void initViews(View convertView) {
			// holder is the field that BaseListAdapter.getView has just set, either from
			// getViewHolder or from the row's tag, so the cast to AppHolder holds.
			AppHolder appHolder = (AppHolder) holder;
			appHolder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
			appHolder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
		}

		@Override
		protected void setValuesForViews(View convertView, int position) {
			AppHolder appHolder = (AppHolder) holder;
			final ModelApp app = mItems.get(position);
			appHolder.tvAppName.setText(app.getName());
			// Install state is read when the row is bound and captured for the click, so a row
			// shows an install or removal only after it is bound again.
			final boolean installed = MethodsUtil.checkAppInstalled(mContext, app.getPackageName());
			appHolder.btnDownload.setText(installed ? "打开" : "下载");
			appHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (installed) {
						RecommendAppsManager.openApp(mContext, app.getPackageName());
					} else {
						RecommendAppsManager.startDownloadApk(mContext, app);
					}
				}
			});
		}

		@Override
		protected ViewHolder getViewHolder() {
			return new AppHolder();
		}

		class AppHolder extends ViewHolder {
			TextView tvAppName;
			Button btnDownload;
		}
	}
}
