/*
 * Builds a Realm configuration for one BLE device type, giving each type its own database file and
 * schema module. Subclasses open and close a Realm on it and pass the results of their writes back
 * through the listener supplied here.
 */
package com.seltemex.android.bleutils.helper;

import android.content.Context;

import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleDeviceType;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.bleutils.modules.KoasterModule;
import com.seltemex.android.bleutils.modules.KstepModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Purpose - Base Realm Helper class to set the
 * realm configuration based on the Module
 */
public abstract class BaseRealmHelper {

    public RealmConfiguration realmConfig;
    public Realm realm;
    RealmResponseListener realmResponseListener;

    /**
     * Both the file name, the type's name plus ".realm", and the module come from the device type,
     * so the two handled types never share a file; for any other type realmConfig stays null.
     */
    public BaseRealmHelper(Context _context, BleDeviceType bleDeviceType, RealmResponseListener _realmResponseListener){
        this.realmResponseListener = _realmResponseListener;
        String _dbName = bleDeviceType.getName()+".realm";
        if(bleDeviceType.getName().equalsIgnoreCase(BleDeviceType.KSTEP.getName())){
            realmConfig = new RealmConfiguration.Builder(_context).name(_dbName).setModules(new KstepModule()).build();
        }else if(bleDeviceType.getName().equalsIgnoreCase(BleDeviceType.KOASTRE.getName())){
            realmConfig = new RealmConfiguration.Builder(_context).name(_dbName).setModules(new KoasterModule()).build();
        }
    }

    protected void open(){
        this.realm = Realm.getInstance(realmConfig);
    }

    protected void close(){
        realm.close();
    }

    /**
     * Purpose - Realm listener to listen on the DB operation responses.
     */
    public interface RealmResponseListener{
        void onRealmResponse(BleResponse response, BleCommands bleCommands);
    }
}
