/*
 * Connects WebViewFragment to its layout. The constructor looks up the WebView and the spinner
 * into the fragment's fields and attaches click listeners on the reload, forward and back buttons,
 * which call the matching fragment methods. unbind reverses this once by clearing the fields and
 * detaching the listeners; a second call throws.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  /**
   * The button views are kept only so unbind can remove their listeners.
   */
  private View viewBtnReload;

  private View viewBtnNext;

  private View viewBtnPre;

  @UiThread
  public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing from the layout, naming the field or method in
    // the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'mWebView'", WebView.class);
    target.mLoadingSpinner = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'mLoadingSpinner'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'reloadClicked'");
    viewBtnReload = view;
    // The debouncing listener drops a repeated tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reloadClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'nextClicked'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.nextClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPre, "method 'previousClicked'");
    viewBtnPre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.previousClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // target is nulled first so that a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadingSpinner = null;

    viewBtnReload.setOnClickListener(null);
    viewBtnReload = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnPre.setOnClickListener(null);
    viewBtnPre = null;
  }
}
