/*
 * Connects AlarmFragment's layout views and its set button to the fragment's fields by id, and
 * disconnects them again. The constructor looks up each required view in source and assigns it to
 * the matching field. It also attaches a click listener that calls setAlarmClicked. unbind nulls
 * those fields and detaches the listener; it can run only once.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class AlarmFragment_ViewBinding implements Unbinder {
  private AlarmFragment target;

  /**
   * Kept separately so unbind can still reach the button after target's field has been set to
   * null.
   */
  private View mSetBtnView;

  @UiThread
  public AlarmFragment_ViewBinding(final AlarmFragment target, View source) {
    this.target = target;

    View view;
    // Fails when the id is absent from the layout; the description string names both the field and
    // the click method that depend on this view, so the error points to them.
    view = Utils.findRequiredView(source, R.id.btnSet, "field 'mSetBtn' and method 'setAlarmClicked'");
    target.mSetBtn = Utils.castView(view, R.id.btnSet, "field 'mSetBtn'", Button.class);
    mSetBtnView = view;
    // A debouncing listener drops repeated clicks that arrive before it re-enables, so a quick
    // double tap does not set and cancel the alarm in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAlarmClicked();
      }
    });
    target.mCurH1Tv = Utils.findRequiredViewAsType(source, R.id.tvCurH1, "field 'mCurH1Tv'", TextView.class);
    target.mCurH2Tv = Utils.findRequiredViewAsType(source, R.id.tvCurH2, "field 'mCurH2Tv'", TextView.class);
    target.mCurM1Tv = Utils.findRequiredViewAsType(source, R.id.tvCurM1, "field 'mCurM1Tv'", TextView.class);
    target.mCurM2Tv = Utils.findRequiredViewAsType(source, R.id.tvCurM2, "field 'mCurM2Tv'", TextView.class);
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'mTimePicker'", TimePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetBtn = null;
    target.mCurH1Tv = null;
    target.mCurH2Tv = null;
    target.mCurM1Tv = null;
    target.mCurM2Tv = null;
    target.mTimePicker = null;

    mSetBtnView.setOnClickListener(null);
    mSetBtnView = null;
  }
}
