// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.PeriodicTask: a task that runs again every period (in seconds).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.persisted, builder.requiredNetwork, builder.requiresCharging);
        this.period = builder.period;
    }

    public long getPeriod() {
        return period;
    }

    /**
     * Has no setFlex or setUpdateCurrent, which Play services' builder offers.
     */
    public static class Builder {
        private String serviceName;
        private String tag;
        private boolean persisted;
        private int requiredNetwork;
        private boolean requiresCharging;
        private long period;

        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            this.serviceName = gcmTaskService.getName();
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            this.persisted = isPersisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        /**
         * Builds without checks; Play services' build rejects a missing tag, service or period
         * with IllegalArgumentException.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
