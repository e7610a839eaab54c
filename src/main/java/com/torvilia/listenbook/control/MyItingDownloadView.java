package com.torvilia.listenbook.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.*;

public class MyItingDownloadView extends LinearLayout {
	public MyItingDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
