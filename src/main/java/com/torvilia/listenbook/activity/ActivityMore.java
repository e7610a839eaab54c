/*
 * Shows a "more" settings list of three actions: open the feedback screen, open the app's store
 * page, and a version line. Each action is a ModelPersonalOp held in ops, which the adapter
 * displays and the item click listener indexes by position. The screen is built through the
 * ActivityFrame hooks, and initOver syncs the feedback agent.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterMoreList;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelPersonalOp;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Row position maps directly to an index in ops, so items must be added in the order the adapter
 * shows them.
 */
public class ActivityMore extends ActivityFrame {
	private ListView listview;
	private FeedbackAgent agent;
	private List<ModelPersonalOp> ops;
	private AdapterMoreList adapterMoreList;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_more);
	}

	@Override
	protected void initValues() {
		agent = new FeedbackAgent(this);

		ops = new ArrayList<ModelPersonalOp>();
		adapterMoreList = new AdapterMoreList(ops, mActivityFrame);

		ModelPersonalOp op = new ModelPersonalOp();
		op.setName("意见反馈");
		op.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				agent.startFeedbackActivity();
			}
		});
		ops.add(op);

		op = new ModelPersonalOp();
		op.setName("检查更新和好评");
		op.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				// Any failure to open a market app, such as no store installed, is caught and
				// shown as a toast.
				try {
					Intent marketIntent = new Intent("android.intent.action.VIEW");
					marketIntent.setData(Uri.parse("market://details?id="
							+ MyApp.mInstance.getApplicationInfo().packageName));
					startActivity(marketIntent);
				} catch (Exception e) {
					MethodsUtil.showToast("没有找到对应的电子市场");
				}
			}
		});
		ops.add(op);

		op = new ModelPersonalOp();
		// Builds a label like "版本号:v1.2,channel" from the version name and the UMENG_CHANNEL
		// manifest meta-data. If the package lookup throws, the item is never added and the list
		// has two rows.
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(MyApp.mInstance.getApplicationInfo().packageName, PackageManager.GET_META_DATA);   
			String msg = appInfo.metaData.getString("UMENG_CHANNEL");

			op.setName("版本号:v" + versionName + "," + msg);
			// An empty listener keeps the row clickable without action, since the item click
			// handler calls getListener() on every row.
			op.setListener(new ModelPersonalOp.OnClickListener() {

				@Override
				public void onClicked() {
				}
			});
			ops.add(op);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("更多");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setValuesForSkinRelatedViews() {
		listview.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ops.get(position).getListener().onClicked();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listview.setAdapter(adapterMoreList);

	}

	@Override
	protected void initOver() {
		// agent was created in initValues; this relies on initValues running before initOver.
		agent.sync();
	}

}
