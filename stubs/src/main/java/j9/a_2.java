// Stand-in for NPAW Youbora analytics (a service): the plugin options under their decompiled short
// name. A plain holder of the values the app writes; nothing reads them to send anywhere.
package j9;

import android.os.Bundle;

/**
 * Youbora plugin options. Plain public fields, no logic, so Gson can write and read them.
 * A fresh instance has every field null.
 *
 * <p>{@link #f} is transient: Gson skips it. Gson cannot build a reflective adapter for
 * android.os.Bundle on Java 17 (it reaches JDK-private fields), and would throw even for a null
 * Bundle, so the metadata is kept in memory only.
 */
public class a_2 {
    /** Account code. */
    public String a;
    /** User name. */
    public String I;

    /** Device brand. */
    public String t;
    /** Device model. */
    public String v;
    /** Device OS version. */
    public String w;
    /** Device code name. */
    public String u;
    /** Device type (for example "tv"). */
    public String x;

    /** Content duration, in seconds. */
    public Double c;
    /** Content title. */
    public String i;
    /** Whether the content is live. */
    public Boolean e;
    /** Content resource (URL). */
    public String h;
    /** Content id. */
    public String d;

    /** Custom dimensions (extra params 2 to 7, 9, 10, 11 and 12, in that order). */
    public String j;
    public String k;
    public String l;
    public String m;
    public String n;
    public String o;
    public String p;
    public String q;
    public String r;
    public String s;

    /** Content metadata (not written by Gson, see above). */
    public transient Bundle f;
}
