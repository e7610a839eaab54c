package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

public class MyViewPager extends ViewPager {
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
