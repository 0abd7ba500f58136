package com.sytetor.core.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.sytetor.core.R;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.ui.fragments.AlarmFragment;
import com.sytetor.core.ui.fragments.BaseFragment;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.ui.fragments.RecentSongsFragment;
import com.sytetor.core.ui.fragments.ShoutOutFragment;
import com.sytetor.core.ui.fragments.SocialFragment;
import com.sytetor.core.ui.fragments.WebViewFragment;

/**
 * Custom navigation drawer
 */
public class NavView extends BaseNavView {
    public NavView(Context context) {
        this(context, null);
    }

    public NavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnMenuOptionSelectedListener(OnMenuOptionSelectedListener onMenuOptionSelectedListener) {
        // Setting a listener immediately reports a selection with a null fragment and the radio
        // player title. Receivers must handle a null fragment. Setting null clears the listener
        // with no callback.
        mOnMenuOptionSelectedListener = onMenuOptionSelectedListener;
        if (null != mOnMenuOptionSelectedListener) {
            mOnMenuOptionSelectedListener.loadMenuItem(null, "The Vibe HD");
        }
    }

    /**
     * Every time a menu item is selected we create the equivalent fragment for the app and pass
     * it to the menu option listener.
     *
     * @param item The item that was clicked
     * @return True indicating that we have consumed this event
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // This stays null for any id not listed, and the listener is still called with it.
        BaseFragment fragment = null;
        int id = item.getItemId();
        // The title defaults to the menu item's text. Only the radio player overrides it, using
        // the same title as the initial call.
        String title = item.getTitle().toString();

        if (id == R.id.nav_radio_player) {
            fragment = RadioPlayerFragment.newInstance();
            title = "The Vibe HD";
        } else if (id == R.id.nav_recent_songs) {
            fragment = RecentSongsFragment.newInstance();
        } else if (id == R.id.nav_shout_out) {
            fragment = ShoutOutFragment.newInstance();
        } else if (id == R.id.nav_events) {
            // load the current stations events url into the webview fragment
            fragment = WebViewFragment.newInstance(RadioStationHelper.getInstance().getEventsUrl());
        } else if (id == R.id.nav_alarm) {
            fragment = AlarmFragment.newInstance();
        } else if (id == R.id.nav_social) {
            fragment = SocialFragment.newInstance();
        } else if (id == R.id.nav_privacy) {
            // load the privacy policy for the app into the webview
            fragment = WebViewFragment.newInstance(getContext().getString(R.string.privacy_url));
        }

        // The item is checked even when no fragment was created for it.
        item.setChecked(true);

        // notify our implementer that a menu item has been selected
        if (null != mOnMenuOptionSelectedListener) {
            mOnMenuOptionSelectedListener.loadMenuItem(fragment, title);
        }

        // Returning true marks the item as selected in the drawer.
        return true;
    }
}
