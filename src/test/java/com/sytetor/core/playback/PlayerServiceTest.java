/*
 * Tests PlayerService through TrackManager requests alone. start asks for a radio Play, creates
 * the service that the request started, and takes its private ExoPlayer so playUntil can run the
 * player's own looper. The first test covers the foreground notification, the audio focus changes
 * and stopping; the second covers a station switch during buffering, a restart after the stream
 * ends, and a stop from the notification's delete intent. Streams are WAV files served from
 * routes, so their length in milliseconds bounds how long playback can last.
 */
package com.sytetor.core.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.models.TrackState.Action;
import com.sytetor.core.models.TrackState.Update;
import com.sytetor.core.services.PlayerService;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

public class PlayerServiceTest extends PlaybackTestCase {

    /**
     * Set by start, so each test must call start before touching the service or the player.
     */
    private PlayerService mService;
    private SimpleExoPlayer mPlayer;

    /**
     * The state must already be Buffering right after the request, before any clock time passes;
     * untilPlaying then advances the clock until Playing.
     */
    private void start() {
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(Action.Play));
        mService = startRequestedPlayerService();
        mPlayer = (SimpleExoPlayer) getField(mService, "mExoPlayer");
        assertEquals(Update.Buffering, current().mUpdate);
    }

    private void untilPlaying() {
        playUntil("the stream to play", mPlayer, () -> current().mUpdate == Update.Playing);
    }

    @Test
    public void playsTheStreamInTheForegroundFollowingAudioFocusUntilStopped() {
        // 2000 ms of audio keeps the stream from ending while the test advances the clock.
        routes.put("/station1/stream", media(wav(2000)));
        start();
        untilPlaying();
        assertNotNull(asked("/station1/stream"));
        // The foreground notification's title is the station's name.
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        assertEquals("Station One", notification.extras.getString(Notification.EXTRA_TITLE));

        ShadowAudioManager audio = shadowOf((AudioManager) mService.getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // Ducking lowers the volume to VOLUME_DUCK but keeps playWhenReady, while a transient loss
        // pauses and the next gain resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(PlayerService.VOLUME_DUCK, mPlayer.getVolume(), 0);
        assertTrue(mPlayer.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlayerService.VOLUME_NORMAL, mPlayer.getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(mPlayer.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mPlayer.getPlayWhenReady());
        // A lasting loss pauses for good.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(mPlayer.getPlayWhenReady());

        // After the lasting loss, only a new Play request starts playback again.
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(Action.Play));
        untilPlaying();
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(Action.Stop));
        idle();
        assertFalse(mPlayer.getPlayWhenReady());
        assertEquals(Update.Idle, current().mUpdate);
        // Stopping gives up audio focus using the same listener that was registered, and the
        // service stops itself.
        assertEquals(focus, audio.getLastAbandonedAudioFocusListener());
        assertTrue(shadowOf(mService).isStoppedBySelf());
    }

    @Test
    public void aStationChosenWhileBufferingOrAgainAfterItEndsIsPlayedAndDismissingTheNotificationStops()
            throws Exception {
        // 500 ms streams are short enough for the test to play one through to its end.
        routes.put("/station1/stream", media(wav(500)));
        routes.put("/station2/stream", media(wav(500)));
        start();
        // Index 1 picks station two while the first request is still buffering, and the player
        // must end up on station two's URI rather than station one's.
        RadioStationHelper.getInstance().switchRadioStation(1);
        untilPlaying();
        assertEquals(STATION + "/station2/stream", mPlayer.getCurrentMediaItem().playbackProperties.uri.toString());

        // Waits for both the player's STATE_ENDED and TrackManager's Idle, because the next
        // request depends on Idle.
        playUntil("the stream to end", mPlayer,
                () -> mPlayer.getPlaybackState() == Player.STATE_ENDED && current().mUpdate == Update.Idle);
        // Idle makes TrackManager start the service again with the next request.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(Action.Play));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        untilPlaying();

        // Sending the deleteIntent does what dismissing the notification does, and it must leave
        // the radio Idle with the service stopped.
        shadowOf(mService).getLastForegroundNotification().deleteIntent.send();
        idle();
        assertEquals(Update.Idle, current().mUpdate);
        assertTrue(shadowOf(mService).isStoppedBySelf());
    }
}
