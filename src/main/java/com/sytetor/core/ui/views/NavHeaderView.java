package com.sytetor.core.ui.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.observers.DisposableObserver;

/**
 * This class is responsible for building and managing the app's navigation header view
 */
public class NavHeaderView extends ConstraintLayout {
    @BindView(R.id.app_logo_imv) ImageView mStationLogoImv;

    public NavHeaderView(Context context) {
        this(context, null);
    }

    public NavHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_nav_header, this);
        // Binding must follow inflation so app_logo_imv exists.
        ButterKnife.bind(this);

        // The emitted Boolean is ignored, so any emission refreshes the logo.
        DisposableObserver radioStationObserver = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean isChanged) {
                mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
            }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onComplete() { }
        };

        // add this view as an observer of the radio station helper so we show the correct station logo when the user changes stations
        RadioStationHelper.getInstance().subscribeToRadioChanges(radioStationObserver);
        // The observer ends with the activity, so the station helper holds no destroyed view.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onActivityDestroyed() {
                    radioStationObserver.dispose();
                }
            });
        }

        // show the current station logo
        mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
    }
}
