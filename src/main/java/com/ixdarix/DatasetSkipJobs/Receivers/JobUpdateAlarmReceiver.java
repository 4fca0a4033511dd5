/*
 * Queues one sync run of JobSyncService2, with an empty intent, on each alarm broadcast.
 */
package com.ixdarix.DatasetSkipJobs.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdarix.DatasetSkipJobs.Services.JobSyncService2;

public class JobUpdateAlarmReceiver extends BroadcastReceiver {

    /**
     * JobIntentService needs the same job id for every enqueue of one service class.
     */
    private static final int JOB_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        JobSyncService2.enqueueWork(context, JobSyncService2.class, JOB_ID, new Intent());
    }
}
