// Stand-in for the ExoPlayer engine (a media renderer; see README): a player that plays no media.
// It holds the media items it is given and, when prepared, opens the current one (a file or
// content URI is read, http(s) is taken as it is, any other scheme cannot be opened): it goes from
// idle through buffering to ready, or reports a source error. From the item it maps the tracks it
// declares (text tracks from its subtitle configurations, audio renditions and the video
// resolution from an HLS master playlist) and selects them under the track selector's parameters.
// It keeps play-when-ready, position (moved by seeks), volume and playback parameters, and tells
// its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import b3.m_2;
import d4.m0_2;
import d4.s_2;

public final class ExoPlayerImpl implements ExoPlayer {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final Handler handler;
    private final ExoPlayerImplInternal internal;
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();

    private List<MediaItem> mediaItems = Collections.emptyList();
    private int mediaItemIndex;
    private long positionMs;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = PlaybackParameters.p;
    private Tracks tracks = Tracks.n;
    private CueGroup cues = CueGroup.n;
    private m_2 error;
    private boolean released;

    public ExoPlayerImpl(Builder builder) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.context = builder.context;
        this.handler = new Handler(looper);
        this.trackSelector = builder.e.get();
        this.internal = new ExoPlayerImplInternal(looper, this::selectTracks);
        trackSelector.a = internal;
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void N(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    @Override
    public void r(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    @Override
    public void J(s_2 mediaSource) {
        t(mediaSource, 0);
    }

    @Override
    public void t(s_2 mediaSource, long startPositionMs) {
        // Listeners hear of no new playlist or timeline here, unlike ExoPlayer, which reports the
        // change as soon as a source is set.
        mediaItems = new ArrayList<>(mediaSource.getMediaItems());
        mediaItemIndex = 0;
        positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
        trackSelector.c = null;
        tracks = Tracks.n;
    }

    @Override
    public void e() {
        // With no media items this returns and the state stays idle, whereas ExoPlayer's prepare
        // moves to the ended state in that case.
        if (released || mediaItems.isEmpty() || playbackState != STATE_IDLE) {
            return;
        }
        setError(null);
        setPlaybackState(STATE_BUFFERING);
        handler.post(this::load);
    }

    private void load() {
        MediaItem item = mediaItems.get(mediaItemIndex);
        Declared declared = new Declared();
        try {
            open(item, declared);
        } catch (IOException e) {
            setError(new m_2(ExoPlaybackException.TYPE_SOURCE, "Source error: " + e.getMessage(), e));
            setPlaybackState(STATE_IDLE);
            return;
        }
        List<m0_2> text = new ArrayList<>();
        if (item.localConfiguration != null) {
            for (MediaItem.SubtitleConfiguration subtitle : item.localConfiguration.subtitleConfigurations) {
                text.add(new m0_2(new Format(subtitle.label, null, subtitle.mimeType)));
            }
        }
        trackSelector.c = new w4.h_2.a_2(RENDERER_TYPES, new TrackGroupArray[]{
                new TrackGroupArray(declared.video.toArray(new m0_2[0])),
                new TrackGroupArray(declared.audio.toArray(new m0_2[0])),
                new TrackGroupArray(text.toArray(new m0_2[0]))});
        selectTracks();
        // The size comes from the first variant's declared RESOLUTION and is reported once per
        // load, not from decoded frames as in ExoPlayer.
        if (declared.videoSize != null) {
            AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), positionMs);
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onVideoSizeChanged(eventTime, declared.videoSize);
            }
            for (Player.Listener listener : listeners) {
                listener.onVideoSizeChanged(declared.videoSize);
            }
        }
        // With nothing advancing, the state stays ready and never reaches ended, unlike ExoPlayer
        // at the end of its media.
        setPlaybackState(STATE_READY);
    }

    /** Opens the item's URI; an HLS playlist is read for the renditions it declares. */
    private void open(MediaItem item, Declared declared) throws IOException {
        Uri uri = item.localConfiguration != null ? item.localConfiguration.uri : null;
        if (uri == null) {
            throw new IOException("no URI");
        }
        String scheme = uri.getScheme();
        // http and https URIs are not fetched, so only the side-loaded subtitle tracks get mapped,
        // where ExoPlayer would load the stream.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return;
        }
        InputStream in;
        if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(new File(uri.getPath()));
        } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
        } else {
            throw new IOException("cannot open " + uri);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            boolean hls = MimeTypes.APPLICATION_M3U8.equals(item.localConfiguration.mimeType);
            // A file that is not HLS is opened but never read, so only its subtitles are mapped,
            // whereas ExoPlayer would extract the file's own tracks.
            for (String line = reader.readLine(); hls && line != null; line = reader.readLine()) {
                declared.read(line.trim());
            }
        }
    }

    /** Selects one group a renderer: none when disabled, else the override's group, else the first. */
    private void selectTracks() {
        w4.h_2.a_2 mapped = trackSelector.c;
        if (released || mapped == null) {
            return;
        }
        DefaultTrackSelector.Parameters parameters;
        synchronized (trackSelector.d) {
            parameters = trackSelector.h;
        }
        List<Tracks.Group> groups = new ArrayList<>();
        boolean textChanged = false;
        for (int renderer = 0; renderer < mapped.a; renderer++) {
            TrackGroupArray trackGroups = mapped.c[renderer];
            int selected = -1;
            // No other parameter, such as a preferred language or size, affects the choice here,
            // unlike ExoPlayer's track selector.
            if (trackGroups.m > 0 && !parameters.b0.get(renderer)) {
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(renderer, trackGroups);
                selected = override != null && override.m < trackGroups.m ? override.m : 0;
            }
            for (int group = 0; group < trackGroups.m; group++) {
                Tracks.Group entry = new Tracks.Group(mapped.b[renderer], trackGroups.a(group).p[0], group == selected);
                groups.add(entry);
                textChanged |= mapped.b[renderer] == C.TRACK_TYPE_TEXT && !tracks.groups.contains(entry);
            }
        }
        Tracks selection = new Tracks(groups);
        if (selection.equals(tracks)) {
            return;
        }
        tracks = selection;
        for (Player.Listener listener : listeners) {
            listener.onTracksChanged(selection);
        }
        if (textChanged) {
            // Nothing is decoded, so a new text selection shows no cues yet.
            cues = CueGroup.n;
            for (Player.Listener listener : listeners) {
                listener.onCues(cues);
            }
        }
    }

    private void setPlaybackState(int state) {
        if (state == playbackState) {
            return;
        }
        boolean wasPlaying = g();
        playbackState = state;
        for (Player.Listener listener : listeners) {
            listener.onPlaybackStateChanged(state);
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        notifyIsPlaying(wasPlaying);
    }

    private void setError(m_2 newError) {
        if (newError == error) {
            return;
        }
        error = newError;
        for (Player.Listener listener : listeners) {
            listener.onPlayerErrorChanged(newError);
            if (newError != null) {
                listener.onPlayerError(newError);
            }
        }
    }

    private void notifyIsPlaying(boolean wasPlaying) {
        if (wasPlaying != g()) {
            for (Player.Listener listener : listeners) {
                listener.onIsPlayingChanged(g());
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = g();
        this.playWhenReady = playWhenReady;
        for (Player.Listener listener : listeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        notifyIsPlaying(wasPlaying);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        // An index outside the list is ignored while the position still changes, and no listener
        // is told of the seek, whereas ExoPlayer reports a seek discontinuity.
        if (mediaItemIndex >= 0 && mediaItemIndex < mediaItems.size()) {
            this.mediaItemIndex = mediaItemIndex;
        }
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(mediaItemIndex, positionMs);
    }

    @Override
    public void setVolume(float volume) {
        float clamped = Math.max(0f, Math.min(volume, 1f));
        if (clamped != this.volume) {
            this.volume = clamped;
            for (Player.Listener listener : listeners) {
                listener.onVolumeChanged(clamped);
            }
        }
    }

    @Override
    public void b(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        for (Player.Listener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void a() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        internal.release();
        trackSelector.a = null;
        playbackState = STATE_IDLE;
    }

    /** The stand-in draws no frames, so the video output is not kept. */
    @Override
    public void f(Surface surface) {
    }

    /**
     * The texture view is ignored here, whereas ExoPlayer would render video into it.
     */
    @Override
    public void O(TextureView textureView) {
    }

    @Override
    public void v() {
    }

    @Override
    public long getDuration() {
        // Always unknown here, even once ready, whereas ExoPlayer returns the current item's
        // duration when it is known.
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        // The position moves only by seeks and new sources and does not advance during play as
        // ExoPlayer's does.
        return positionMs;
    }

    @Override
    public int A() {
        return playbackState;
    }

    @Override
    public boolean k() {
        return playWhenReady;
    }

    @Override
    public boolean g() {
        return playbackState == STATE_READY && playWhenReady;
    }

    @Override
    public boolean q() {
        return playbackState == STATE_BUFFERING;
    }

    @Override
    public int H() {
        return mediaItemIndex;
    }

    @Override
    public int o() {
        return mediaItemIndex;
    }

    @Override
    public int L() {
        return RENDERER_TYPES.length;
    }

    @Override
    public MediaItem l() {
        return mediaItems.isEmpty() ? null : mediaItems.get(mediaItemIndex);
    }

    @Override
    public Timeline M() {
        return mediaItems.isEmpty() ? Timeline.m : new Timeline(mediaItems.size());
    }

    @Override
    public Tracks C() {
        return tracks;
    }

    @Override
    public CueGroup F() {
        return cues;
    }

    @Override
    public boolean n() {
        return !mediaItems.isEmpty();
    }

    @Override
    public float p() {
        return volume;
    }

    @Override
    public PlaybackParameters d() {
        return playbackParameters;
    }

    @Override
    public m_2 c() {
        return error;
    }

    @Override
    public m_2 w() {
        return error;
    }

    /** No video is decoded, so there is no video format. */
    @Override
    public Format B() {
        return null;
    }

    /** Nothing is fetched: a ready item counts as wholly buffered. */
    @Override
    public int m() {
        return playbackState == STATE_READY ? 100 : 0;
    }

    @Override
    public long y() {
        return positionMs;
    }

    @Override
    public long h() {
        return 0;
    }

    @Override
    public long i() {
        return positionMs;
    }

    @Override
    public boolean P() {
        return false;
    }

    @Override
    public boolean D() {
        return false;
    }

    @Override
    public boolean K() {
        return false;
    }

    @Override
    public int G() {
        return 0;
    }

    @Override
    public int s() {
        return 0;
    }

    @Override
    public boolean z() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        // Always 0 here, whereas ExoPlayer generates an audio session ID when it is built on API
        // 21 and later.
        return 0;
    }

    /** What an HLS master playlist declares: video variants with the first's size, audio renditions. */
    private static final class Declared {
        final List<m0_2> video = new ArrayList<>();
        final List<m0_2> audio = new ArrayList<>();
        VideoSize videoSize;

        void read(String line) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line);
                String resolution = attributes.get("RESOLUTION");
                // The RESOLUTION text becomes the format's label, null when absent, whereas
                // ExoPlayer parses it into the format's width and height.
                video.add(new m0_2(new Format(resolution, null, null)));
                if (videoSize == null && resolution != null && resolution.matches("\\d+x\\d+")) {
                    String[] size = resolution.split("x");
                    videoSize = new VideoSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                }
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = attributes(line);
                if ("AUDIO".equals(attributes.get("TYPE"))) {
                    audio.add(new m0_2(new Format(attributes.get("NAME"), attributes.get("LANGUAGE"), null)));
                }
            }
        }

        private static Map<String, String> attributes(String line) {
            Map<String, String> attributes = new HashMap<>();
            Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
            while (matcher.find()) {
                attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
            }
            return attributes;
        }
    }
}
