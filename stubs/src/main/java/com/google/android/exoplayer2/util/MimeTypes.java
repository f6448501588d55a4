// Stand-in for the ExoPlayer engine (a media renderer; see README): the MIME types the app names.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String APPLICATION_MPD = "application/dash+xml";
    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String APPLICATION_SS = "application/vnd.ms-sstr+xml";

    private MimeTypes() {
    }
}
