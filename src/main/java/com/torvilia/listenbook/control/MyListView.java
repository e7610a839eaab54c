package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.*;

public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
