package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdarix.Common.Driver;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.Database.DatabaseManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.WasteType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The base of the app's tests: each starts on a phone with mounted storage and an empty store of
 * its own (the store is a process-wide singleton that outlives one test's Application). Helpers for the stub job server
 * with the sample data, a driver and jobs in the store, and waiting on background work.
 */
public abstract class TestSupport {
    public static final String JOB_DATE = "2026-12-18";
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    @Before
    public void openAnEmptyStore() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        Injection.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // FileProvider keeps the first storage root it saw, but each test has storage of its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    public static String sampleData() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/jobserver/sample-data.json")), StandardCharsets.UTF_8);
    }

    public static JobServer startServer() throws Exception {
        JobServer server = new JobServer(JobServer.DEFAULT_PORT, sampleData());
        server.start();
        return server;
    }

    /** Stores the sample data's driver "sam" as logged in for the sample job date. */
    public static Driver logInSam() {
        Driver driver = new Driver();
        driver.DriverId = 1;
        driver.DriverName = "Sam Driver";
        driver.DriverUserId = "sam";
        driver.CompanyId = 1;
        driver.JobFilterDate = JOB_DATE;
        Injection.provideSkipJobStore().setDriver("sam", "skips1", driver, "02:00:00:00:00:01");
        return driver;
    }

    /**
     * Puts what the list screen would fetch for "sam" into the store: his jobs, the company's
     * details and lists, and the first vehicle as the current one; and the list adapters the job
     * screens refresh.
     */
    public static void storeSampleData() throws Exception {
        logInSam();
        Injection.provideSkipJobStore().addSkipJobs(samsJobs());
        JsonObject data = JsonParser.parseString(sampleData()).getAsJsonObject();
        JsonObject company = data.getAsJsonArray("companies").get(0).getAsJsonObject();
        Injection.provideSkipJobStore().setCompanyDetails(gson.fromJson(company.get("CompanyDetails"), CompanyDetails.class));
        Injection.provideSkipJobStore().addAlertTypes(gson.fromJson(company.get("AlertTypes"), new TypeToken<List<AlertType>>() {}.getType()));
        Injection.provideSkipJobStore().addProblemTypes(gson.fromJson(company.get("ProblemTypes"), new TypeToken<List<ProblemType>>() {}.getType()));
        Injection.provideSkipJobStore().addTippingSites(gson.fromJson(company.get("TippingSites"), new TypeToken<List<TippingSite>>() {}.getType()));
        Injection.provideSkipJobStore().addWasteTypes(gson.fromJson(company.get("WasteTypes"), new TypeToken<List<WasteType>>() {}.getType()));
        List<Vehicle> vehicles = gson.fromJson(company.get("Vehicles"), new TypeToken<List<Vehicle>>() {}.getType());
        Injection.provideSkipJobStore().addVehicles(vehicles);
        Injection.provideSkipJobStore().setCurrentVehicle(vehicles.get(0));
        SkipJobManager.JobAdapter = new SkipJobAdapter(null, RuntimeEnvironment.getApplication(), false, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
        SkipJobManager.IncompleteJobAdapter = new SkipJobAdapter(null, RuntimeEnvironment.getApplication(), true, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
    }

    /** Gives the phone a GPS position. */
    public static void setPosition(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The sample data's jobs for "sam", as the app reads them from the server. */
    public static List<SkipJob> samsJobs() throws Exception {
        List<SkipJob> jobs = new ArrayList<>();
        for (JsonElement job : JsonParser.parseString(sampleData()).getAsJsonObject().getAsJsonArray("jobs"))
            if (job.getAsJsonObject().get("DriverId").getAsInt() == 1)
                jobs.add(gson.fromJson(job, SkipJob.class));
        return jobs;
    }

    /** Changes a stored job. */
    public static void updateJob(int jobNumber, java.util.function.Consumer<SkipJob> change) {
        SkipJob job = Injection.provideSkipJobStore().getSkipJob(jobNumber);
        change.accept(job);
        Injection.provideSkipJobStore().updateSkipJob(job);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
