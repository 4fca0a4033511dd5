/*
 * Handles skip jobs kept in the store returned by Injection.provideSkipJobStore(). It uploads
 * pending completions and problem reports, requests job updates from the server, loads waste
 * types, tipping sites and vehicles for the driver's company, and answers lookups about exchange
 * and weighbridge jobs. Nearly every method reads that one shared store and does nothing until a
 * driver is present; sending and updating also wait until jobs are loaded. A successful upload
 * marks the job COMPLETED in the store and deletes its photos and audio. Reference data arrives
 * through async tasks whose callbacks sort the results and hand them to the store.
 */
package com.ixdarix.DatasetSkipJobs;

import android.content.Context;
import android.util.Log;

import com.ixdarix.Common.App;
import com.ixdarix.Common.AudioManager;
import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.JobManager;
import com.ixdarix.Common.JobVersion;
import com.ixdarix.Common.PhotoManager;
import com.ixdarix.Common.ServiceRequests.GetUpdatedJobsRequest;
import com.ixdarix.Common.ServiceRequests.ProblemJobRequest;
import com.ixdarix.Common.Tasks.GetVehiclesTask;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.RF.MobileSkipRestServiceAPI;
import com.ixdarix.DatasetSkipJobs.ServiceRequests.CompleteSkipJobRequest;
import com.ixdarix.DatasetSkipJobs.Tasks.GetTippingSitesTask;
import com.ixdarix.DatasetSkipJobs.Tasks.GetWasteTypesTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SkipJobManager extends JobManager<SkipJob> {
    private static final String TAG = "SkipJobManager";

    public static final Object lock = new Object();
    public static boolean isWaiting = false;


    public static SkipJobAdapter JobAdapter;
    public static SkipJobAdapter IncompleteJobAdapter;

    public static List<WasteType> WasteTypes = new ArrayList<>();
    public static List<TippingSite> TippingSites = new ArrayList<>();
    public static List<Vehicle> Vehicles;
    public static Vehicle Vehicle;

    private static SkipJobManager instance = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SkipJobManager getInstance() {
        if (instance == null)
        {
            instance = new SkipJobManager();
        }
        return instance;
    }

    public static void setVehicle(Context applicationContext, Vehicle vehicle) {
    }

    /**
     * The request's fields are filled from the job by populateSkipJobRequest, so the job must hold
     * the data the request needs.
     */
    public static CompleteSkipJobRequest getCompleteJobRequest(SkipJob job){
        CompleteSkipJobRequest completeJobRequest = new CompleteSkipJobRequest();
        completeJobRequest.populateSkipJobRequest(job);
        return completeJobRequest;
    }




    public static void getWasteTypes(){

        // The driver's CompanyId scopes the request, so nothing is fetched until a driver is in
        // the store.
        if(Injection.provideSkipJobStore().isDriverThere()) {
            Driver driver = Injection.provideSkipJobStore().getDriver();
            new GetWasteTypesTask(App.getContext(), driver.CompanyId,
                    new AsyncTaskCompleteListener<List<WasteType>>() {
                        @Override
                        public void onTaskCompleted(List<WasteType> result) {
                            if (result != null) {
                                // If sorting throws, the exception is ignored and the unsorted
                                // list is still added to the store.
                                try {
                                    Collections.sort(result);
                                } catch (Exception ex) {
                                }

                                Injection.provideSkipJobStore().addWasteTypes(result);
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Each job is checked in store order and only PENDING jobs are uploaded. A job with a positive
     * ProblemTypeId goes out as a problem report; any other pending job goes out as a completion.
     */
    public static void sendCompletedJobs(){
        if(Injection.provideSkipJobStore().isDriverThere() && Injection.provideSkipJobStore().areJobsLoaded()) {

            if(Injection.provideSkipJobStore() != null && Injection.provideSkipJobStore().getAllSkipJobs() != null) {

                for (SkipJob job : Injection.provideSkipJobStore().getAllSkipJobs()) {

                    if (job.CompletionStatus != null)
                        Log.d(TAG, job.CompletionStatus.toString());
                    else
                        Log.d(TAG, "Job null : " + job.JobNumber);

                    if (job.CompletionStatus == Job.JobCompletionStatus.PENDING) {
                        // The try is inside the loop, so a failed upload is logged and the
                        // remaining pending jobs are still sent.
                        try {
                            //problem job request
                            if (job.ProblemTypeId > 0) {
                                problemJob(job.JobNumber);
                            } else {
                                completeJob(job.JobNumber);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new Retrofit client on each call, with 15 second connect, read and write timeouts
     * and a base URL read from the app resources.
     */
    public static MobileSkipRestServiceAPI getMobileSkipRestServiceAPI(Context applicationContext) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.readTimeout(15, TimeUnit.SECONDS);
        httpClient.writeTimeout(15, TimeUnit.SECONDS);

        String baseUrl = applicationContext.getString(R.string.base_url);
        // Lenient Gson accepts JSON that a strict parser would reject, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        return retrofit.create(MobileSkipRestServiceAPI.class);
    }

    /**
     * Sends the number and timestamp of every cached job, together with the driver's company, id
     * and JobFilterDate, so the server can compare versions. The response Reader reaches
     * taskListener through JobHttpClient, and nothing is sent while the driver or jobs are
     * missing.
     */
    public void getUpdatedJobs(AsyncTaskCompleteListener<Reader> taskListener){
        if(Injection.provideSkipJobStore().isDriverThere() && Injection.provideSkipJobStore().areJobsLoaded()) {

            if(Injection.provideSkipJobStore() != null && Injection.provideSkipJobStore().getAllSkipJobs() != null) {

                GetUpdatedJobsRequest request = new GetUpdatedJobsRequest();
                List<JobVersion> jobVersions = new ArrayList<>();
                for (SkipJob job : Injection.provideSkipJobStore().getAllSkipJobs()) {
                    // The timestamp lets the server tell which of the device's jobs are out of
                    // date.
                    JobVersion version = new JobVersion(job.JobNumber, job.JobTimestamp);
                    jobVersions.add(version);
                }

                Driver driver = Injection.provideSkipJobStore().getDriver();
                request.companyId = driver.CompanyId;
                request.driverId = driver.DriverId;
                request.jobs = jobVersions;
                request.jobDate = driver.JobFilterDate;
                Log.i(TAG, "getUpdatedJobs: jobs being sent: " + request.jobs.size());

                // Dates are written with the custom date adapter
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();

                String url = App.getContext().getString(R.string.get_updated_jobs_url);
                String json = gson.toJson(request);

                Log.d(TAG, json);
                new JobHttpClient(json, taskListener).execute(url);
            }
        }
    }

    /**
     * Returns null when the store or its job list is null, as well as whatever the store returns
     * for an unknown number.
     */
    public static SkipJob getSkipJob(int jobNumber){
        if(Injection.provideSkipJobStore() != null && Injection.provideSkipJobStore().getAllSkipJobs() != null) {
            return Injection.provideSkipJobStore().getSkipJob(jobNumber);
        }
        return null;
    }

    /**
     * Finds the job whose ExchangeSource points at jobNumber. Every job is scanned, so with
     * several matches the last one wins, and null means no destination is cached.
     */
    public static SkipJob getExchangeDestination(int jobNumber) {
        SkipJob destinationJob = null;

        for (SkipJob job : Injection.provideSkipJobStore().getAllSkipJobs()) {
            if (job.ExchangeSource == jobNumber)
                destinationJob = job;
        }

        return destinationJob;
    }

    /**
     * Callers pass a job's ExchangeSource, the number of its source job, so this matches on
     * JobNumber itself: it returns the cached job with this number (the last one if duplicated),
     * or null.
     */
    public static SkipJob getExchangeSource(int jobNumber) {
        SkipJob sourceJob = null;

        for (SkipJob job : Injection.provideSkipJobStore().getAllSkipJobs()) {
            if (job.JobNumber == jobNumber)
                sourceJob = job;
        }

        return sourceJob;
    }

    /**
     * A job counts as weighbridge if its status is WEIGHBRIDGE, or if it is an exchange source
     * with JobPart "LIFT" (any case) whose destination is not cached or whose own status is
     * PENDING. For example, a COMPLETED LIFT source with a cached destination gives false.
     */
    public static boolean jobIsWeighbridge(Job job){

        // The cast to SkipJob runs only after JobPart is found to be LIFT, because && stops at the
        // first false part.
        boolean isExchangeSource = (job.JobPart != null && job.JobPart.equalsIgnoreCase("LIFT")) && ((SkipJob)job).IsExchangeSource;

        SkipJob destinationJob = getExchangeDestination(job.JobNumber);

        return (job.CompletionStatus != null && job.CompletionStatus == Job.JobCompletionStatus.WEIGHBRIDGE) ||
                (isExchangeSource && destinationJob == null) ||
                (isExchangeSource && job.CompletionStatus == Job.JobCompletionStatus.PENDING);
    }
    /**
     * Checks the store's copies by job number, not the status of the passed object, so it returns
     * true if any cached job with that number is in WEIGHBRIDGE.
     */
    public static boolean jobIsCurrentlyOnWeighbridgeTab(Job job){
        for(SkipJob skipJob : Injection.provideSkipJobStore().getAllSkipJobs()){
            if(skipJob.JobNumber == job.JobNumber) {
                if (skipJob.CompletionStatus != null && skipJob.CompletionStatus.equals(Job.JobCompletionStatus.WEIGHBRIDGE))
                    return true;
            }
        }
        return false;
    }



    /**
     * Uploads the completion for the last cached job with this number. On HTTP 200 the job is
     * marked COMPLETED, saved to the store, and its photos and audio are deleted. On any other
     * code the status is left as it was, so a PENDING job is sent again on the next
     * sendCompletedJobs run.
     */
    public static void completeJob(int jobNumber) throws Exception{


        SkipJob completedJob = null;

        //Find skip job in cache store
        for(SkipJob job : Injection.provideSkipJobStore().getAllSkipJobs())
        {
            if(job.JobNumber == jobNumber)
                completedJob = job;
        }

        // completedJob is null when no cached job has this number.
        CompleteSkipJobRequest completeJobRequest = SkipJobManager.getCompleteJobRequest(completedJob);

        try {
            int responseCode = getCompletedJobResponse(completeJobRequest);
            if (responseCode == 200) {
                completedJob.CompletionStatus = Job.JobCompletionStatus.COMPLETED;
                Injection.provideSkipJobStore().updateSkipJob(completedJob);
                PhotoManager.deleteAllPhoto(jobNumber);
                AudioManager.deleteAllAudio(jobNumber);
                Log.i(TAG, "Job completed: " + completedJob.JobNumber);
                Log.i(TAG, "Job completed Print name: " + completedJob.PrintName);
            } else {
                Log.e(TAG, "Response Code: " + responseCode);
            }
        } catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }

    /**
     * Works the same way as completeJob but posts a ProblemJobRequest. A reported problem job also
     * ends up COMPLETED once the server answers 200.
     */
    public static void problemJob(int jobNumber) throws Exception{


        SkipJob problemJob = null;

        //Find skip job in cache store
        for(SkipJob job : Injection.provideSkipJobStore().getAllSkipJobs())
        {
            if(job.JobNumber == jobNumber)
                problemJob = job;
        }

        ProblemJobRequest problemJobRequest = new ProblemJobRequest();
        problemJobRequest.populateRequest(problemJob);

        try {
            int responseCode = getProblemJobResponse(problemJobRequest);
            if (responseCode == 200) {
                problemJob.CompletionStatus = Job.JobCompletionStatus.COMPLETED;
                Injection.provideSkipJobStore().updateSkipJob(problemJob);
                PhotoManager.deleteAllPhoto(jobNumber);
                AudioManager.deleteAllAudio(jobNumber);
                Log.i(TAG, "Problem Job completed: " + problemJob.JobNumber);
            } else {
                Log.e(TAG, "Response Code: " + responseCode);
            }
        } catch(Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }

    /**
     * Returns the HTTP status, or 0 when no response arrives or any exception occurs; callers
     * treat 0 like any other code that is not 200.
     */
    private static int getProblemJobResponse(ProblemJobRequest problemJobRequest){
        HttpResponse response = null;
        int status = 0;
        try {
            Gson gson = new Gson();

            // The request is serialized with a default Gson, without the Date adapter that
            // getUpdatedJobs registers.
            response = postHttpResponse(App.getContext().getString(R.string.problem_job_url), new StringEntity(gson.toJson(problemJobRequest)));
            if(response != null)
                status = response.getStatusLine().getStatusCode();
            else
                Log.e(TAG, "Response is null - getProblemJobResponse");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return status;
    }

    /**
     * Returns the store position of the job at list position pos, counting past the exchange
     * sources up to it. For example, pos = 1 with jobs [source, normal, normal] gives 2. pos must
     * be below the count of other jobs, or get(i) throws.
     */
    public static int getRealPosition(int pos){
        Log.d(TAG, pos + "Intindex");
        // Turns a position in a list that leaves out exchange-source jobs into the matching store
        // index.
        int index = pos;

        // The bound reads index, which grows each time a source is passed, so the scan goes one
        // step further for every skipped source.
        for (int i = 0; i <= index; i++) {
            SkipJob skipJob = Injection.provideSkipJobStore().getAllSkipJobs().get(i);
            if(skipJob.IsExchangeSource){
                index++;
                Log.d(TAG, index + "Intindex/ " + skipJob.JobNumber);
            }
        }
        return index;
    }

    /**
     * The vehicle list goes to the caller's listener and is not written to the store here.
     */
    public static void getVehicles(AsyncTaskCompleteListener<List<Vehicle>> taskListener){
        if(Injection.provideSkipJobStore().isDriverThere()) {
            Driver driver = Injection.provideSkipJobStore().getDriver();
            new GetVehiclesTask(App.getContext(), driver.CompanyId,taskListener).execute();

        }
    }

    /**
     * Follows the same path as getWasteTypes: the list is sorted if possible and added to the
     * store.
     */
    public static void getTippingSites(){

        if(Injection.provideSkipJobStore().isDriverThere()) {
            Driver driver = Injection.provideSkipJobStore().getDriver();
            new GetTippingSitesTask(App.getContext(), driver.CompanyId,
                    new AsyncTaskCompleteListener<List<TippingSite>>() {
                        @Override
                        public void onTaskCompleted(List<TippingSite> result) {
                            if (result != null) {
                                try {
                                    Collections.sort(result);
                                } catch (Exception ex) {
                                }

                                Injection.provideSkipJobStore().addTippingSites(result);
                            }
                        }
                    }).execute();
        }
    }

}
