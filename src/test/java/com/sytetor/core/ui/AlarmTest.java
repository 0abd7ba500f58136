/*
 * Drives AlarmFragment from the time picker to a scheduled alarm and back. Setting 7:30 must
 * schedule one daily RTC_WAKEUP alarm for the next 7:30:00. Firing it must start station1's radio
 * stream through PlayerService. Reopening the screen must show the alarm as set, with a locked
 * picker and a cancel button that clears it. alarms() fetches Robolectric's shadow of the
 * application's AlarmManager on each call.
 */
package com.sytetor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TimePicker;

import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.PlayerService;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.AlarmFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AlarmTest extends AppTestCase {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static void showAlarm(MainActivity activity) {
        show(activity, AlarmFragment.newInstance(), "Alarm");
    }

    @Test
    public void theAlarmSetAtSevenThirtyStartsTheRadioDailyUntilCancelled() {
        MainActivity activity = launch();
        showAlarm(activity);
        TimePicker picker = activity.findViewById(R.id.timePicker);
        picker.setHour(7);
        picker.setMinute(30);
        // now is read before the click, so the trigger must lie strictly after it and at most one
        // day later. For example, at 8:00 the next 7:30 is 23.5 hours ahead, and at 6:00 it is 1.5
        // hours ahead.
        long now = System.currentTimeMillis();
        activity.findViewById(R.id.btnSet).performClick();
        idle();

        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Seconds must be zero, so the alarm rings at 7:30:00 and not at the second the button was
        // pressed.
        assertEquals(0, at.get(Calendar.SECOND));

        // fireAlarm delivers the alarm's PendingIntent now, without waiting for the trigger time.
        alarms().fireAlarm(alarm);
        idle();
        TrackState current = TrackManager.getInstance().getCurrent();
        assertEquals(TrackState.Action.Play, current.mAction);
        assertEquals(TrackState.ContentType.RadioStream, current.mContentType);
        assertEquals(STATION + "/station1/stream", current.mTrackUri.toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());

        // A new AlarmFragment is shown and its views are looked up again. The set state, the
        // button text and 7:30 in the picker must therefore be restored by the new screen rather
        // than kept in the old views.
        showAlarm(activity);
        picker = activity.findViewById(R.id.timePicker);
        Button button = activity.findViewById(R.id.btnSet);
        assertEquals("Cancel Alarm", button.getText().toString());
        assertFalse(picker.isEnabled());
        assertEquals(7, picker.getHour());
        assertEquals(30, picker.getMinute());

        // Exactly one alarm is expected here, so the empty list after the click proves that
        // cancelling removed this alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        button.performClick();
        idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Set Alarm", button.getText().toString());
        assertTrue(picker.isEnabled());
    }
}
