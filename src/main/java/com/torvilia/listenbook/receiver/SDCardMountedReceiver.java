/*
 * Shows one toast when external storage is mounted, and another when it is unmounted, removed or
 * badly removed; other actions show nothing.
 */
package com.torvilia.listenbook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvilia.listenbook.util.MethodsUtil;

public class SDCardMountedReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// getAction is read without a null check, so this receiver expects every intent delivered
		// to it to carry an action.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
		{
			MethodsUtil.showToast("爱听360:SD卡被插入");
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
				intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) ||
				intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
		{
			MethodsUtil.showToast("爱听360:SD卡被拔出,部分功能暂时无法使用");
		}
	}
}
