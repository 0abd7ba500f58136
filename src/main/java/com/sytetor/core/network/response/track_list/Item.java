/*
 * One entry of a track-history feed, exposed as TrackData with the description serving as the
 * artist. The thumbnail comes from the thumbnail element's url, else the image text, else null.
 * hasThumbnail accepts it only when URLUtil sees a valid URL, so null or malformed values give
 * false.
 */
package com.sytetor.core.network.response.track_list;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sytetor.core.models.TrackData;

import org.simpleframework.xml.Element;

public class Item implements TrackData {

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String link;

    @Element(name = "thumbnail", required = false)
    private MediaThumbnail thumbnail;

    @Element(required = false)
    private String image;

    @Override
    public String getThumbnailUrl() {
        // A thumbnail element wins even when image is also set, and its url is returned as is.
        if (thumbnail != null) {
            return thumbnail.url;
        } else if (!TextUtils.isEmpty(image)) {
            return image;
        } else {
            return null;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArtist() {
        return description;
    }

    @Override
    public boolean hasThumbnail() {
        return URLUtil.isValidUrl(getThumbnailUrl());
    }

    @Override
    public String toString() {
        return "title: " + title + "\ndescription: " + description + "\nthumbnailUrl: " + getThumbnailUrl();
    }
}
