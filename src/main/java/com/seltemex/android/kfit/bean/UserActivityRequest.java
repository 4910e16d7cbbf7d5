/*
 * Holds the values of one activity entry and only stores and returns them. These are gamification
 * and activity ids, an intensity scale id, start and finish times as strings, base and user-input
 * unit ids, a MET figure, a reward code, the user's input value and an integer value.
 */
package com.seltemex.android.kfit.bean;

public class UserActivityRequest {

    /**
     * Integer fields start null. activityId and value start at 0, and met and userInputValue start
     * at 0.0.
     */
    private Integer gamificationActivityId;
    private Integer intensityScaleId1;
    /**
     * Start and finish times are free text; no format and no order between them is checked.
     */
    private String activityFinishTime;
    private int activityId;
    private String activityStartTime;
    private Integer baseMeasureUnitId;
    private double met;
    private String rewardCode;
    private Integer userInputUnitId;
    private double userInputValue;
    private int value;


    public Integer getGamificationActivityId() {
        return gamificationActivityId;
    }

    public void setGamificationActivityId(Integer gamificationActivityId) {
        this.gamificationActivityId = gamificationActivityId;
    }

    public Integer getIntensityScaleId1() {
        return intensityScaleId1;
    }

    public void setIntensityScaleId1(Integer intensityScaleId1) {
        this.intensityScaleId1 = intensityScaleId1;
    }

    public String getActivityFinishTime() {
        return activityFinishTime;
    }

    public void setActivityFinishTime(String activityFinishTime) {
        this.activityFinishTime = activityFinishTime;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public int getBaseMeasureUnitId() {
        return baseMeasureUnitId;
    }

    public void setBaseMeasureUnitId(int baseMeasureUnitId) {
        this.baseMeasureUnitId = baseMeasureUnitId;
    }

    public double getMet() {
        return met;
    }

    public void setMet(double met) {
        this.met = met;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public Integer getUserInputUnitId() {
        return userInputUnitId;
    }

    public void setUserInputUnitId(Integer userInputUnitId) {
        this.userInputUnitId = userInputUnitId;
    }

    public double getUserInputValue() {
        return userInputValue;
    }

    public void setUserInputValue(double userInputValue) {
        this.userInputValue = userInputValue;
    }

    /**
     * The field is an int widened to double on return. setValue(7) reads back as 7.0, and a
     * fraction cannot be stored.
     */
    public double getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
