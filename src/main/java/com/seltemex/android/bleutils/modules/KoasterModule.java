/*
 * Groups the two water record classes into a Realm library module, so a Realm configuration can
 * name these schemas explicitly.
 */
package com.seltemex.android.bleutils.modules;

import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {WaterAggregateData.class, WaterSlotData.class},library = true)
public class KoasterModule {
}
