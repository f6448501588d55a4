// Stand-in for Firebase Crashlytics (a reporting service) under a decompiled short name: hands on
// to the FirebaseCrashlytics stand-in, which keeps everything in memory and sends nothing.
package a.d.b.l;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** The crash-reporting instance under its short names. */
public final class i_2 {
    private static final i_2 INSTANCE = new i_2();

    private i_2() {
    }

    /** The instance (FirebaseCrashlytics.getInstance()). */
    public static i_2 a() {
        return INSTANCE;
    }

    /** recordException. */
    public void b(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /** setCustomKey. */
    public void c(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
