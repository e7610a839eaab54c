/*
 * Lists radio channels for one region, with the region's id and name read from the launching
 * intent, in pages of 20 fetched through HttpGetRadioByPagesTask. requestRadioChannelList runs
 * once when setup ends, and again each time the list asks for more. Each successful page is
 * appended to radioChannelList, which the adapter was built from, and moves pageIndex1 on. The
 * response callback uses the adapter, so setAdapters must have run before any response arrives.
 * Tapping a channel starts radio playback of that entry and opens the player.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterRadioList;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetRadioByPagesTask;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台列表
 * @ClassName: ActivityRadioList 
 */
public class ActivityRadioList extends ActivityFrame {

	private LoadMoreListView lvRadio;// 电台列表

	/*************************** Adapter ***************************/
	private AdapterRadioList adapter;

	/**
	 * Intent extra keys that initValues reads to build the current region.
	 */
	public static final String CHANNEL_NAME = "channelName";// 要传入的头标名
	public static final String CHANNEL_ID = "channelId";// 要传入的频道ID
	private ModelRadioRegions region;// 当前地区
	private List<ModelBook> radioChannelList;// 电台列表
	private Boolean[] positionValue = new Boolean[3];
	/**
	 * Next page to request, starting at 1; it only advances after a successful response.
	 */
	private int pageIndex1 = 1;// 加载到第几页了

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_radio_list);
	}

	@Override
	protected void initValues() {
		region = new ModelRadioRegions();
		region.setId(getIntent().getStringExtra(CHANNEL_ID));
		region.setName(getIntent().getStringExtra(CHANNEL_NAME));
		positionValue[0] = false;
		positionValue[1] = false;
		positionValue[2] = false;
		radioChannelList = new ArrayList<ModelBook>();
	}

	@Override
	protected void initViews() {
		lvRadio = (LoadMoreListView) findViewById(R.id.lvRadioType);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(region.getName());

		btnBack.setVisibility(View.VISIBLE);
		btnPlayer.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) lvRadio.getLayoutParams();
		lvRadio.setLayoutParams(par);
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		lvRadio.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));// 分隔线
	}

	@Override
	protected void setListeners() {
		// The click position indexes radioChannelList directly. Any exception from starting
		// playback or opening the player is caught and ignored, so the tap then does nothing.
		lvRadio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					PlayerManager.getInstance().startPlay(
							radioChannelList.get(arg2), PlayerManager.PlayType.RADIO, -1);
					MethodsUtil.gotoPlayer(mActivityFrame);
				} catch (Exception e) {
				}
			}
		});
		lvRadio.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			// Called by the list when more rows are wanted; fetches the page that pageIndex1
			// points to.
			@Override
			public void doLoadData() {
				requestRadioChannelList();
			}
		});
	}

	@Override
	protected void setAdapters() {
		adapter = new AdapterRadioList(radioChannelList, mActivityFrame);
		lvRadio.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestRadioChannelList();

		// 广告
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		// If no banner is added, the ad container is hidden so it takes no space.
		boolean ret = GdtUtil.addGdtBanner(mActivityFrame, llAd, null,
				"RadioList", false);
		if (!ret) {
			llAd.setVisibility(View.GONE);
		}
	}

	private void requestRadioChannelList() {
		// Shows a loading indicator while the list has no rows.
		lvRadio.setEmptyViewPbLoading();

		HttpGetRadioByPagesTask.runTask(region.getId(), pageIndex1, 20,
				new HttpBaseRequestTask.OnHttpRequestListener<List<ModelBook>>() {

					@Override
					public void responseSuccess(final List<ModelBook> list,
							HttpBaseRequestTask<List<ModelBook>> http) {
						// Each item is marked as radio before it reaches the list.
						for (ModelBook b : list) {
							b.setBookType(ModelBook.BOOK_TPYE_RADIO);
						}
						// A full page means more may follow, so the load-more footer stays. For
						// example, 20 items keep the footer and the next request asks for page 2,
						// while 7 items remove it. A last page of exactly 20 costs one more
						// request, which returns fewer than 20 and removes the footer.
						if (list.size() >= 20) {
							lvRadio.addFooterLoadMore();
						} else {
							lvRadio.removeFooterLoadMore();
						}
						radioChannelList.addAll(list);
						adapter.notifyDataSetChanged();
						pageIndex1++;
						// Once loading ends, the empty view switches to its empty state, which
						// only shows if no rows have been loaded.
						lvRadio.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed) {
						// On failure pageIndex1 is unchanged, so a retry asks for the same page
						// again.
						lvRadio.showRefresh();
						lvRadio.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e) {
						lvRadio.showRefresh();
						lvRadio.setEmptyViewRefresh();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the current list each time the activity returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
