/*
 * ListView that manages its own empty state and a paging footer. init builds an empty view holding
 * a spinner, an empty message and a retry text, and attaches it beside the list once a parent
 * exists. It also prepares a load-more footer whose loading row and retry button drive paging.
 * While that footer is attached and neither child is visible, the next scroll callback shows the
 * loading row and calls doLoadData. The caller then resets with addFooterLoadMore, switches to
 * retry with showRefresh, or removes the footer.
 */
package com.torvilia.listenbook.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.app.MyApp;

@SuppressLint("ClickableViewAccessibility")
public class LoadMoreListView extends ListView {

	/**
	 * Load-more footer; it is in the list only between addFooterLoadMore and removeFooterLoadMore.
	 */
	@SuppressLint("InflateParams")
	private View footerLoadMore;
	private Button btnRefresh;
	private View llLoadingMore;
	private OnLoadMoreListViewListener onLoadMoreListViewListener;
	private TextView tvEmpty;
	private TextView tvRefresh;
	private ProgressBar pbLoading;
	private Handler handler = new Handler();

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {		
		setFooterDividersEnabled(false);

		final View emptyView = LayoutInflater.from(MyApp.mInstance).inflate(
				R.layout.view_list_empty_view, null);
		tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
		tvRefresh = (TextView) emptyView.findViewById(R.id.tvRefresh);
		tvRefresh.setText(Html
				.fromHtml("加载失败 <font color=\"#42b9ae\">点击</font>重试"));
		pbLoading = (ProgressBar) emptyView.findViewById(R.id.pbLoading);
		tvRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onLoadMoreListViewListener != null) {
					setEmptyViewPbLoading();
					onLoadMoreListViewListener.doLoadData();
				}
			}
		});
		// Posted because the parent is not yet known in the constructor. The empty view is
		// appended as the parent's last child and fills it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup pv = (ViewGroup) getParent();
				int count = pv.getChildCount();
				pv.addView(emptyView, count, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		});
		// A fixed footer that stays for the whole life of the list, unlike footerLoadMore.
		View tempFooter = LayoutInflater.from(MyApp.mInstance).inflate(
				R.layout.view_list_temp_footer, null);
		addFooterView(tempFooter);

		// 加载下一页footer
		footerLoadMore = LayoutInflater.from(MyApp.mInstance).inflate(
				R.layout.view_list_load_more_footer, null);
		llLoadingMore = footerLoadMore.findViewById(R.id.llLoadingMore);
		// A click listener makes the footer take its own taps, so they are not handled as list
		// item clicks.
		footerLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnRefresh = (Button) footerLoadMore.findViewById(R.id.btnRefresh);
		btnRefresh.setText(Html
				.fromHtml("加载失败 <font color=\"#42b9ae\">点击</font>重试"));
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the loading row before the call also stops onScroll from firing a second
				// load.
				btnRefresh.setVisibility(View.GONE);
				llLoadingMore.setVisibility(View.VISIBLE);
				if (onLoadMoreListViewListener != null) {
					onLoadMoreListViewListener.doLoadData();
				}
			}
		});

		setOnScrollListener(scrollListener);
	}

	public void addFooterLoadMore() {
		llLoadingMore.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		// Removing first keeps a repeated call from adding the footer twice. Hiding both children
		// arms the next onScroll to load.
		removeFooterView(footerLoadMore);
		addFooterView(footerLoadMore);
	}

	public void removeFooterLoadMore() {
		removeFooterView(footerLoadMore);
	}

	public void showRefresh() {
		llLoadingMore.setVisibility(View.GONE);
		// While the retry button is visible, scrolling no longer triggers loads until it is
		// tapped.
		btnRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * The three setEmptyView methods choose which child of the empty view the list shows while its
	 * adapter is empty, and hide the other two.
	 */
	public void setEmptyViewPbLoading() {
		setEmptyView(pbLoading);
		tvEmpty.setVisibility(View.GONE);
		tvRefresh.setVisibility(View.GONE);
	}

	public void setEmptyViewRefresh() {
		setEmptyView(tvRefresh);
		pbLoading.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	public void setEmptyViewEmpty() {
		setEmptyView(tvEmpty);
		pbLoading.setVisibility(View.GONE);
		tvRefresh.setVisibility(View.GONE);
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (onLoadMoreListViewListener != null) {
				onLoadMoreListViewListener.onScrollStateChanged(view,
						scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (onLoadMoreListViewListener != null) {
				onLoadMoreListViewListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

			// Checks only footer attachment and child visibility, not the positions passed in, so
			// any scroll callback can start a load.
			if (footerLoadMore.getParent() != null
					&& llLoadingMore.getVisibility() != View.VISIBLE
					&& btnRefresh.getVisibility() != View.VISIBLE) {
				llLoadingMore.setVisibility(View.VISIBLE);

				if (onLoadMoreListViewListener != null) {
					onLoadMoreListViewListener.doLoadData();
				}
			}
		}
	};

	public OnLoadMoreListViewListener getOnLoadMoreListViewListener() {
		return onLoadMoreListViewListener;
	}

	public void setOnLoadMoreListViewListener(
			OnLoadMoreListViewListener onLoadMoreListViewListener) {
		this.onLoadMoreListViewListener = onLoadMoreListViewListener;
	}

	public TextView getTvEmpty() {
		return tvEmpty;
	}

	public TextView getTvRefresh() {
		return tvRefresh;
	}

	public ProgressBar getPbLoading() {
		return pbLoading;
	}

	/**
	 * 事件监听器，用于接收ListView滚动事件，查询下一页数据
	 */
	public interface OnLoadMoreListViewListener {
		/**
		 * 需要加载数据
		 */
		public void doLoadData();

		/**
		 * 滚动事件中的onScrollStateChanged
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState);

		/**
		 * 滚动事件中的onScroll
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}
}
