// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the analytics collector (AnalyticsCollector), which holds the analytics listeners.
package a.d.a.b.x0;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class e {
    /** The analytics listeners. */
    public final Set<c_2> j = new CopyOnWriteArraySet<>();
}
