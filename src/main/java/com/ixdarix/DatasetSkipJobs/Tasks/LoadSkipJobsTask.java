/*
 * Loads the open skip jobs from SkipJobManager in the background and reports them to the list
 * activity. Before it starts, it broadcasts an intent asking for the loading dialog and marks the
 * dialog as shown on the activity. The result, any exception and a completion flag are kept on the
 * task, so an activity attached later through setActivity receives the same outcome.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.App;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LoadSkipJobsTask extends AsyncTask<Void, Void, ArrayList<SkipJob>> {

    /**
     * Action of the broadcast sent in onPreExecute to ask for the loading dialog.
     */
    public static final String SHOW_LOADING_JOBS_DIALOG = "com.ixdarix.DatasetSkipJobs.SHOW_LOADING_JOBS_DIALOG";

    private boolean completed;
    private SkipJobListActivity activity;
    private Exception exception;
    private ArrayList<SkipJob> result;
    private App app;

    public LoadSkipJobsTask(SkipJobListActivity context) {
        this.activity = context;
        this.app = (App)context.getApplication();
    }

    @Override
    protected void onPreExecute() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent loadingDialogIntent = new Intent();
                    loadingDialogIntent.setAction(SHOW_LOADING_JOBS_DIALOG);
                    app.sendBroadcast(loadingDialogIntent);
                }
            });
        }
        catch (Exception ex){
            // failing to show the loading dialog is ignored
        }
        // Set even when the broadcast fails, because the catch above ignores the error.
        activity.mShownDialog = true;
    }

    @Override
    protected void onPostExecute(ArrayList<SkipJob> jobList) {
        completed = true;
        result = jobList;
        // getOpenJobs swallows its own errors and returns null, so a null list is a failed load
        // as much as an exception is.
        if (exception != null || jobList == null) {
            notifyActivityTaskCompleted(false, jobList);
        } else {
            notifyActivityTaskCompleted(true, jobList);
        }
    }

    public void setActivity(SkipJobListActivity activity) {
        this.activity = activity;
        if (completed) {
            // A late-attached activity gets the stored outcome.
            notifyActivityTaskCompleted(exception == null && result != null, result);
        }
    }

    private void notifyActivityTaskCompleted(boolean success, ArrayList<SkipJob> jobList) {
        if (null != activity) {
            activity.onTaskCompleted(success, jobList);
        }
    }

    @Override
    protected ArrayList<SkipJob> doInBackground(Void... voids) {
        ArrayList<SkipJob> jobs = null;
        try {
            // The TypeToken subclass passes the full generic ArrayList<SkipJob> type, which a
            // plain class literal would lose to erasure.
            jobs = SkipJobManager.getInstance().getOpenJobs(Injection.provideSkipJobStore().getDriver(), new TypeToken<ArrayList<SkipJob>>(){}.getType());
        } catch (Exception e) {
            // Kept for onPostExecute and setActivity, which treat a stored exception as failure;
            // jobs stays null in that case.
            exception = e;
        }
        return jobs;
    }
}
