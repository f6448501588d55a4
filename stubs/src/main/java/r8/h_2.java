// Stand-in for Gson under a decompiled short name: hands on to com.google.gson.Gson.
package r8;

import com.google.gson.Gson;

/** Gson with the default settings, under the short method names the app calls. */
public final class h_2 {
    private final Gson gson = new Gson();

    /** Gson's toJson. */
    public String f(Object value) {
        return gson.toJson(value);
    }

    /** Gson's fromJson, with the class first. */
    public <T> T b(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
