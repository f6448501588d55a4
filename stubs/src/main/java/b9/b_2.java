// Stand-in for NPAW Youbora analytics (a service): the player adapter base class under its
// decompiled short name. It tells its listeners of playback events; it sends nothing.
package b9;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a player adapter. A subclass watches its player and calls the fire methods; each one
 * tells every added listener (the plugin adds its own). A view starts once until it stops; join,
 * pause and resume count only within a started view.
 *
 * @param <PlayerT> the player type
 */
public class b_2<PlayerT> {
    private final PlayerT player;
    private final List<d_2.a_2> eventListeners = new CopyOnWriteArrayList<>();
    private boolean disposed;
    private boolean started;
    private boolean joined;
    private boolean paused;

    public b_2(PlayerT player) {
        this.player = player;
    }

    public PlayerT getPlayer() {
        return player;
    }

    /** The plugin the adapter belongs to; the stand-in reports only through the event listeners. */
    public void setPlugin(j9.b_2 plugin) {
    }

    public void addEventListener(d_2.a_2 listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(d_2.a_2 listener) {
        eventListeners.remove(listener);
    }

    /** Stops watching the player; a subclass removes its player listeners and calls super. */
    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void fireStart() {
        if (!started) {
            started = true;
            fireEvent(d_2.START, new HashMap<>());
        }
    }

    public void fireJoin() {
        if (started && !joined) {
            joined = true;
            fireEvent(d_2.JOIN, new HashMap<>());
        }
    }

    public void firePause() {
        if (joined && !paused) {
            paused = true;
            fireEvent(d_2.PAUSE, new HashMap<>());
        }
    }

    public void fireResume() {
        if (paused) {
            paused = false;
            fireEvent(d_2.RESUME, new HashMap<>());
        }
    }

    public void fireStop() {
        if (started) {
            started = false;
            joined = false;
            paused = false;
            fireEvent(d_2.STOP, new HashMap<>());
        }
    }

    public void fireError(String message, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", message);
        params.put("code", code);
        fireEvent(d_2.ERROR, params);
    }

    private void fireEvent(String name, Map<String, String> params) {
        for (d_2.a_2 listener : eventListeners) {
            listener.onEvent(name, params);
        }
    }
}
