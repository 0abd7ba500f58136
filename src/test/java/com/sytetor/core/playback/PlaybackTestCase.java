package com.sytetor.core.playback;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.sytetor.core.AppTestCase;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.TrackManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Serves real media and lets ExoPlayer play it. The media is WAV: ExoPlayer hands its PCM to the
 * audio track without a codec, and Robolectric's AudioTrack takes every write as played.
 */
abstract class PlaybackTestCase extends AppTestCase {
    /** A WAV of silence, 8 kHz 16-bit mono, lasting ms. */
    static byte[] wav(int ms) {
        int length = 16 * ms;
        return ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(length)
                .array();
    }

    static MockResponse media(byte[]... parts) {
        Buffer body = new Buffer();
        for (byte[] part : parts) {
            body.write(part);
        }
        return new MockResponse().setBody(body);
    }

    /**
     * waitFor, moving the clock on 10 ms a step so ExoPlayer's timed work runs. With a player
     * given, its thread finishes what is due before the check, so no state is passed over.
     */
    static void playUntil(String what, @Nullable ExoPlayer player, BooleanSupplier condition) {
        waitFor(what, () -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (player != null) {
                shadowOf(player.getPlaybackLooper()).idle();
            }
            idle();
            return condition.getAsBoolean();
        });
    }

    static TrackState current() {
        return TrackManager.getInstance().getCurrent();
    }

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
