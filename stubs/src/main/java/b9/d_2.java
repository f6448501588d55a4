// Stand-in for NPAW Youbora analytics (a service): the adapter event names and listener under
// their decompiled short names. Nothing here sends anything.
package b9;

import java.util.Map;

public final class d_2 {
    public static final String START = "start";
    public static final String JOIN = "join";
    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";
    public static final String STOP = "stop";
    public static final String ERROR = "error";

    private d_2() {
    }

    /** Told of each event an adapter fires, with its parameters. */
    public interface a_2 {
        void onEvent(String name, Map<String, String> params);
    }
}
