/*
 * Receives remove and complete job broadcasts and deletes the named job from the local skip job
 * store. It then notifies the static listener and refreshes both shared job adapters. Other
 * actions skip the deletion but still trigger the notification and refresh.
 */
package com.ixdarix.DatasetSkipJobs.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

public class JobUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = "JobUpdateReceiver";

    /**
     * Static, so whichever screen sets it last receives list changes; null means no listener.
     */
    public static JobUpdateReceiverContract callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action != null){
            if(action.equals("com.ixdarix.Common.REMOVE_JOB_ACTION") || action.equals("com.ixdarix.Common.COMPLETE_JOB_ACTION")){
                Bundle bundle = intent.getExtras();
                // A broadcast without extras removes nothing; getInt returns 0 when jobNumber is
                // absent.
                if(bundle != null){
                    int jobNumber = bundle.getInt("jobNumber");
                    Injection.provideSkipJobStore().removeSkipJob(jobNumber);
                }
            }
        }
        if(callback != null){
            callback.onListModified();
        }
        if(SkipJobManager.JobAdapter != null) {
            SkipJobManager.JobAdapter.notifyDataSetChanged();
        }
        if(SkipJobManager.IncompleteJobAdapter != null) {
            SkipJobManager.IncompleteJobAdapter.notifyDataSetChanged();
        }
    }
}
