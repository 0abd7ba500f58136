/*
 * Thumbnail element whose url attribute is required, so parsing fails when it is missing.
 */
package com.sytetor.core.network.response.track_list;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "thumbnail", strict=false)
public class MediaThumbnail {

    @Attribute(name="url")
    public String url;
}
