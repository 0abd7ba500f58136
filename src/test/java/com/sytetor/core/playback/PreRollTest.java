/*
 * Tests the pre-roll that plays before the radio player: the activity's first fragment owns an
 * ExoPlayer that plays a video clip and then an audio clip, and only then does the activity show
 * RadioPlayerFragment. launchThroughPreRoll adds a listener to that player before the activity
 * resumes, records ready, ended and error in the order they occur, and checks that both clips were
 * requested, the video first. Both clips are served as WAV from the routes.
 */
package com.sytetor.core.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PreRollTest extends PlaybackTestCase {

    /** Launches the app and lets the pre-roll play out; gives the player's states and errors. */
    private List<String> launchThroughPreRoll() throws Exception {
        // The player is made as the activity starts; the clock stands still until it is shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        List<String> events = new ArrayList<>();
        // The listener is added before postCreate, resume and visible, so it sees every state
        // change from the very first load onward.
        SimpleExoPlayer player = (SimpleExoPlayer) getField(shownFragment(activity), "mPlayer");
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Only READY and ENDED are recorded and buffering is ignored, so the expected
                // lists do not depend on how often the player buffers.
                if (state == Player.STATE_READY || state == Player.STATE_ENDED) {
                    events.add(state == Player.STATE_READY ? "ready" : "ended");
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                events.add("error");
            }
        });
        controller.postCreate(null).resume().visible();
        playUntil("the radio player", null, () -> shownFragment(activity) instanceof RadioPlayerFragment);
        // takeRequest returns requests in the order they arrived, which pins the video as asked
        // for before the audio; after one second with no request it returns null and the test
        // fails.
        assertEquals("/preroll/video.mp4", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("/preroll/audio.mp3", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        return events;
    }

    @Test
    public void playsTheVideoThenTheAudioThenShowsTheRadioPlayer() throws Exception {
        routes.put("/preroll/video.mp4", media(wav(300)));
        routes.put("/preroll/audio.mp3", media(wav(200)));
        // Each clip gives one ready and then one ended, the video first.
        assertEquals(List.of("ready", "ended", "ready", "ended"), launchThroughPreRoll());
    }

    @Test
    public void aVideoThatFailsCountsAsPlayedAndTheAudioStillPlays() throws Exception {
        // With no route for the video its load fails and is recorded as error, yet the audio still
        // plays to its end and the radio player is shown.
        routes.put("/preroll/audio.mp3", media(wav(200)));
        assertEquals(List.of("error", "ready", "ended"), launchThroughPreRoll());
    }
}
