/*
 * Records where each touch goes down and, on release, calls the listener when the finger moved
 * less than the touch slop on both axes. Paging is unaffected because every event still reaches
 * ViewPager.
 */
package com.torvilia.listenbook.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that reports a tap (a touch that ends close to where it began) to its listener.
 */
public class MyViewPager extends ViewPager {
	private OnSingleTouchListener mOnSingleTouchListener;
	private float mDownX;
	private float mDownY;

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Both offsets must be strictly under the slop: with a slop of 16, a touch down at
			// (100, 200) and up at (110, 205) is a tap, and up at (116, 200) is not.
			if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop
					&& mOnSingleTouchListener != null) {
				mOnSingleTouchListener.onSingleTouch();
			}
		}
		return super.onTouchEvent(event);
	}
}
