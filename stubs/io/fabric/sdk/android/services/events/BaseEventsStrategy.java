// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.events;

public class BaseEventsStrategy<T> implements EventsStrategy<T> {
}
