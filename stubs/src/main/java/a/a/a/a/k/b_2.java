// Stand-in for the older NPAW Youbora analytics (a service), under the decompiled name the app
// uses: the plugin. It keeps its adapter, tracks while an adapter is set, and sends
// nothing.
package a.a.a.a.k;

import android.app.Activity;

public class b_2 {
    public a.a.a.a.a.a_2 h;
    public b_2(a_2 options, Activity activity) {
    }

    /** Sets the adapter and starts tracking with it. */
    public void w0(a.a.a.a.a.a_2 adapter) {
        h = adapter;
    }

    /** Stops tracking and removes the adapter. */
    public void q0(boolean stop) {
        h = null;
    }
}
