// Stand-in for the Fabric core kit (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android.services.settings;

/** The settings the kit received. */
public class SettingsData {
}
