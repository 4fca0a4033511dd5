/*
 * Foreground service that runs SyncJobsTask on a Timer. START_ACTION posts a notification, moves
 * the service to the foreground and schedules the task every minute after a ten-second delay.
 * STOP_ACTION leaves the foreground and stops the service, and onDestroy cancels the timer. Both
 * start and destroy clear SkipJobManager.isWaiting.
 */
package com.ixdarix.DatasetSkipJobs.Services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ixdarix.Common.Services.SyncServiceContract;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.ixdarix.DatasetSkipJobs.Tasks.SyncJobsTask;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskJobSyncService extends Service implements SyncServiceContract {
    Timer timer;
    TimerTask syncJobsTask;

    @Override
    public void stop(){
        // Stops through the stored application field, which onCreate or the constructor that takes
        // an application sets.
        application.stopService(new Intent(application, TimerTaskJobSyncService.class));
    }

    @Override
    public void start() {

    }

    public static interface StartForegroundListener{
        void startFromForeground();
    }

    /**
     * Channel id shared by initChannels and the notification builder; on API 26 and later they
     * must match for the notification to be posted.
     */
    private static String CHANNEL = "default";

    public static String START_ACTION = "com.ixdarix.DatasetSkipJobs.TimerTaskJobSyncService.start";
    public static String STOP_ACTION = "com.ixdarix.DatasetSkipJobs.TimerTaskJobSyncService.stop";

    Application application;

    /**
     * startForeground requires a nonzero id for the sync notification.
     */
    public static int FOREGROUND_SERVICE_ID = 102;

    Intent service;

    public TimerTaskJobSyncService(){
        this.timer = new Timer();
        this.syncJobsTask = new SyncJobsTask(getApplication());
    }

    public TimerTaskJobSyncService(Application application){
        this.timer = new Timer();
        this.syncJobsTask = new SyncJobsTask(getApplication());
        this.application = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Channel setup runs first so the notification posted in onStartCommand has a channel to
        // use.
        initChannels(getApplicationContext());
        application = getApplication();
        syncJobsTask = new SyncJobsTask(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the two actions are handled; with START_NOT_STICKY the system does not recreate the
        // service after it is killed.
        if(intent.getAction().equals(START_ACTION)) {
            Intent notificationIntent = new Intent(this, SkipJobListActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Tapping the notification opens the job list as a launcher main intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL)
                    .setContentTitle("Syncing jobs")
                    .setContentText("Syncing in progress ...")
                    .setSmallIcon(R.drawable.ic_skip)
                    .setLocalOnly(true)
                    .setContentIntent(pendingIntent)
                    .build();

            service = new Intent(application, TimerTaskJobSyncService.class);

            startForeground(FOREGROUND_SERVICE_ID, notification);

            SkipJobManager.isWaiting = false;

            // A TimerTask is scheduled only once, so a repeated start replaces the scheduled one.
            syncJobsTask.cancel();
            syncJobsTask = new SyncJobsTask(getApplication());
            // Example: first run 10 s after start, then every 60 s; fixed-rate scheduling catches
            // up on missed runs, so a stalled timer thread can fire several in quick succession.
            timer.scheduleAtFixedRate(syncJobsTask, 10 * 1000, 60 * 1000);
        }
        else if(intent.getAction().equals(STOP_ACTION)){
            // Also removes the notification; stopSelf then leads to onDestroy, which cancels the
            // timer.
            stopForeground(true);
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }

    public void initChannels(Context context) {
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL,
                "Foreground channel",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Channel for foreground service");
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SkipJobManager.isWaiting = false;

        // A cancelled Timer cannot be reused, so syncing again needs a new service instance.
        timer.cancel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
