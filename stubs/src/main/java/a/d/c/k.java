// Stand-in for Gson under a decompiled short name: hands on to com.google.gson.Gson.
package a.d.c;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Gson with the default settings, under the short method names the app calls. */
public final class k {
    private final Gson gson = new Gson();

    /** Gson's toJson for the given type. */
    public String i(Object value, Type type) {
        return gson.toJson(value, type);
    }

    /** Gson's toJson. */
    public String h(Object value) {
        return gson.toJson(value);
    }

    /** Gson's fromJson. */
    public <T> T c(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
