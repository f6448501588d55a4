// Stand-in for NPAW Youbora analytics (a service): the plugin under its decompiled short name.
// It keeps its options, whether it is tracking and what its adapter reported, and sends nothing.
package j9;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app attaches an adapter by writing h, adds H to the adapter's event listeners, then calls
 * d0() to start tracking; c() ends it. The listener lists v to G are only kept: the stand-in sends
 * no requests, so none of their listeners is called.
 */
public class b_2 {

    /** Told before a request is sent. */
    public interface e {
        void willSendRequest(String service, b_2 plugin, Map<String, String> params);
    }

    public b9.b_2<?> h;
    public final b9.d_2.a_2 H;

    public List<e> v;
    public List<e> w;
    public List<e> x;
    public List<e> y;
    public List<e> z;
    public List<e> A;
    public List<e> B;
    public List<e> C;
    public List<e> D;
    public List<e> E;
    public List<e> F;
    public List<e> G;

    private final a_2 options;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private boolean tracking;

    public b_2(a_2 options, Activity activity) {
        this.options = options;
        this.H = (name, params) -> events.add(name);
    }

    /** Starts tracking with the attached adapter; without one nothing starts. */
    public void d0() {
        tracking = h != null;
    }

    /** Ends tracking. */
    public void c() {
        tracking = false;
    }

    public a_2 getOptions() {
        return options;
    }

    public boolean isTracking() {
        return tracking;
    }

    /** The names of the events the adapter reported, oldest first. */
    public List<String> getEventNames() {
        return events;
    }
}
