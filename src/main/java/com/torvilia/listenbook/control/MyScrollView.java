package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.*;

public class MyScrollView extends ScrollView {
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
