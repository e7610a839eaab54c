// Stand-in for the Umeng feedback SDK: there is no feedback service, so nothing is synced and the
// feedback screen does not open.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
