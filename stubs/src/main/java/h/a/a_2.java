// Stand-in for a Timber-like logger under a decompiled short name: hands on to android.util.Log.
package h.a;

import android.util.Log;

import java.util.Locale;

/**
 * Static log calls under tag "App": {@code a} debug, {@code b} error, {@code c} info,
 * {@code d} warn. The message is a String.format pattern when args are given.
 */
public final class a_2 {
    private static final String TAG = "App";

    private a_2() {
    }

    public static void a(String message, Object... args) {
        Log.println(Log.DEBUG, TAG, format(message, args));
    }

    public static void b(String message, Object... args) {
        Log.println(Log.ERROR, TAG, format(message, args));
    }

    public static void c(String message, Object... args) {
        Log.println(Log.INFO, TAG, format(message, args));
    }

    public static void d(String message, Object... args) {
        Log.println(Log.WARN, TAG, format(message, args));
    }

    private static String format(String message, Object[] args) {
        if (message == null) {
            return "null";
        }
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
