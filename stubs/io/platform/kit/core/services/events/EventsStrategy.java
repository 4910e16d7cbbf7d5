// Stand-in for io.platform.kit (the Fabric core kit API under another package), which no registry serves.
package io.platform.kit.core.services.events;

/** How the events of type T are handled. */
public interface EventsStrategy<T> {
}
