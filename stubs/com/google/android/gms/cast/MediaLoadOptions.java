package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  how media is loaded; autoplay starts it once loaded.
 */
public class MediaLoadOptions {
    private boolean mAutoplay = true;

    public boolean getAutoplay() {
        return mAutoplay;
    }

    public static class Builder {
        private final MediaLoadOptions mOptions = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            mOptions.mAutoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return mOptions;
        }
    }
}
