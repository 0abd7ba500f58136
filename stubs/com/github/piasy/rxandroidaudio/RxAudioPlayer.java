/*
 * Each play subscription releases the earlier MediaPlayer, then uses the file, else the URL, else
 * the raw resource, and prepares on the subscribing thread. Exceptions from setDataSource or
 * prepare go to onError.
 */
package com.github.piasy.rxandroidaudio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import io.reactivex.Observable;

/**
 * Stand-in for the rxandroidaudio library (not served here): plays a PlayConfig with Android's
 * MediaPlayer. play() emits true once playback has started and completes when it ends; disposing
 * stops it.
 */
public final class RxAudioPlayer {
    private static RxAudioPlayer sInstance;

    private MediaPlayer mPlayer;

    private RxAudioPlayer() {
    }

    public static synchronized RxAudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new RxAudioPlayer();
        }
        return sInstance;
    }

    public Observable<Boolean> play(PlayConfig config) {
        return Observable.create(emitter -> {
            stopPlay();
            MediaPlayer player = new MediaPlayer();
            mPlayer = player;
            emitter.setCancellable(() -> release(player));
            if (config.mAudioFile != null) {
                player.setDataSource(config.mAudioFile.getAbsolutePath());
            } else if (config.mUrl != null) {
                player.setDataSource(config.mUrl);
            } else {
                AssetFileDescriptor fd = config.mContext.getResources().openRawResourceFd(config.mAudioResource);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(config.mLooping);
            player.setOnCompletionListener(mp -> {
                release(mp);
                emitter.onComplete();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                release(mp);
                emitter.tryOnError(new IllegalStateException("MediaPlayer error " + what + ", " + extra));
                return true;
            });
            player.prepare();
            player.start();
            emitter.onNext(true);
        });
    }

    private synchronized void stopPlay() {
        if (mPlayer != null) {
            release(mPlayer);
        }
    }

    private synchronized void release(MediaPlayer player) {
        if (player == mPlayer) {
            mPlayer = null;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // never started
        }
        player.release();
    }
}
