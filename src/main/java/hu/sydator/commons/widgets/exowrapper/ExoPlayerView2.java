/*
 * Hosts an ExoPlayer in a FrameLayout together with a render view (a SurfaceRenderView or a
 * TextureRenderView, chosen from XML attributes) and a SubtitleView overlay, and exposes it
 * through MediaController.MediaPlayerControl. The player is built lazily in preparePlayer from the
 * current MediaSourceFactory and torn down in releasePlayer, and window visibility changes drive
 * that cycle. A PlayerState object holds position, window, play-when-ready, volume, scale type and
 * the audio and text track indices. Settings made while no player exists are therefore kept, and
 * restorePlayerState and restoreTrackState reapply them after each build. Listeners registered on
 * the view are kept in sets and attached to every new player, and saved instance state is reused
 * only when the media source factory's hash code matches.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLivePlaybackSpeedControl;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.ExoPlayerImplInternal;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LivePlaybackSpeedControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import playback.ComponentFactory;
import playback.MediaSourceFactory;
import playback.Playlist;

import renderview.AspectRatioDelegate;
import renderview.SurfaceRenderView;
import renderview.TextureRenderView;

import nz.co.velvevex.androidtv.R;
import resources.Styleable;

import app.player.PlayerWrapper;

public class ExoPlayerView2 extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * Values of the surface_type attribute; any value other than SURFACE_TYPE_SURFACE_VIEW takes
     * the TextureRenderView branch in the constructor.
     */
    protected static final int SURFACE_TYPE_SURFACE_VIEW = 0;
    protected static final int SURFACE_TYPE_TEXTURE_VIEW = 1;

    protected MediaSourceFactory mediaSourceFactory;
    protected ExoPlayer player;
    /**
     * When true, aspect ratio updates and savePlayerState run later through post on the view's
     * thread instead of inline.
     */
    protected boolean threadSafe;
    /**
     * Set and cleared by the SurfaceHolder callback; setSurfaceOrTexture hands the surface to the
     * player only while this is true.
     */
    protected boolean isSurfaceCreated;
    protected View view;
    protected AspectRatioDelegate aspectAwareDelegate;
    protected SubtitleView subtitleView;
    protected ComponentFactory componentFactory;
    /**
     * These sets outlive each player: preparePlayer attaches every entry to each newly built
     * player, so a listener added once survives release and rebuild.
     */
    protected Set<Player.Listener> listeners = new HashSet<>();
    protected Set<AnalyticsListener> analyticsListeners = new HashSet<>();
    /**
     * Captured only when a player is built, so a replacement from setLoadControl takes effect
     * after the next rebuild.
     */
    protected LoadControl loadControl = new DefaultLoadControl();
    /**
     * When null, preparePlayer builds a DefaultLivePlaybackSpeedControl for each new player.
     */
    LivePlaybackSpeedControl livePlaybackSpeedControl;
    protected DefaultTrackSelector trackSelector;
    protected PlayerWrapper.Listener trackFilter;

    /**
     * Zero until the first video size event; setScaleType applies a ratio only once both are
     * positive.
     */
    protected int videoWidth;
    protected int videoHeight;

    protected boolean enableAsynchronousBufferQueueing;
    /**
     * C.TIME_UNSET means no explicit start position; with oneTimeStartPosition the value is
     * cleared after the first player uses it.
     */
    protected long startPositionMs = C.TIME_UNSET;
    protected boolean oneTimeStartPosition;

    /**
     * Replaced by a fresh instance in setMediaSourceFactory and possibly by the restored one in
     * onRestoreInstanceState.
     */
    protected PlayerState state = new PlayerState();

    /**
     * Attached to each new player in preparePlayer, so the render view follows the size of
     * whatever is playing.
     */
    private final AnalyticsListener videoSizeListener = new AnalyticsListener() {
        @Override
        public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
            videoWidth = videoSize.m;
            videoHeight = videoSize.n;
            // A zero height falls back to ratio 1 to avoid dividing by zero; for example 1920 by
            // 1080 gives 1920 / 1080 ≈ 1.778, paired with the stored scale type.
            setAspectRatio(videoHeight == 0 ? 1 : (float) videoWidth / videoHeight, state.scaleType);
        }
    };

    /**
     * getExoPlayer always returns this single instance, so callers get it even when no player
     * exists; its player-backed members check player for null, and its seek and play calls also
     * write to state so the values survive a rebuild.
     */
    private final PlayerWrapper exoPlayerWrapper = new PlayerWrapper() {
        @Override
        public void addListener(Player.Listener listener) {
            ExoPlayerView2.this.addListener(listener);
        }

        @Override
        public void removeListener(Player.Listener listener) {
            ExoPlayerView2.this.removeListener(listener);
        }

        @Override
        public int L() {
            // Falls back to 0 when no player has been built.
            return player != null ? player.L() : 0;
        }

        @Override
        public DefaultTrackSelector getTrackSelector() {
            return trackSelector;
        }

        @Override
        public ExoPlayer getPlayer() {
            return player;
        }

        // The index is stored in state before anything else, so a choice made with no player, or
        // before tracks are known, is kept and reapplied by restoreTrackState; only audio and text
        // types are stored, while other types are applied only if a player exists.
        @Override
        public void setTrackOverride(int trackType, int index) {
            switch (trackType) {
                case C.TRACK_TYPE_AUDIO:
                    state.audioTrackIndex = index;
                    break;

                case C.TRACK_TYPE_TEXT:
                    state.textTrackIndex = index;
                    break;
            }

            // All three must exist because the renderer's TrackGroupArray is read from
            // trackSelector.c.c, indexed by renderer.
            if (player != null && trackSelector != null && trackSelector.c != null) {
                int rendererIndex = getTrackGroupIndex(trackType);
                ArrayList<TrackEntry> entries = getTrackInfos(rendererIndex);

                TrackEntry entry = null;
                // An index outside the entry list leaves entry null and takes the disable branch,
                // like -1; for example index 5 with three entries disables the renderer.
                if (index >= 0 && index < entries.size()) {
                    entry = entries.get(index);
                }

                // Start from the selector's current parameters
                DefaultTrackSelector.Parameters parameters;
                // trackSelector.h is read here and written below under the same trackSelector.d
                // lock, so this method never sees a half-written parameter set.
                synchronized (trackSelector.d) {
                    parameters = trackSelector.h;
                }
                // The builder starts as a copy of the current parameters, so only this renderer's
                // disabled flag and override are changed.
                DefaultTrackSelector.Parameters.Builder builder = new DefaultTrackSelector.Parameters.Builder(parameters);

                if (index == -1 || entry == null) {
                    // Disable the renderer
                    SparseBooleanArray disabledFlags = builder.O;
                    if (!disabledFlags.get(rendererIndex)) {
                        disabledFlags.put(rendererIndex, true);
                    }
                } else {
                    // Clear the renderer's disabled flag
                    SparseBooleanArray disabledFlags = builder.O;
                    if (disabledFlags.get(rendererIndex)) {
                        disabledFlags.delete(rendererIndex);
                    }

                    TrackGroupArray groups = trackSelector.c.c[rendererIndex];

                    DefaultTrackSelector.Parameters currentParameters;
                    synchronized (trackSelector.d) {
                        currentParameters = trackSelector.h;
                    }
                    // The existing override is read from the selector's current parameters, not
                    // from the builder.
                    DefaultTrackSelector.SelectionOverride override = currentParameters.getSelectionOverride(rendererIndex, groups);

                    // A new override is written only when none exists or its m differs from index;
                    // otherwise the existing override is kept.
                    if (override == null || override.m != index) {
                        builder.setSelectionOverride(rendererIndex, groups, new DefaultTrackSelector.SelectionOverride(entry.second, 0, new int[]{0}));
                    }
                }

                // Apply the new parameters and invalidate the track selection if they changed
                DefaultTrackSelector.Parameters newParameters = new DefaultTrackSelector.Parameters(builder);
                // changed is computed and h replaced inside one synchronized block, so the
                // comparison and the write see the same parameters.
                boolean changed = true;
                synchronized (trackSelector.d) {
                    if (trackSelector.h.equals(newParameters)) {
                        changed = false;
                    }
                    trackSelector.h = newParameters;
                }

                // Invalidation runs only when the parameters differ, so reapplying the same track
                // selection does not restart selection.
                if (changed) {
                    if (newParameters.W && trackSelector.e == null) {
                        z4.o_2.f();
                    }

                    // With no invalidation listener the new parameters are stored but nothing is
                    // signalled; when one exists the cast requires it to be an
                    // ExoPlayerImplInternal, and any other type throws ClassCastException.
                    TrackSelector.InvalidationListener invalidationListener = trackSelector.a;
                    if (invalidationListener != null) {
                        ((ExoPlayerImplInternal) invalidationListener).t.i(10);
                    }
                }
            }
        }

        @Override
        public void seekTo(int windowIndex, long positionMs) {
            if (player != null) {
                player.seekTo(windowIndex, positionMs);
            }

            state.positionMs = positionMs;
            state.windowIndex = windowIndex;
        }

        @Override
        public void seekTo(long positionMs) {
            if (player != null) {
                player.seekTo(positionMs);
            }

            state.positionMs = positionMs;
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (player != null) {
                player.setPlayWhenReady(playWhenReady);
            }

            state.playWhenReady = playWhenReady;
        }
    };

    /**
     * Attached to each new player before the user listeners, keeping subtitles, saved state and
     * track choices in step with playback.
     */
    private final Player.Listener internalEventListener = new Player.Listener() {
        @Override
        public void onPlayerError(PlaybackException error) {
            // Saving on error records the position reached, so a later restore resumes near the
            // failure point; any exception is swallowed so the error callback itself cannot throw.
            try {
                savePlayerState();
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onCues(CueGroup cueGroup) {
            if (subtitleView != null) {
                subtitleView.setCues(cueGroup.m);
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            // Track indices are applied again whenever the track set changes, so a choice stored
            // before tracks existed takes effect once they appear.
            restoreTrackState();
        }
    };

    public ExoPlayerView2(final Context context) {
        this(context, null);
    }

    public ExoPlayerView2(final Context context, final AttributeSet attribs) {
        this(context, attribs, 0);
    }

    public ExoPlayerView2(final Context context, final AttributeSet attribs, final int defStyleAttr) {
        this(context, attribs, defStyleAttr, 0);
    }

    public ExoPlayerView2(final Context context, final AttributeSet attribs, final int defStyleAttr, final int defStyleRes) {
        super(context, attribs, defStyleAttr, defStyleRes);

        // In the layout editor nothing is built, so the preview shows only the empty frame.
        if (isInEditMode()) {
            return;
        }

        componentFactory = new ComponentFactory(context);

        int surfaceType = SURFACE_TYPE_SURFACE_VIEW;

        if (attribs != null) {
            // Both attributes default to false and SURFACE_TYPE_SURFACE_VIEW when absent from the
            // XML.
            final TypedArray styledAttributes = context.obtainStyledAttributes(attribs, Styleable.ExoPlayerView, defStyleAttr, defStyleRes);

            // Without attributes a SurfaceView is used.
            threadSafe = styledAttributes.getBoolean(R.styleable.ExoPlayerView_thread_safe, false);
            surfaceType = styledAttributes.getInt(R.styleable.ExoPlayerView_surface_type, SURFACE_TYPE_SURFACE_VIEW);

            styledAttributes.recycle();
        }

        // Keeps the screen awake while the view is shown and paints black behind letterboxed
        // video.
        this.setKeepScreenOn(true);
        this.setBackgroundColor(Color.BLACK);

        if (surfaceType == SURFACE_TYPE_SURFACE_VIEW) {
            SurfaceRenderView surfaceRenderView = new SurfaceRenderView(context);

            // Binds the player to the surface's lifetime: when the surface appears after the
            // player was built, it is attached here; otherwise preparePlayer attaches it through
            // setSurfaceOrTexture.
            SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    isSurfaceCreated = true;
                    if (player != null) {
                        player.setVideoSurface(surfaceHolder.getSurface());
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    isSurfaceCreated = false;
                    if (player != null) {
                        player.v();
                    }
                }
            };

            surfaceRenderView.getHolder().addCallback(callback);

            view = surfaceRenderView;
            aspectAwareDelegate = surfaceRenderView.getAspectAwareDelegate();
        } else {
            // No callback is needed for a TextureView, since setSurfaceOrTexture passes the view
            // itself to the player.
            TextureRenderView textureRenderView = new TextureRenderView(context);

            view = textureRenderView;
            aspectAwareDelegate = textureRenderView.getAspectAwareDelegate();
        }

        // The render view is added before the subtitle view, so FrameLayout draws subtitles on top
        // of the video.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        subtitleView = new SubtitleView(context, null);
        subtitleView.a();
        subtitleView.b();

        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Requests a new layout only when the ratio or scale type actually changes; with threadSafe
     * the values are captured now and the check and update run later through post.
     */
    private void setAspectRatio(float ratio, int scaleType) {
        if (threadSafe) {
            post(() -> {
                if (aspectAwareDelegate.aspectRatio != ratio || aspectAwareDelegate.scaleType != scaleType) {
                    aspectAwareDelegate.aspectRatio = ratio;
                    aspectAwareDelegate.scaleType = scaleType;

                    aspectAwareDelegate.view.requestLayout();
                }
            });
        } else {
            if (aspectAwareDelegate.aspectRatio != ratio || aspectAwareDelegate.scaleType != scaleType) {
                aspectAwareDelegate.aspectRatio = ratio;
                aspectAwareDelegate.scaleType = scaleType;

                aspectAwareDelegate.view.requestLayout();
            }
        }
    }

    /**
     * Requires a non-null player; a SurfaceView whose surface is not yet created is skipped, and
     * surfaceCreated attaches it later, while null detaches both surface kinds.
     */
    private void setSurfaceOrTexture(View view) {
        if (view instanceof SurfaceView) {
            if (isSurfaceCreated) {
                player.setVideoSurface(((SurfaceView) view).getHolder().getSurface());
            }
        } else if (view instanceof TextureView) {
            player.setVideoTextureView((TextureView) view);
        } else if (view == null) {
            player.setVideoSurface(null);
            player.setVideoTextureView(null);
        }
    }

    /**
     * Null is ignored; the listener is stored for future players and attached at once when a
     * player exists, and this view is returned for chaining.
     */
    public ExoPlayerView2 addAnalyticsListener(final AnalyticsListener listener) {
        if (listener != null) {
            analyticsListeners.add(listener);

            if (player != null) {
                player.addAnalyticsListener(listener);
            }
        }

        return this;
    }

    public ExoPlayerView2 addListener(final Player.Listener listener) {
        if (listener != null) {
            listeners.add(listener);

            if (player != null) {
                player.addListener(listener);
            }
        }

        return this;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Both seek checks answer false when no player exists or when player.K() is true.
        return player != null && !player.K();
    }

    @Override
    public boolean canSeekForward() {
        return player != null && !player.K();
    }

    /**
     * Releases the player and factory and resets state by passing null as the factory, after which
     * preparePlayer does nothing.
     */
    public void clear() {
        setMediaSourceFactory(null);
    }

    public Playlist createPlaylist() {
        return new Playlist(this);
    }

    public ExoPlayerView2 experimentalSetAsynchronousBufferQueueingEnabled(boolean enableAsynchronousBufferQueueing) {
        this.enableAsynchronousBufferQueueing = enableAsynchronousBufferQueueing;

        return this;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    /**
     * Returns field p of the selector's current parameters, read under the selector's lock, or 0
     * when no selector exists.
     */
    public long getBitrate() {
        PlayerWrapper playerWrapper = getExoPlayer();

        if (playerWrapper != null) {
            DefaultTrackSelector trackSelector = playerWrapper.getTrackSelector();

            if (trackSelector != null) {
                TrackSelectionParameters params;
                synchronized (trackSelector.d) {
                    params = trackSelector.h;
                }

                if (params != null) {
                    return params.p;
                }
            }
        }

        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.m() : 0;
    }

    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    @Override
    public int getCurrentPosition() {
        // Without a player the last stored position is reported, so a seek made before preparation
        // is visible here.
        return player != null ? (int) player.getCurrentPosition() : (int) state.positionMs;
    }

    @Override
    public int getDuration() {
        return player != null ? (int) player.getDuration() : 0;
    }

    public PlayerWrapper getExoPlayer() {
        return exoPlayerWrapper;
    }

    public View getRenderView() {
        return view;
    }

    public int getScaleType() {
        return state.scaleType;
    }

    public int getSelectedTrack(int trackType) {
        return getExoPlayer().getSelectedTrackIndex(trackType);
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    /**
     * Maps the track type to a renderer index first, then counts that renderer's track entries.
     */
    public int getTrackCount(int trackType) {
        PlayerWrapper playerWrapper = getExoPlayer();
        int rendererIndex = playerWrapper.getTrackGroupIndex(trackType);
        return playerWrapper.getTrackInfos(rendererIndex).size();
    }

    public Format getTrackFormat(int trackType, int index) {
        return getExoPlayer().getTrackFormat(trackType, index);
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public float getVolume() {
        return state.volume;
    }

    public boolean isLive() {
        return player != null && player.P();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.k();
    }

    public boolean isThreadSafe() {
        return threadSafe;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the parcelable to be the SavedState produced by onSaveInstanceState.
        SavedState savedState = (SavedState) state;

        PlayerState playerState = savedState.playerState;

        // The saved state is adopted only when a factory is set and its hash code equals the one
        // recorded with the state; otherwise the current state stays.
        if (mediaSourceFactory != null && playerState != null) {
            // We have a media source factory and the playback state is not null, so make sure that they're the same to see if
            // we can restore the state. Otherwise just use the default one.
            if (mediaSourceFactory.hashCode() == playerState.mediaSourceHashCode) {
                this.state = playerState;
            }
        }

        // The superclass must get its own saved state before the player is rebuilt from the
        // adopted PlayerState.
        super.onRestoreInstanceState(savedState.getSuperState());

        // Set the restored playback state to the player
        preparePlayer();
        restorePlayerState();
        restoreTrackState();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Save player state so the below call returns a current snapshot
        savePlayerState();

        return new SavedState(super.onSaveInstanceState(), this.state);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (isInEditMode()) {
            return;
        }

        // Becoming visible builds the player and reapplies stored state; any other visibility
        // saves state first, while the player still exists, and then releases it.
        if (visibility == View.VISIBLE) {
            preparePlayer();
            restorePlayerState();
            restoreTrackState();
        } else {
            saveState();
            releasePlayer();
        }

        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void pause() {
        // Recorded in state first, so the paused state survives a rebuild.
        state.playWhenReady = false;

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void preparePlayer() {
        // Without a media source factory there is nothing to play, so no player is built.
        if (this.mediaSourceFactory == null) {
            return;
        }

        if (player == null) {
            w4.a_2.b_2 trackSelectionFactory = new w4.a_2.b_2();

            trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());

            // Read only at build time, so changing the flag needs a rebuild such as reload.
            if (enableAsynchronousBufferQueueing) {
                // Turn on asynchronous codec buffer queueing
                renderersFactory.b.a = 1;
            }

            // Configure the player builder; every step requires that the builder has not been used yet
            ExoPlayer.Builder builder = new ExoPlayer.Builder(getContext(), renderersFactory);

            // Each value is copied into a local before its lambda, so the builder returns the
            // instance present at build time, not later field values.
            DefaultTrackSelector trackSelector = this.trackSelector;
            z4.a_2.h(!builder.r);
            builder.e = () -> trackSelector;

            LoadControl loadControl = this.loadControl;
            z4.a_2.h(!builder.r);
            builder.f = () -> loadControl;

            y4.p_2 component = componentFactory.component;
            z4.a_2.h(!builder.r);
            builder.g = () -> component;

            MediaSourceFactory mediaSourceFactory = this.mediaSourceFactory;
            z4.a_2.h(!builder.r);
            builder.d = () -> mediaSourceFactory;

            LivePlaybackSpeedControl livePlaybackSpeedControl = this.livePlaybackSpeedControl;
            if (livePlaybackSpeedControl == null) {
                // Defaults used only when no live speed control was set: 20 and 500 passed through
                // z4.f0_2.J, with 0.999F as the third argument.
                long minOffsetErrorUs = z4.f0_2.J(20L);
                long rebufferIncrementUs = z4.f0_2.J(500L);
                livePlaybackSpeedControl = new DefaultLivePlaybackSpeedControl(minOffsetErrorUs, rebufferIncrementUs, 0.999F);
            }
            z4.a_2.h(!builder.r);
            builder.n = livePlaybackSpeedControl;

            z4.a_2.h(!builder.r);
            // Marks the builder as used; every setter above is guarded by the same check, so the
            // steps must run before this line.
            builder.r = true;

            player = new ExoPlayerImpl(builder);

            // Internal listeners go on first, then every stored user listener, so a rebuilt player
            // has the same listeners as the one it replaces.
            player.addAnalyticsListener(this.videoSizeListener);
            player.addListener(this.internalEventListener);

            for (Player.Listener listener : listeners) {
                player.addListener(listener);
            }

            for (AnalyticsListener analyticsListener : analyticsListeners) {
                player.addAnalyticsListener(analyticsListener);
            }

            d4.a_2 mediaSource = this.mediaSourceFactory.createMediaSource();

            // The start position is also written into state, so the restorePlayerState that
            // callers run after this seeks there; for example setStartPositionMs(30000, true)
            // starts the first player at 30000 ms and later rebuilds use the saved position.
            if (startPositionMs != C.TIME_UNSET) {
                if (state != null) {
                    state.positionMs = startPositionMs;
                }

                player.setMediaSource(mediaSource, startPositionMs);

                if (oneTimeStartPosition) {
                    startPositionMs = C.TIME_UNSET;
                }
            } else {
                player.setMediaSource(mediaSource);
            }

            player.e();
        }

        // Runs even when the player already existed, so calling preparePlayer again reattaches the
        // current render view.
        setSurfaceOrTexture(view);

        // When player.n() is true, the current cues are pushed at once rather than waiting for the
        // next onCues.
        if (subtitleView != null && player.n()) {
            subtitleView.setCues(player.F().m);
        }
    }

    public void releasePlayer() {
        // The surface is detached while the player is still valid, before it is released and
        // dropped.
        if (player != null) {
            setSurfaceOrTexture(null);

            player.pause();
            player.a();
            player = null;

            // Clearing the selector makes saveState and setTrackOverride skip their track work
            // until the next build.
            trackSelector = null;
        }

        // The factory is released even when no player existed, but the field is kept, so
        // preparePlayer can build again from it.
        if (mediaSourceFactory != null) {
            mediaSourceFactory.release();
        }
    }

    public void reload() {
        reload(true);
    }

    /**
     * With saveState false, the rebuilt player resumes from whatever state was last recorded
     * instead of the current position.
     */
    public void reload(boolean saveState) {
        if (saveState) {
            // saveState reads from the player, so it runs now, before releasePlayer clears it.
            saveState();
        }

        releasePlayer();
        preparePlayer();
        restorePlayerState();
        restoreTrackState();
    }

    /**
     * Removal from the set keeps the listener off future players as well as the current one.
     */
    public ExoPlayerView2 removeAnalyticsListener(final AnalyticsListener listener) {
        analyticsListeners.remove(listener);

        if (player != null) {
            player.removeAnalyticsListener(listener);
        }

        return this;
    }

    public ExoPlayerView2 removeListener(final Player.Listener listener) {
        listeners.remove(listener);

        if (player != null) {
            player.removeListener(listener);
        }

        return this;
    }

    /**
     * Applies the stored window, position, play-when-ready and volume to the current player; it
     * does nothing without one.
     */
    public void restorePlayerState() {
        if (player != null) {
            player.seekTo(state.windowIndex, state.positionMs);
            player.setPlayWhenReady(state.playWhenReady);
            player.setVolume(state.volume);
        }
    }

    /**
     * Goes through the wrapper, so the indices stay stored even when no player exists yet.
     */
    public void restoreTrackState() {
        getExoPlayer().setTrackOverride(C.TRACK_TYPE_AUDIO, state.audioTrackIndex);
        getExoPlayer().setTrackOverride(C.TRACK_TYPE_TEXT, state.textTrackIndex);
    }

    /**
     * With threadSafe the save is posted, so state is updated later on the view's thread rather
     * than on return.
     */
    public void savePlayerState() {
        if (this.threadSafe) {
            post(this::saveState);
        } else {
            saveState();
        }
    }

    public void saveState() {
        if (player != null) {
            // When player.P() is true the position is stored as C.TIME_UNSET instead of the
            // current position.
            state.positionMs = player.P() ? C.TIME_UNSET : player.getCurrentPosition();
            state.windowIndex = player.H();
            state.playWhenReady = player.k();
            state.volume = player.p();

            // Track indices are read only when the selector and its c exist; otherwise the
            // previously stored indices are kept.
            if (trackSelector != null && trackSelector.c != null) {
                state.audioTrackIndex = getExoPlayer().getSelectedTrackIndex(C.TRACK_TYPE_AUDIO);
                state.textTrackIndex = getExoPlayer().getSelectedTrackIndex(C.TRACK_TYPE_TEXT);
            }
        }
    }

    @Override
    public void seekTo(int positionMs) {
        // Stored first so the position survives when no player exists yet.
        state.positionMs = positionMs;

        if (player != null) {
            player.seekTo(state.positionMs);
        }
    }

    /**
     * Used only when the next player is built, since preparePlayer captures the component at build
     * time.
     */
    public ExoPlayerView2 setComponentFactory(ComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
        return this;
    }

    /**
     * Null restores the default control built in preparePlayer, taking effect on the next build.
     */
    public ExoPlayerView2 setLivePlaybackSpeedControl(LivePlaybackSpeedControl livePlaybackSpeedControl) {
        this.livePlaybackSpeedControl = livePlaybackSpeedControl;
        return this;
    }

    public ExoPlayerView2 setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;

        return this;
    }

    public ExoPlayerView2 setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
        // The old player and the old factory are dropped; a new player is built only on the next
        // preparePlayer.
        releasePlayer();

        this.mediaSourceFactory = mediaSourceFactory;

        // A fresh PlayerState carries the new factory's hash code, which onRestoreInstanceState
        // compares before adopting saved state; a null factory leaves the default hash code in the
        // new state.
        this.state = new PlayerState();

        if (mediaSourceFactory != null) {
            this.state.mediaSourceHashCode = mediaSourceFactory.hashCode();
        }

        return this;
    }

    public void setScaleType(int scaleType) {
        // Stored even when no video size is known; the next size event reads state.scaleType and
        // applies it then.
        state.scaleType = scaleType;

        if (videoHeight > 0 && videoWidth > 0) {
            setAspectRatio((videoWidth / (float) videoHeight), scaleType);
        }
    }

    public void setSelectedTrack(int trackType, int index) {
        getExoPlayer().setTrackOverride(trackType, index);
    }

    /**
     * The position is applied when the next player is built, not to a running one.
     */
    public ExoPlayerView2 setStartPositionMs(long startPositionMs, boolean oneTimeStartPosition) {
        this.startPositionMs = startPositionMs;
        this.oneTimeStartPosition = oneTimeStartPosition;

        return this;
    }

    public ExoPlayerView2 setThreadSafe(final boolean threadSafe) {
        this.threadSafe = threadSafe;

        return this;
    }

    public ExoPlayerView2 setTrackFilter(PlayerWrapper.Listener trackFilter) {
        // The track filter is currently not applied
        return this;
    }

    public void setVolume(float volume) {
        // Clamped to the range 0 to 1 before storing, for example 1.5 becomes 1 and -0.2 becomes
        // 0.
        state.volume = Math.max(0, Math.min(volume, 1));

        if (player != null) {
            player.setVolume(state.volume);
        }
    }

    @Override
    public void start() {
        // Recorded in state first, so playback starts on its own once a player is built.
        state.playWhenReady = true;

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }
}
