// Stand-in for the GDT ad SDK's banner request.
package com.qq.e.ads;

public class AdRequest {
	private int refresh;
	private boolean showCloseBtn;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}

	public void setShowCloseBtn(boolean show) {
		showCloseBtn = show;
	}
}
