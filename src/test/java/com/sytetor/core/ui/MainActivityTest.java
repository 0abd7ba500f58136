/*
 * Covers MainActivity's launch, its drawer navigation and its advert header. A launch first shows
 * the pre-roll VideoDialogFragment with the header hidden and fetches both pre-roll sources. It
 * then swaps to RadioPlayerFragment, titled with the station name. Destroying the activity must
 * leave RadioStationHelper's station subject with no observers. Each drawer item must show its own
 * fragment and title; web pages hide the header and get their URL in the API_URL_KEY argument. The
 * header's WebView loads the local ads page and hands only advert clicks on to an ACTION_VIEW
 * activity.
 */
package com.sytetor.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.AlarmFragment;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.ui.fragments.RecentSongsFragment;
import com.sytetor.core.ui.fragments.ShoutOutFragment;
import com.sytetor.core.ui.fragments.SocialFragment;
import com.sytetor.core.ui.fragments.VideoDialogFragment;
import com.sytetor.core.ui.fragments.WebViewFragment;
import com.sytetor.core.ui.views.NavView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestCase {

    @Test
    public void launchRunsThePreRollThenShowsTheRadioPlayerUnderItsTitle() throws Exception {
        // The pre-roll video answers late, so the pre-roll is still showing when the launch ends.
        routes.put("/preroll/video.mp4", new MockResponse().setBody("no media").setHeadersDelay(2, TimeUnit.SECONDS));
        // setup() takes the activity through create, start and resume, so the checks below see the
        // state right after launch.
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launched.get();
        assertTrue(shownFragment(activity) instanceof VideoDialogFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.advert_header_view).getVisibility());

        // The player replaces the pre-roll only some time after launch, so this check waits on a
        // condition rather than idling once.
        waitFor("the radio player", () -> shownFragment(activity) instanceof RadioPlayerFragment);
        assertEquals("Station One", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advert_header_view).getVisibility());

        // Both pre-roll sources were asked for before the player was shown.
        assertNotNull(asked("/preroll/video.mp4"));
        assertNotNull(asked("/preroll/audio.mp3"));

        // Once the activity is gone, nothing of it waits for station changes.
        launched.pause().stop().destroy();
        // getField reads the private mRadioChangeObserver by name, so renaming that field breaks
        // this test. hasObservers() being false means no subscription made by the activity is
        // left.
        assertFalse(((BehaviorSubject<?>) getField(RadioStationHelper.getInstance(), "mRadioChangeObserver")).hasObservers());
    }

    @Test
    public void eachDrawerItemShowsItsScreenUnderItsTitle() {
        MainActivity activity = launch();
        NavView navView = activity.findViewById(R.id.nav_view);
        View adverts = activity.findViewById(R.id.advert_header_view);

        checkItem(activity, navView, R.id.nav_recent_songs, RecentSongsFragment.class, "Recent Songs");
        // The header is visible for ordinary screens such as Recent Songs, in contrast to the web
        // pages below.
        assertEquals(View.VISIBLE, adverts.getVisibility());
        checkItem(activity, navView, R.id.nav_shout_out, ShoutOutFragment.class, "Shout Out");
        checkItem(activity, navView, R.id.nav_alarm, AlarmFragment.class, "Alarm");
        checkItem(activity, navView, R.id.nav_social, SocialFragment.class, "Social");

        // Events and Privacy share WebViewFragment, so they are told apart by title and by the URL
        // argument. Events has a page per station under station1, while privacy is one page at the
        // station root.
        Fragment events = checkItem(activity, navView, R.id.nav_events, WebViewFragment.class, "Events");
        assertEquals(STATION + "/station1/events.html", events.getArguments().getString("API_URL_KEY"));
        // The header stays hidden for web pages, and going back to the radio player below must
        // show it again.
        assertEquals(View.GONE, adverts.getVisibility());
        Fragment privacy = checkItem(activity, navView, R.id.nav_privacy, WebViewFragment.class, "Privacy");
        assertEquals(STATION + "/privacy.html", privacy.getArguments().getString("API_URL_KEY"));

        checkItem(activity, navView, R.id.nav_radio_player, RadioPlayerFragment.class, "Station One");
        assertEquals(View.VISIBLE, adverts.getVisibility());
    }

    private static Fragment checkItem(MainActivity activity, NavView navView, int itemId, Class<?> screen, String title) {
        // The shown fragment and title are read only after idle(), once the change started by the
        // item has had a chance to run.
        navView.getMenu().performIdentifierAction(itemId, 0);
        idle();
        Fragment shown = shownFragment(activity);
        assertEquals(screen, shown.getClass());
        assertEquals(title, activity.getTitle().toString());
        return shown;
    }

    @Test
    public void advertHeaderLoadsTheAdsAndOpensOnlyAdvertDestinations() {
        MainActivity activity = launch();
        WebView adView = activity.findViewById(R.id.advert_wbv);
        assertEquals("file:///android_asset/ads.html", shadowOf(adView).getLastLoadedUrl());

        WebViewClient client = shadowOf(adView).getWebViewClient();
        // The advert link carries its real destination encoded in __oadest. The check below
        // expects the whole click URL, unchanged, as the intent's data.
        String advert = STATION + "/ads/click?__oadest=http%3A%2F%2Flocalhost%3A47321%2Fadvertiser";
        assertTrue(client.shouldOverrideUrlLoading(adView, advert));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(advert, opened.getDataString());

        // A non-advert URL is still overridden (true), yet neither it nor the resource load below
        // may start an activity. The advert's intent was already taken from the queue above, so
        // null here covers only these two calls.
        assertTrue(client.shouldOverrideUrlLoading(adView, STATION + "/elsewhere"));
        client.onLoadResource(adView, STATION + "/ads/banner.png");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
