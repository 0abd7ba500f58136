/*
 * Application entry point that starts crash reporting, OneSignal push handling, the Room database
 * and Timber logging, then deletes stale notices in the background. The context and database are
 * kept in static fields so any class can reach them through the static getters. Both getters
 * return null until onCreate has run, so nothing may call them earlier.
 */
package com.sytetor.core;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.format.DateUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.sytetor.core.room.AppDatabase;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class SyteTorApp extends MultiDexApplication {
    private static Context mContext;
    private static AppDatabase mDb;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored for code without its own Context, such as DataManager reading resources.
        mContext = getApplicationContext();

        Fabric.with(this, new Crashlytics());

        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert)
                .init();

        // Must be built before purgeNoticesIfNecessary and before any notification handler writes,
        // since both reach the database through getAppDatabase.
        mDb = Room
                .databaseBuilder(this, AppDatabase.class, "vibehd_db")
                .build();

        // Only this tree is planted, so verbose and debug Timber calls elsewhere produce no
        // output.
        Timber.plant(new CrashReportingTree());

        purgeNoticesIfNecessary();
    }

    public static Context getContext() {
        return mContext;
    }

    public static AppDatabase getAppDatabase() {
        return mDb;
    }

    /**
     * The cutoff is computed in long arithmetic because DAY_IN_MILLIS is a long: 120 days gives
     * 120 * 86,400,000 = 10,368,000,000 ms subtracted from now.
     */
    private void purgeNoticesIfNecessary() {
        Single.fromCallable(() -> {
            // Notices older than 120 days are removed.
            long tooOldDate = System.currentTimeMillis() - 120 * DateUtils.DAY_IN_MILLIS;
            SyteTorApp.getAppDatabase().noticesDao().deleteOldNotices(tooOldDate);
            return true;
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(b -> Timber.v("Notices purged"));
    }

    /**
     * Timber tree that drops verbose and debug messages, sends info and warn to logcat, and
     * reports errors to Crashlytics.
     */
    private static final class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            // Other priorities, such as ASSERT, match no case and are silently dropped.
            switch (priority) {
                case Log.INFO:
                    Log.i(tag, message);
                    break;

                case Log.WARN:
                    Log.w(tag, message);
                    break;

                case Log.ERROR:
                    try {
                        // An error logged without a throwable is wrapped in a new Exception so
                        // Crashlytics still receives a stack trace and the message.
                        Crashlytics.logException(t != null ? t : new Exception(message));
                    } catch (Exception e) {
                        // Catching here keeps a failing crash reporter from throwing out of a
                        // logging call.
                        Log.e("CrashReportingTree", "log", e);
                    }

                    break;
            }
        }
    }
}
