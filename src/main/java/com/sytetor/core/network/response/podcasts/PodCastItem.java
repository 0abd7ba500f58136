/*
 * One podcast episode from an RSS item. Every element is optional and stays null when missing. The
 * stream URL comes from the enclosure's url attribute and the image from the image element's href.
 * Each getter returns an empty string when its element is absent, but null when the element exists
 * without the attribute.
 */
package com.sytetor.core.network.response.podcasts;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="item", strict=false)
public class PodCastItem {

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String link;

    @Element(name = "pubDate", required = false)
    private String pubDate;

    @Element(required = false)
    public Enclosure enclosure;

    @Element(name = "image", required = false)
    public Image image;

    public static class Enclosure {

        @Attribute(required = false, name="url")
        public String url;
    }

    public static class Image {

        @Attribute(required = false, name="href")
        public String href;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDateString() {
        return pubDate;
    }

    public String getImageUrl() {
        if (image == null ) {
            return "";
        }
        return image.href;
    }

    public String getStreamUrl() {
        if (enclosure == null) {
            return "";
        }
        return enclosure.url;
    }
}
