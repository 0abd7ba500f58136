/*
 * End-to-end tests of the feed-driven screens. Each test puts feed or stream bodies on routes,
 * launches MainActivity, shows one screen with show, then waits until the station server records
 * the expected image or stream requests before checking rows by view id. The stream test replaces
 * RxJava's computation scheduler with a TestScheduler to step the polling by hand, and icy builds
 * a body in the framing the stream reader expects.
 */
package com.sytetor.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytetor.core.AppTestCase;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackInfo;
import com.sytetor.core.models.TrackInfoFromStream;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.PodcastListFragment;
import com.sytetor.core.ui.fragments.RecentSongsFragment;
import com.sytetor.core.ui.fragments.YouTubeListFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens whose content comes from the station's feeds and stream, served locally.
 */
public class FeedsTest extends AppTestCase {

    @Test
    public void recentSongsOfAFeedStationShowTheChannelTracksUpToTheCapWithTheirThumbnails() {
        StringBuilder more = new StringBuilder();
        // Songs 3 to 6 make six channel items in all, one more than the five rows expected.
        for (int i = 3; i <= 6; i++) {
            more.append("<item><title>Song ").append(i).append("</title></item>");
        }
        // The first track has a thumbnail and an image, the second an image only; the loose item
        // outside the channel is not a track.
        routes.put("/station1/history.xml", ok("<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<item><title>Song 1</title><description>Band 1</description><media:thumbnail url=\""
                + STATION + "/t1.png\"/><image>" + STATION + "/i1.png</image></item><item><title>Song 2</title>"
                + "<image>" + STATION + "/i2.png</image></item>" + more + "</channel><item><title>Loose</title></item></rss>"));
        MainActivity activity = launch();
        show(activity, RecentSongsFragment.newInstance(), "Recent Songs");
        RecyclerView list = activity.findViewById(R.id.song_list_rcv);

        // Track 1's thumbnail and track 2's image are both requested, so an item without a
        // thumbnail falls back to its image.
        waitFor("the tracks and their thumbnails", () -> asked("/t1.png") != null && asked("/i2.png") != null);
        // Six channel items give five rows: the list is capped, and "Loose" outside the channel
        // adds nothing.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Song 1", text(list, 0, R.id.song_title_tv));
        // The item's description is shown as the artist.
        assertEquals("Band 1", text(list, 0, R.id.song_artist_tv));
    }

    @Test
    public void recentSongsOfAStreamStationAddEachNewStreamTitleOnce() {
        // commit is synchronous, so the station choice is stored before launch reads it; index 1
        // is the station served under /station2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("STATION_SELECTION", 1).commit();
        TestScheduler clock = new TestScheduler();
        // Set before launch so the app's polling waits advance only when the test moves the clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        routes.put("/station2/stream", icy("Band - Song"));
        MainActivity activity = launch();
        show(activity, RecentSongsFragment.newInstance(), "Recent Songs");
        RecyclerView list = activity.findViewById(R.id.song_list_rcv);
        // The row proves the title was parsed; the request is needed for the header check below.
        waitFor("the stream's title", () -> list.getChildCount() == 1 && asked("/station2/stream") != null);
        assertEquals("Song", text(list, 0, R.id.song_title_tv));
        assertEquals("Band", text(list, 0, R.id.song_artist_tv));
        // The stream was asked for metadata.
        assertEquals("1", asked("/station2/stream").getHeader("Icy-MetaData"));

        // The next poll reads the same title, the one after a new title. The test clock's queue
        // holds the 20 s wait once a poll is over.
        Queue<?> due = (Queue<?>) getField(clock, "queue");
        // getField reads the TestScheduler's private queue; advancing before the wait is queued
        // would pass over it.
        waitFor("the next poll to be due", () -> !due.isEmpty());
        // This poll reads "Band - Song" again, which must not add a row.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        waitFor("the next poll to be due", () -> !due.isEmpty());
        // The route changes only after the second wait is queued, so the third poll is the first
        // to see the new title.
        routes.put("/station2/stream", icy("Band - Other"));
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        waitFor("the new title", () -> list.getChildCount() == 2);
        // New titles go on top: row 0 is the newest.
        assertEquals("Other", text(list, 0, R.id.song_title_tv));
        assertEquals("Song", text(list, 1, R.id.song_title_tv));
        // A feed track and a stream track are told apart, whichever is asked.
        assertFalse(new TrackInfo("Song", "Band").equals(new TrackInfoFromStream("Song", "Band")));
        assertFalse(new TrackInfoFromStream("Song", "Band").equals(new TrackInfo("Song", "Band")));
    }

    @Test
    public void podcastsListTheEpisodesWithTheFeedLogoAsFallbackAndATapPlaysOne() {
        // Episode 1 has its own itunes:image and episode 2 none, so ep1.png and the channel's
        // logo.png are both requested.
        routes.put("/pod.xml", ok("<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
                + "<title>Pod</title><itunes:image href=\"" + STATION + "/logo.png\"/>"
                + "<item><title>Ep 1</title><enclosure url=\"" + STATION + "/ep1.mp3\"/><itunes:image href=\""
                + STATION + "/ep1.png\"/></item><item><title>Ep 2</title><description>Second</description>"
                + "<pubDate>Mon, 01 Jan 2024</pubDate><enclosure url=\"" + STATION + "/ep2.mp3\"/></item></channel></rss>"));
        MainActivity activity = launch();
        show(activity, PodcastListFragment.newInstance(STATION + "/pod.xml"), "Podcasts");
        RecyclerView list = activity.findViewById(R.id.podcast_list_rcv);

        waitFor("the episodes and their images", () -> asked("/ep1.png") != null && asked("/logo.png") != null);
        assertEquals("Ep 2", text(list, 1, R.id.podcast_title_tv));
        // Row 1's description field shows the pubDate although Ep 2 has a description.
        assertEquals("Mon, 01 Jan 2024", text(list, 1, R.id.podcast_desc_tv));
        // A tap as the list is redrawn, before its next layout, does nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        // No track was requested.
        assertNull(TrackManager.getInstance().getCurrent());
        // idle lets the list lay out again, after which taps act.
        idle();
        list.getChildAt(1).performClick();
        TrackState play = TrackManager.getInstance().getCurrent();
        // The tap plays the episode's enclosure URL as a PodCast track named after its title.
        assertEquals(STATION + "/ep2.mp3", play.mTrackUri.toString());
        assertEquals(TrackState.ContentType.PodCast, play.mContentType);
        assertEquals("Ep 2", play.getTrackName());
    }

    @Test
    public void youTubeListSharesATappedEntryAndKeepsItsListWhenARefreshFails() {
        routes.put("/yt.xml", ok("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<entry><title>Clip</title><link rel=\"alternate\" href=\"https://video.example/watch?v=1\"/>"
                + "<author><name>Station</name></author><media:group><media:thumbnail url=\"" + STATION
                + "/clip.jpg\"/></media:group></entry></feed>"));
        MainActivity activity = launch();
        show(activity, YouTubeListFragment.newInstance(STATION + "/yt.xml"), "Videos");
        RecyclerView list = activity.findViewById(R.id.podcast_list_rcv);
        waitFor("the entry and its thumbnail", () -> asked("/clip.jpg") != null);
        assertEquals("Clip", text(list, 0, R.id.podcast_title_tv));
        assertEquals("Station", text(list, 0, R.id.podcast_desc_tv));

        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        // As with podcasts, a tap before the next layout starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
        list.getChildAt(0).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://video.example/watch?v=1", share.getStringExtra(Intent.EXTRA_TEXT));

        // The refresh now gets a 500; the list must keep its one entry.
        routes.put("/yt.xml", new MockResponse().setResponseCode(500));
        SwipeRefreshLayout pull = activity.findViewById(R.id.pull_to_refresh_l);
        // setRefreshing does not call the listener, so the test calls it itself through the
        // layout's private mListener; the refresh counts as over when the spinner is turned off.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) getField(pull, "mListener")).onRefresh();
        waitFor("the failed refresh", () -> !pull.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void itunesArtworkIsAskedForAt300Pixels() {
        Gson gson = new Gson();
        // The 100-pixel artwork URL "100x100bb" comes back as "300x300bb".
        assertEquals("https://art.example/a/300x300bb.jpg", gson.fromJson(
                "{\"resultCount\":1,\"results\":[{\"artworkUrl100\":\"https://art.example/a/100x100bb.jpg\"}]}",
                ItunesSearchResponse.class).getArtworkUrl());
        // No results give an empty string.
        assertEquals("", gson.fromJson("{\"resultCount\":0,\"results\":[]}", ItunesSearchResponse.class).getArtworkUrl());
    }

    private static MockResponse ok(String body) {
        return new MockResponse().setBody(body);
    }

    /**
     * A stream with ICY metadata after its first 4 bytes of audio.
     */
    private static MockResponse icy(String streamTitle) {
        // Framing: the text is padded with NUL to a multiple of 16, then preceded by one length
        // byte of padded length / 16, after exactly icy-metaint (4) bytes of audio. "Band - Song"
        // gives 26 characters, padded to 32, length byte 2.
        StringBuilder meta = new StringBuilder("StreamTitle='" + streamTitle + "';");
        while (meta.length() % 16 != 0) {
            meta.append('\0');
        }
        return new MockResponse().addHeader("icy-metaint", "4")
                .setBody("abcd" + (char) (meta.length() / 16) + meta + "more audio");
    }

    private static String text(RecyclerView list, int row, int id) {
        // Rows are found by child index, which matches adapter position while the list is
        // unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
