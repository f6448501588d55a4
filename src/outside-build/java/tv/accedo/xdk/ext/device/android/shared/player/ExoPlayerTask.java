/*
 * Applies one command to a held ExoPlayer, chosen by operation: 0 hides subtitles, 1 plays, and
 * any other value, negatives included, pauses.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

public final class ExoPlayerTask implements Runnable {
    public final int operation;
    public final ExoPlayer player;

    /**
     * Only stores the player and code; nothing runs until run() is called.
     */
    public ExoPlayerTask(ExoPlayer player, int operation) {
        this.operation = operation;
        this.player = player;
    }

    @Override
    public final void run() {
        int operation = this.operation;
        ExoPlayer player = this.player;
        switch (operation) {
            case 0:
                ExoPlayer.runHideSubtitle(player);
                return;
            case 1:
                ExoPlayer.runPlay(player);
                return;
            default:
                ExoPlayer.runPause(player);
                return;
        }
    }
}
