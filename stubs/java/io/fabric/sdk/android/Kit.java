/* Stand-in for Fabric (not served by any registry): written from the app's calls. */
package io.fabric.sdk.android;

public abstract class Kit {
}
