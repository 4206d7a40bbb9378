/*
 * Runs once per process before any activity: it starts the Facebook ad SDK, initializes Realm and
 * sets "iVoice.realm" at schema version 1 as the default database configuration.
 */
package com.os14.irecorder.ivoice;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ZApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("iVoice.realm")
                .schemaVersion(1)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }
}
