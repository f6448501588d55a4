// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// a decoder's counters (DecoderCounters).
package a.d.a.b.z0;

public final class d_2 {
}
