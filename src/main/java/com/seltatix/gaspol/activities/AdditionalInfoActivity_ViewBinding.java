/*
 * Connects AdditionalInfoActivity's additionalInfoWebView field to the view with the id
 * additionalInfoWebView and clears it again in unbind. The one-argument constructor searches the
 * activity window's decor view.
 */
package com.seltatix.gaspol.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatix.gaspol.R;

public class AdditionalInfoActivity_ViewBinding implements Unbinder {
  private AdditionalInfoActivity target;

  @UiThread
  public AdditionalInfoActivity_ViewBinding(AdditionalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdditionalInfoActivity_ViewBinding(AdditionalInfoActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a WebView; the quoted string names the field in that
    // error.
    target.additionalInfoWebView = Utils.findRequiredViewAsType(source, R.id.additionalInfoWebView, "field 'additionalInfoWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalInfoActivity target = this.target;
    // unbind works only once: a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.additionalInfoWebView = null;
  }
}
