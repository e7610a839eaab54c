package com.torvilia.listenbook.util;

import android.app.ActionBar;

import java.lang.reflect.Method;

/**
 * Settings of the action bar that exist only on devices with a SmartBar, reached by reflection.
 */
public class SmartBarUtils {

	public static void setActionBarViewCollapsable(ActionBar actionBar, boolean collapsable) {
		invoke(actionBar, "setActionBarViewCollapsable", collapsable);
	}

	public static void setActionBarTabsShowAtBottom(ActionBar actionBar, boolean showAtBottom) {
		invoke(actionBar, "setTabsShowAtBottom", showAtBottom);
	}

	private static void invoke(ActionBar actionBar, String name, boolean value) {
		try {
			Method method = ActionBar.class.getMethod(name, boolean.class);
			method.invoke(actionBar, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
