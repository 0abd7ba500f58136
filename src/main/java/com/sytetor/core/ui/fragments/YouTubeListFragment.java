/*
 * Lists YouTube feed entries from a URL in the fragment arguments, with pull-to-refresh.
 * onViewCreated binds the views, attaches the adapter and calls fetchDataUpdate, which requests
 * the feed through APIController on an IO thread and hands the result to the adapter on the main
 * thread. The adapter keeps the entry list and binds the title, author name and thumbnail to each
 * row; a tap on a row passes the entry's link to MiscUtils.shareLink. The refresh spinner is
 * cleared on success, on failure, or when the URL is missing.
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
import com.sytetor.core.network.APIController;
import com.sytetor.core.network.response.youtube.YouTubeEntry;
import com.sytetor.core.network.response.youtube.YouTubeFeedResponse;
import com.sytetor.core.utils.MiscUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class YouTubeListFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the feed URL and onCreate reads it.
     */
    private static final String API_URL_KEY = "apiUrl";
    @BindView(R.id.pull_to_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.podcast_list_rcv)
    RecyclerView mPodcastsRv;


    private String mYouTubeListUrl;

    private YoutubeListAdapter mYoutubeListAdapter;


    public static YouTubeListFragment newInstance(String youTubeApiUrl) {

        YouTubeListFragment fragment = new YouTubeListFragment();
        Bundle args = new Bundle();
        args.putString(API_URL_KEY, youTubeApiUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the URL stored by newInstance, so the fragment depends on being created through
        // it.
        mYouTubeListUrl = getArguments().getString(API_URL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_podcasts, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mPodcastsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mYoutubeListAdapter = new YoutubeListAdapter();
        mPodcastsRv.setAdapter(mYoutubeListAdapter);
        // A pull runs the same request as the first load; the layout shows its own spinner during
        // the pull.
        mSwipeRefreshLayout.setOnRefreshListener(() -> fetchDataUpdate());
        // The spinner is shown before the request starts. onNext or onError clears it, or
        // fetchDataUpdate at once when there is no URL.
        mSwipeRefreshLayout.setRefreshing(true);
        fetchDataUpdate();
    }

    private void fetchDataUpdate() {

        // A null or empty URL is logged, the spinner stops and no request is made.
        if (TextUtils.isEmpty(mYouTubeListUrl)) {
            Timber.e("mYouTubeListUrl null");
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The subscription goes into mDisposables from the base class. subscribeOn(io) keeps the
        // network call off the main thread, and observeOn(mainThread) delivers onNext and onError
        // back on it, where views may be touched.
        mDisposables.add(APIController.getInstance().getYoutubeList(mYouTubeListUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<YouTubeFeedResponse>() {

                    @Override
                    public void onNext(YouTubeFeedResponse response) {

                        // Each response replaces the whole list.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response == null) {
                            mYoutubeListAdapter.updateData(null);
                        } else {
                            mYoutubeListAdapter.updateData(response);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure the rows already shown stay, and the error is only logged.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Timber.e(e, "getTrackListing");

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    @Override
    protected boolean shouldShowAdview() {
        return true;
    }

    class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.ViewHolder> {


        /**
         * Entries of the latest response; null until the first one arrives, so the list has no
         * rows until then.
         */
        private List<YouTubeEntry> mEntries;

        /**
         * Returns null while no data is loaded, or for no position (a row tapped before the list
         * is laid out again). A position outside the list throws.
         */
        private YouTubeEntry getEntryAt(int position) {

            return mEntries == null || position == RecyclerView.NO_POSITION ? null : mEntries.get(position);
        }

        public YoutubeListAdapter() {

        }

        /**
         * Replaces the list with the response's items and redraws every row, with no diff.
         */
        public void updateData(YouTubeFeedResponse data) {

            mEntries = data.getYouTubeItems();
            notifyDataSetChanged();
        }

        @Override
        public YoutubeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.mTitleTv.setText(mEntries.get(position).getTitle());
            // The author name fills the description line.
            holder.mDescTv.setText(mEntries.get(position).getAuthorName());

            final String thumbUrl = mEntries.get(position).getThumbnailUrl();
            // An empty URL sets the default drawable directly, which also replaces an image left
            // in a recycled holder. Otherwise Picasso loads the image sized to the view by fit,
            // showing the same drawable while loading and on failure.
            if (!TextUtils.isEmpty(thumbUrl)) {
                Picasso.with(getActivity())
                        .load(thumbUrl)
                        .fit()
                        .placeholder(R.drawable.ic_podcast_thumb)
                        .error(R.drawable.ic_podcast_thumb)
                        .into(holder.mThumbImv);
            } else {
                holder.mThumbImv.setImageResource(R.drawable.ic_podcast_thumb);
            }
        }

        @Override
        public int getItemCount() {

            return mEntries == null ? 0 : mEntries.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.podcast_title_tv)
            TextView mTitleTv;
            @BindView(R.id.podcast_desc_tv)
            TextView mDescTv;
            @BindView(R.id.podcast_thumbnail_imv)
            ImageView mThumbImv;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // The position is read at tap time, not at bind time, because rows can move after
                // binding; getEntryAt returns null for NO_POSITION, and only a non-empty link is
                // passed on.
                itemView.setOnClickListener(view -> {
                    YouTubeEntry entry = getAdapter().getEntryAt(getAdapterPosition());
                    if (entry != null && !TextUtils.isEmpty(entry.getLink())) {
                        MiscUtils.shareLink(entry.getLink());
                    }
                });
            }

            /**
             * Gives the holder the enclosing adapter so the click handler can reach its private
             * getEntryAt.
             */
            private YoutubeListAdapter getAdapter() {

                return YoutubeListAdapter.this;
            }
        };
    }
}
