// Stand-in for the Tapjoy SDK (not the real SDK): video callbacks (no video ever plays here).
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
