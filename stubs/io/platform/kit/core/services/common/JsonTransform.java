// Stand-in for io.platform.kit (the Fabric core kit API under another package), which no registry serves.
package io.platform.kit.core.services.common;

/** Handed to the files manager that turns events into JSON. */
public class JsonTransform {

    public JsonTransform() {
    }
}
