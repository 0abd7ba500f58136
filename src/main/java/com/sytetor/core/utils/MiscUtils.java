package com.sytetor.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sytetor.core.SyteTorApp;

/**
 * Hands links, addresses and numbers to the apps that handle them. Started from the app context,
 * so each intent is given a new task.
 */
public class MiscUtils {

    public static void goWebsite(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(String address) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    public static void launchSmsApp(String number) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    /**
     * Opens the dialer with the number; false when no app can dial.
     */
    public static boolean makeACall(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        if (intent.resolveActivity(SyteTorApp.getContext().getPackageManager()) == null) {
            return false;
        }
        start(intent);
        return true;
    }

    public static void shareLink(String link) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link);
        start(Intent.createChooser(share, null));
    }

    private static void start(Intent intent) {
        Context context = SyteTorApp.getContext();
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
