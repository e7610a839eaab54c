/*
 * Shows a static sponsorship page: the layout supplies all the content, and the activity only sets
 * the title and shows the back button.
 */
package com.torvilia.listenbook.activity;

import android.view.View;

import com.torvilia.listenbook.R;

/**
 * 找人帮你
 */
public class ActivityPleaseHelpMe extends ActivityFrame
{

	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_please_help_me);
	}

	@Override
	protected void initValues()
	{

	}

	@Override
	protected void initViews()
	{

	}

	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText("友情赞助");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners()
	{

	}

	@Override
	protected void setAdapters()
	{

	}

	@Override
	protected void initOver()
	{

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void setValuesForSkinRelatedViews()
	{

	}
}
