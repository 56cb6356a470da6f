/*
 * Opens a web page inside the app: the title bar shows the "title" extra with a back button, and
 * the WebView loads the "url" extra.
 */
package com.ly.videoplayer.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ly.videoplayer.R;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.utils.BannerUtils;

/** Shows the page of extra "url" under the title of extra "title". */
public class WebViewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        BannerUtils.setTitle(mActivity, getIntent().getStringExtra("title"), true);
    }

    @Override
    public void initViewAndEvent() {
        WebView webView = findViewById(R.id.webview);
        // With a WebViewClient set, links tapped in the page load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
