/*
 * Binds AdvertHeaderView's web view field: the constructor finds the view with id advert_wbv under
 * a source view and stores it on the target, and unbind clears the field again.
 */
package com.sytetor.core.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class AdvertHeaderView_ViewBinding implements Unbinder {
  private AdvertHeaderView target;

  @UiThread
  public AdvertHeaderView_ViewBinding(AdvertHeaderView target) {
    // The view itself is used as the source, so the lookup searches its own inflated children.
    this(target, target);
  }

  @UiThread
  public AdvertHeaderView_ViewBinding(AdvertHeaderView target, View source) {
    this.target = target;

    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.advert_wbv, "field 'mContentWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertHeaderView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentWebView = null;
  }
}
