// Stand-in for the ExoPlayer engine (a media renderer; see README): the player interface and its
// listener, with every callback the app overrides.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void seekTo(int mediaItemIndex, long positionMs);

    void seekTo(long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    void pause();

    long getDuration();

    long getCurrentPosition();

    void setVolume(float volume);

    /** Commands the player can carry out now. */
    final class Commands {
    }

    /** Events that happened in one pass of the player. */
    final class Events {
    }

    /** A position in the playlist. */
    final class PositionInfo {
    }

    /**
     * Commands, Events and PositionInfo above are empty here, whereas ExoPlayer's carry the
     * available commands, the flagged events and the position details that these callbacks report.
     */
    interface Listener {
        default void onAvailableCommandsChanged(Commands availableCommands) {}

        default void onEvents(Player player, Events events) {}

        default void onTimelineChanged(Timeline timeline, int reason) {}

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {}

        default void onTracksChanged(Tracks tracks) {}

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

        default void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {}

        default void onIsLoadingChanged(boolean isLoading) {}

        default void onLoadingChanged(boolean isLoading) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onRepeatModeChanged(int repeatMode) {}

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

        default void onPlayerError(PlaybackException error) {}

        default void onPlayerErrorChanged(PlaybackException error) {}

        default void onPositionDiscontinuity(int reason) {}

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        default void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {}

        default void onSeekBackIncrementChanged(long seekBackIncrementMs) {}

        default void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {}

        default void onSeekProcessed() {}

        default void onAudioSessionIdChanged(int audioSessionId) {}

        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {}

        default void onVolumeChanged(float volume) {}

        default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}

        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {}

        default void onDeviceVolumeChanged(int volume, boolean muted) {}

        default void onVideoSizeChanged(VideoSize videoSize) {}

        default void onSurfaceSizeChanged(int width, int height) {}

        default void onRenderedFirstFrame() {}

        default void onCues(List<Cue> cues) {}

        default void onCues(CueGroup cueGroup) {}

        default void onMetadata(Metadata metadata) {}

        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}
    }
}
