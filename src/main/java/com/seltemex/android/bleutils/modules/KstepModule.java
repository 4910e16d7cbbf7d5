/*
 * Groups the two user-activity model classes into a Realm library module, so a Realm configuration
 * can name these schemas explicitly.
 */
package com.seltemex.android.bleutils.modules;

import com.seltemex.android.bleutils.model.BleActivityDetails;
import com.seltemex.android.bleutils.model.BleUserActivity;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {BleUserActivity.class, BleActivityDetails.class},library = true)
public class KstepModule {
}
