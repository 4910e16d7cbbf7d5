/*
 * Describes a trek set up for one company, with its trek and company ids, team creation type and
 * window, team size limits, trek and launch dates, and active and teamExists flags. It is a
 * Serializable bean with getters and setters only, so any check between related fields is left to
 * callers.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class CompanyTrek implements Serializable {

    private int id;
    private int trekId;
    private int companyId;
    /**
     * Boxed Integer, so it can be null when no type id is set; teamCreationType holds an id/name
     * pair separately, and nothing here keeps the two in step.
     */
    private Integer teamCreationTypeId;
    private IdName teamCreationType;
    /**
     * Dates are kept as raw strings; nothing parses them or checks that the start comes before the
     * end.
     */
    private String trekStartDate;
    private String trekEndDate;
    /**
     * Min and max team sizes are stored as given, and nothing checks that min <= max.
     */
    private int teamMinSize;
    private int teamMaxSize;
    private String launchDate;
    private boolean active;
    /**
     * Because this class is Serializable, Java serialization of it succeeds only if Trek and
     * IdName are Serializable too.
     */
    private Trek trek;
    /**
     * The team creation window, also as unparsed strings, kept apart from the trek's own start and
     * end dates.
     */
    private String teamCreationStartDate;
    private String teamCreationEndDate;
    /**
     * Java default false until it is set.
     */
    private boolean teamExists;


    public String getTeamCreationStartDate() {
        return teamCreationStartDate;
    }

    public void setTeamCreationStartDate(String teamCreationStartDate) {
        this.teamCreationStartDate = teamCreationStartDate;
    }

    public String getTeamCreationEndDate() {
        return teamCreationEndDate;
    }

    public void setTeamCreationEndDate(String teamCreationEndDate) {
        this.teamCreationEndDate = teamCreationEndDate;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrekId() {
        return trekId;
    }

    public void setTrekId(int trekId) {
        this.trekId = trekId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * May return null, and unboxing that into an int throws NullPointerException.
     */
    public Integer getTeamCreationTypeId() {
        return teamCreationTypeId;
    }

    public void setTeamCreationTypeId(Integer teamCreationTypeId) {
        this.teamCreationTypeId = teamCreationTypeId;
    }

    public IdName getTeamCreationType() {
        return teamCreationType;
    }

    public void setTeamCreationType(IdName teamCreationType) {
        this.teamCreationType = teamCreationType;
    }

    public String getTrekStartDate() {
        return trekStartDate;
    }

    public void setTrekStartDate(String trekStartDate) {
        this.trekStartDate = trekStartDate;
    }

    public String getTrekEndDate() {
        return trekEndDate;
    }

    public void setTrekEndDate(String trekEndDate) {
        this.trekEndDate = trekEndDate;
    }

    public int getTeamMinSize() {
        return teamMinSize;
    }

    public void setTeamMinSize(int teamMinSize) {
        this.teamMinSize = teamMinSize;
    }

    public int getTeamMaxSize() {
        return teamMaxSize;
    }

    public void setTeamMaxSize(int teamMaxSize) {
        this.teamMaxSize = teamMaxSize;
    }

    public String getLaunchDate() {
        return launchDate;
    }

    public void setLaunchDate(String launchDate) {
        this.launchDate = launchDate;
    }

    public Trek getTrek() {
        return trek;
    }

    public void setTrek(Trek trek) {
        this.trek = trek;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTeamExists() {
        return teamExists;
    }

    public void setTeamExists(boolean teamExists) {
        this.teamExists = teamExists;
    }


}
