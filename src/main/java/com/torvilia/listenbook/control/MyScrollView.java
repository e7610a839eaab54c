package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of chapter pages: it tells its listener when it reaches the end of its
 * content and when it leaves it.
 */
public class MyScrollView extends HorizontalScrollView {
	private ScrollViewListener mListener;
	private boolean mAtBottom;

	public interface ScrollViewListener {
		void scrolledToBottom();

		void scrolledAwayBottom();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		if (mListener == null || child == null) {
			return;
		}
		boolean atBottom = l + getWidth() >= child.getWidth();
		if (atBottom != mAtBottom) {
			mAtBottom = atBottom;
			if (atBottom) {
				mListener.scrolledToBottom();
			} else {
				mListener.scrolledAwayBottom();
			}
		}
	}
}
