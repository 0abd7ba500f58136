/*
 * Loads a podcast feed from a URL passed in the fragment's arguments, lists its episodes, and
 * plays a tapped episode's stream through TrackManager. newInstance stores the URL and onCreate
 * reads it. onViewCreated binds the views, sets the adapter, starts the first load and wires
 * pull-to-refresh to the same fetch. Each fetch asks APIController on an io thread and handles the
 * result on the main thread, stopping the spinner and replacing the adapter data. Subscriptions
 * stay in mDisposables until the fragment is destroyed.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.APIController;
import com.sytetor.core.network.response.podcasts.PodCastItem;
import com.sytetor.core.network.response.podcasts.PodCastListResponse;
import com.sytetor.core.services.TrackManager;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class PodcastListFragment extends BaseFragment {

    static final private String TAG = "PodcastListFragment";

    /**
     * The URL goes into the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static PodcastListFragment newInstance(final String apiUrl) {

        PodcastListFragment podcastListFragment = new PodcastListFragment();

        Bundle b = new Bundle();
        b.putString(API_URL_KEY, apiUrl);
        podcastListFragment.setArguments(b);

        return podcastListFragment;
    }

    static final private String API_URL_KEY = "apiUrl";

    @BindView(R.id.podcast_list_rcv)
    RecyclerView mPodcastsRv;
    @BindView(R.id.pull_to_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private PodcastsAdapter mPodcastsAdapter;

    private String mPodcastListUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance; getArguments returns null for a
        // fragment given no arguments.
        mPodcastListUrl = getArguments().getString(API_URL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_podcasts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mPodcastsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPodcastsAdapter = new PodcastsAdapter();
        mPodcastsRv.setAdapter(mPodcastsAdapter);

        // Each pull adds a new subscription to mDisposables; these are cleared only on destroy.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            fetchDataUpdate();
        });

        // The spinner goes on before the request, which clears it, or at once when there is no URL.
        mSwipeRefreshLayout.setRefreshing(true);
        fetchDataUpdate();
    }

    private void fetchDataUpdate() {

        // An empty or missing URL only logs, stops the spinner and makes no request.
        if (TextUtils.isEmpty(mPodcastListUrl)) {
            Timber.e("mPodcastListUrl null");
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        mDisposables.add(APIController.getInstance()
                .getPodcasts(mPodcastListUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PodCastListResponse>() {
                    @Override
                    public void onNext(PodCastListResponse podCastListResponse) {
                        // The spinner is stopped in both onNext and onError, so a failed request
                        // does not leave it spinning.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (podCastListResponse == null) {
                            mPodcastsAdapter.updateData(null);
                            return;
                        }
                        Timber.v("PodCastListResponse.url: " + podCastListResponse.getPodcastImageUrl());
                        mPodcastsAdapter.updateData(podCastListResponse);
                    }

                    @Override
                    public void onError(Throwable t) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Timber.e(t, "getTrackListing");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    class PodcastsAdapter extends RecyclerView.Adapter<PodcastsAdapter.ViewHolder> {

        /**
         * null until the first response arrives; getItemCount then reports zero rows.
         */
        private List<PodCastItem> mPodcasts;
        /**
         * The feed's logo, used for any episode that has no image of its own.
         */
        private String mPodcastLogoUrl;

        /**
         * Returns null when no data has loaded yet, or for no position (a row tapped before the
         * list is laid out again).
         */
        private PodCastItem getPodCastItemAt(int position) {
            // For example, with data loaded, position 2 returns the third item; NO_POSITION
            // returns null, and the click handler then ignores the tap.
            return mPodcasts == null || position == RecyclerView.NO_POSITION ? null : mPodcasts.get(position);
        }

        public PodcastsAdapter() {
        }

        public void updateData(PodCastListResponse podCastListResponse) {
            // The lists are replaced, not merged, so a refresh shows only the newest response.
            mPodcasts = podCastListResponse.getPodCastItems();
            mPodcastLogoUrl = podCastListResponse.getPodcastImageUrl();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_list_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTitleTv.setText(mPodcasts.get(position).getTitle());
            holder.mDescTv.setText(mPodcasts.get(position).getPubDateString());
            // An episode with an empty image URL falls back to the feed logo; if both are empty,
            // the default drawable is used below.
            String imageUrl = TextUtils.isEmpty(mPodcasts.get(position).getImageUrl()) ? mPodcastLogoUrl : mPodcasts.get(position).getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // fit() scales the image to the measured size of the ImageView. The placeholder
                // shows while the image loads, and the same drawable is shown if loading fails.
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .fit()
                        .placeholder(R.drawable.ic_podcast_thumb)
                        .error(R.drawable.ic_podcast_thumb)
                        .into(holder.mThumbImv);
            } else {
                // Load default image
                holder.mThumbImv.setImageResource(R.drawable.ic_podcast_thumb);
            }

        }

        @Override
        public int getItemCount() {
            return mPodcasts == null ? 0 : mPodcasts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.podcast_title_tv)
            TextView mTitleTv;
            @BindView(R.id.podcast_desc_tv)
            TextView mDescTv;
            @BindView(R.id.podcast_thumbnail_imv)
            ImageView mThumbImv;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);

                // The position is read at tap time, so after the data changes it still points into
                // the current list.
                v.setOnClickListener(view -> {
                    PodCastItem podCastItem = getPodCastItemAt(getAdapterPosition());
                    if (podCastItem == null || TextUtils.isEmpty(podCastItem.getStreamUrl())) {
                        return;
                    }

                    // Plays the episode's stream URL as podcast content. The details use the
                    // episode's own image URL, not the feed logo fallback used for the row.
                    TrackManager.getInstance().requestTrackChange(new TrackState(TrackState.Action.Play, TrackState.SourceType.Stream,
                            TrackState.ContentType.PodCast, podCastItem.getStreamUrl())
                            .setTrackDetails(podCastItem.getTitle(), podCastItem.getDescription(), podCastItem.getImageUrl()));
                });
            }
        }
    }


    @Override
    protected boolean shouldShowAdview() {
        return true;
    }
}
