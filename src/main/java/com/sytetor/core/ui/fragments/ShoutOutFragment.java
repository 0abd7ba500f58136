/*
 * Lets the user record a short voice clip to one fixed file in external storage, play it back,
 * hear a station-provided sample, and upload the clip through APIController. onCreate resolves the
 * file path and reuses a clip left from an earlier visit, and onViewCreated binds the views and
 * gets the shared audio player. While the screen is resumed, a playing radio stream is paused, and
 * it is resumed when the screen pauses. The record button toggles on the shared mAudioFile and
 * mAudioRecorder state: a null file starts a new recording, and a non-null file either stops the
 * recording in progress or replaces the old clip. Recording needs runtime microphone and storage
 * permission, and a granted request calls recordShoutOut again.
 */
package com.sytetor.core.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.APIController;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.views.ShoutOutButton;
import com.sytetor.core.utils.FileUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class ShoutOutFragment extends BaseFragment {

    private static final String TAG = "ShoutOutFragment";
    /**
     * Every recording writes to this one file, so only the most recent clip is kept, played and
     * uploaded.
     */
    private static final String SHOUT_OUT_FILENAME = "shout-out.mp4";


    @BindView(R.id.shoutout_header_imv) ImageView mShoutoutHeaderImv;
    @BindView(R.id.listen_to_sample_btn) ShoutOutButton mListenToSampleBtn;
    @BindView(R.id.playback_btn) ShoutOutButton mPlaybackBtn;
    @BindView(R.id.record_btn) ShoutOutButton mRecordBtn;
    @BindView(R.id.send_in_btn) ShoutOutButton mSendInBtn;
    @BindView(R.id.uploading_overlay) RelativeLayout mUploadingOverlay;

    /**
     * Obtained only when a recording starts and never cleared, so it stays null until the first
     * recording on this instance; onFragmentStopped and the stop branch of recordShoutOut check it
     * for null.
     */
    private AudioRecorder mAudioRecorder;
    private String mShoutOutFilePath;
    /**
     * Non-null once a clip exists on disk or a recording has been prepared. Playback and upload do
     * nothing while it is null, and recordShoutOut uses it to choose between starting and
     * stopping.
     */
    private File mAudioFile;
    private RxAudioPlayer mRxAudioPlayer;
    /**
     * Remembers whether this screen paused the radio, so onFragmentPaused resumes the stream only
     * in that case.
     */
    private boolean mWasRadioPlaying = false;

    public ShoutOutFragment() {
    }

    public static ShoutOutFragment newInstance() {
        ShoutOutFragment fragment = new ShoutOutFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance from the app's external storage folder plus the fixed
        // file name.
        mShoutOutFilePath = FileUtils.getExternalFolderForStorage()
                + File.separator
                + SHOUT_OUT_FILENAME;

        // A clip kept from an earlier visit is adopted, so playback and upload work before
        // anything new is recorded.
        if (new File(mShoutOutFilePath).exists()) {
            mAudioFile = new File(mShoutOutFilePath);
        }


        getLifecycle().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shoutout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // One shared player instance serves both the station sample and the user's own clip.
        mRxAudioPlayer = RxAudioPlayer.getInstance();

        // The header image is fetched only when the configured URL string is non-empty. The
        // bundled drawable is used as placeholder and on error, so a slow or failed load still
        // shows a header.
        if(!TextUtils.isEmpty(getResources().getString(R.string.shoutout_header_image_url))) {
            Picasso.with(getContext())
                    .load(getResources().getString(R.string.shoutout_header_image_url))
                    .placeholder(R.drawable.shoutout_header)
                    .error(R.drawable.shoutout_header)
                    .into(mShoutoutHeaderImv);
        }
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();

        // The radio is paused only if it was streaming when the screen came up, so leaving the
        // screen never starts a stream the user had stopped.
        final TrackState currentState = TrackManager.getInstance().getCurrent();
        mWasRadioPlaying = TrackState.isRadioStreamPlaying(currentState);
        if (mWasRadioPlaying) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Pause));
        }
    }

    @Override
    protected void onFragmentPaused() {
        super.onFragmentPaused();

        if (mWasRadioPlaying) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
        }
    }

    @Override
    protected void onFragmentStopped() {
        super.onFragmentStopped();

        // Stops any recording still running when the screen leaves view. The recorder field is
        // kept, so a later tap goes through the progress check instead of the null check.
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecord();
            // The file is kept, so on return the button offers a new recording, not a stop.
            mRecordBtn.setText(R.string.Record_Your_Voice);
        }
    }

    @OnClick(R.id.listen_to_sample_btn)
    public void listenToSample() {
        // The sample comes from the current station's configuration. Playback runs on an io thread
        // with callbacks on the main thread, and the subscription is held in mDisposables with the
        // fragment's other work.
        final PlayConfig sample = RadioStationHelper.getInstance().getShoutOutSample();
        mDisposables.add(
                mRxAudioPlayer.play(sample)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(final Boolean state) {
                                mListenToSampleBtn.setEnabled(true);
                            }

                            @Override
                            public void onError(final Throwable t) {
                                mListenToSampleBtn.setEnabled(true);
                            }

                            @Override
                            public void onComplete() {
                                mListenToSampleBtn.setEnabled(true);
                            }
                        })
        );
    }

    @OnClick(R.id.record_btn)
    public void recordShoutOut(@Nullable View view) {

        // Without both permissions, a request dialog is shown and this call ends. Recording then
        // starts from onRequestPermissionsResult once both are granted.
        if (!checkIfRecordPermissionGranted()) {
            Timber.v("recordShoutOut, !checkIfRecordPermissionGranted");
            return;
        }

        Timber.v("recordShoutOut, checkIfRecordPermissionGranted, null == mAudioFile ?? " + (null == mAudioFile));

        if (null == mAudioFile) {


            // The File object is set before preparing, so the recorder writes to the fixed path
            // and replaces any earlier clip.
            mAudioFile = new File(mShoutOutFilePath);


            mAudioRecorder = AudioRecorder.getInstance();
            // Records microphone input as AAC in an MPEG-4 container, which matches the .mp4 file
            // name.
            boolean prepared = mAudioRecorder.prepareRecord(
                MediaRecorder.AudioSource.MIC,
                MediaRecorder.OutputFormat.MPEG_4,
                MediaRecorder.AudioEncoder.AAC,
                mAudioFile
            );

            Timber.v("recordShoutOut, prepared: " + prepared + ", mAudioFile: " + mAudioFile.getAbsolutePath());

            // On a failed prepare the file field goes back to null, so the next tap tries a fresh
            // start rather than taking the stop branch.
            if (prepared) {

                mAudioRecorder.startRecord();
                Toast.makeText(getContext(), "Recording begun", Toast.LENGTH_SHORT).show();
                mRecordBtn.setText(R.string.Stop_Recording);
                mRecordBtn.setEnabled(true);
            } else {
                Toast.makeText(getContext(), "Recording error", Toast.LENGTH_SHORT).show();
                mAudioFile = null;
            }
        }
        else {

            // A non-zero progress from the recorder is taken to mean a recording is running.
            // stopRecord returns a length that is logged and shown in the toast.
            if (mAudioRecorder != null && mAudioRecorder.progress() != 0) {
                int lengthOfAudio = mAudioRecorder.stopRecord();
                Timber.v("recordShoutOut, mAudioRecorder.stopRecord, lengthOfAudio: " + lengthOfAudio);
                ((Button)view).setText(R.string.Record_Your_Voice);
                Toast.makeText(getContext(), "Recording complete, length: " + lengthOfAudio, Toast.LENGTH_SHORT).show();
                mRecordBtn.setEnabled(true);
            } else {
                // No recording in progress: discard the old file and start a new recording
                mAudioFile = null;
                // Example: a clip is left from an earlier visit and the recorder is still null, so
                // the first tap lands here; clearing the file sends this second call through the
                // permission check and into the start branch.
                recordShoutOut(null);
            }
        }
    }


    @OnClick(R.id.playback_btn)
    public void playbackShoutout(View v) {
        // With no clip there is nothing to play, so only an error is logged.
        if(null == mAudioFile) {
            Timber.e("playbackShoutout failed, null == mAudioFile");
            return;
        }

        // Plays the clip once, without looping, using the same thread handling as the sample.
        mDisposables.add(
                mRxAudioPlayer.play(PlayConfig.file(mAudioFile).looping(false).build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(final Boolean state) {
                                mPlaybackBtn.setEnabled(true);
                            }

                            @Override
                            public void onError(final Throwable t) {
                                Toast.makeText(getContext(), "playbackShoutout, onError", Toast.LENGTH_SHORT).show();

                                t.printStackTrace();
                                mPlaybackBtn.setEnabled(true);
                            }

                            @Override
                            public void onComplete() {
                                mPlaybackBtn.setEnabled(true);
                            }
                        })
        );

    }

    @OnClick(R.id.send_in_btn)
    public void uploadShoutout(View v) {
        // Nothing is sent without a clip; the user gets a toast instead.
        if (null == mAudioFile) {
            Toast.makeText(getContext(), "No shout out found to send in.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The overlay stays up while the request runs, and both the success and the error callback
        // hide it.
        mUploadingOverlay.setVisibility(View.VISIBLE);
        mSendInBtn.setEnabled(true);

        // The file is posted as a single request on an io thread. Only success or failure matters
        // here; the response body is not read.
        mDisposables.add(
                APIController.getInstance().postShoutOutAudioFile(mAudioFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ResponseBody>() {
                            @Override
                            public void onSuccess(final ResponseBody response) {
                                Toast.makeText(getContext(), R.string.thanks_for_sharing, Toast.LENGTH_SHORT).show();
                                mUploadingOverlay.setVisibility(View.GONE);
                                // After a successful upload the send button is disabled.
                                mSendInBtn.setEnabled(false);
                            }

                            @Override
                            public void onError(final Throwable t) {
                                Timber.e(t, "uploadShoutout, onError");
                                Toast.makeText(getContext(), R.string.shout_out_upload_error, Toast.LENGTH_SHORT).show();
                                mUploadingOverlay.setVisibility(View.GONE);
                                // Left enabled, so the upload can be tried again.
                                mSendInBtn.setEnabled(true);
                            }
                        })
        );

    }



    /**
     * Request code that links the request made in checkIfRecordPermissionGranted to the result
     * handled in onRequestPermissionsResult.
     */
    public final static int RECORD_VOICE = 100;
    /**
     * Returns true only when microphone and external-storage write permission are both already
     * granted. Otherwise it asks for both in one request and returns false, and the answer arrives
     * later in onRequestPermissionsResult.
     */
    private boolean checkIfRecordPermissionGranted() {
        if (
                (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) &&
                (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            ) {
            return true;
        }

        ActivityCompat.requestPermissions(getActivity(),
                new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                RECORD_VOICE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the RECORD_VOICE code is acted on; results for any other code get only the
        // superclass handling.
        switch (requestCode) {
            case (RECORD_VOICE): {
                // Results come back in request order, so index 0 is the microphone and index 1 is
                // storage. When both are granted, recording starts right away with a null view.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    recordShoutOut(null);
                } else {
                    Toast.makeText(getActivity(), "You need to allow permissions to record your voice.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
