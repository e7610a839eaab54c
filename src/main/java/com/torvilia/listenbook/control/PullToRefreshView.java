package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A container that asks its listener to refresh when its content, scrolled to its start, is pulled
 * down far enough while the pull-down is allowed. The refresh holds until onHeaderRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private boolean mNeedPullDownUpdate = true;
	private boolean mNeedPullHighLoadMore = true;
	private boolean mRefreshing;
	private float mDownY;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setNeedPullDownUpdate(boolean needPullDownUpdate) {
		mNeedPullDownUpdate = needPullDownUpdate;
	}

	/** Whether a pull up at the end loads more; the lists here load more by themselves. */
	public void setNeedPullHighLoadMore(boolean needPullHighLoadMore) {
		mNeedPullHighLoadMore = needPullHighLoadMore;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && canPull() && !getChildAt(0).canScrollVertically(-1)
				&& event.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && canPull()
				&& event.getY() - mDownY > getHeight() / 4) {
			mRefreshing = true;
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
		return true;
	}

	private boolean canPull() {
		return mNeedPullDownUpdate && !mRefreshing && mOnHeaderRefreshListener != null;
	}
}
