// Stand-in for the Brightcove player SDK (not served by any registry): the error of a video JSON
// that gives no video.
package com.brightcove.player.edge;

public class VideoParseException extends Exception {
    public VideoParseException(String message) {
        super(message);
    }
}
