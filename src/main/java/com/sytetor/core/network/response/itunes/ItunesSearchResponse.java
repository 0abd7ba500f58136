/*
 * Gson-mapped iTunes search result reduced to one artwork URL, taken from the first result. It is
 * empty when there are no results or no artwork.
 */
package com.sytetor.core.network.response.itunes;

import android.text.TextUtils;

import java.util.List;

public class ItunesSearchResponse {

    public int resultCount;

    public List<Result> results;

    class Result {
        String artworkUrl100;
        String artistName;
        String trackName;
    }

    public String getArtworkUrl() {
        if (results == null || results.size() == 0) {
            return "";
        }
        String url = results.get(0).artworkUrl100;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Asks for a larger rendition by rewriting the size in the path, e.g. ".../100x100bb.jpg"
        // becomes ".../300x300bb.jpg".
        url = url.replaceAll("100x100", "300x300");
        return url;
    }
}
