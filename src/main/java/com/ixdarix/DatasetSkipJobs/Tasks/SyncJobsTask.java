/*
 * Runs on a timer to sync skip jobs with the server. Each run first sends completed jobs, then
 * requests updated jobs with this object as the listener. The reply arrives as a Reader and is
 * parsed with Gson into skip jobs. Each job is then merged into the injected store under
 * SkipJobManager.lock. Changes are announced to the rest of the app with broadcasts for added,
 * removed and completed jobs.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.Job;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;
import java.util.stream.Collectors;

public class SyncJobsTask extends TimerTask implements AsyncTaskCompleteListener<Reader> {

        protected static final String TAG = "JobSyncService";

        private Application application;

        private Handler mHandler = new Handler();

        public SyncJobsTask(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            // Completed jobs are sent before updates are fetched, within the same timer tick.
            SkipJobManager.sendCompletedJobs();

            SkipJobManager.getInstance().getUpdatedJobs(this);
        }

        @Override
        public void onTaskCompleted(Reader result) {
            // A null Reader skips the whole sync.
            if (result != null) {

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.registerTypeAdapter(Date.class, new DateDeserializer()).create();

                Type type = new TypeToken<ArrayList<SkipJob>>() {
                }.getType();

                ArrayList<SkipJob> modifiedJobs;

                // Reader.lines() needs API 24 or higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Reading the whole body into a string lets it be logged before parsing.
                    // Joining keeps line order even on a parallel stream, because the stream is
                    // ordered.
                    String res = new BufferedReader(result)
                            .lines()
                            .parallel()
                            .collect(Collectors.joining("\n"));

                    Log.d(TAG, res);

                    modifiedJobs = gson.fromJson(res, type);
                } else {
                    // Older platforms parse straight from the Reader without logging the body.
                    modifiedJobs = gson.fromJson(result, type);
                }

                // Logs, for each stored job, whether it is at the weighbridge stage; the loop
                // changes nothing.
                for (Job j: Injection.provideSkipJobStore().getAllSkipJobs()) {
                    Log.d(TAG, "Weighbridge is " + (j.CompletionStatus == Job.JobCompletionStatus.WEIGHBRIDGE) );
                }

                if (modifiedJobs != null) {
                    Log.i(TAG, "getUpdatedJobs: modified jobs: " + String.valueOf(modifiedJobs.size()));
                    syncSkipJobs(modifiedJobs);
                }
            }
        }

        private void syncSkipJobs(ArrayList<SkipJob> modifiedJobs)
        {
            for (SkipJob modifiedJob:modifiedJobs
            ) {
                // Jobs currently on the weighbridge tab are skipped entirely, so their local state
                // is left untouched.
                if (!SkipJobManager.jobIsCurrentlyOnWeighbridgeTab(modifiedJob))
                {
                    // The lock keeps each check-then-add or check-then-remove sequence from
                    // interleaving with other code that holds SkipJobManager.lock.
                    synchronized (SkipJobManager.lock) {
                        // With a non-empty timestamp, the job is added if no stored job has its
                        // JobNumber. With an empty one, an existing job is removed or reported
                        // complete.
                        if (modifiedJob.JobTimestamp.length() > 0){
                            boolean notFound = true;

                            for (Job localJob: Injection.provideSkipJobStore().getAllSkipJobs()){
                                if (localJob.JobNumber == modifiedJob.JobNumber){
                                    notFound = false;
                                }
                            }

                            // Duplicates are avoided by the JobNumber scan above, and a job that
                            // is already stored is neither updated nor rebroadcast.
                            if (notFound){
                                Log.i(TAG, "JobSyncService: added job: " + String.valueOf(modifiedJob.JobNumber));

                                Injection.provideSkipJobStore().addSkipJob(modifiedJob);

                                Intent i = new Intent("com.ixdarix.Common.ADD_JOB_ACTION");

                                application.sendBroadcast(i);
                            }
                        } else {
                            for (Job localJob: Injection.provideSkipJobStore().getAllSkipJobs()){
                                if (localJob.JobNumber == modifiedJob.JobNumber){
                                    // Example: take a modified job 17 with an empty timestamp. A
                                    // stored job 17 with null CompletionStatus is removed. A
                                    // stored job 17 that is a weighbridge job with PENDING status
                                    // gets no broadcast. Any other status triggers
                                    // COMPLETE_JOB_ACTION carrying 17.
                                    if (localJob.CompletionStatus == null){
                                        Log.i(TAG, "JobSyncService: removed job: " + String.valueOf(localJob.JobNumber));
                                        Injection.provideSkipJobStore().removeSkipJob(modifiedJob.JobNumber);
                                        Intent i = new Intent("com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION");
                                        application.sendBroadcast(i);
                                    } else if (!(SkipJobManager.jobIsWeighbridge(localJob) && localJob.CompletionStatus == Job.JobCompletionStatus.PENDING)) {
                                        Log.i(TAG, "JobSyncService: completed job: " +  String.valueOf(localJob.JobNumber));
                                        Intent i = new Intent("com.ixdarix.Common.COMPLETE_JOB_ACTION");
                                        i.putExtra("jobNumber", modifiedJob.JobNumber);
                                        application.sendBroadcast(i);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
