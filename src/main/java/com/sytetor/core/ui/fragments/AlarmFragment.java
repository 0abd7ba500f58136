/*
 * Shows the current time as four separate digit views and lets the user set or cancel one alarm
 * through AlarmReceiver, keeping its state in shared preferences under ALARM_SET, HOUR and MIN.
 * onCreate reads the flag. onViewCreated fills the picker from the stored alarm or from the
 * current time, and locks the picker while an alarm is set. A one-minute interval then redraws the
 * clock. The set button toggles between the two states, writing mIsAlarmSet and the preference
 * together each time.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytetor.core.R;
import com.sytetor.core.services.alarm.AlarmReceiver;
import com.sytetor.core.utils.SharedPrefsHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AlarmFragment extends BaseFragment {

    private static final String TAG = "AlarmFragment";

    public static AlarmFragment newInstance() {
        return new AlarmFragment();
    }

    @BindView(R.id.timePicker)
    TimePicker mTimePicker;
    @BindView(R.id.tvCurH1)
    TextView mCurH1Tv;
    @BindView(R.id.tvCurH2)
    TextView mCurH2Tv;
    @BindView(R.id.tvCurM1)
    TextView mCurM1Tv;
    @BindView(R.id.tvCurM2)
    TextView mCurM2Tv;
    @BindView(R.id.btnSet)
    Button mSetBtn;
    /**
     * Replaced on every updateClock call, so it holds the time of the last clock redraw rather
     * than the creation time; the cancel branch reads it to reset the picker.
     */
    private Calendar mCalendar;
    /**
     * In-memory copy of the ALARM_SET preference, read once in onCreate and written alongside the
     * preference on every button tap.
     */
    private boolean mIsAlarmSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // See if an alarm is active/set
        mIsAlarmSet = SharedPrefsHelper.getInstance().getBoolean("ALARM_SET");

        // Get current time, for getting default time
        mCalendar = Calendar.getInstance();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Picker defaults for when no alarm is stored; the block below overwrites them from
        // preferences when one is.
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);

        // Must run after ButterKnife.bind, because it writes into the bound digit views.
        updateClock();


        if (mIsAlarmSet) { // Get the alarm data
            // Missing keys fall back to 0, so a flag without stored values shows 00:00.
            hour = SharedPrefsHelper.getInstance().getInt("HOUR", 0);
            min = SharedPrefsHelper.getInstance().getInt("MIN", 0);

            mSetBtn.setText(getResources().getString(R.string.Cancel_Alarm));
            // The picker stays disabled while an alarm is set, so the time it shows is always the
            // stored alarm time.
            mTimePicker.setEnabled(false);
        }

        // Setup time picker for today
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(min);


        // Update clocks every min
        mDisposables.add(Observable.interval(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    updateClock();
                }));


    }


    @OnClick(R.id.btnSet)
    public void setAlarmClicked() {
        if (mIsAlarmSet) { // Looking to cancel an existing alarm
            AlarmReceiver.cancelAlarm(getContext());

            mSetBtn.setText(getResources().getString(R.string.Set_Alarm));
            mTimePicker.setEnabled(true);
            mIsAlarmSet = false;
            SharedPrefsHelper.getInstance().setBoolean("ALARM_SET", false);

            // Set time picker to current time
            mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));

        } else { // Set a new alarm

            int hour;
            int min;
            // TimePicker reports the hour in 24-hour form, 0 to 23, whatever the display mode,
            // which matches the HOUR_OF_DAY values used elsewhere.
            hour = mTimePicker.getCurrentHour();
            min = mTimePicker.getCurrentMinute();

            mSetBtn.setText(getResources().getString(R.string.Cancel_Alarm));
            mTimePicker.setEnabled(false);

            mIsAlarmSet = true;
            // HOUR and MIN are written before the flag; onViewCreated reads them only once
            // ALARM_SET is true.
            SharedPrefsHelper.getInstance().setInt("HOUR", hour);
            SharedPrefsHelper.getInstance().setInt("MIN", min);

            AlarmReceiver.setAlarm(getContext(), hour, min);
            SharedPrefsHelper.getInstance().setBoolean("ALARM_SET", true);
        }
    }


    /**
     * Splits the hour and minute into two digits each, padding a single digit with a leading zero.
     * For example, 9:05 gives "9" and "5", so the digits become 0, 9, 0, 5; 14:30 gives 1, 4, 3,
     * 0.
     */
    private void updateClock() {
        mCalendar = Calendar.getInstance();
        String currentHour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
        String currentMin = String.valueOf(mCalendar.get(Calendar.MINUTE));

        String h1, h2, m1, m2;

        h1 = currentHour.length() == 1 ? "0" : currentHour.substring(0, 1);
        h2 = currentHour.length() == 1 ? currentHour : currentHour.substring(1, 2);
        m1 = currentMin.length() == 1 ? "0" : currentMin.substring(0, 1);
        m2 = currentMin.length() == 1 ? currentMin : currentMin.substring(1, 2);


        mCurH1Tv.setText(h1);
        mCurH2Tv.setText(h2);
        mCurM1Tv.setText(m1);
        mCurM2Tv.setText(m2);
    }

}
