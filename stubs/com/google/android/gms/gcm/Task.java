// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.Task: what a task says about when and where it runs.
package com.google.android.gms.gcm;

/**
 * Unlike Play services' Task, this one is not Parcelable.
 */
public abstract class Task {

    private final String serviceName;
    private final String tag;
    private final boolean persisted;
    private final int requiredNetwork;
    private final boolean requiresCharging;

    Task(String serviceName, String tag, boolean persisted, int requiredNetwork, boolean requiresCharging) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.persisted = persisted;
        this.requiredNetwork = requiredNetwork;
        this.requiresCharging = requiresCharging;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public boolean getRequiresCharging() {
        return requiresCharging;
    }
}
