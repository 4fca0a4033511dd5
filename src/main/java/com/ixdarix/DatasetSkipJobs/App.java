/*
 * Application subclass that sets up app-wide services at launch and starts or stops the job sync
 * service by intent. onCreate builds the shared LocationTracker, initialises injection and
 * registers job-update receivers for two broadcast actions. Stop requests are sent both from a
 * runtime shutdown hook and from onTerminate.
 */
package com.ixdarix.DatasetSkipJobs;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixdarix.Common.GPS.LocationTracker;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.Receivers.JobUpdateReceiver;
import com.ixdarix.DatasetSkipJobs.Services.TimerTaskJobSyncService;

public class App extends com.ixdarix.Common.App {
    /**
     * Static so getLocationTracker works without an App reference; it stays null until onCreate
     * runs.
     */
    private static LocationTracker locationTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        locationTracker = new LocationTracker(this);

        Injection.init(this);

        // register receivers for when a job is updated
        registerReceiver(new JobUpdateReceiver(), new IntentFilter("com.ixdarix.Common.COMPLETE_JOB_ACTION"));
        // Each action gets its own receiver instance and filter.
        registerReceiver(new JobUpdateReceiver(), new IntentFilter("com.ixdarix.Common.REMOVE_JOB_ACTION"));

        // shutdown the sync service when the app is stopped
        Runtime.getRuntime().addShutdownHook(new Thread() {@Override public void run() { stopSyncService(); }});

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // shutdown the sync service when the app is stopped
        stopSyncService();
    }

    public void stopSyncService() {
        // stop the sync service
        Intent intent = new Intent(this, TimerTaskJobSyncService.class);
        intent.setAction(TimerTaskJobSyncService.STOP_ACTION);
        // Stopping is requested as an intent carrying STOP_ACTION, so the service handles its own
        // shutdown when it receives it.
        startService(intent);
    }

    public void startSyncService() {
        // start the sync service
        Intent intent = new Intent(this, TimerTaskJobSyncService.class);
        intent.setAction(TimerTaskJobSyncService.START_ACTION);
        // From Android O, startForegroundService is needed to start this service, and the service
        // must then call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public static LocationTracker getLocationTracker() {
        return locationTracker;
    }
}
