// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.GoogleCloudMessaging (the scope the app asks tokens for).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
