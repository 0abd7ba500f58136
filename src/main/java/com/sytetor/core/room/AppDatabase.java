/*
 * Room database with a single table of Notice rows, at schema version 1, writing no schema file.
 */
package com.sytetor.core.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.sytetor.core.room.dao.NoticesDao;
import com.sytetor.core.room.entities.Notice;

/**
 * The app's local database: the push notices received.
 */
@Database(entities = {Notice.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Room generates this DAO's implementation.
    public abstract NoticesDao noticesDao();
}
