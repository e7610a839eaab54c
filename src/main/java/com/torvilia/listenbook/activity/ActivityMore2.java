/*
 * Shows a second "more" list of four entries, each opening another activity: ringtones,
 * recommended apps, lottery and jokes. The entries are ModelPersonalOp objects in ops, shared by
 * the adapter for display and by the item click listener, which runs the listener of the row at
 * the tapped position. The screen is assembled through the ActivityFrame hooks, and initOver does
 * nothing here.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belradex.joke.ActivityWord;
import com.belradex.recommendapp.ActivityRecommendApps;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterMoreList;
import com.torvilia.listenbook.model.ModelPersonalOp;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The click listener indexes ops by row position, so the adapter's row order must match the order
 * items are added in initValues.
 */
public class ActivityMore2 extends ActivityFrame {
	private ListView listview;
	private List<ModelPersonalOp> ops;
	private AdapterMoreList adapterMoreList;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_more);
	}

	@Override
	protected void initValues() {
		ops = new ArrayList<ModelPersonalOp>();
		adapterMoreList = new AdapterMoreList(ops, mActivityFrame);

		// Every entry launches an activity from mActivityFrame and returns no result; adding an
		// entry means appending another op with its own listener.
		ModelPersonalOp op = new ModelPersonalOp();
		op.setName("热门铃声");
		op.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent resultIntent = new Intent(mActivityFrame,
						ActivityKuRing.class);
				startActivity(resultIntent);
			}
		});
		ops.add(op);

		op = new ModelPersonalOp();
		op.setName("应用推荐");
		op.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent resultIntent = new Intent(mActivityFrame,
						ActivityRecommendApps.class);
				startActivity(resultIntent);
			}
		});
		ops.add(op);
		
		op = new ModelPersonalOp();
		op.setName("购买彩票");
		op.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent resultIntent = new Intent(mActivityFrame,
						ActivityLottery.class);
				startActivity(resultIntent);
			}
		});
		ops.add(op);

		op = new ModelPersonalOp();
		op.setName("内涵段子");
		op.setListener(new ModelPersonalOp.OnClickListener() {

			@Override
			public void onClicked() {
				Intent resultIntent = new Intent(mActivityFrame,
						ActivityWord.class);
				startActivity(resultIntent);
			}
		});
		ops.add(op);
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
		// The divider drawable comes from BusinessUtil.getDrawableResId(9), so it follows whatever
		// resource that call returns for the current skin.
		listview.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every op sets a listener, so getListener() is non-null for each row.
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
	}

}
