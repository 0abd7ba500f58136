/*
 * Shows the player screen: a play/stop button, a volume bar tied to the music stream, the current
 * station logo, an optional background image, and the title, artist and cover of the first track
 * from DataManager. When the fragment starts it subscribes to station changes from
 * RadioStationHelper, track list updates from DataManager and play state from TrackManager, and
 * keeps these subscriptions in mDisposables. The button's icon follows TrackManager's state. A tap
 * sends a Play or Stop request back to TrackManager based on that same state.
 */
package com.sytetor.core.ui.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytetor.core.R;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import timber.log.Timber;

/**
 * Fragment which displays the play/stop button, the volume bar, and information about the
 * current track. Play/stop actions are passed on to the TrackManager.
 */

public class RadioPlayerFragment extends BaseFragment {
    private static final String TAG = "RadioPlayerFragment";
    private AudioManager mAudioManager;

    @BindView(R.id.tvAlbumTitle)
    TextView mTitleTv;

    @BindView(R.id.tvAlbumArtist)
    TextView mArtistTv;

    @BindView(R.id.currentTrackCoverImv)
    ImageView mTrackCoverImv;

    @BindView(R.id.playing_state_btn)
    ImageView mPlayingStateBtn;

    @BindView(R.id.skbVolume)
    SeekBar mVolumeSeekBar;

    /**
     * Looked up with findViewById rather than bound, so a layout without this view leaves it null;
     * every use checks for null first.
     */
    private @Nullable
    ImageView mStationLogoImv;


    /**
     * Optional like the logo: it stays null when the layout has no background view, and the image
     * load is then skipped.
     */
    private @Nullable
    ImageView mBackgroundImv;

    public static RadioPlayerFragment newInstance() {
        return new RadioPlayerFragment();
    }

    public RadioPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_radio_player, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @BindView fields; it must run before the volume bar and the other bound views
        // are touched below.
        ButterKnife.bind(this, view);


        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range matches the music stream's own steps, so progress is a volume index:
        // with a maximum of 15 and a current volume of 7, the bar spans 0 to 15 and starts at 7.
        mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        mStationLogoImv = view.findViewById(R.id.stationLogoImv);
        mBackgroundImv = view.findViewById(R.id.bg_imv);

        // The listener is attached after the initial setProgress, so syncing the bar does not call
        // setStreamVolume. From then on any progress change, from the user or from code, sets the
        // stream volume and shows the system volume UI.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The background URL comes from a string resource; an empty value or a missing view skips
        // the load, and NO_CACHE makes Picasso skip its memory cache lookup for this image.
        if(!TextUtils.isEmpty(getString(R.string.player_bg_url)) && mBackgroundImv!=null){
            Picasso.with(getContext()).load(getString(R.string.player_bg_url)).fit().memoryPolicy(MemoryPolicy.NO_CACHE).into(mBackgroundImv);
        }
    }

    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();
        Timber.v("onFragmentStarted");

        // The emitted Boolean is ignored; any event just reloads the logo of the station that is
        // now current.
        DisposableObserver<Boolean> radioChangeObserver = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean radioListChanged) {
                if(mStationLogoImv!= null) {
                    mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        RadioStationHelper.getInstance().subscribeToRadioChanges(radioChangeObserver);
        mDisposables.add(radioChangeObserver);

        // Sets the logo now as well, without waiting for a station change event.
        if(mStationLogoImv!= null) {
            mStationLogoImv.setImageResource(RadioStationHelper.getInstance().getCurrentStationLogo());
        }

        // Only the first track of each list is shown; a null or empty list clears the text and
        // shows the default cover. Errors are only logged.
        mDisposables.add(DataManager.getInstance()
                .subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
                    @Override
                    public void onNext(List<TrackData> trackList) {
                        if (trackList == null || trackList.isEmpty()) {
                            updateTrackInfo(null);
                        } else {
                            updateTrackInfo(trackList.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "getTrackListing");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

        DisposableObserver<TrackState> trackStateObserver = new DisposableObserver<TrackState>() {
            @Override
            public void onNext(TrackState trackState) {
                // The icon shows what a tap will do: stop while the radio stream plays, play
                // otherwise.
                boolean isPlaying = TrackState.isRadioStreamPlaying(trackState);
                mPlayingStateBtn.setImageResource(isPlaying ? R.drawable.btn_stop : R.drawable.btn_play);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        mDisposables.add(trackStateObserver);

        TrackManager.getInstance().subscribeToTrackState(trackStateObserver);

        // The activity title is set to the radio label only when more than one station exists and
        // an activity is attached.
        if (getActivity() != null && RadioStationHelper.getInstance().hasMultipleStations()) {
            getActivity().setTitle(RadioStationHelper.getInstance().getRadioLabel());
        }
    }

    @Override
    protected void onFragmentStopped() {
        super.onFragmentStopped();
        Timber.v("onFragmentStopped");
    }

    @OnClick(R.id.playing_state_btn)
    public void playStopBtnClicked(View view) {
        // Play or Stop is chosen from TrackManager's current state at the time of the tap, not
        // from the icon, and the result is sent as a request through requestTrackChange.
        TrackState currentTrackState = TrackManager.getInstance().getCurrent();
        TrackState trackState = null;

        boolean isPlaying = TrackState.isRadioStreamPlaying(currentTrackState);
        if (isPlaying) {
            trackState = TrackState.createRadioAction(TrackState.Action.Stop);
        } else {
            trackState = TrackState.createRadioAction(TrackState.Action.Play);
        }
        TrackManager.getInstance().requestTrackChange(trackState);
    }

    /**
     * Null clears both texts and shows the station's default cover. A track with a thumbnail is
     * loaded by Picasso, with the default cover shown while loading and if loading fails.
     */
    private void updateTrackInfo(@Nullable TrackData trackData) {
        mTitleTv.setText(trackData == null ? "" : trackData.getTitle());

        mArtistTv.setText(trackData == null ? "" : trackData.getArtist());

        if (trackData == null || !trackData.hasThumbnail()) {
            mTrackCoverImv.setImageResource(RadioStationHelper.getInstance().getDefaultCover());
        } else {
            Picasso.with(getActivity())
                    .load(trackData.getThumbnailUrl())
                    .fit()
                    .placeholder(RadioStationHelper.getInstance().getDefaultCover())
                    .error(RadioStationHelper.getInstance().getDefaultCover())
                    .into(mTrackCoverImv);
        }
    }

    @Override
    protected boolean shouldShowAdview() {
        return true;
    }

}
