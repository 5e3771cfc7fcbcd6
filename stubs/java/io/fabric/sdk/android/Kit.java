/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (not on Maven
 * Central): a component started by Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {

    public abstract String getIdentifier();

    public abstract String getVersion();
}
