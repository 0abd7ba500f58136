package com.sytetor.core.utils;

import android.os.Environment;

import com.sytetor.core.SyteTorApp;

import java.io.File;

/**
 * The app's folder on external storage, which holds the HTTP cache and the shout-out recording.
 */
public class FileUtils {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalFolderForStorage() {
        return SyteTorApp.getContext().getExternalFilesDir(null);
    }
}
