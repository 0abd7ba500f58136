/*
 * Lists notices from the app database in a RecyclerView and opens a dialog for a tapped one.
 * onViewCreated builds the list and its adapter. Each start subscribes to noticesDao().getAll(),
 * and every list it emits replaces the adapter data and switches list visibility. Stop clears the
 * subscription. Tapping a row calls showNoticeDialog, which marks that notice as seen. The ad view
 * is shown on this screen.
 */
package com.sytetor.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.room.entities.Notice;
import com.sytetor.core.utils.MiscUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class NoticesFragment extends BaseFragment {


    public static NoticesFragment newInstance() {
        return new NoticesFragment();
    }

    private RecyclerView mNoticesView;
    private NoticesAdapter mNoticesAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notices_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Notices
        mNoticesView = view.findViewById(R.id.notices_rcview);
        mNoticesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity is passed in as the context later used to build notice dialogs.
        mNoticesAdapter = new NoticesAdapter(getActivity());
        mNoticesView.setAdapter(mNoticesAdapter);

    }

    @Override
    protected boolean shouldShowAdview() {
        return true;
    }

    /**
     * Subscribed on start, after onViewCreated, so the adapter and list view already exist when
     * results arrive. The subscription ends on stop.
     */
    @Override
    protected void onFragmentStarted() {
        // The base call runs first, so the ad view is toggled before the subscription starts.
        super.onFragmentStarted();


        // Hook into the observers for any notice updates
        mDisposables.add(SyteTorApp.getAppDatabase()
                .noticesDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<Notice>>() {
                    @Override
                    public void onNext(List<Notice> notices) {
                        // The adapter accepts a null list, which gives an item count of zero.
                        mNoticesAdapter.updateData(notices);
                        if (notices != null && notices.size() != 0) {
                            mNoticesView.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
                            mNoticesView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On error the list is only hidden; the adapter keeps the last data it
                        // received.
                        mNoticesView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));


    }

    @Override
    protected void onFragmentStopped() {
        super.onFragmentStopped();
        // Without this clear, each start would add another subscription to the same query. clear()
        // leaves the container reusable for the next start.
        mDisposables.clear();
    }


    public class NoticesAdapter extends RecyclerView.Adapter<NoticesAdapter.ViewHolder> {

        private Context mContext;
        /**
         * Holds the reference it is given, not a copy; it is null until the first emission.
         */
        private List<Notice> mNotices;


        public NoticesAdapter(Context context) {
            mContext = context;
        }

        /**
         * Redraws every row, because the whole list is replaced at once.
         */
        public void updateData(List<Notice> noticeList) {
            mNotices = noticeList;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(NoticesAdapter.ViewHolder holder, int position) {
            holder.mNoticeTitle.setText(mNotices.get(position).getTitle());
            holder.mNoticeBody.setText(mNotices.get(position).getBody());
            // The adapter is a non-static inner class, so this calls the fragment's getString,
            // using the notice's formatted date as the format argument.
            holder.mNoticeTimestamp.setText(getString(R.string.notice_received, mNotices.get(position).getFormattedDateStamp()));
        }


        @Override
        public int getItemCount() {
            return mNotices == null ? 0 : mNotices.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mNoticeTitle, mNoticeBody, mNoticeTimestamp;

            public ViewHolder(View v) {
                super(v);

                mNoticeTitle = v.findViewById(R.id.notice_title_tv);
                mNoticeBody = v.findViewById(R.id.notice_body_tv);
                mNoticeTimestamp = v.findViewById(R.id.notice_timestamp_tv);

                v.setOnClickListener(view -> {
                    // Position is read at tap time, not bind time, so it indexes the current list.
                    // A row tapped before the list is laid out again has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Indexes the adapter's current list, the same one getAdapterPosition refers
                    // to.
                    Notice noticeTapped = mNotices.get(getAdapterPosition());
                    showNoticeDialog(mContext, noticeTapped);

                });
            }
        }
    }

    /**
     * Static, so any screen with a Context can open a notice without this fragment.
     */
    public static void showNoticeDialog(Context c, Notice noticeTapped) {
        // The dialog message is the extra message when it is non-empty, and the body otherwise.
        AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(c, R.style.NoticeAlertDialogStyle))
                .setTitle(noticeTapped.getTitle())
                .setMessage(TextUtils.isEmpty(noticeTapped.getExtraMsg()) ? noticeTapped.getBody() : noticeTapped.getExtraMsg())
                .setNegativeButton(R.string.ok, (dialog, which) -> {

                });

        // Only display view button if there is actionable
        if (!TextUtils.isEmpty(noticeTapped.getExtraActionable())) {
            // The view button opens the actionable text through MiscUtils.goWebsite.
            b.setPositiveButton(R.string.view, (dialog, which) -> {
                MiscUtils.goWebsite(noticeTapped.getExtraActionable());
            });
        }

        b.create().show();
        // The notice is marked seen as soon as the dialog is shown, not when it is dismissed,
        // since show() returns at once.
        Notice.setAsSeen(noticeTapped);
    }

}
