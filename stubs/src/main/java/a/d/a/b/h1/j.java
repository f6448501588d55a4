// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the selected tracks (TrackSelectionArray).
package a.d.a.b.h1;

public final class j {
}
