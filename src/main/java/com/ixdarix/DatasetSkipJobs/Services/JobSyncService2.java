/*
 * Background work that sends completed jobs, then requests updated jobs and receives the response
 * stream in onTaskCompleted. The stream is parsed with Gson into SkipJob objects, and syncSkipJobs
 * merges them into the local store under SkipJobManager.lock. A job with a non-empty JobTimestamp
 * is added if its number is not stored yet. Other jobs are removed or announced as completed
 * according to the stored job's status, with broadcasts so the receivers update the store and
 * lists.
 */
package com.ixdarix.DatasetSkipJobs.Services;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.Job;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class JobSyncService2 extends JobIntentService implements AsyncTaskCompleteListener<Reader> {

    protected static final String TAG = "JobSyncService";

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // send completed jobs
        SkipJobManager.sendCompletedJobs();
        // Fetch updated jobs; the result arrives in onTaskCompleted
        SkipJobManager.getInstance().getUpdatedJobs(this);
    }

    @Override
    public void onTaskCompleted(Reader stream) {
        // A null stream means there is no response to sync, so nothing is parsed or changed.
        if(stream != null){
            GsonBuilder builder = new GsonBuilder();
            JsonDeserializer deserializer = new DateDeserializer();
            // Every Date field in the JSON is converted by DateDeserializer instead of Gson's
            // default date parsing.
            builder.registerTypeAdapter(Date.class, deserializer);
            Gson gson = builder.create();

            ArrayList<SkipJob> jobs;

            // From API 24 the stream is read into one string so it can be logged before parsing;
            // older versions parse the reader directly without logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                BufferedReader reader = new BufferedReader(stream);

                String json = reader
                        .lines()
                        .parallel()
                        .collect(Collectors.joining("\n"));

                Log.d(TAG, json);

                jobs = gson.fromJson(json, new TypeToken<ArrayList<SkipJob>>() {}.getType());

            } else {
                jobs = gson.fromJson(stream, new TypeToken<ArrayList<SkipJob>>() {
                }.getType());
            }

            // The loop below only logs, for each stored job, whether it has the weighbridge
            // status; it changes nothing.
            List<? extends Job> pastJobs = Injection.provideSkipJobStore().getAllSkipJobs();

            for(Job job : pastJobs){
                Log.d(TAG, "Weighbridge is " + (job.CompletionStatus == Job.JobCompletionStatus.WEIGHBRIDGE));
            }

            // Gson returns null for empty input, in which case no sync runs.
            if(jobs != null) {
                Log.i(TAG, "getUpdatedJobs: modified jobs: " + String.valueOf(jobs.size()));

                syncSkipJobs(jobs);
            }
        }
    }

    private void syncSkipJobs(ArrayList<SkipJob> jobs){
        boolean found;

        boolean removeFlag;

        for(SkipJob job : jobs){
            // Jobs currently shown on the weighbridge tab are skipped entirely, so this sync never
            // changes them.
            if(!SkipJobManager.jobIsCurrentlyOnWeighbridgeTab(job)) {
                // The shared lock keeps the read-then-write steps for one job from interleaving
                // with other code that holds the same lock.
                synchronized (SkipJobManager.lock) {
                    removeFlag = false;
                    // If JobTimestamp is not empty, job must be new ...
                    if (job.JobTimestamp.length() > 0){
                        found = false;
                        // Check for existence of job in local store
                        for (Job j : Injection.provideSkipJobStore().getAllSkipJobs()) {
                            if (j.JobNumber == job.JobNumber) {
                                found = true;
                                break;
                            }
                        }

                        // If the job isn't found, add it.
                        if (!found) {
                            Log.i(TAG, "JobSyncService: added job: " + String.valueOf(job.JobNumber));
                            Injection.provideSkipJobStore().addSkipJob(job);
                            sendBroadcast(new Intent("com.ixdarix.Common.ADD_JOB_ACTION"));
                        }
                    }
                    else {
                        // JobTimestamp is empty, so job may have been updated (or removed ...)
                        List<? extends Job> pastJobs = Injection.provideSkipJobStore().getAllSkipJobs();
                        // Every stored job with the same number is checked, so each duplicate in
                        // the store takes its own branch.
                        for (Job pastJob : pastJobs) {
                            if (pastJob.JobNumber == job.JobNumber) {
                                // Example: a stored status of null means removal; a weighbridge
                                // job in PENDING is kept as is; any other status, such as
                                // WEIGHBRIDGE, is sent as a completion.
                                if (pastJob.CompletionStatus == null) {
                                    // Job must have been removed. Remove ...
                                    Log.i(TAG, "JobSyncService: removed job: " + String.valueOf(pastJob.JobNumber));
                                    Injection.provideSkipJobStore().removeSkipJob(job.JobNumber);
                                    removeFlag = true;
                                } else if (SkipJobManager.jobIsWeighbridge(pastJob)
                                        && pastJob.CompletionStatus == Job.JobCompletionStatus.PENDING) {
                                    // Pending weighbridge jobs are left untouched
                                } else {
                                    Log.i(TAG, "JobSyncService: completed job: " + String.valueOf(pastJob.JobNumber));
                                    Intent intent = new Intent("com.ixdarix.Common.COMPLETE_JOB_ACTION");
                                    // The jobNumber extra lets JobUpdateReceiver remove this job
                                    // from the store.
                                    intent.putExtra("jobNumber", job.JobNumber);
                                    sendBroadcast(intent);
                                    sendBroadcast(new Intent("com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION"));
                                }
                            }
                        }
                        // At most one remove notice is sent per incoming job, even when several
                        // stored copies were removed.
                        if (removeFlag) {
                            Intent removeIntent = new Intent("com.ixdarix.Common.REMOVE_JOB_ACTION");
                            sendBroadcast(new Intent("com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION"));
                            sendBroadcast(removeIntent);
                        }
                    }
                }
            }
        }
    }
}
