/*
 * Checks the cast button in MainActivity's options menu against the shared CastContext session.
 * Tapping the button opens a cast session whose RemoteMediaClient gets the current station's
 * stream, title, artist and cover, and the local TrackManager track is stopped. The second test
 * switches station while casting, then taps again to end the session, after which a station switch
 * goes back to local playback. The helpers build the menu, tap it and read the session through the
 * same shared SessionManager. castDevice() therefore works only after a tap has opened a session;
 * before that, getCurrentCastSession() gives null.
 */
package com.sytetor.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.view.menu.MenuBuilder;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.models.TrackState.Action;
import com.sytetor.core.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChromeCastTest extends AppTestCase {

    @Test
    public void theCastButtonCastsTheStationAndStopsTheLocalRadio() {
        MenuBuilder menu = castMenu();
        // The local radio is set playing first, so the test can show that casting turns it to Stop
        // rather than leaving it in Play.
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(Action.Play));
        tapCastButton(menu);

        RemoteMediaClient device = castDevice();
        MediaInfo media = device.getMediaInfo();
        assertEquals(STATION + "/station1/stream", media.getContentId());
        assertEquals("Station One Live", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Station One", media.getMetadata().getString(MediaMetadata.KEY_ARTIST));
        assertEquals(STATION + "/station1/cover.png", media.getMetadata().getImages().get(0).getUrl().toString());
        // The media info above can be read at once, but isPlaying is checked only after idle().
        idle();
        assertTrue(device.isPlaying());
        assertEquals(Action.Stop, TrackManager.getInstance().getCurrent().mAction);
    }

    @Test
    public void switchingStationReloadsTheCastAndPlaysLocallyOnlyOnceTheSessionEnds() {
        MenuBuilder menu = castMenu();
        tapCastButton(menu);
        RemoteMediaClient device = castDevice();

        RadioStationHelper.getInstance().switchRadioStation(1);
        idle();
        assertEquals(STATION + "/station2/stream", device.getMediaInfo().getContentId());
        assertTrue(device.isPlaying());
        // While a session is open, a station switch reaches only the device: no local track is
        // requested and no service start is recorded.
        assertNull(TrackManager.getInstance().getCurrent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A second tap on the same menu item ends the session rather than opening another.
        tapCastButton(menu);
        assertNull(sessionManager().getCurrentCastSession());
        // The device's later reports no longer reach the app.
        device.play();
        // The station index is zero-based: 1 gave station2 above and 0 gives station1 here. With
        // no session, the switch becomes a local Play request.
        RadioStationHelper.getInstance().switchRadioStation(0);
        assertEquals(Action.Play, TrackManager.getInstance().getCurrent().mAction);
        assertEquals(STATION + "/station1/stream", TrackManager.getInstance().getCurrent().mTrackUri.toString());
    }

    /**
     * MainActivity's options menu, as the activity fills it when Android asks.
     */
    private static MenuBuilder castMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity inflates its own menu into a MenuBuilder, so the test can fire the real
        // cast item by its id.
        MenuBuilder menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        return menu;
    }

    private static void tapCastButton(MenuBuilder menu) {
        assertTrue(menu.performIdentifierAction(R.id.media_route_menu_item, 0));
    }

    private static SessionManager sessionManager() {
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
    }

    private static RemoteMediaClient castDevice() {
        return sessionManager().getCurrentCastSession().getRemoteMediaClient();
    }
}
