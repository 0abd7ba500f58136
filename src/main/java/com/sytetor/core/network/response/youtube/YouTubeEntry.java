/*
 * One entry of a YouTube Atom feed, with an optional title, publish date, link, author and a
 * media-prefixed group that holds a thumbnail. Each getter walks into its nested object and
 * returns null when any step is missing, so callers must check each value.
 */
package com.sytetor.core.network.response.youtube;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class YouTubeEntry {

    @Element(required = false)
    private String title;

    /**
     * Only the href attribute is read; the link element's text is ignored.
     */
    @Element(required = false)
    public Link link;

    @Element(name = "published", required = false)
    private String published;

    /**
     * Media-prefixed group element, read only for its thumbnail.
     */
    @Element(required = false)
    @Namespace(prefix = "media")
    public MediaGroup group;

    @Element(required = false)
    public Author author;

    public static class MediaThumbnail {

        @Attribute(required = false, name="url")
        public String url;
    }

    public static class MediaGroup {

        @Element(name = "thumbnail", required = false)
        @Namespace(prefix = "media")
        public MediaThumbnail thumbnail;
    }

    public static class Author {
        @Element(required = false)
        public String name;
    }

    public static class Link {

        @Attribute(required = false, name="href")
        public String href;
    }

    public String getThumbnailUrl() {
        // Both checks are needed because the group and its thumbnail are each optional.
        if (group != null && group.thumbnail != null) {
            return group.thumbnail.url;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getPubDateString() {
        return published;
    }

    public String getAuthorName() {
        if (author != null) {
            // Can still be null when the author element lacks a name.
            return author.name;
        }
        return null;
    }

    public String getLink() {
        if (link != null) {
            return link.href;
        }
        return null;
    }
}
