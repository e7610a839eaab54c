// Stand-in for the Umeng feedback SDK, whose service can't be had here: startFeedbackActivity opens
// the stand-in's small feedback screen (FeedbackActivity), which posts the typed text to the server
// replacement in stubs/server, where it is recorded. There are no replies, so sync() fetches nothing.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
	}
}
