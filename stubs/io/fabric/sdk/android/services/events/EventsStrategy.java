// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.events;

/** How the events of type T are handled. */
public interface EventsStrategy<T> {
}
