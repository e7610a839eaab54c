/*
 * Forwards an app-download event, identified by the type extra, to
 * BusinessUtil.uploadIntegrationEvent with the ext extra and zero or empty values for the other
 * arguments; other types are ignored.
 */
package com.torvilia.listenbook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.LogUtil;

public class UploadIntegrationEventReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String type = intent.getStringExtra("type");
		
		// The type extra may be absent, so null is checked before comparing.
		if (type != null && type.equals(BusinessUtil.eventType_DownLoadApp))
		{
			String ext = intent.getStringExtra("ext");
			LogUtil.writeLog("uploadIntegrationEvent eventType_DownLoadApp " + ext);
			BusinessUtil.uploadIntegrationEvent(BusinessUtil.eventType_DownLoadApp, 0L, 0, "", ext, 0L, "");
		}
	}
}
