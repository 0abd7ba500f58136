/*
 * Root of a YouTube feed that gathers every entry element into entryList. getYouTubeItems returns
 * that list itself, not a copy, and it can be null when no entry is present.
 */
package com.sytetor.core.network.response.youtube;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "atom", reference = "http://www.w3.org/2005/Atom")
})
@Root(strict=false)
public class YouTubeFeedResponse {

    @ElementList(entry = "entry", inline = true, required = false)
    public List<YouTubeEntry> entryList;

    public List<YouTubeEntry> getYouTubeItems() {
        return entryList;
    }
}
