/*
 * Shows a web page in a WebView under a fixed title, with JavaScript enabled and the back button
 * moving back through the page history.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.webkit.WebView;

import com.torvilia.listenbook.R;

public class ActivityGames extends ActivityFrame {

    private WebView webView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_ku_ring);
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
        tvTitle.setText("酷音铃声");
        btnBack.setVisibility(View.VISIBLE);
        btnPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        // Replaces the base class default, which would close the activity; this listener only
        // moves the WebView back and never finishes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
    }

    @Override
    protected void setAdapters() {

    }


    @Override
    protected void initOver() {
        // JavaScript is enabled before loading so the page's scripts run on its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://u.360.cn/lite/portal.php?s=qch_np_ad_458");

    }


}
