/*
 * Displays the terms of cooperation from the cached product as HTML in a WebView. The layout is
 * inflated and www is bound in onCreateView. onViewCreated, which runs after it, gets the
 * CacheAdapter singleton and sets the toolbar title. Then, inside one try block, it builds the
 * HTML through HtmlCreator, installs a WebViewClient and loads the page. Links leave the app
 * through view intents, and certificate errors raise a question dialog.
 */
package com.seltatix.gaspol.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.HtmlCreator;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;

public class PriceTOSFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView; it stays null before that.
     */
    @BindView(R.id.price_tos_www)
    public WebView www;

    private CacheAdapter cacheAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.price_tos_frag, container,
                false);
        // Binding here is what lets onViewCreated use www without a null check.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched before the try block; the CacheException it guards comes from reading the
        // product, not from getInstance.
        cacheAdapter = CacheAdapter.getInstance();
        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.owuTitle,
                (BaseActivity)getActivity());

        try {
            // A CacheException here jumps straight to the catch. Neither the client nor any
            // content is set on www, and the failure is only printed.
            String htmlString = HtmlCreator.create(cacheAdapter.getProduct().getTermsOfCooperation());
            www.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any URL the page navigates to is opened by whatever app handles it.
                    // Returning true stops the WebView from leaving the terms page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String message = "SSL Certificate error.";
                    // The four listed primary errors replace the generic sentence; other codes
                    // keep it. The closing question is added either way.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }
                    message += " Do you want to continue anyway?";

                    builder.setTitle("SSL Certificate Error");
                    builder.setMessage(message);
                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            www.setHorizontalScrollBarEnabled(false);
            // HTML is loaded from the string with a base URL, so relative links and resources in
            // it resolve against that origin.
            www.loadDataWithBaseURL("https://portal.example", htmlString, "text/html", "UTF-8", "test");
            // Made transparent so the page blends into the fragment's background.
            www.setBackgroundColor(Color.TRANSPARENT);
        } catch (CacheException e) {
            e.printStackTrace();
        }
    }
}
