/*
 * Checks WebViewFragment as opened from the drawer. Privacy and Events load their station URLs
 * into the webContent WebView, links stay in that view, and the reload, back and forward buttons
 * act on it. open() taps a drawer item and returns the Robolectric shadow of the WebView then on
 * screen.
 */
package com.sytetor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.views.NavView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebPagesTest extends AppTestCase {

    private static ShadowWebView open(MainActivity activity, int item) {
        NavView navView = activity.findViewById(R.id.nav_view);
        navView.getMenu().performIdentifierAction(item, 0);
        idle();
        // The WebView is looked up again after each item, since the view on screen can change with
        // the fragment.
        return shadowOf((WebView) activity.findViewById(R.id.webContent));
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void eventsAndPrivacyLoadTheirPagesAndTheButtonsActOnThePage() {
        MainActivity activity = launch();
        assertEquals(STATION + "/privacy.html", open(activity, R.id.nav_privacy).getLastLoadedUrl());
        ShadowWebView page = open(activity, R.id.nav_events);
        String events = STATION + "/station1/events.html";
        assertEquals(events, page.getLastLoadedUrl());

        // Links open in the same page, not in another app.
        WebView webView = activity.findViewById(R.id.webContent);
        String link = STATION + "/station1/concert.html";
        // A true result, together with the link becoming the last loaded URL, shows that the
        // client loads links itself in the same view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, page.getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(activity, R.id.btnReload);
        // One click on the reload button must lead to exactly one reload() call on this view.
        assertEquals(1, page.getReloadInvocations());

        // The shadow keeps no history of its own: the two pages seen go into it.
        page.pushEntryToHistory(events);
        page.pushEntryToHistory(link);
        click(activity, R.id.btnPre);
        assertEquals(1, page.getGoBackInvocations());
        // getOriginalUrl follows the shadow's history index, so going back shows events and going
        // forward shows the link again.
        assertEquals(events, webView.getOriginalUrl());
        click(activity, R.id.btnNext);
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(link, webView.getOriginalUrl());
    }
}
