// Stand-in for Fabric (io.fabric.sdk.android), not the real SDK: a kit Fabric.with can start.
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();
}
