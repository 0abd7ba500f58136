/*
 * Shows a pull-to-refresh list of recent tracks from DataManager, capped by an integer resource.
 * Each start of the fragment and each pull calls fetchDataUpdate, which empties mDisposables,
 * shows the spinner and subscribes for track list updates. Every emitted list is cut to the cap
 * and handed to the inner adapter. The adapter binds artist, title and, when the thumbnail
 * resource flag allows it, a cover image for each row.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.services.RadioStationHelper;
import com.squareup.picasso.Picasso;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import timber.log.Timber;

public class RecentSongsFragment extends BaseFragment {
    private static final String TAG = "RecentSongsFragment";

    private RecentSongsAdapter mRecentSongsAdapter;

    private int mMaxRecentTracks;

    @BindView(R.id.pull_to_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.song_list_rcv)
    RecyclerView mRecentSongsRv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_songs, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The cap on listed tracks; -1 means no cap.
        mMaxRecentTracks = getResources().getInteger(R.integer.max_recent_track);
        mRecentSongsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecentSongsRv.setAdapter(mRecentSongsAdapter = new RecentSongsAdapter());
        // Pulling down starts a new subscription rather than asking the current one to refresh.
        mSwipeRefreshLayout.setOnRefreshListener(()->fetchDataUpdate());
    }

    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();
        fetchDataUpdate();
    }

    /**
     * Each call replaces the subscription in mDisposables.
     */
    private void fetchDataUpdate() {
        // clear removes every subscription in mDisposables, not only an earlier track list one, so
        // this fragment keeps nothing else there.
        mDisposables.clear();
        mSwipeRefreshLayout.setRefreshing(true);
        mDisposables.add(DataManager.getInstance().subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
            @Override
            public void onNext(List<TrackData> trackList) {
                // The spinner stops on the first emitted list as well as on error and on
                // completion.
                mSwipeRefreshLayout.setRefreshing(false);
                // Cap handling, with a cap of 10: 25 tracks give the first 10 via subList, 7
                // tracks are shown as is, and a cap of -1 passes any list whole. subList is a view
                // over the emitted list, not a copy.
                if (trackList == null) {
                    mRecentSongsAdapter.updateData(null);
                } else if (mMaxRecentTracks == -1 || trackList.size() < mMaxRecentTracks) {
                    mRecentSongsAdapter.updateData(trackList);
                } else {
                    mRecentSongsAdapter.updateData(trackList.subList(0, mMaxRecentTracks));
                }
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                Timber.e(e, "getTrackListing");
            }

            @Override
            public void onComplete() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }));

    }


    @Override
    protected boolean shouldShowAdview() {
        return true;
    }


    class RecentSongsAdapter extends RecyclerView.Adapter<RecentSongsAdapter.ViewHolder> {

        private List<TrackData> mSongs;

        /**
         * Replaces the list reference and redraws every row; null gives an empty list.
         */
        public void updateData(List<TrackData> songs) {
            mSongs = songs;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recent_song_list_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // mSongs is not null here, since getItemCount returns 0 while it is.
            TrackData track = mSongs.get(position);
            holder.mArtistTv.setText(track.getArtist());
            holder.mTitleTv.setText(track.getTitle());

            // When the container was hidden in the holder's constructor, no image is loaded or
            // set.
            if (holder.mThumbContainer.getVisibility() == View.VISIBLE) {
                if (track.hasThumbnail()) {
                    // The default cover fills the row while loading and on failure. A track
                    // without a thumbnail gets the default cover directly, which also replaces any
                    // image left from a recycled row.
                    Picasso.with(getActivity())
                            .load(track.getThumbnailUrl())
                            .fit()
                            .placeholder(RadioStationHelper.getInstance().getDefaultCover())
                            .error(RadioStationHelper.getInstance().getDefaultCover())
                            .into(holder.mThumbImv);
                } else {
                    holder.mThumbImv.setImageResource(RadioStationHelper.getInstance().getDefaultCover());
                }
            }
        }

        @Override
        public int getItemCount() {
            return (mSongs == null) ? 0 : mSongs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.song_artist_tv)
            TextView mArtistTv;

            @BindView(R.id.song_title_tv)
            TextView mTitleTv;

            @BindView(R.id.song_thumbnail_imv)
            ImageView mThumbImv;

            @BindView(R.id.song_thumbnail_container)
            RelativeLayout mThumbContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The show_recent_thumbnail flag is read once per holder, so every row follows the
                // same setting.
                if (!getContext().getResources().getBoolean(R.bool.show_recent_thumbnail)) {
                    mThumbContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    public static RecentSongsFragment newInstance() {
        return new RecentSongsFragment();
    }

}
