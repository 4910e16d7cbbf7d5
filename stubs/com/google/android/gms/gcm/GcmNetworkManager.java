// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.GcmNetworkManager: keeps the tasks it is asked to schedule, by tag.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;

    private final Map<String, Task> scheduled = new LinkedHashMap<>();

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    /**
     * A task with the tag of one already scheduled replaces it.
     */
    public synchronized void schedule(Task task) {
        // Stored only; the library schedules it to run.
        scheduled.put(task.getTag(), task);
    }
}
