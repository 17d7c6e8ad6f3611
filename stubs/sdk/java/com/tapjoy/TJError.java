// Stand-in for the Tapjoy SDK (not the real SDK): a placement request error (no request fails here).
package com.tapjoy;

public class TJError {
    public String message;
}
