/*
 * An IntentService whose worker thread is named "JobSyncService" and which also holds intent
 * action strings named for adding, removing and completing jobs, a modified job list and a saved
 * route load ID. Senders and receivers can share these constants instead of repeating the
 * literals.
 */
package com.ixdarix.Common.Services;

import android.app.IntentService;
import android.content.Intent;

public class JobSyncService extends IntentService {

    protected static final String TAG = "JobSyncService";
    public static final String ADD_JOB_ACTION = "com.ixdarix.Common.ADD_JOB_ACTION";
    public static final String REMOVE_JOB_ACTION = "com.ixdarix.Common.REMOVE_JOB_ACTION";
    public static final String COMPLETE_JOB_ACTION = "com.ixdarix.Common.COMPLETE_JOB_ACTION";
    public static final String JOB_LIST_MODIFIED_ACTION = "com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION";
    public static final String ROUTE_LOAD_ID_SAVED_ACTION = "com.ixdarix.Common.ROUTE_LOAD_ID_SAVED_ACTION";

    /**
     * The platform creates IntentService subclasses through a no-argument constructor; the name
     * passed up labels the worker thread.
     */
    public JobSyncService() {
        super("JobSyncService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
    }

}
