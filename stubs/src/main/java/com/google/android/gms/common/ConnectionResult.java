// Stand-in for Google Play services availability (an ad service): the result codes the app
// compares against.
package com.google.android.gms.common;

/** Result codes of an availability check. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
