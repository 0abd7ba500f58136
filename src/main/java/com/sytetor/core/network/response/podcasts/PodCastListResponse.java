package com.sytetor.core.network.response.podcasts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A podcast's RSS document: the channel with its episodes.
 */
@Root(name = "rss", strict = false)
public class PodCastListResponse {

    @Element(name = "channel")
    public Channel channel;

    public List<PodCastItem> getPodCastItems() {
        return channel.itemList;
    }

    /**
     * The feed's own logo, "" when it has none.
     */
    public String getPodcastImageUrl() {
        return channel.getImageUrlIfAvailable();
    }
}
