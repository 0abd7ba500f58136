/*
 * Root of a track-history feed that accepts items either nested under a channel element or placed
 * directly under the root, both optional. getTrackList returns a new list holding the nested items
 * when present, otherwise the direct ones, otherwise nothing. The two sources are never merged.
 */
package com.sytetor.core.network.response.track_list;

import com.sytetor.core.models.TrackData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TrackListing {

    @ElementList(inline = true, required = false)
    @Path("channel")
    private List<Item> items;

    /**
     * Used only when no channel-level items were parsed.
     */
    @ElementList(inline = true, required = false)
    private List<Item> otherItems;

    @Override
    public String toString() {
        return "Items count: " + (items == null ? (otherItems == null ? 0 : otherItems.size()) : items.size());
    }

    public List<TrackData> getTrackList() {

        ArrayList<TrackData> trackList = new ArrayList<>();
        if (items != null) {
            trackList.addAll(items);
        } else if (otherItems != null) {
            trackList.addAll(otherItems);
        }
        return trackList;
    }
}
