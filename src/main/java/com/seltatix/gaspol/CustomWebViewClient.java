/*
 * Keeps navigation inside the WebView by loading each requested URL itself and returning true.
 */
package com.seltatix.gaspol;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient{
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);

        return true;
    }

}
