/*
 * Checks SocialFragment's buttons. Instagram, Spotify, Snapchat and Prayer must be hidden, and
 * each visible button must start an activity with the expected action and URI. The phone button
 * starts ACTION_DIAL only if the package manager resolves a dialer; otherwise it shows the "Can't
 * make a call" alert.
 */
package com.sytetor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.SocialFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SocialTest extends AppTestCase {

    @Test
    public void showsTheButtonsWithAStationUrlAndEachOpensItsApp() {
        MainActivity activity = launch();
        show(activity, SocialFragment.newInstance(), "Social");
        for (int id : new int[]{R.id.btnInstagram, R.id.btnSpotify, R.id.btnSnapchat, R.id.btnPrayer}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }

        // Each row holds a button id, the expected intent action, and the expected scheme plus
        // scheme-specific part. Links use ACTION_VIEW, while email and messages use ACTION_SENDTO
        // with mailto and smsto URIs.
        Object[][] opens = {
                {R.id.btnFacebook, Intent.ACTION_VIEW, STATION + "/social/facebook"},
                {R.id.btnTwitter, Intent.ACTION_VIEW, STATION + "/social/twitter"},
                {R.id.btnYoutube, Intent.ACTION_VIEW, STATION + "/social/youtube"},
                {R.id.btnWebsite, Intent.ACTION_VIEW, STATION + "/"},
                {R.id.btnEmail, Intent.ACTION_SENDTO, "mailto:studio@localhost"},
                {R.id.btnMessage, Intent.ACTION_SENDTO, "smsto:5550101"},
                {R.id.btnTextStudio, Intent.ACTION_SENDTO, "smsto:5550102"},
        };
        for (Object[] open : opens) {
            View button = activity.findViewById((Integer) open[0]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(open[1], started.getAction());
            // The URI is rebuilt from its scheme and scheme-specific part, so a URI fragment, if
            // any, is not compared.
            assertEquals(open[2], started.getScheme() + ":" + started.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void callingWithoutADialerShowsTheAlertAndWithOneDials() {
        MainActivity activity = launch();
        show(activity, SocialFragment.newInstance(), "Social");
        View phone = activity.findViewById(R.id.btnPhone);
        Application app = RuntimeEnvironment.getApplication();

        phone.performClick();
        // No dialer is registered yet, so no activity is started and the alert is shown instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Can't make a call", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        // A ResolveInfo is registered for exactly this ACTION_DIAL tel:5550100 intent, so the
        // shadow package manager now reports a dialer. The intent must match the one the button
        // builds, or the alert would still appear.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        phone.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:5550100", started.getDataString());
    }
}
