/*
 * Tests the radio player screen after launch. The current track, parsed from the station's
 * history.xml RSS, fills in the title, artist and cover, and the station logo is shown. The volume
 * SeekBar mirrors and sets the music stream volume, and the play button toggles the stream through
 * TrackManager and PlayerService. Waits on the screen's network loads use playUntil with no
 * player, so only the main clock is moved on.
 */
package com.sytetor.core.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState.Action;
import com.sytetor.core.models.TrackState.Update;
import com.sytetor.core.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

public class RadioPlayerTest extends PlaybackTestCase {

    @Test
    public void showsTheTrackAndStationAndTogglesTheStream() {
        // The item's title, description and image become the shown title, the artist and the cover
        // URL.
        routes.put("/station1/history.xml", new MockResponse().setBody("<rss><channel><item><title>Song A</title>"
                + "<description>Artist A</description><image>" + STATION + "/covers/a.png</image></item></channel></rss>"));
        routes.put("/station1/stream", media(wav(2000)));
        // Picasso outlives a test, and with it requests whose answer the test's end dropped.
        setStatic(Picasso.class, "singleton", null);
        MainActivity activity = launch();
        TextView title = activity.findViewById(R.id.tvAlbumTitle);
        playUntil("the current track", null, () -> title.getText().toString().equals("Song A"));
        // asked only shows that the cover and the background were requested from the server.
        playUntil("the cover", null, () -> asked("/covers/a.png") != null);
        playUntil("the background", null, () -> asked("/player_bg.png") != null);
        assertEquals("Artist A", ((TextView) activity.findViewById(R.id.tvAlbumArtist)).getText().toString());
        assertEquals(R.drawable.station1_logo, imageOf(activity.findViewById(R.id.stationLogoImv)));

        SeekBar volume = activity.findViewById(R.id.skbVolume);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The SeekBar's range and position follow STREAM_MUSIC, and moving it to 3 sets the stream
        // volume to 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ImageView button = activity.findViewById(R.id.playing_state_btn);
        // The button starts as play. A click requests Play and shows stop at once, before
        // buffering ends, and stop stays shown once playing.
        assertEquals(R.drawable.btn_play, imageOf(button));
        button.performClick();
        idle();
        assertEquals(Action.Play, current().mAction);
        assertEquals(R.drawable.btn_stop, imageOf(button));
        // startRequestedPlayerService creates the service that the click requested, so its player
        // can be driven by playUntil.
        SimpleExoPlayer player = (SimpleExoPlayer) getField(startRequestedPlayerService(), "mExoPlayer");
        playUntil("the stream to play", player, () -> current().mUpdate == Update.Playing);
        assertEquals(R.drawable.btn_stop, imageOf(button));

        // A second click turns playWhenReady off and puts the play icon back.
        button.performClick();
        idle();
        assertFalse(player.getPlayWhenReady());
        assertEquals(R.drawable.btn_play, imageOf(button));
    }
}
