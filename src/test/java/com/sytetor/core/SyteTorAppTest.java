/*
 * Checks what app start-up sets up: the Room notice table stores and returns rows, push notices go
 * to the app's NotificationReceivedHandler, and the logging tree lets through info and above, with
 * errors also sent on to crash reporting.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.onesignal.OneSignal;
import com.sytetor.core.room.entities.Notice;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SyteTorAppTest extends AppTestCase {

    @Test
    public void startSetsUpTheDatabaseAndPushNotices() throws Exception {
        // Room rejects queries on the main thread, so the insert and first read run on the io
        // scheduler while the test blocks for the result.
        List<Notice> stored = Single.fromCallable(() -> {
            SyteTorApp.getAppDatabase().noticesDao().insertAll(new Notice("n1", "Title", "Body", "", ""));
            // blockingFirst takes the table's first emission, since the Flowable would otherwise
            // keep emitting.
            return SyteTorApp.getAppDatabase().noticesDao().getAll().blockingFirst();
        }).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("n1", stored.get(0).getId());

        // The handler is read by reflection from OneSignal's builder to prove start-up passed the
        // app's own one.
        Object builder = OneSignal.getCurrentOrNewInitBuilder();
        assertTrue(getField(builder, "mNotificationReceivedHandler") instanceof NotificationReceivedHandler);
    }

    @Test
    public void releaseTreeLogsInfoWarnAndErrorOnly() {
        ShadowLog.clear();
        timber.log.Timber.tag("Tree").v("verbose");
        timber.log.Timber.tag("Tree").d("debug");
        timber.log.Timber.tag("Tree").i("info");
        timber.log.Timber.tag("Tree").w("warn");
        timber.log.Timber.tag("Tree").e("error");

        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tree")) {
            seen.append(item.type).append(item.msg).append(' ');
        }
        // Verbose and debug must be missing; error must also be missing under this tag, since it
        // goes to crash reporting instead.
        assertEquals(Log.INFO + "info " + Log.WARN + "warn ", seen.toString());
        // An error goes to crash reporting, wrapped with its message.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        // The last Crashlytics entry is this error, logged last.
        assertEquals("error", reports.get(reports.size() - 1).throwable.getMessage());
        assertFalse(seen.toString().contains("debug"));
    }
}
