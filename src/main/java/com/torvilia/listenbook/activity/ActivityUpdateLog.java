/*
 * Shows the bundled updateLog.html asset in a WebView under a titled bar with back and player
 * buttons, reusing the help screen's layout.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.webkit.WebView;

import com.torvilia.listenbook.R;

import java.io.IOException;
import java.io.InputStream;

public class ActivityUpdateLog extends ActivityFrame {

	private WebView webView;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_help);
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
		tvTitle.setText("版本升级日志");
		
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
		
		// The asset is loaded 500 ms after setup, posted through the frame's handler.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadData();
			}
		}, 500);
		
	}

	private void loadData() {
		try {  
		     InputStream in = getAssets().open("updateLog.html");
		     
		     // The buffer is sized by available() and filled by a single read, then decoded with
		     // the platform default charset and loaded as HTML with an empty base URL.
		     int length = in.available(); 
		     byte [] buffer = new byte[length]; 
		     in.read(buffer); 
		     String text = new String(buffer);  
		     webView.loadDataWithBaseURL("", text,
		     "text/html", "utf-8", null);
		     in.close();  
		} catch (IOException e) {  
		    // On an IO error the page stays blank and only the stack trace is printed.
		    e.printStackTrace();  
		} 
	}
	
	@Override
	protected void setValuesForSkinRelatedViews() {
		
	}

}
