/*
 * Binds RadioStationSelectorFragment's two logo views and two selector buttons from the given root
 * view. Clicks on either button go to stationChangeClicked with the clicked view, which the
 * fragment uses to tell the stations apart. Both button views are kept so unbind can remove their
 * listeners. unbind then clears the four fields and refuses a second call with
 * IllegalStateException.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class RadioStationSelectorFragment_ViewBinding implements Unbinder {
    private RadioStationSelectorFragment target;

    private View station1BtnView;
    private View station2BtnView;

    @UiThread
    public RadioStationSelectorFragment_ViewBinding(final RadioStationSelectorFragment target, View source) {
        this.target = target;

        target.mStation1LogoImv = Utils.findRequiredViewAsType(source, R.id.station1_logo_imv, "field 'mStation1LogoImv'", ImageView.class);
        target.mStation2LogoImv = Utils.findRequiredViewAsType(source, R.id.station2_logo_imv, "field 'mStation2LogoImv'", ImageView.class);
        View view;
        // Found once and used both for the field and as a click target; the message names both
        // uses, so an error for a missing view reports each of them.
        view = Utils.findRequiredView(source, R.id.station1_selector_btn, "field 'mSwitchStation1Btn' and method 'stationChangeClicked'");
        target.mSwitchStation1Btn = Utils.castView(view, R.id.station1_selector_btn, "field 'mSwitchStation1Btn'", TextView.class);
        station1BtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.stationChangeClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.station2_selector_btn, "field 'mSwitchStation2Btn' and method 'stationChangeClicked'");
        target.mSwitchStation2Btn = Utils.castView(view, R.id.station2_selector_btn, "field 'mSwitchStation2Btn'", TextView.class);
        station2BtnView = view;
        // The second button gets its own listener but calls the same handler, which reads the
        // clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.stationChangeClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioStationSelectorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw at the check above.
        this.target = null;

        target.mStation1LogoImv = null;
        target.mStation2LogoImv = null;
        target.mSwitchStation1Btn = null;
        target.mSwitchStation2Btn = null;

        // Listeners are removed through the stored views, since the fragment's fields were nulled
        // just above.
        station1BtnView.setOnClickListener(null);
        station1BtnView = null;
        station2BtnView.setOnClickListener(null);
        station2BtnView = null;
    }
}
