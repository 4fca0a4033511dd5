/*
 * Fetches company details off the UI thread through SkipJobManager, using the driver from the
 * injected skip job store, and reports the boolean outcome to the list activity. The activity can
 * be swapped with setActivity, and once the task has finished, a newly attached activity is
 * notified straight away.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.os.AsyncTask;

import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

public class GetCompanyDetailsTask extends AsyncTask<Void, Void, Boolean> {

    private SkipJobListActivity activity;
    private CompanyDetails.CompanyDetailsTaskContract callback;
    /**
     * Set in onPostExecute so that setActivity knows whether to replay the notification.
     */
    private boolean completed;

    public GetCompanyDetailsTask(SkipJobListActivity context, CompanyDetails.CompanyDetailsTaskContract callback) {
        this.activity = context;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        completed = true;
        notifyActivityTaskCompleted(aBoolean);
    }

    public void setActivity(SkipJobListActivity activity) {
        this.activity = activity;
        if (completed) {
            // The outcome is not stored, so a replay passes null instead of the original value.
            notifyActivityTaskCompleted(null);
        }
    }

    private void notifyActivityTaskCompleted(Boolean success) {
        if (null != activity) {
            activity.onCompanyDetailsTaskCompleted(success, "com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity");
        }
    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        return SkipJobManager.getCompanyDetails(Injection.provideSkipJobStore().getDriver(), callback);
    }
}
