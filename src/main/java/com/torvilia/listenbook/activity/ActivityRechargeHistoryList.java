/*
 * Shows the user's recharge records in a load-more list. The initial fetch and every load-more
 * request both call getRechargeHistory, which asks HttpGetRechargeHistory for the records and on
 * success replaces the whole of rechargeHistoryArray before notifying the adapter. The list's
 * empty area moves through loading, empty and refresh states as a request starts, succeeds or
 * fails.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AbsListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterRechargeHistoryList;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetRechargeHistory;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.model.ModelRechargeHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录列表界面
 */
public class ActivityRechargeHistoryList extends ActivityFrame {

	private LoadMoreListView listView;
	private List<ModelRechargeHistory> rechargeHistoryArray;
	private AdapterRechargeHistoryList adapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bookcity_activity_recharge_history_list);
	}

	@Override
	protected void initValues() {
		rechargeHistoryArray = new ArrayList<ModelRechargeHistory>();
		adapter = new AdapterRechargeHistoryList(rechargeHistoryArray, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("充值记录");
		btnBack.setVisibility(View.VISIBLE);
		// Text shown when the empty view switches to its empty state after a successful fetch that
		// returned no rows.
		listView.getTvEmpty().setText("没有充值记录");
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void setListeners() {
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				// Reloads the full history rather than a next page, since getRechargeHistory takes
				// no paging argument.
				getRechargeHistory();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		getRechargeHistory();
	}

	/**
	 * 获取充值记录并展示
	 */
	private void getRechargeHistory() {
		listView.setEmptyViewPbLoading();
		HttpGetRechargeHistory.runTask(new HttpBaseRequestTask.OnHttpRequestListener<List<ModelRechargeHistory>>() {

			@Override
			public void responseSuccess(List<ModelRechargeHistory> result,
					HttpBaseRequestTask<List<ModelRechargeHistory>> http) {
				// Clearing first keeps repeated calls, such as those from load more, from
				// duplicating rows; result must not be null, because addAll throws
				// NullPointerException on null.
				rechargeHistoryArray.clear();
				rechargeHistoryArray.addAll(result);
				adapter.notifyDataSetChanged();
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed modelHttpFailed) {
				// Failure and exception are handled alike: rows from an earlier success stay in
				// place and the refresh state is shown.
				listView.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e) {
				listView.setEmptyViewRefresh();
			}
		});
	}

}
