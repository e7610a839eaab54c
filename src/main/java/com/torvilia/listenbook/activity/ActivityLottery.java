/*
 * Shows a lottery web page in a WebView with back, forward and reload buttons, and the frame's
 * back button also steps back through web history. A WebViewClient keeps link taps inside the view
 * and hides the loading indicator when a page finishes. The hidden app button, when used, opens
 * the described app if installed or offers to download it.
 */
package com.torvilia.listenbook.activity;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belradex.recommendapp.MethodsUtil;
import com.belradex.recommendapp.ModelApp;
import com.belradex.recommendapp.RecommendAppsManager;
import com.torvilia.listenbook.R;
import com.torvilia.listenbook.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

public class ActivityLottery extends ActivityFrame {

	private Button btnPre;
	private Button btnUpdate;
	private Button btnNext;
	private WebView webView;
	private Button btnApp;
	ModelApp app;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_lottery);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void initValues() {
		// Describes the app used by btnApp: the package name drives the install check and opening,
		// and the URL is used for the download.
		app = new ModelApp();
		app.setName("爱乐透");
		app.setPackageName("com.iletou.caipiao");
		app.setDownloadUrl("http://cdn.example/files/3rd-App/lottery/lottery.apk");
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnApp = (Button) findViewById(R.id.btnApp);
	}

	@Override
	protected void setValuesForViews() {
		btnApp.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		// This replaces the frame's back button action with web history navigation.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
	}

	@Override
	protected void setAdapters() {
		// The navigation buttons are wired in setAdapters; they only act on webView's own history.
		btnPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				webView.goBack();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				webView.goForward();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				webView.reload();
			}
		});
		btnApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If the package is installed the app is opened directly; otherwise a dialog
				// offers the download, and the second button passes a null listener so it only
				// closes the dialog.
				if (MethodsUtil.checkAppInstalled(mActivityFrame,
						app.getPackageName())) {
					RecommendAppsManager
							.openApp(mActivityFrame, app.getPackageName());
				} else {
					DialogUtil
							.showTwoButtonDialog(mActivityFrame, "提示",
									"下载爱乐透专业购彩客户端(5.3M)，买彩票更方便", "立即下载",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											RecommendAppsManager
													.startDownloadApk(
															mActivityFrame,
															app);
										}
									}, "以后再说", null, true);
				}
			}
		});
	}

	@Override
	protected void initOver() {
		// This analytics event is logged each time initOver runs for this screen.
		MobclickAgent.onEvent(mActivityFrame, "buyLottery");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps link navigation inside
				// webView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading indicator is hidden after the first finished page and is never shown
				// again for later loads.
				findViewById(R.id.pbLoading).setVisibility(View.GONE);
			}
		});
		// JavaScript is enabled before loadUrl, so the first page already runs with scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://m.lottery.example/ptn/partner/1458/14580001");
	}
}
