// Stand-in for the older NPAW Youbora analytics (a service), under the decompiled name the app
// uses: the plugin options, plain public fields the app writes and Gson saves.
package a.a.a.a.k;

import android.os.Bundle;

public class a_2 {
    public String a;
    public String F;
    public String q;
    public String s;
    public String t;
    public String r;
    public String u;
    public Double c;
    public String i;
    public Boolean e;
    public String h;
    public String d;
    public String j;
    public String k;
    public String l;
    public String m;
    public String n;
    public String o;
    public String p;
    /** Content metadata, kept in memory only: Gson cannot write a Bundle. */
    public transient Bundle f;
}
