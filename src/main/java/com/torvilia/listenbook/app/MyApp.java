package com.torvilia.listenbook.app;

import android.app.Application;

public class MyApp extends Application {
	public static MyApp mInstance;
}
