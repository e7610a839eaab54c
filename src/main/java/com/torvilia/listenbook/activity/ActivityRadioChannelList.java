/*
 * Lists radio regions for the alias and title passed as intent extras. Each request sends the
 * alias through HttpGetRadioRegionsTask and appends the returned regions to a list shared with the
 * adapter. The first request runs in initOver, and load-more runs it again. The list's empty view
 * shows loading before each request, its empty state after success and its refresh state on
 * failure. Tapping a row opens ActivityRadioList with that region's id and name.
 */
package com.torvilia.listenbook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterRadioChannel;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetRadioRegionsTask;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台频道列表
 */
public class ActivityRadioChannelList extends ActivityFrame
{
	/**
	 * Intent extra key for the region alias sent with each request.
	 */
	public static final String ALIAS = "alias";
	/**
	 * Intent extra key for the text shown in the title bar.
	 */
	public static final String TITLE = "title";

	private LoadMoreListView lvRadioChannel;
	private AdapterRadioChannel adapter;
	/**
	 * Shared with the adapter: responses append to it and item clicks index into it.
	 */
	private List<ModelRadioRegions> regions;
	private String title;
	private String alias;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_radio_channel_list);
	}

	@Override
	protected void initValues()
	{
		alias = getIntent().getStringExtra(ALIAS);
		title = getIntent().getStringExtra(TITLE);
		regions = new ArrayList<ModelRadioRegions>();
		adapter = new AdapterRadioChannel(regions, mActivityFrame);
	}

	@Override
	protected void initViews()
	{
		lvRadioChannel = (LoadMoreListView) findViewById(R.id.lvRadioType);
	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText(title);
		btnBack.setVisibility(View.VISIBLE);
		btnPlayer.setVisibility(View.VISIBLE);
	}

	@Override
	public void setValuesForSkinRelatedViews()
	{
		lvRadioChannel.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners()
	{
		lvRadioChannel.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(mActivityFrame,
						ActivityRadioList.class);
				// The tapped region's id and name are passed on as the channelId and channelName
				// extras.
				intent.putExtra("channelId",
						regions.get(position).getId());
				intent.putExtra("channelName",
						regions.get(position).getName());
				startActivity(intent);
			}
		});

		lvRadioChannel
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener()
				{
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState)
					{

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount)
					{

					}

					@Override
					public void doLoadData()
					{
						// Each load-more sends the same alias request and appends its result.
						requestRadioChannelList();
					}
				});
	}

	@Override
	protected void setAdapters()
	{
		adapter = new AdapterRadioChannel(regions, mActivityFrame);
		lvRadioChannel.setAdapter(adapter);
	}

	@Override
	protected void initOver()
	{
		// The first request starts here, after the views and the adapter exist, because its
		// callbacks use lvRadioChannel and adapter.
		requestRadioChannelList();
	}

	/** 获取电台频道列表 */
	private void requestRadioChannelList()
	{
		// The loading state is set before every request, including load-more ones.
		lvRadioChannel.setEmptyViewPbLoading();

		HttpGetRadioRegionsTask.runTask(alias,
				new HttpBaseRequestTask.OnHttpRequestListener<List<ModelRadioRegions>>()
				{

					@Override
					public void responseSuccess(List<ModelRadioRegions> t,
							HttpBaseRequestTask<List<ModelRadioRegions>> http)
					{
						// Appends without clearing, so each successful request adds to regions.
						regions.addAll(t);
						adapter.notifyDataSetChanged();
						// After a successful request the empty view is switched to its empty
						// state.
						lvRadioChannel.setEmptyViewEmpty();
					}

					@Override
					public void responseFailed(ModelHttpFailed failed)
					{
						lvRadioChannel.setEmptyViewRefresh();
					}

					@Override
					public void responseException(Exception e)
					{
						lvRadioChannel.setEmptyViewRefresh();
					}
				});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
