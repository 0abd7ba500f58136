/*
 * SimpleXML mapping of a podcast feed channel, holding its title, an optional date, any inline
 * image elements and the episode items. getImageUrlIfAvailable scans the images in document order
 * and returns the first non-empty href. It returns an empty string when there are no images or
 * none carries an href.
 */
package com.sytetor.core.network.response.podcasts;

import android.text.TextUtils;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@NamespaceList({
        @Namespace(prefix = "atom", reference = "http://www.w3.org/2005/Atom")
})
@Root(strict=false)
public class Channel {

    @Element
    String title;

    @Element(required = false, name = "pubDate")
    String pubDate;

    // Inline, so every image child directly under the channel is collected without a wrapping list
    // element.
    @ElementList(entry = "image", inline = true, required = false)
    public List<Image> images;

    // Required, so parsing fails if the channel has no item elements.
    @ElementList(name = "item", inline=true, required = true)
    public List<PodCastItem> itemList;

    public static class Image {

        @Attribute(required = false)
        public String rel;

        @Attribute(required = false, name = "type")
        public String contentType;

        @Attribute(required = false)
        public String href;

        @Text(required = false)
        public String link;
    }

    public String getImageUrlIfAvailable() {
        if (images == null || images.size() == 0) {
            return "";
        }
        for (Image image : images) {
            // Images that carry only text content and no href attribute are skipped.
            if (!TextUtils.isEmpty(image.href)) {
                return image.href;
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "";
    }

}
