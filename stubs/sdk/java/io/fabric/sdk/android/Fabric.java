// Stand-in for the Fabric SDK (not the real SDK): with() neither keeps nor starts the kits; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
