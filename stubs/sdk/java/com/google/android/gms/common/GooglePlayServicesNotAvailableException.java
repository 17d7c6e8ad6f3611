// Stand-in for Google Play services (not the real SDK): declared by the stand-in advertising id call, never thrown here.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
