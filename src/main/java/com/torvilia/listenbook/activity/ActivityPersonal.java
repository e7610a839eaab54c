/*
 * Builds a fixed menu of seven ModelPersonalOp entries, each with a label, a background index and
 * a click callback that opens another screen. The list is shown through AdapterMoreList. A row
 * click looks up the entry at the same position in opArray and runs its callback, so the adapter
 * and opArray must keep the same order. A search box opens ActivitySearch, and onResume redraws
 * the rows each time the screen returns.
 */
package com.torvilia.listenbook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterMoreList;
import com.torvilia.listenbook.model.ModelPersonalOp;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.ArrayList;

/***
 * 我
 * 
 */

public class ActivityPersonal extends ActivityFrame {

	private ListView listview;
	/**
	 * Menu entries in display order; list positions index into this list directly.
	 */
	private ArrayList<ModelPersonalOp> opArray;
	private AdapterMoreList adapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_personal);

	}

	@Override
	protected void initValues() {
		opArray = new ArrayList<ModelPersonalOp>();
		// Each entry gets a label, a background index through setBgResId that is passed on to the
		// adapter, and the action to run on tap.
		ModelPersonalOp op = new ModelPersonalOp();
		op.setName("会员中心");

		op.setListener(new ModelPersonalOp.OnClickListener() {
			@Override
			public void onClicked() {
				Intent intent = new Intent(mActivityFrame,
						ActivityVipInfo.class);
				startActivity(intent);
			}
		});
		op.setBgResId(14);
		opArray.add(op);

		ModelPersonalOp op1 = new ModelPersonalOp();
		op1.setName("个性闹钟");
		op1.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent intent = new Intent(mActivityFrame,
						ActivitySetWakeupTimer.class);
				startActivity(intent);
			}
		});
		op1.setBgResId(14);
		opArray.add(op1);

		ModelPersonalOp op2 = new ModelPersonalOp();
		op2.setName("定时关闭");
		op2.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent intent = new Intent(mActivityFrame,
						ActivityTimerClose.class);
				ActivityPersonal.this.startActivity(intent);
			}
		});
		op2.setBgResId(15);
		opArray.add(op2);

		ModelPersonalOp op3 = new ModelPersonalOp();
		op3.setName("下载位置");
		op3.setBgResId(16);
		op3.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent intent = new Intent(mActivityFrame,
						ActivitySetDownloadLocation.class);
				ActivityPersonal.this.startActivity(intent);
			}
		});
		opArray.add(op3);

		ModelPersonalOp op4 = new ModelPersonalOp();
		op4.setName("本地播放");
		op4.setBgResId(13);
		op4.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				// Local playback opens through a shared BusinessUtil helper, called with false,
				// rather than a direct Intent.
				BusinessUtil.gotoLocalBookActivity(mActivityFrame, false);
			}
		});
		opArray.add(op4);

		ModelPersonalOp op5 = new ModelPersonalOp();
		op5.setName("设置");
		op5.setBgResId(17);
		op5.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent intent = new Intent(mActivityFrame,
						ActivitySetting.class);
				startActivity(intent);
			}
		});
		opArray.add(op5);

		ModelPersonalOp op6 = new ModelPersonalOp();
		op6.setName("更多");
		op6.setBgResId(18);
		op6.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {

				Intent intent = new Intent(mActivityFrame, ActivityMore.class);
				startActivity(intent);
			}
		});
		opArray.add(op6);

		// The adapter is created only after all seven entries have been added to opArray.
		adapter = new AdapterMoreList(opArray, mActivityFrame);
	}

	@Override
	protected void initViews() {

		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setValuesForViews() {
	}

	@Override
	protected void setListeners() {
		// The search box opens ActivitySearch with the hasHot extra set to true.
		findViewById(R.id.searchBg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySearch.class);
				intent.putExtra("hasHot", true);
				ActivityPersonal.this.startActivity(intent);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to opArray, so a row's tap runs the callback of the
				// entry at that index.
				opArray.get(position).getListener().onClicked();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listview.setAdapter(adapter);
	}

	@Override
	protected void initOver() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows each time the screen returns to the front.
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private ColorStateList createSelector(Context context) {
		int statePressed = android.R.attr.state_pressed;
		int[][] state = new int[][] { new int[] { -statePressed }, // not
																	// pressed
				new int[] { statePressed } // pressed
		};
		int color1 = BusinessUtil.getColor(8);
		int color2 = BusinessUtil.getColor(21);
		int[] color = new int[] { color1, color2 };
		ColorStateList colorStateList = new ColorStateList(state, color);
		return colorStateList;
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	public void loginSuccess() {
		setValuesForViews();
	}

	@Override
	public void logoutSuccess() {
		setValuesForViews();

	}
}
