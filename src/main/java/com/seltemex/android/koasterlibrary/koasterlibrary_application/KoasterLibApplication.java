/*
 * Installs MultiDex in attachBaseContext, right after the base context is attached and before
 * onCreate, so classes in secondary dex files can be loaded.
 */
package com.seltemex.android.koasterlibrary.koasterlibrary_application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class KoasterLibApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
