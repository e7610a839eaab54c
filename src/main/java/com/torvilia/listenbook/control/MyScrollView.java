package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it reaches the bottom of its content and when it
 * leaves it.
 */
public class MyScrollView extends ScrollView {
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
		boolean atBottom = t + getHeight() >= child.getHeight();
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
