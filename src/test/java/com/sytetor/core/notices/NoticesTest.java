/*
 * Tests the notices screen end to end: push notices handed to the app's OneSignal receive handler
 * are stored in the notices database and listed live in the fragment's RecyclerView, and tapping a
 * row shows an AlertDialog. The receive helper builds an OSNotification by hand and calls the
 * handler the app registered. The seen helper reads the stored notices through the DAO on an io
 * thread and maps each id to its hasUserSeen value. The second test inserts notices of chosen ages
 * directly, reruns the application's onCreate and waits for the older one to be removed.
 */
package com.sytetor.core.notices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.room.entities.Notice;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.NoticesFragment;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NoticesTest extends AppTestCase {

    @Test
    public void receivedNoticesAreListedLiveAndATapShowsOneAndMarksItSeen() throws Exception {
        MainActivity activity = launch();
        NoticesFragment notices = show(activity, NoticesFragment.newInstance(), "Notices");
        // Its view made again, the screen keeps one subscription to the notices.
        activity.getSupportFragmentManager().beginTransaction().detach(notices).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(notices).commitNow();
        // The detach and attach rebuild the fragment's view, and exactly one disposable afterwards
        // shows that subscriptions do not pile up across view rebuilds.
        assertEquals(1, ((CompositeDisposable) getField(notices, "mDisposables")).size());
        RecyclerView list = activity.findViewById(R.id.notices_rcview);

        receive("n1", "News", "Just news", null);
        // n2 carries additionalData with both extra_msg and extra_url, while n1 carries null data,
        // which is the case the dialog later shows with no positive button.
        receive("n2", "Gig", "Tonight", new JSONObject().put("extra_msg", "Doors at 8").put("extra_url", STATION + "/gig"));
        // Rows appear only after the database stream emits, so the test polls instead of asserting
        // at once.
        waitFor("both notices listed", () -> list.getChildCount() == 2);
        // Only a notice with an extra message waits to be seen.
        assertEquals(1, (int) seen().get("n1"));
        assertEquals(0, (int) seen().get("n2"));

        // tap finds the row by its title, so list order does not matter, and the dialog's message
        // is the extra_msg rather than the body "Tonight".
        AlertDialog dialog = tap(list, "Gig");
        assertEquals("Doors at 8", message(dialog));
        // The positive button must start an ACTION_VIEW intent for extra_url, and
        // getNextStartedActivity returns the intent the app handed to the platform.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STATION + "/gig", opened.getDataString());
        // The seen flag is written to the database off the main thread, so the test waits for
        // hasUserSeen to go from 0 to 1.
        waitFor("the notice stored as seen", () -> seen().get("n2") == 1);

        // A plain notice shows its body and offers nothing to view.
        dialog = tap(list, "News");
        assertEquals("Just news", message(dialog));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void aStartPurgesNoticesOlderThan120Days() {
        // datestamp is moved back from its constructed value: 121 days lies past the 120-day limit
        // and 119 days lies inside it, one day on each side of the boundary.
        Notice old = new Notice("old", "Old", "", "", "");
        old.datestamp -= TimeUnit.DAYS.toMillis(121);
        Notice recent = new Notice("recent", "Recent", "", "", "");
        recent.datestamp -= TimeUnit.DAYS.toMillis(119);
        // The insert runs on an io thread, and blockingGet holds the test until it has finished.
        Single.fromCallable(() -> SyteTorApp.getAppDatabase().noticesDao().insertAll(old, recent))
                .subscribeOn(Schedulers.io()).blockingGet();

        // Calling onCreate again stands for a new app start, which is when the purge runs.
        RuntimeEnvironment.getApplication().onCreate();
        // A key set equal to {recent} shows that old was deleted and recent was kept.
        waitFor("the purge", () -> seen().keySet().equals(Collections.singleton("recent")));
    }

    /**
     * Hands a push notice to the handler the app gave OneSignal, as OneSignal would.
     */
    private static void receive(String id, String title, String body, JSONObject data) {
        // Only the payload's id, title, body and additionalData are set, which are the fields the
        // notices screen shows: the title in the row, and the body or extra_msg in the dialog.
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.notificationID = id;
        notification.payload.title = title;
        notification.payload.body = body;
        notification.payload.additionalData = data;
        ((OneSignal.NotificationReceivedHandler) getField(OneSignal.getCurrentOrNewInitBuilder(),
                "mNotificationReceivedHandler")).notificationReceived(notification);
    }

    /**
     * The stored notices: id to hasUserSeen.
     */
    private static Map<String, Integer> seen() {
        // blockingFirst takes the first emission of getAll, the table as it stands now, and
        // Collectors.toMap would throw on a duplicate id.
        return Single.fromCallable(() -> SyteTorApp.getAppDatabase().noticesDao().getAll().blockingFirst())
                .subscribeOn(Schedulers.io()).blockingGet()
                .stream().collect(Collectors.toMap(Notice::getId, notice -> notice.hasUserSeen));
    }

    /**
     * Scans only the children the RecyclerView has laid out, clicks the row whose notice_title_tv
     * matches, idles so the click's dialog appears, and returns the latest dialog; a title not on
     * screen fails with an AssertionError.
     */
    private static AlertDialog tap(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.notice_title_tv)).getText())) {
                row.performClick();
                idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("No notice " + title);
    }

    /**
     * Reads the text of the dialog's standard message view, android.R.id.message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
