/*
 * Finds the track now playing on an ICY radio stream with one HTTP connection per refresh.
 * refreshMeta uses skipFully to pass the audio before the first metadata block, reads that block
 * and hands its text to parse, which overwrites the two fields the getters return.
 */
package com.sytetor.core.models;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ICY metadata of a radio stream: the stream is asked for metadata, the audio before
 * the first metadata block is skipped, and StreamTitle='Artist - Title' gives artist and title.
 */
public class IcyStreamMeta {
    /**
     * Non-greedy, so the match ends at the first "';": in "StreamTitle='A - B';StreamUrl='x';" the
     * group is "A - B".
     */
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    private final URL mStreamUrl;
    private String mArtist = "";
    private String mTitle = "";

    public IcyStreamMeta(URL streamUrl) {
        mStreamUrl = streamUrl;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getTitle() {
        return mTitle;
    }

    public void refreshMeta() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) mStreamUrl.openConnection();
        // Asks the server to interleave metadata with the audio; when it doesn't, the icy-metaint
        // check below fails the refresh.
        connection.setRequestProperty("Icy-MetaData", "1");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream stream = connection.getInputStream()) {
            String metaInt = connection.getHeaderField("icy-metaint");
            if (metaInt == null) {
                throw new IOException("The stream sends no ICY metadata");
            }
            skipFully(stream, Integer.parseInt(metaInt.trim()));
            // The length byte counts 16-byte units, so 2 means a 32-byte block; end of stream
            // gives -1 * 16 = -16, caught next, and 0 gives an empty block and so an empty artist
            // and title.
            int length = stream.read() * 16;
            if (length < 0) {
                throw new IOException("The stream ended before its metadata");
            }
            byte[] block = new byte[length];
            int read = 0;
            // One read may return fewer bytes than asked, so it loops until the whole block is in.
            while (read < length) {
                int count = stream.read(block, read, length - read);
                if (count < 0) {
                    throw new IOException("The stream ended inside its metadata");
                }
                read += count;
            }
            parse(new String(block, StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private void parse(String metadata) {
        Matcher matcher = STREAM_TITLE.matcher(metadata);
        String streamTitle = matcher.find() ? matcher.group(1) : "";
        // Only the first " - " splits: "A - B - C" gives artist "A" and title "B - C".
        int separator = streamTitle.indexOf(" - ");
        if (separator < 0) {
            mArtist = "";
            mTitle = streamTitle.trim();
        } else {
            mArtist = streamTitle.substring(0, separator).trim();
            mTitle = streamTitle.substring(separator + 3).trim();
        }
    }

    private static void skipFully(InputStream stream, long count) throws IOException {
        while (count > 0) {
            long skipped = stream.skip(count);
            // skip may return 0 before the end, so a single read() tells end of stream apart from
            // a stall and counts as one byte skipped.
            if (skipped <= 0) {
                if (stream.read() < 0) {
                    throw new IOException("The stream ended before its metadata");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
