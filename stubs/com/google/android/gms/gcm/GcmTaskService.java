// Stand-in for play-services-gcm 8.4.0 com.google.android.gms.gcm.GcmTaskService: runs onRunTask when started for a scheduled task, as the host does.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    public abstract int onRunTask(TaskParams params);

    /**
     * An ACTION_TASK_READY intent runs the task named by its "tag" extra, with its "extras"
     * bundle.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            onRunTask(new TaskParams(intent.getStringExtra("tag"), intent.getBundleExtra("extras")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
