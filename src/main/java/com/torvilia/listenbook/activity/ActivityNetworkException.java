/*
 * Shows a no-network screen; tapping the message text opens the system Settings app through an
 * explicit component.
 */
package com.torvilia.listenbook.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;

/**
 * 网络错误
 */
public class ActivityNetworkException extends ActivityFrame
{
	private TextView tvEmpty;

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_network_exception);
	}

	@Override
	protected void initValues()
	{
	}

	@Override
	protected void initViews()
	{
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
	}

	@Override
	protected void setValuesForViews()
	{
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText("网络错误");
		// The br tag splits the message over two lines, and the font tag colors only the tap
		// prompt.
		tvEmpty.setText(Html
				.fromHtml("无可用网络" + "<br>" + 
				"<font color=\"#42b9ae\">点击</font>"
						+ "设置网络"));
	}

	@Override
	protected void setValuesForSkinRelatedViews()
	{

	}

	@Override
	protected void setListeners()
	{
		tvEmpty.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// The action given here is replaced by setAction below; the explicit component
					// decides which activity opens.
					Intent intent = new Intent("/");
					ComponentName cm = new ComponentName(
							"com.android.settings",
							"com.android.settings.Settings");
					intent.setComponent(cm);
					intent.setAction("android.intent.action.VIEW");
					// Any failure, such as the Settings component not existing on the device, is
					// caught and ignored, so the tap does nothing.
					startActivity(intent);
				} catch (Exception e)
				{
				}
			}
		});
	}

	@Override
	protected void setAdapters()
	{

	}

	@Override
	protected void initOver()
	{

	}
}
