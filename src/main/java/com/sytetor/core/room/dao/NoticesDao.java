package com.sytetor.core.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.sytetor.core.room.entities.Notice;

import java.util.List;

import io.reactivex.Flowable;

@Dao
public interface NoticesDao {

    /**
     * Newest first; emits again on every change to the table.
     */
    @Query("SELECT * FROM Notice ORDER BY datestamp DESC")
    Flowable<List<Notice>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(Notice... notices);

    @Update
    void update(Notice notice);

    /**
     * Removes the notices stamped before the given time, in epoch milliseconds.
     */
    @Query("DELETE FROM Notice WHERE datestamp < :olderThan")
    void deleteOldNotices(long olderThan);
}
