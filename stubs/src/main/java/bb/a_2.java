// Stand-in for a Timber-like logger under a decompiled short name: hands on to android.util.Log.
package bb;

import android.util.Log;

import java.util.Locale;

/**
 * {@link #a} tells every tree in {@link #b}. Each tree writes to android.util.Log under the tag
 * set on its {@code a} for the next line (then cleared), or "App" when none was set.
 */
public final class a_2 {
    private static final String DEFAULT_TAG = "App";

    /** A log writer; {@code a} holds the tag for the next line on this thread. */
    public static class Tree {
        public final ThreadLocal<String> a = new ThreadLocal<>();

        /** Debug line; the message is a String.format pattern when args are given. */
        public void c(String message, Object... args) {
            log(Log.DEBUG, message, args);
        }

        /** Error line; the message is a String.format pattern when args are given. */
        public void d(String message, Object... args) {
            log(Log.ERROR, message, args);
        }

        protected void log(int priority, String message, Object[] args) {
            String tag = a.get();
            a.remove();
            Log.println(priority, tag != null ? tag : DEFAULT_TAG, format(message, args));
        }
    }

    /** Hands each line on to every tree in {@link #b}. */
    public static final class Forest extends Tree {
        @Override
        protected void log(int priority, String message, Object[] args) {
            for (Tree tree : b) {
                tree.log(priority, message, args);
            }
        }
    }

    /** The logger the app calls. */
    public static final Forest a = new Forest();

    /** The planted trees: one writer to android.util.Log. */
    public static volatile Tree[] b = {new Tree()};

    private a_2() {
    }

    static String format(String message, Object[] args) {
        if (message == null) {
            return "null";
        }
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
