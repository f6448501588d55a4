// Stand-in for the ExoPlayer engine (a media renderer; see README): the player the app builds.
// Its members keep the names the app calls them by, short decompiled ones included:
//   a release, e prepare, J/t set the media source (t with a start position), A playback state,
//   k play when ready, g playing, q loading, H current item index, o current period index,
//   L renderer count, l current item, M timeline, C current tracks, F current cues, n cues
//   available, p volume, b/d set/get playback parameters, f/O/v set a surface, a texture view,
//   or clear them, N/r add/remove an analytics listener, c/w the player error, B the video
//   format, m buffered percentage, y buffered position, h buffered duration, i content position,
//   P live, D dynamic, K playing an ad, G repeat mode, s suppression reason, z skip silence.
package com.google.android.exoplayer2;

import android.content.Context;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.function.Supplier;

import b3.m_2;
import d4.s_2;
import y4.p_2;

public interface ExoPlayer extends Player {
    void a();

    void N(AnalyticsListener listener);

    void r(AnalyticsListener listener);

    void e();

    void J(s_2 mediaSource);

    void t(s_2 mediaSource, long startPositionMs);

    int A();

    boolean k();

    boolean g();

    boolean q();

    int H();

    int o();

    int L();

    MediaItem l();

    Timeline M();

    Tracks C();

    CueGroup F();

    boolean n();

    float p();

    void b(PlaybackParameters playbackParameters);

    PlaybackParameters d();

    void f(Surface surface);

    void O(TextureView textureView);

    void v();

    m_2 c();

    m_2 w();

    Format B();

    int m();

    long y();

    long h();

    long i();

    boolean P();

    boolean D();

    boolean K();

    int G();

    int s();

    boolean z();

    int getAudioSessionId();

    default void addAnalyticsListener(AnalyticsListener listener) {
        N(listener);
    }

    default void removeAnalyticsListener(AnalyticsListener listener) {
        r(listener);
    }

    default void setMediaSource(s_2 mediaSource) {
        J(mediaSource);
    }

    default void setMediaSource(s_2 mediaSource, long startPositionMs) {
        t(mediaSource, startPositionMs);
    }

    default void setVideoSurface(Surface surface) {
        f(surface);
    }

    default void setVideoTextureView(TextureView textureView) {
        O(textureView);
    }

    /**
     * The player's parts. r is set once the builder has been used; d supplies the media source
     * factory, e the track selector, f the load control, g the bandwidth meter, n the live speed
     * control.
     */
    final class Builder {
        public final Context context;
        public final DefaultRenderersFactory renderersFactory;
        public boolean r;
        public Supplier<?> d;
        public Supplier<DefaultTrackSelector> e;
        public Supplier<LoadControl> f;
        public Supplier<p_2> g;
        public LivePlaybackSpeedControl n;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }
    }
}
