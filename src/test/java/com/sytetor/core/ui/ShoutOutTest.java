/*
 * Tests ShoutOutFragment's recording, sending, playback and the way it pauses the radio. Recording
 * asks for both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. It counts whole seconds on the main
 * looper and ends when the activity stops or the screen is left. Sending posts shout-out.mp4 from
 * the app's external files directory as a multipart form to /shoutout/upload, with an overlay
 * shown until the upload ends. Playback uses MediaPlayer instances, which the tests capture
 * through ShadowMediaPlayer's create listener. recording() gives the path that the tests write
 * beforehand and that the fragment sends and plays.
 */
package com.sytetor.core.ui;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.ShoutOutFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ShoutOutTest extends AppTestCase {

    /**
     * The order matters: assertArrayEquals compares this array with the request, and the grant
     * arrays below line up with it index by index.
     */
    private static final String[] PERMISSIONS = {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE};

    private MainActivity showShoutOut() {
        MainActivity activity = launch();
        show(activity, ShoutOutFragment.newInstance(), "Shout Out");
        return activity;
    }

    private static File recording() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shout-out.mp4");
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void recordingAsksForBothPermissionsAndStartsOnceBothAreGranted() {
        MainActivity activity = showShoutOut();
        TextView record = activity.findViewById(R.id.record_btn);

        click(activity, R.id.record_btn);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Only the second permission is denied, yet the warning toast appears, so a single denial
        // out of two is enough to refuse recording.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("You need to allow permissions to record your voice.", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.record_btn);
        request = shadowOf(activity).getLastRequestedPermission();
        // The shadow now holds both grants too, so any check by the fragment itself agrees with
        // the result array passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Stop Recording", record.getText().toString());

        // Three seconds of main-looper time pass before the stop click, which is where "length: 3"
        // in the toast comes from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(activity, R.id.record_btn);
        assertEquals("Record Your Voice", record.getText().toString());
        assertEquals("Recording complete, length: 3", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isEnabled());
    }

    @Test
    public void leavingTheScreenStopsTheRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = showShoutOut();
        click(activity, R.id.record_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // progress() gives the seconds recorded so far: 2 after two seconds of looper time, and 0
        // once the recording has ended.
        assertEquals(2, AudioRecorder.getInstance().progress());

        // The app goes to the background and comes back: the recording has ended.
        new Instrumentation().callActivityOnStop(activity);
        assertEquals(0, AudioRecorder.getInstance().progress());
        new Instrumentation().callActivityOnStart(activity);
        TextView record = activity.findViewById(R.id.record_btn);
        assertEquals("Record Your Voice", record.getText().toString());

        click(activity, R.id.record_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passing null to show() returns to the screen titled Station One. Leaving the screen this
        // way must also end the recording.
        show(activity, null, "Station One");
        assertEquals(0, AudioRecorder.getInstance().progress());
    }

    @Test
    public void sendingPostsTheRecordingAsMultipartAndReportsEitherOutcome() throws Exception {
        MainActivity activity = showShoutOut();
        click(activity, R.id.send_in_btn);
        // No file exists yet at this point, so the send button only warns and makes no request.
        assertEquals("No shout out found to send in.", ShadowToast.getTextOfLatestToast());

        // A recording left from an earlier session is picked up when the screen is created.
        Files.write(recording().toPath(), "AUDIO-0123".getBytes(StandardCharsets.UTF_8));
        routes.put("/shoutout/upload", new MockResponse().setBody("ok"));
        send(activity);
        assertEquals(activity.getString(R.string.thanks_for_sharing), ShadowToast.getTextOfLatestToast());
        RecordedRequest request = asked("/shoutout/upload");
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The body must contain the description field and a part named file with filename
        // shout-out.mp4.
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"description\"") && body.contains("shout out audio file"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"shout-out.mp4\"\r\n"));
        // The file's bytes must follow the blank line after the part headers and be followed
        // directly by the next boundary. For example, AUDIO-0123 must arrive with nothing added
        // before or after it.
        assertTrue(body, body.contains("\r\n\r\nAUDIO-0123\r\n--"));

        // A 500 reply must lead to the upload-error toast rather than the thanks toast.
        routes.put("/shoutout/upload", new MockResponse().setResponseCode(500));
        send(activity);
        assertEquals(activity.getString(R.string.shout_out_upload_error), ShadowToast.getTextOfLatestToast());
        // A failed upload can be tried again.
        assertTrue(activity.findViewById(R.id.send_in_btn).isEnabled());
    }

    private void send(MainActivity activity) {
        // A fresh ShoutOutFragment is shown on each call, so the second send also works on a new
        // screen with the same file.
        show(activity, ShoutOutFragment.newInstance(), "Shout Out");
        View overlay = activity.findViewById(R.id.uploading_overlay);
        activity.findViewById(R.id.send_in_btn).performClick();
        // The overlay is checked right after the click, before any idle, so it must appear as soon
        // as sending starts. The wait then needs it hidden again on either outcome.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor("the upload to end", () -> overlay.getVisibility() == View.GONE);
    }

    @Test
    public void theRadioIsPausedWhileShownAndPlaysAgainAfterOnlyIfItWasPlaying() {
        MainActivity activity = launch();
        // The play button starts the radio through TrackManager. This Play state is what leaving
        // the Shout Out screen must bring back.
        click(activity, R.id.playing_state_btn);
        assertEquals(TrackState.Action.Play, TrackManager.getInstance().getCurrent().mAction);

        show(activity, ShoutOutFragment.newInstance(), "Shout Out");
        assertEquals(TrackState.Action.Pause, TrackManager.getInstance().getCurrent().mAction);
        show(activity, null, "Station One");
        assertEquals(TrackState.Action.Play, TrackManager.getInstance().getCurrent().mAction);

        // The second click turns the radio from Play to Stop. After showing and leaving the screen
        // it stays Stop, because play resumes only if the radio was playing when the screen
        // opened.
        click(activity, R.id.playing_state_btn);
        show(activity, ShoutOutFragment.newInstance(), "Shout Out");
        show(activity, null, "Station One");
        assertEquals(TrackState.Action.Stop, TrackManager.getInstance().getCurrent().mAction);
    }

    @Test
    public void listenToSamplePlaysTheSampleAndPlaybackPlaysTheRecording() throws Exception {
        // A CopyOnWriteArrayList lets waitFor read the list while the create listener adds to it.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String sample = STATION + "/shoutout/sample.mp3";
        // MediaInfo(1000, 0) registers a 1000 ms duration with no preparation delay, so each
        // source plays out after one second. Each source must be registered with the shadow before
        // the fragment sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Files.write(recording().toPath(), new byte[]{1, 2, 3});
        String file = recording().getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = showShoutOut();

        click(activity, R.id.listen_to_sample_btn);
        // The sample gets the first player, the recording the second, and replaying the sample a
        // third, so each play creates a new player.
        waitFor("the sample", () -> players.size() == 1 && players.get(0).isReallyPlaying());
        assertEquals(DataSource.toDataSource(sample), players.get(0).getDataSource());

        click(activity, R.id.playback_btn);
        waitFor("the recording", () -> players.size() == 2 && players.get(1).isReallyPlaying());
        assertEquals(DataSource.toDataSource(file), players.get(1).getDataSource());
        // Once played out, both can be played again.
        waitFor("the recording's end", () -> players.get(1).getState() == ShadowMediaPlayer.State.END);
        // The button is checked only after idle(), once the player has reached END.
        idle();
        assertTrue(activity.findViewById(R.id.playback_btn).isEnabled());
        click(activity, R.id.listen_to_sample_btn);
        waitFor("the sample's end", () -> players.size() == 3 && players.get(2).getState() == ShadowMediaPlayer.State.END);
        idle();
        assertTrue(activity.findViewById(R.id.listen_to_sample_btn).isEnabled());
    }
}
