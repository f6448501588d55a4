/*
 * Wraps an ExoPlayer supplied by a subclass and adds lookups over the track selector's c data.
 * Subclasses provide getPlayer(), getTrackSelector() and setTrackOverride(). getTrackGroupIndex
 * maps a track type to an index into c.c, and getTrackInfos turns that index into a list of
 * TrackEntry values. getTrackFormat and getSelectedTrackIndex both call those two, in that order.
 * The track positions those last two take or return are positions in getTrackInfos' list, not
 * group indices, so they shift whenever empty groups are skipped.
 */
package app.player;

import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;

import b3.m_2;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import d4.m0_2;
import d4.s_2;

import java.util.ArrayList;

import w4.h_2;

/**
 * Every ExoPlayer call is forwarded to whatever getPlayer() returns. getPlayer() is called once for the
 * null check and again for the call, so it must return the same object both times. When it is
 * null, setters do nothing and getters return a fixed fallback: 0, false, null or a shared
 * constant.
 */
public abstract class PlayerWrapper implements ExoPlayer {

    /**
     * Holds a group's first Format and that group's index within its TrackGroupArray, as built by
     * getTrackInfos.
     */
    public static final class TrackEntry extends Pair<Format, Integer> {

        public TrackEntry(Format first, Integer second) {
            super(first, second);
        }
    }

    public interface Listener {

    }

    /**
     * A null result also makes the track helpers report nothing: getTrackInfos gives an empty
     * list, getTrackGroupIndex and getSelectedTrackIndex give -1, and getTrackFormat gives null.
     */
    public abstract ExoPlayer getPlayer();
    /**
     * Null here, or a null c field, gives the same not-found answers in the track helpers, while
     * the forwarded player calls keep working.
     */
    public abstract DefaultTrackSelector getTrackSelector();

    @Override
    public final void a() {
        if (getPlayer() != null) {
            getPlayer().a();
        }
    }

    @Override
    public final void N(AnalyticsListener listener) {
        if (getPlayer() != null) {
            getPlayer().N(listener);
        }
    }

    @Override
    public final void e() {
        if (getPlayer() != null) {
            getPlayer().e();
        }
    }

    @Override
    public final void J(s_2 mediaSource) {
        if (getPlayer() != null) {
            getPlayer().J(mediaSource);
        }
    }

    @Override
    public final void t(s_2 mediaSource, long positionMs) {
        if (getPlayer() != null) {
            getPlayer().t(mediaSource, positionMs);
        }
    }

    @Override
    public final int G() {
        if (getPlayer() != null) {
            return getPlayer().G();
        }
        return 0;
    }

    @Override
    public final int H() {
        if (getPlayer() != null) {
            return getPlayer().H();
        }
        return 0;
    }

    @Override
    public final int m() {
        if (getPlayer() != null) {
            return getPlayer().m();
        }
        return 0;
    }

    @Override
    public final boolean D() {
        if (getPlayer() != null) {
            return getPlayer().D();
        }
        return false;
    }

    @Override
    public final boolean K() {
        if (getPlayer() != null) {
            return getPlayer().K();
        }
        return false;
    }

    @Override
    public final boolean P() {
        if (getPlayer() != null) {
            return getPlayer().P();
        }
        return false;
    }

    @Override
    public final int o() {
        if (getPlayer() != null) {
            return getPlayer().o();
        }
        return 0;
    }

    @Override
    public final Tracks C() {
        if (getPlayer() != null) {
            return getPlayer().C();
        }
        return Tracks.n;
    }

    @Override
    public final boolean g() {
        if (getPlayer() != null) {
            return getPlayer().g();
        }
        return false;
    }

    @Override
    public final void pause() {
        if (getPlayer() != null) {
            getPlayer().pause();
        }
    }

    @Override
    public final void v() {
        if (getPlayer() != null) {
            getPlayer().v();
        }
    }

    @Override
    public final long h() {
        if (getPlayer() != null) {
            return getPlayer().h();
        }
        return 0;
    }

    @Override
    public final int s() {
        if (getPlayer() != null) {
            return getPlayer().s();
        }
        return 0;
    }

    @Override
    public final long i() {
        if (getPlayer() != null) {
            return getPlayer().i();
        }
        return 0;
    }

    @Override
    public final boolean k() {
        if (getPlayer() != null) {
            return getPlayer().k();
        }
        return false;
    }

    @Override
    public final Timeline M() {
        if (getPlayer() != null) {
            return getPlayer().M();
        }
        return Timeline.m;
    }

    @Override
    public final void b(PlaybackParameters playbackParams) {
        if (getPlayer() != null) {
            getPlayer().b(playbackParams);
        }
    }

    @Override
    public final PlaybackParameters d() {
        if (getPlayer() != null) {
            return getPlayer().d();
        }
        return PlaybackParameters.p;
    }

    @Override
    public final boolean n() {
        if (getPlayer() != null) {
            return getPlayer().n();
        }
        return false;
    }

    @Override
    public final boolean q() {
        if (getPlayer() != null) {
            return getPlayer().q();
        }
        return false;
    }

    @Override
    public final long getDuration() {
        if (getPlayer() != null) {
            return getPlayer().getDuration();
        }
        return 0;
    }

    @Override
    public final long getCurrentPosition() {
        if (getPlayer() != null) {
            return getPlayer().getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final long y() {
        if (getPlayer() != null) {
            return getPlayer().y();
        }
        return 0;
    }

    @Override
    public final void f(Surface surface) {
        if (getPlayer() != null) {
            getPlayer().f(surface);
        }
    }

    @Override
    public final void O(TextureView textureView) {
        if (getPlayer() != null) {
            getPlayer().O(textureView);
        }
    }

    @Override
    public final CueGroup F() {
        if (getPlayer() != null) {
            return getPlayer().F();
        }
        return CueGroup.n;
    }

    @Override
    public final float p() {
        if (getPlayer() != null) {
            return getPlayer().p();
        }
        return 0;
    }

    @Override
    public final void setVolume(float volume) {
        if (getPlayer() != null) {
            getPlayer().setVolume(volume);
        }
    }

    @Override
    public final boolean z() {
        if (getPlayer() != null) {
            return getPlayer().z();
        }
        return false;
    }

    @Override
    public final MediaItem l() {
        if (getPlayer() != null) {
            return getPlayer().l();
        }
        return null;
    }

    @Override
    public final int getAudioSessionId() {
        if (getPlayer() != null) {
            return getPlayer().getAudioSessionId();
        }
        return 0;
    }

    @Override
    public final Format B() {
        if (getPlayer() != null) {
            return getPlayer().B();
        }
        return null;
    }

    @Override
    public final m_2 c() {
        // Goes through this wrapper's w() rather than forwarding c() to the player, so it shares
        // w()'s null fallback.
        return w();
    }

    @Override
    public final m_2 w() {
        if (getPlayer() != null) {
            return getPlayer().w();
        }
        return null;
    }

    @Override
    public final void r(AnalyticsListener listener) {
        if (getPlayer() != null) {
            getPlayer().r(listener);
        }
    }

    @Override
    public final int A() {
        if (getPlayer() != null) {
            return getPlayer().A();
        }
        // The fallback here is 1, not the 0 that the other int getters use.
        return 1;
    }

    // API's for tracks:
    public abstract void setTrackOverride(final int trackType, final int index);

    /**
     * rendererIndex is used directly as an index into c.c. A negative value gives an empty list,
     * and a value past the array's end throws. Groups whose m is 0 are skipped, so list positions
     * and group indices can differ. For example, groups with m of 2, 0 and 1 give entries holding
     * second values 0 and 2.
     */
    public final ArrayList<TrackEntry> getTrackInfos(final int rendererIndex) {
        final ArrayList<TrackEntry> tracks = new ArrayList<>();
        // A null player alone also gives the empty list, even when the selector holds track data.
        if (rendererIndex >= 0 && getPlayer() != null && getTrackSelector() != null && getTrackSelector().c != null) {
            final TrackGroupArray trackGroups = getTrackSelector().c.c[rendererIndex];
            for (int i = 0; i < trackGroups.m; i++) {
                final m0_2 trackGroup = trackGroups.a(i);
                if (trackGroup.m > 0) {
                    // Only the first Format of each group is kept, so a group holding several
                    // formats yields one entry.
                    final Format format = trackGroup.p[0];
                    tracks.add(new TrackEntry(format, i));
                }
            }
        }
        return tracks;
    }

    /**
     * trackType picks the renderer through getTrackGroupIndex, and index is a position in the
     * resulting list. With groups whose m is 2, 0 and 1, index 1 returns the first Format of group
     * 2. An unmatched type gives -1 and so an empty list, and any out-of-range index gives null.
     */
    public final Format getTrackFormat(final int trackType, final int index) {
        final ArrayList<TrackEntry> tracks = getTrackInfos(getTrackGroupIndex(trackType));
        final TrackEntry track = index >= 0 && index < tracks.size() ? tracks.get(index) : null;
        return track != null ? track.first : null;
    }

    /**
     * Returns the first i below a whose c[i].m is positive and whose b[i] equals trackType. For
     * example, with b of 1, 2, 2 and c[1].m of 0, trackType 2 gives 2, not 1. It returns -1 when
     * nothing matches or the player or selector data is missing.
     */
    public final int getTrackGroupIndex(final int trackType) {
        if (getPlayer() != null && getTrackSelector() != null && getTrackSelector().c != null) {
            final h_2.a_2 trackGroups = getTrackSelector().c;
            for (int i = 0; i < trackGroups.a; i++) {
                if (trackGroups.c[i].m > 0 && trackGroups.b[i] == trackType) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a position in getTrackInfos' list. That is the entry matching the selector's
     * override, or 0 when no override matches. It is -1 when the player, the selector data, a
     * matching group or its tracks are missing, or when b0 is set for the group.
     */
    public final int getSelectedTrackIndex(final int trackType) {
        if (getPlayer() != null && getTrackSelector() != null && getTrackSelector().c != null) {

            final int rendererGroup = getTrackGroupIndex(trackType);
            // A -1 group is harmless here, since getTrackInfos returns an empty list for negative
            // input, and the next check rejects both outcomes.
            final ArrayList<TrackEntry> tracks = getTrackInfos(rendererGroup);

            if (rendererGroup >= 0 && !tracks.isEmpty()) {

                final DefaultTrackSelector trackSelector = getTrackSelector();
                final DefaultTrackSelector.Parameters parameters;
                // h is read while holding d's lock, so the read is ordered with other code that
                // locks d. The copy is then used outside the lock.
                synchronized (trackSelector.d) {
                    parameters = trackSelector.h;
                }

                if (!parameters.b0.get(rendererGroup)) {

                    // The unfiltered TrackGroupArray is passed to b below, rather than the
                    // filtered list.
                    final TrackGroupArray trackGroups = getTrackSelector().c.c[rendererGroup];

                    final DefaultTrackSelector overrideSelector = getTrackSelector();
                    final DefaultTrackSelector.Parameters overrideParameters;
                    synchronized (overrideSelector.d) {
                        overrideParameters = overrideSelector.h;
                    }

                    final DefaultTrackSelector.SelectionOverride override = overrideParameters.b(rendererGroup, trackGroups);
                    // A null override falls through to position 0.
                    if (override != null) {
                        for (int i = 0; i < tracks.size(); i++) {
                            // Each entry's second holds a group index, so this maps override.m
                            // back to a list position. With entries for groups 0 and 2 and an m of
                            // 2, the result is 1.
                            if (tracks.get(i).second == override.m) {
                                return i;
                            }
                        }
                    }
                    // A missing override, or one whose m matches no entry, selects list position
                    // 0.
                    return 0;
                }
            }
        }
        return -1;
    }

}
