/*
 * Loads the url passed in EXTRA_URL, as ApiActivity.openWebView sets it, into the layout's
 * WebView.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;
import android.webkit.WebView;

import br.com.welronor.agendatellme.R;

/**
 * Shows the page at EXTRA_URL.
 */
public class WebViewActivity extends ApiActivity {

    public static final String EXTRA_URL = "extra_url";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getStringExtras(EXTRA_URL));
    }
}
