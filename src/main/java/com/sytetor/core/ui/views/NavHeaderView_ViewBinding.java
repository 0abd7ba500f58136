/*
 * Binds NavHeaderView's station logo field: the constructor finds the image view with id
 * app_logo_imv under a source view and stores it on the target, and unbind clears it.
 */
package com.sytetor.core.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class NavHeaderView_ViewBinding implements Unbinder {
  private NavHeaderView target;

  @UiThread
  public NavHeaderView_ViewBinding(NavHeaderView target) {
    // Passing the target as the source means the lookup searches the view's own children.
    this(target, target);
  }

  @UiThread
  public NavHeaderView_ViewBinding(NavHeaderView target, View source) {
    this.target = target;

    target.mStationLogoImv = Utils.findRequiredViewAsType(source, R.id.app_logo_imv, "field 'mStationLogoImv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHeaderView target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStationLogoImv = null;
  }
}
