// Stand-in for Google Play services availability (an ad service): thrown when the services are
// not available.
package com.google.android.gms.common;

/** Google Play services are not available. */
public final class GooglePlayServicesNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;
}
