package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  sets up the cast button in a menu. Tapping it picks
 * the nearby device (a session starts), or stops casting while a session runs.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        }
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        item.setOnMenuItemClickListener(clicked -> {
            if (sessionManager.getCurrentCastSession() == null) {
                sessionManager.startSession();
            } else {
                sessionManager.endCurrentSession(true);
            }
            return true;
        });
        return item;
    }
}
