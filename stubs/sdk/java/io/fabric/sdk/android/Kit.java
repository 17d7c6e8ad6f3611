// Stand-in for the Fabric SDK (not the real SDK): base type of the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
