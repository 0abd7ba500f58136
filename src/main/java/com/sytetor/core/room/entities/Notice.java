package com.sytetor.core.room.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.sytetor.core.SyteTorApp;

/**
 * POJO for reading notices from local DB and displaying to user
 */

@Entity
public class Notice {

    public static final String KEY_EXTRA_MSG = "extra_msg";
    public static final String KEY_EXTRA_URL = "extra_url";

    /**
     * Pattern for getFormattedDateStamp: 24-hour time first, then the date with month before day.
     */
    public static final String TIME_DATE_FORMAT = "HH:mm - MM.dd.yyyy";

    @PrimaryKey
    @NonNull
    private String id;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "body")
    private String body;

    @ColumnInfo(name = "extraMsg")
    private String extraMsg;

    @ColumnInfo(name = "extraActionable")
    private String extraActionable;

    @ColumnInfo(name = "hasUserSeen")
    public int hasUserSeen;

    @ColumnInfo(name = "datestamp")
    public long datestamp;

    /**
     * @param id The id of the notice
     * @param title The title that is displayed in the header of the notice to the user
     * @param body The main body text of the notice
     * @param extraMsg An additional extra piece of text to display
     */
    public Notice(String id, String title, String body, String extraMsg, String extraActionable) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.extraMsg = extraMsg;
        this.extraActionable = extraActionable;
        // Notices without an extra message start out as seen (1); only those with extraMsg text
        // start unseen (0), so only they are tracked by setAsSeen.
        this.hasUserSeen = TextUtils.isEmpty(extraMsg) ? 1 : 0;
        // Stamped at construction with the device clock in epoch milliseconds, not taken from any
        // value passed in.
        this.datestamp = System.currentTimeMillis();
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getExtraMsg() { return extraMsg; }

    public String getExtraActionable() {
        return extraActionable;
    }

    public String getId() {
        return id;
    }

    public long getDateStamp() {
        return datestamp;
    }

    public String getFormattedDateStamp() {
        return DateFormat.format(TIME_DATE_FORMAT, datestamp).toString();
    }

    /**
     * The column is an int, so seen is stored as 1 and unseen as 0. Any other value reads as
     * unseen.
     */
    public boolean getHasUserSeen() {
        return this.hasUserSeen == 1;
    }

    public void setSeen() {
        this.hasUserSeen = 1;
    }

    /**
     * Async method to mark notice as seen in the local db
     */
    public static void setAsSeen(Notice notice) {
        // Skipping already-seen notices avoids a redundant database write.
        if (notice.getHasUserSeen()) {
            return; //We've already updated this entity
        }

        // The in-memory flag is set before the background task runs, so the entity handed to the
        // DAO already carries hasUserSeen = 1.
        notice.setSeen();

        // The database update runs on a background thread; Room rejects queries on the main thread
        // by default.
        new AsyncTask<Notice, Void, Void>() {
            @Override
            protected Void doInBackground(Notice... notices) {
                SyteTorApp.getAppDatabase().noticesDao().update(notices[0]);
                return null;
            }
        }.execute(notice);


    }
}
