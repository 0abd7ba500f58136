/*
 * Tests the media browser service that other apps use to browse and control the radio: which
 * callers get the full root, which stations are listed, how the session's transport controls turn
 * into TrackManager requests, and how the session's state, active flag and metadata follow
 * TrackManager updates. Each test gets a newly created service, and most fetch a root for the app
 * itself before using the session. Where Robolectric's MediaController cannot reach the session,
 * the helpers read the session's private fields instead.
 */
package com.sytetor.core.services;

import static com.sytetor.core.services.AutoMediaBrowserService.EMPTY_ROOT;
import static com.sytetor.core.services.AutoMediaBrowserService.MEDIA_ID_ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.sytetor.core.AppTestCase;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.models.TrackState.Action;
import com.sytetor.core.models.TrackState.Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class AutoMediaBrowserServiceTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AutoMediaBrowserService> controller;
    private AutoMediaBrowserService service;

    @Before
    public void createService() {
        // Only onCreate runs here, so a test that calls controller.destroy ends the service's
        // lifecycle itself.
        controller = Robolectric.buildService(AutoMediaBrowserService.class).create();
        service = controller.get();
    }

    @Test
    public void thisAppConnectsAndBrowsesTheTwoStations() throws Exception {
        ComponentName name = new ComponentName(app, AutoMediaBrowserService.class);
        // Registers the service's binder for the browser interface, so MediaBrowserCompat connects
        // within the process.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        idle();
        // The app's own package gets the full root.
        assertEquals(MEDIA_ID_ROOT, browser.getRoot());

        Map<String, List<MediaItem>> loaded = new HashMap<>();
        // Both roots are subscribed in one pass, and the idle that follows delivers both
        // onChildrenLoaded calls.
        for (String parent : new String[]{MEDIA_ID_ROOT, EMPTY_ROOT}) {
            browser.subscribe(parent, new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaItem> children) {
                    loaded.put(parentId, children);
                }
            });
        }
        idle();
        List<MediaItem> stations = loaded.get(MEDIA_ID_ROOT);
        assertEquals(2, stations.size());
        for (int i = 0; i < 2; i++) {
            // Media ids are "radio_stream/" plus the station index, the form onPlayFromMediaId is
            // given in the controls test.
            assertEquals("radio_stream/" + i, stations.get(i).getMediaId());
            assertEquals(i == 0 ? "Station One" : "Station Two", stations.get(i).getDescription().getTitle());
            assertTrue(stations.get(i).isPlayable());
            // The station's icon opens under the app's own id.
            app.getContentResolver().openInputStream(stations.get(i).getDescription().getIconUri()).close();
        }
        // The empty root has no children, so a refused caller sees nothing it can play.
        assertTrue(loaded.get(EMPTY_ROOT).isEmpty());
        // A car starting the service from idle is shown a stopped player.
        assertEquals(PlaybackStateCompat.STATE_STOPPED,
                new MediaControllerCompat(app, browser.getSessionToken()).getPlaybackState().getState());
    }

    @Test
    public void otherCallersBrowseOnlyWhenAllowedAndHoldingTheirPackage() {
        String androidAuto = "com.google.android.projection.gearhead";
        // A system uid and an ordinary app's package both get only the empty root.
        assertEquals(EMPTY_ROOT, rootFor("com.android.bluetooth", Process.SYSTEM_UID));
        assertEquals(EMPTY_ROOT, rootFor("com.example.player", 10077));
        // The package name alone is not enough: the caller is refused until the package manager
        // maps uid 10042 to that package, and gets the full root once it does.
        assertEquals(EMPTY_ROOT, rootFor(androidAuto, 10042));
        shadowOf(app.getPackageManager()).setPackagesForUid(10042, androidAuto);
        assertEquals(MEDIA_ID_ROOT, rootFor(androidAuto, 10042));
    }

    @Test
    public void transportControlsPlayPauseSwitchAndStopTheRadio() throws Exception {
        rootFor(app.getPackageName(), Process.myUid());
        MediaControllerCompat session = new MediaControllerCompat(app, service.getSessionToken());
        MediaSession.Callback controls = transportControls();
        // An unmatched query requests nothing and leaves the current state null, while a query for
        // the radio plays station one.
        controls.onPlayFromSearch("jazz", null);
        assertNull(TrackManager.getInstance().getCurrent());
        controls.onPlayFromSearch("Play the Radio", null);
        assertRadio(Action.Play, "/station1/stream");
        // The other station, picked while the first plays, is switched to.
        publish(Update.Playing, PlaybackStateCompat.STATE_PLAYING, session);
        // Media id radio_stream/1 sets station id 1 and points the Play request at station two's
        // stream.
        controls.onPlayFromMediaId("radio_stream/1", null);
        assertEquals(1, RadioStationHelper.getInstance().getStationId());
        assertRadio(Action.Play, "/station2/stream");
        // Pause, Play and Stop all keep the chosen station's URI.
        controls.onPause();
        assertRadio(Action.Pause, "/station2/stream");

        controls.onPlay();
        assertRadio(Action.Play, "/station2/stream");
        controls.onStop();
        assertRadio(Action.Stop, "/station2/stream");
        // Play after a stop: the session follows the radio again.
        controls.onPlay();
        publish(Update.Playing, PlaybackStateCompat.STATE_PLAYING, session);
    }

    @Test
    public void theSessionFollowsTheRadioStateAndStopsItWhenDestroyed() throws Exception {
        rootFor(app.getPackageName(), Process.myUid());
        MediaControllerCompat session = new MediaControllerCompat(app, service.getSessionToken());
        // Buffering and Playing make the session active, Paused makes it inactive, and Idle maps
        // to STATE_STOPPED.
        publish(Update.Buffering, PlaybackStateCompat.STATE_BUFFERING, session);
        assertTrue(session().isActive());
        publish(Update.Paused, PlaybackStateCompat.STATE_PAUSED, session);
        assertFalse(session().isActive());
        publish(Update.Idle, PlaybackStateCompat.STATE_STOPPED, session);
        publish(Update.Playing, PlaybackStateCompat.STATE_PLAYING, session);
        assertTrue(session().isActive());

        // Destroying the service requests a radio Stop and destroys the session, which is checked
        // through its private mDestroyed flag.
        controller.destroy();
        assertEquals(Action.Stop, TrackManager.getInstance().getCurrent().mAction);
        assertTrue((Boolean) getField(getField(session(), "mImpl"), "mDestroyed"));
    }

    @Test
    public void aNewTrackListSetsTheSessionMetadata() {
        // The RSS item's title, description and image map to the session's title, artist and art
        // URI.
        routes.put("/station1/history.xml", new MockResponse().setBody("<rss><channel><item><title>Blue Song</title>"
                + "<description>The Band</description><image>" + STATION + "/blue.png</image></item></channel></rss>"));
        rootFor(app.getPackageName(), Process.myUid());
        // The track list loads from the server asynchronously, so the metadata is null until it
        // arrives.
        waitFor("the track's metadata", () -> metadata() != null);
        assertEquals("Blue Song", metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("The Band", metadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals(STATION + "/blue.png", metadata().getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
    }

    private String rootFor(String packageName, int uid) {
        return service.onGetRoot(packageName, uid, null).getRootId();
    }

    /**
     * Checks the request TrackManager holds right now: its action, and its stream URL under
     * STATION.
     */
    private static void assertRadio(Action action, String streamPath) {
        TrackState current = TrackManager.getInstance().getCurrent();
        assertEquals(action, current.mAction);
        assertEquals(STATION + streamPath, current.mTrackUri.toString());
    }

    /**
     * Sends an Update as the player would report it, then asserts the state the session's
     * controller reports in response.
     */
    private void publish(Update update, int sessionState, MediaControllerCompat session) {
        TrackManager.getInstance().requestTrackChange(new TrackState(update, TrackState.ContentType.RadioStream));
        assertEquals(sessionState, session.getPlaybackState().getState());
    }

    private MediaSessionCompat session() {
        return (MediaSessionCompat) getField(service, "mSession");
    }

    /**
     * The session's callback, as the media system hands it a controller's command: Robolectric's
     * MediaController reaches no session.
     */
    private MediaSession.Callback transportControls() {
        return (MediaSession.Callback) getField(getField(session().getMediaSession(), "mCallback"), "mCallback");
    }

    /**
     * Robolectric's MediaController does not see a session's metadata, so it is read where the
     * session keeps it.
     */
    private MediaMetadataCompat metadata() {
        return (MediaMetadataCompat) getField(getField(session(), "mImpl"), "mMetadata");
    }
}
