/*
 * Schedules a repeating wake-up broadcast at a chosen time of day and, when it arrives, asks
 * TrackManager to play the radio. setAlarm and cancelAlarm both get their PendingIntent from
 * getAlarmIntent, so a cancel matches what was scheduled.
 */
package com.sytetor.core.services.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.TrackManager;

import java.util.Calendar;

import timber.log.Timber;

/**
 * The daily radio alarm: schedules itself with AlarmManager and, when it goes off, starts the
 * radio stream.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("Alarm went off, starting the radio");
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
    }

    /**
     * Schedules the alarm at the next hour:min, then every day at that time.
     */
    public static void setAlarm(Context context, int hour, int min) {
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, min);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        // A time not later than now moves to tomorrow: asked for 07:00 at 09:15, the first alarm
        // is 07:00 the next day rather than firing at once.
        if (alarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
            alarmTime.add(Calendar.DAY_OF_YEAR, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device; scheduling again with an
        // equal intent replaces the earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, getAlarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Request code 0, no extras and flags 0 give an equal PendingIntent on every call, which
        // cancel needs to find the scheduled one.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
    }
}
