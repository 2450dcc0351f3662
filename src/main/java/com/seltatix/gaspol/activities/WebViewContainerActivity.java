/*
 * Shows HTML passed in the intent inside a WebView, with the screen title taken from the intent's
 * name extra. The data extra is wrapped by HtmlCreator.create and loaded as an inline document.
 * Any link the user follows is handed to another app through an ACTION_VIEW intent rather than
 * loaded in place, and certificate errors raise a dialog that describes the error.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.HtmlCreator;
import com.seltatix.gaspol.R;

public class WebViewContainerActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate; null before that call and after the binding is cleared.
     */
    @BindView(R.id.www) public WebView www;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_container_activity_layout);
        // Must follow setContentView so that the www view exists to be bound.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        String data = HtmlCreator.create(getIntent().getStringExtra("data"));

        www.setHorizontalScrollBarEnabled(false);
        www.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                startActivity(intent);

                return true;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewContainerActivity.this);

                // Starts from a generic message and replaces it for the four known error kinds,
                // then appends the question. For example, an expired certificate gives "The
                // certificate has expired. Do you want to continue anyway?".
                String message = "SSL Certificate error.";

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

        // Loads the HTML from memory. The base URL lets relative links in the page resolve, and
        // the last argument is the URL recorded for the history entry.
        www.loadDataWithBaseURL("https://portal.example", data, "text/html", "UTF-8", "test");
        www.setBackgroundColor(Color.TRANSPARENT);

        initialStopForProgrssbarOnActionBar();
    }

}
