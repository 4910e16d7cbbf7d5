/*
 * Reply built by KstepRealmHelper: save callbacks set addedDate with the inherited request number
 * and success flag, while fetchUserActivity fills userActivities with managed Realm rows.
 * userActivity is not set by that helper and stays null unless other code sets it.
 */
package com.seltemex.android.bleutils.model;

import java.util.Date;
import java.util.List;

public class KstepResponse extends BleResponse {
    private Date addedDate;
    private List<BleUserActivity> userActivities;
    private BleUserActivity userActivity;

    public List<BleUserActivity> getUserActivities() {
        return userActivities;
    }

    public void setUserActivities(List<BleUserActivity> userActivities) {
        this.userActivities = userActivities;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public BleUserActivity getUserActivity() {
        return userActivity;
    }

    public void setUserActivity(BleUserActivity userActivity) {
        this.userActivity = userActivity;
    }
}
