// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.GcmPubSub: remembers the topics each registration token subscribed to.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    private final Map<String, Set<String>> topicsByToken = new HashMap<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    /**
     * Only records the topic and never throws; Play services' subscribe contacts the server and
     * can fail with IOException.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Set<String> topics = topicsByToken.get(registrationToken);
        if (topics == null) {
            topics = new HashSet<>();
            topicsByToken.put(registrationToken, topics);
        }
        topics.add(topic);
    }
}
