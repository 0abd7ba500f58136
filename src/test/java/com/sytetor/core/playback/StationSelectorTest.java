/*
 * Tests the station selector. Choosing station two updates both buttons and the app logo, points
 * the current track at station two's stream and plays it, empties the track list and refills it
 * from ICY metadata in the stream, and saves the choice so that a fresh RadioStationHelper reads
 * it back. The observer keeps a copy of each list DataManager emits, so the order of emissions can
 * be checked afterwards.
 */
package com.sytetor.core.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytetor.core.R;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackState.Update;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.ui.fragments.RadioStationSelectorFragment;
import com.sytetor.core.utils.SharedPrefsHelper;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StationSelectorTest extends PlaybackTestCase {

    @Test
    public void choosingStationTwoSavesItRestartsTheTrackListUpdatesTheLogosAndPlaysIt() {
        // Station two's stream carries its track in ICY metadata after the audio.
        byte[] audio = wav(1000);
        // The icy-metaint header set to the audio's length puts the metadata right after those
        // bytes; its length byte 2 means 2 × 16 = 32 bytes, exactly the length of the StreamTitle
        // text.
        routes.put("/station2/stream", media(audio, new byte[] {2}, "StreamTitle='Artist B - Song B';".getBytes())
                .setHeader("icy-metaint", audio.length));
        MainActivity activity = launch();
        RadioStationSelectorFragment selector = show(activity, RadioStationSelectorFragment.newInstance(), "Stations");
        // Each emitted list is copied, so later changes to it cannot alter what was recorded.
        List<List<TrackData>> lists = new ArrayList<>();
        DataManager.getInstance().subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
            @Override public void onNext(List<TrackData> list) { lists.add(new ArrayList<>(list)); }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        });

        TextView station1 = selector.getView().findViewById(R.id.station1_selector_btn);
        TextView station2 = selector.getView().findViewById(R.id.station2_selector_btn);
        station2.performClick();
        idle();
        // The chosen button reads Playing and is disabled, while the other offers Play and stays
        // enabled.
        assertEquals("Playing", station2.getText().toString());
        assertFalse(station2.isEnabled());
        assertEquals("Play", station1.getText().toString());
        assertTrue(station1.isEnabled());
        assertEquals(R.drawable.station2_logo, imageOf(activity.findViewById(R.id.app_logo_imv)));

        // The current track points at station two's stream before the service has run at all.
        assertEquals(STATION + "/station2/stream", current().mTrackUri.toString());
        SimpleExoPlayer player = (SimpleExoPlayer) getField(startRequestedPlayerService(), "mExoPlayer");
        playUntil("station two to play", player, () -> current().mUpdate == Update.Playing);
        assertEquals(STATION + "/station2/stream", player.getCurrentMediaItem().playbackProperties.uri.toString());

        // The track list is emptied, then filled from station two.
        waitFor("station two's track", () -> lists.size() == 2);
        assertTrue(lists.get(0).isEmpty());
        // Song B and Artist B come from splitting StreamTitle at " - ", with the artist first.
        assertEquals("Song B", lists.get(1).get(0).getTitle());
        assertEquals("Artist B", lists.get(1).get(0).getArtist());
        // The player screen, shown only now, must take its title, logo and track from the saved
        // station.
        show(activity, RadioPlayerFragment.newInstance(), "Radio Player");
        assertEquals("Station Two", activity.getTitle().toString());
        assertEquals(R.drawable.station2_logo, imageOf(activity.findViewById(R.id.stationLogoImv)));
        assertEquals("Song B", ((TextView) activity.findViewById(R.id.tvAlbumTitle)).getText().toString());

        // A new start reads the saved choice.
        setStatic(RadioStationHelper.class, "radioStationHelperInstance", null);
        setStatic(SharedPrefsHelper.class, "sInstance", null);
        // Clearing both singletons makes getInstance rebuild from stored preferences, and id 1 is
        // station two.
        assertEquals(1, RadioStationHelper.getInstance().getStationId());
    }
}
