/*
 * One shared recorder holds at most one MediaRecorder: prepareRecord first stops any earlier
 * recording, startRecord needs a prepared recorder, and a failure in either releases the recorder
 * and returns false.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the rxandroidaudio library (not served here): records into a file with Android's
 * MediaRecorder. progress() is the whole seconds recorded so far, 0 when not recording.
 */
public final class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static AudioRecorder sInstance;

    private MediaRecorder mRecorder;
    private long mStartTime;
    private boolean mIsRecording;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File outputFile) {
        stopRecord();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(audioSource);
            mRecorder.setOutputFormat(outputFormat);
            mRecorder.setAudioEncoder(audioEncoder);
            mRecorder.setOutputFile(outputFile.getAbsolutePath());
            mRecorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "prepareRecord", e);
            mRecorder.release();
            mRecorder = null;
            return false;
        }
    }

    public synchronized boolean startRecord() {
        if (mRecorder == null) {
            return false;
        }
        try {
            mRecorder.start();
        } catch (RuntimeException e) {
            Log.w(TAG, "startRecord", e);
            mRecorder.release();
            mRecorder = null;
            return false;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mIsRecording = true;
        return true;
    }

    /**
     * Stops and releases the recorder; returns the seconds recorded, or -1 when nothing was
     * recording.
     */
    public synchronized int stopRecord() {
        if (mRecorder == null) {
            return -1;
        }
        int length = progress();
        try {
            if (mIsRecording) {
                mRecorder.stop();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "stopRecord", e);
            length = -1;
        }
        mRecorder.release();
        mRecorder = null;
        mIsRecording = false;
        return length;
    }

    public synchronized int progress() {
        return mIsRecording ? (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000) : 0;
    }
}
