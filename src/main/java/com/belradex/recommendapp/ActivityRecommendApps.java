package com.belradex.recommendapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

	private final List<ModelApp> mApps = new ArrayList<ModelApp>();
	private BaseAdapter mAdapter;
	private TextView tvPrompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity_recommend_apps);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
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

	private class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityRecommendApps.this).inflate(R.layout.recommend_app_list_item, null);
			}
			final ModelApp app = mApps.get(position);
			((TextView) convertView.findViewById(R.id.tvAppName)).setText(app.getName());
			final boolean installed = MethodsUtil.checkAppInstalled(ActivityRecommendApps.this, app.getPackageName());
			Button btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
			btnDownload.setText(installed ? "打开" : "下载");
			btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (installed) {
						RecommendAppsManager.openApp(ActivityRecommendApps.this, app.getPackageName());
					} else {
						RecommendAppsManager.startDownloadApk(ActivityRecommendApps.this, app);
					}
				}
			});
			return convertView;
		}
	}
}
