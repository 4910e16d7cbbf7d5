/*
 * Serializable user profile, with one field renamed through Gson's SerializedName. It holds
 * identity and contact fields, healthy and unhealthy points, company, activity, lifestyle, health
 * profile values, two KfitBleDevice entries (kstep and koaster) and sync details. Only the id and
 * the two names have setters; everything else is read-only here. Nested Company, Activity and
 * healthProfile types hold the small sub-objects.
 */
package com.seltemex.android.kfit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    /**
     * The stored user JSON keeps this under "id", the key PrefUtils.getUserId reads.
     */
    @SerializedName("id")
    private long userId;
    private String firstName;
    private String lastName;
    private String email;
    private String alternateEmail;
    private String gender;
    /**
     * Held as a long rather than a date object, so age calculation and display formatting are left
     * to callers.
     */
    private long dateOfBirth;
    private String bloodGroup;
    private String image;
    private String profilePicUrl;
    private int healthyPoints;
    private int unhealthyPoints;
    private Company company;
    private Activity activity;
    private LifeStyleValues lifestyle;
    /**
     * Each entry pairs a health profile id with an int value. The list is null until populated.
     */
    private List<healthProfile> healthProfiles;
    /**
     * kstep and koaster share the KfitBleDevice type, so only the field tells which device each
     * one is.
     */
    private KfitBleDevice kstep;
    private KfitBleDevice koaster;
    private List<ActivitySyncDetails> activitySyncDetails;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    public String getGender() {
        return gender;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getImage() {
        return image;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public int getHealthyPoints() {
        return healthyPoints;
    }

    public int getUnhealthyPoints() {
        return unhealthyPoints;
    }

    public Company getCompany() {
        return company;
    }

    public Activity getActivity() {
        return activity;
    }

    public LifeStyleValues getLifestyle() {
        return lifestyle;
    }

    public List<healthProfile> getHealthProfiles() {
        return healthProfiles;
    }

    public KfitBleDevice getKstep() {
        return kstep;
    }

    public KfitBleDevice getKoaster() {
        return koaster;
    }

    public List<ActivitySyncDetails> getActivitySyncDetails() {
        return activitySyncDetails;
    }

    /**
     * The nested types implement Serializable too, because Java serialization of User needs every
     * non-transient field's type to be serializable. Only the domain is kept from the company
     * object.
     */
    public static class Company implements Serializable {

        private String domain;

        public String getDomain() {
            return domain;
        }
    }

    public static class Activity implements Serializable {

        /**
         * A single double value for the user's activity.
         */
        private double value;

        public double getValue() {
            return value;
        }
    }

    public static class healthProfile implements Serializable {

        private int healthProfileId;
        private int value;

        public int getHealthProfileId() {
            return healthProfileId;
        }

        public int getValue() {
            return value;
        }
    }
}
