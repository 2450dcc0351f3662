/*
 * Links the www field of WebViewContainerActivity to the WebView with id www, and clears it again
 * on unbind.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class WebViewContainerActivity_ViewBinding implements Unbinder {
  private WebViewContainerActivity target;

  @UiThread
  public WebViewContainerActivity_ViewBinding(WebViewContainerActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewContainerActivity_ViewBinding(WebViewContainerActivity target, View source) {
    this.target = target;

    // Fails if no view with that id and of type WebView is found under source.
    target.www = Utils.findRequiredViewAsType(source, R.id.www, "field 'www'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewContainerActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.www = null;
  }
}
