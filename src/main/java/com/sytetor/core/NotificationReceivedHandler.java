/*
 * Stores each incoming OneSignal push notification as a Notice row in the Room database and logs
 * whether the insert produced a row. The database work runs on the io scheduler, and the result is
 * reported on the main thread.
 */
package com.sytetor.core;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.sytetor.core.room.entities.Notice;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
	private static final String TAG = "NotifReceivedHandler";

	@Override
	public void notificationReceived(final OSNotification notification) {
		Timber.v("notificationReceived");
		// Room rejects queries on the main thread unless told otherwise, and the database builder
		// does not allow them, so the insert is wrapped in a Single that subscribes on io.
		Single.fromCallable(() -> {
			String extraMsg = "";
			String extraUrl = "";
			// Notifications without additional data still get stored, with empty extra message and
			// URL.
			if (notification.payload.additionalData != null) {
				extraMsg = notification.payload.additionalData.optString("extra_msg", "");
				extraUrl = notification.payload.additionalData.optString("extra_url", "");
			}
			long[] ids = SyteTorApp.getAppDatabase().noticesDao().insertAll(
					new Notice(
							notification.payload.notificationID,
							notification.payload.title,
							notification.payload.body,
							extraMsg,
							extraUrl));
			// Reports success when Room returned at least one row id for the inserted notice.
			return ids != null && ids.length > 0;
		}).subscribeOn(Schedulers.io())
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribe(b -> Timber.v("Add notice success? " + String.valueOf(b)));
	}

}
