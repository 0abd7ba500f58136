/*
 * Each factory fills one source on a Builder and leaves the others null or 0; build copies them
 * into the fields RxAudioPlayer reads.
 */
package com.github.piasy.rxandroidaudio;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the rxandroidaudio library (not served here): what RxAudioPlayer is to play, a
 * file, a URL or a raw resource, and whether it loops.
 */
public class PlayConfig {
    final File mAudioFile;
    final String mUrl;
    final Context mContext;
    final int mAudioResource;
    final boolean mLooping;

    private PlayConfig(Builder builder) {
        mAudioFile = builder.mAudioFile;
        mUrl = builder.mUrl;
        mContext = builder.mContext;
        mAudioResource = builder.mAudioResource;
        mLooping = builder.mLooping;
    }

    public static Builder file(File file) {
        Builder builder = new Builder();
        builder.mAudioFile = file;
        return builder;
    }

    public static Builder url(String url) {
        Builder builder = new Builder();
        builder.mUrl = url;
        return builder;
    }

    public static Builder res(Context context, int audioResource) {
        Builder builder = new Builder();
        builder.mContext = context;
        builder.mAudioResource = audioResource;
        return builder;
    }

    public static class Builder {
        private File mAudioFile;
        private String mUrl;
        private Context mContext;
        private int mAudioResource;
        private boolean mLooping;

        public Builder looping(boolean looping) {
            mLooping = looping;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
