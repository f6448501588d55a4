// Stand-in for a logging helper under a decompiled short name: hands on to android.util.Log.
package k9;

import android.util.Log;

/** One static log call with an explicit tag and android.util.Log priority. */
public final class a_2 {
    private a_2() {
    }

    /**
     * Writes {@code message} under {@code tag} at {@code priority} (android.util.Log's values,
     * e.g. 6 = ERROR), followed by the stack trace of each non-null throwable.
     */
    public static void b(String tag, int priority, Throwable throwable, String message, Throwable cause) {
        StringBuilder line = new StringBuilder(message == null ? "" : message);
        if (throwable != null) {
            line.append('\n').append(Log.getStackTraceString(throwable));
        }
        if (cause != null && cause != throwable) {
            line.append('\n').append(Log.getStackTraceString(cause));
        }
        Log.println(priority, tag, line.toString());
    }
}
