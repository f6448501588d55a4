// Stand-in for Google Play services availability (an ad service) under a decompiled short name:
// this stand-in is always available.
package d5;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/** Availability check. */
public final class d_2 {
    /** The services version the app was built against. */
    public static final int a = 12451000;

    private d_2() {
    }

    /** Whether the services (at least {@code minVersion}) are available: a ConnectionResult code. */
    public static int a(Context context, int minVersion) {
        return ConnectionResult.SUCCESS;
    }
}
