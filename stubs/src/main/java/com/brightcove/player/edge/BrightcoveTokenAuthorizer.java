// Stand-in for the Brightcove player SDK (not served by any registry): the DRM token authorizer;
// keeps the token on the video (property "drmToken") and asks no licence server.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public class BrightcoveTokenAuthorizer {
    public void configure(Video video, String token) {
        video.getProperties().put("drmToken", token);
    }
}
