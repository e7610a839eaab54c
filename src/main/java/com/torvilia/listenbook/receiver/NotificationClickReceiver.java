/*
 * Turns notification button broadcasts into player actions: each known action string selects one
 * PlayerManager call, and the close action finishes the main tab activity, if one is live, before
 * exiting the app.
 */
package com.torvilia.listenbook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.MethodsUtil;

public class NotificationClickReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		// A null or unrecognised action matches no branch, so the broadcast is ignored.
		if (action != null && action.equals("notificationClickPlay"))
		{
			PlayerManager.getInstance().goOnPlay();
		}
		else if (action != null && action.equals("notificationClickPause"))
		{
			PlayerManager.getInstance().pause();
		}
		else if (action != null && action.equals("notificationClickNext"))
		{
			PlayerManager.getInstance().startPlayNextChapter();
		}
		else if (action != null && action.equals("notificationClickPre"))
		{
			PlayerManager.getInstance().startPlayPreChapter();
		}
		else if (action != null && action.equals("notificationClickClose"))
		{
			// mInstance is null when no main tab activity is live, so finish is only called when
			// it is set.
			if (ActivityMainTab.mInstance != null)
			{
				ActivityMainTab.mInstance.finish();
			}
			MethodsUtil.exitApp();
		}
	}
}
