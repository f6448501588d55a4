package playback;

import android.content.Context;

import y4.p_2;

/**
 * The player parts a player view shares between the players it builds: component is the
 * bandwidth meter.
 */
public class ComponentFactory {
    public final p_2 component;

    public ComponentFactory(Context context) {
        this.component = new p_2();
    }
}
