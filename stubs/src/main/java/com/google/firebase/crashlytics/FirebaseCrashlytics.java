// Stand-in for Firebase Crashlytics (a reporting service): keeps custom keys and recorded
// exceptions in memory, readable by tests, and sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One process-wide instance that only remembers what it is given. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Keeps the value; a later value for the same key replaces it. */
    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    /** Keeps the throwable; a null one is ignored. */
    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            recordedExceptions.add(throwable);
        }
    }

    /** The custom keys set so far (a copy, in first-set order). */
    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    /** The exceptions recorded so far, oldest first (a copy). */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
