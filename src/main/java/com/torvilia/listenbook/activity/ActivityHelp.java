/*
 * Shows help tips by loading a fixed help page into a WebView, with the title and the back and
 * player buttons set.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.webkit.WebView;

import com.torvilia.listenbook.R;

public class ActivityHelp extends ActivityFrame {

	private WebView webView;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("使用小技巧");
		btnBack.setVisibility(View.VISIBLE);
		btnPlayer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void initOver() {
		// webView is assigned in initViews, so this load needs that hook to have run first.
		webView.loadUrl("http://www.app.example/help/help.html");
	}

}
