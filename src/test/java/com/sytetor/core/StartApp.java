package com.sytetor.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytetor.core.ui.activities.MainActivity;

import org.junit.Test;

/**
 * README's start command: starts the app in its host, Robolectric (SyteTorApp from the manifest,
 * then MainActivity, with the station served on this machine), and prints what the screen shows.
 * Left out of the test run.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        MainActivity activity = launch();
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
