/*
 * Broadcast receiver that refreshes the shared skip job adapters when a job broadcast arrives, and
 * tells an optional listener when the job list is modified.
 */
package com.ixdarix.DatasetSkipJobs.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdarix.DatasetSkipJobs.SkipJobManager;

public class ActivityJobUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "JobUpdateReceiver";

    private JobUpdateReceiverContract callback;

    /**
     * The no-argument constructor leaves callback null, so only the adapter refresh runs.
     */
    public ActivityJobUpdateReceiver(){ }

    public ActivityJobUpdateReceiver(JobUpdateReceiverContract callback){
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The listener is told only about the list-modified action, not about remove or complete.
        if(callback != null){
            if(action != null){
                if(action.equals("com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION")){
                    callback.onListModified();
                }
            }
        }
        if(action != null){
            if(action.equals("com.ixdarix.Common.REMOVE_JOB_ACTION") || action.equals("com.ixdarix.Common.COMPLETE_JOB_ACTION")){
                intent.getExtras();
            }
        }
        // Both shared adapters are refreshed on every received action, each only if it exists.
        if(SkipJobManager.JobAdapter != null) {
            SkipJobManager.JobAdapter.notifyDataSetChanged();
        }
        if(SkipJobManager.IncompleteJobAdapter != null) {
            SkipJobManager.IncompleteJobAdapter.notifyDataSetChanged();
        }
    }
}
