package tv.accedo.xdk.ext.device.android.shared.youbora;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import app.player.PlayerWrapper;
import b9.b_2;

/**
 * Youbora adapter for the player view's player: turns its state changes into view start, join,
 * pause, resume and stop, and its errors into error events. The listener stays on the view across
 * player rebuilds until dispose.
 */
public final class Exoplayer2Adapter extends b_2<PlayerWrapper> {
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    fireStart();
                    break;
                case Player.STATE_READY:
                    fireStart();
                    fireJoin();
                    break;
                case Player.STATE_ENDED:
                    fireStop();
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                fireResume();
            } else {
                firePause();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            fireError(error.getMessage(), error.getClass().getSimpleName());
        }
    };

    public Exoplayer2Adapter(PlayerWrapper player) {
        super(player);
        player.addListener(playerListener);
    }

    @Override
    public void dispose() {
        getPlayer().removeListener(playerListener);
        super.dispose();
    }
}
