// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.common;

/** Handed to the files manager that turns events into JSON. */
public class JsonTransform {

    public JsonTransform() {
    }
}
