// Stand-in for the Play in-app billing helper (not the real SDK): the purchases-updated receiver type and its listener (no store sends a broadcast here).
package com.renvenix.common.billing;

public class IabBroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
