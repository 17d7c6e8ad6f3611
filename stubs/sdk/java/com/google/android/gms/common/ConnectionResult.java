// Stand-in for Google Play services (not the real SDK): outcome of a client connection (the stand-in client never connects).
package com.google.android.gms.common;

public class ConnectionResult {
}
