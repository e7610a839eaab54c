/*
 * Shows the radio program schedule held by PlayerManager, read once when values are set up and
 * shown through AdapterRadioPlaybill. When setup finishes, the list scrolls to the entry equal to
 * PlayerManager's playing bill. The back and menu icons both just close the screen.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterRadioPlaybill;
import com.torvilia.listenbook.model.ModelRadiolPlayBill;
import com.torvilia.listenbook.player.PlayerManager;

import java.util.List;

/**
 * 电台节目单
 */
public class ActivityRadioPlayBill extends ActivityFrame {

	public final static String PLAY_BILLS = "playbills";

	private TextView tvTitle;
	private ImageView ivMenu, ivBack;

	private ListView mListView;
	private List<ModelRadiolPlayBill> mItems;
	private AdapterRadioPlaybill mAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_radio_play_bill);
	}

	@Override
	protected void initValues() {
		// The schedule comes from the player, not from a request made by this screen.
		mItems = PlayerManager.getInstance().getPlayBills();
		mAdapter = new AdapterRadioPlaybill(mItems, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.listView);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("电台节目列表");
	}

	@Override
	protected void setValuesForSkinRelatedViews() {

	}

	@Override
	protected void setListeners() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		// 定位到正在播放的节目
		PlayerManager pm = PlayerManager.getInstance();
		// index tracks each item's list position, so setSelection gets that item's row. For
		// example, if the third item equals the playing bill, index is 2. When nothing is playing
		// or nothing matches, the list stays at the top.
		int index = 0;
		for (ModelRadiolPlayBill m : mItems) {
			if (pm.getPlayingBill() != null
					&& pm.getPlayingBill().equals(m)) {
				mListView.setSelection(index);
				break;
			}
			index++;
		}
	}
}
