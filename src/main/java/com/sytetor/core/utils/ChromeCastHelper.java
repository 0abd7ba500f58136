package com.sytetor.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.R;

/**
 * Casting is on when the app has a cast receiver id and the cast manager has been created.
 */
public class ChromeCastHelper {

    public static boolean isCastEnabled(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.chromecast_app_id))
                && ChromeCastManager.getInstance() != null;
    }
}
