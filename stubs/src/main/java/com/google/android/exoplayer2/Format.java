// Stand-in for the ExoPlayer engine (a media renderer; see README): a track's format, with the
// fields the app reads under the names it reads them by (n label, o language, x sample MIME type).
package com.google.android.exoplayer2;

public final class Format {
    public final String n;
    public final String o;
    public final String x;

    public Format(String label, String language, String sampleMimeType) {
        this.n = label;
        this.o = language;
        this.x = sampleMimeType;
    }
}
