/*
 * Runs one deferred action on a held ExoPlayer, chosen by operation: 0 stops it and any other
 * value resets it.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

public final class ExoPlayerDeferredTask implements Runnable {

    public final int operation;
    public final ExoPlayer player;

    /**
     * Takes the player first, unlike AudioFocusTask, whose int comes first.
     */
    public ExoPlayerDeferredTask(ExoPlayer player, int operation) {
        this.operation = operation;
        this.player = player;
    }

    @Override
    public final void run() {
        int operation = this.operation;
        ExoPlayer player = this.player;
        switch (operation) {
            case 0:
                ExoPlayer.runStop(player);
                return;
            default:
                ExoPlayer.runReset(player);
                return;
        }
    }
}
