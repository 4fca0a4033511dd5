/*
 * Runs the app's job sync against the in-memory JobServer, reloaded with the sample data for each
 * test. It covers the upload of finished jobs from the list screen's menu, the timer service and
 * the alarm-started JobSyncService2 bringing the store in step with the server, a refused HTTP
 * call, and crash reports. Server data is changed under its lock, and waitFor then runs the main
 * looper until the background work shows.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.ixdarix.Common.Job.JobCompletionStatus;
import com.ixdarix.Common.JobManager;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.Receivers.JobUpdateAlarmReceiver;
import com.ixdarix.DatasetSkipJobs.Services.JobSyncService2;
import com.ixdarix.DatasetSkipJobs.Services.TimerTaskJobSyncService;
import com.ixdarix.DatasetSkipJobs.Tasks.SyncJobsTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest extends TestSupport {
    private JobServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        storeSampleData();
    }

    @After
    public void tearDown() {
        // Each test binds the same port, so the server must stop before the next one starts.
        server.stop();
    }

    /**
     * Writes to the external storage root when directory is null, else to the app's external files
     * folder of that type; an existing file is overwritten.
     */
    private static File file(String directory, String name, byte[] content) throws Exception {
        File dir = directory == null ? Environment.getExternalStorageDirectory()
                : RuntimeEnvironment.getApplication().getExternalFilesDir(directory);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * A real 40 by 30 JPEG, so the upload has image bytes to read: file() creates it empty, then
     * Bitmap.compress fills it at quality 90.
     */
    private static File photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = file(Environment.DIRECTORY_PICTURES, name, new byte[0]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void sendCompletedJobsUploadsPendingJobsAndCleansUpOnlyTheirFiles() throws Exception {
        // Names start with the job number and an underscore; 10011_ shares the digits 1001 but
        // belongs to another job, so its files must survive.
        File photo = photo("1001_photo.jpg");
        File audio = file(null, "1001_a.3gp", "clip".getBytes(StandardCharsets.UTF_8));
        File problemAudio = file(null, "1002_b.3gp", "noise".getBytes(StandardCharsets.UTF_8));
        File refusedAudio = file(null, "1004_c.3gp", "kept".getBytes(StandardCharsets.UTF_8));
        File otherPhoto = photo("10011_photo.jpg");
        File otherAudio = file(null, "10011_d.3gp", "other".getBytes(StandardCharsets.UTF_8));
        updateJob(1001, job -> {
            job.CompletionStatus = JobCompletionStatus.PENDING;
            job.Weight = 1.5;
            job.TicketNo = "T-1";
            job.AmountPaid = 120;
            job.Signature = "c2lnbg==";
            job.PhotoUris = new ArrayList<>();
            // Only the FileProvider content URI names a file that exists; the two file URIs point
            // at files never written, so one photo is expected on the server.
            job.PhotoUris.add(Uri.fromFile(new File(photo.getParentFile(), "1001_missing.jpg")));
            job.PhotoUris.add(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.ixdarix.DatasetSkipJobs.provider", photo));
            job.PhotoUris.add(Uri.fromFile(new File(photo.getParentFile(), "1001_gone.jpg")));
            job.Weights = new ArrayList<>();
        });
        // With a problem type set, 1002 goes up as a problem report, with its 1002_ audio.
        updateJob(1002, job -> { job.CompletionStatus = JobCompletionStatus.PENDING; job.ProblemTypeId = 2; });
        updateJob(1004, job -> job.CompletionStatus = JobCompletionStatus.PENDING);
        // Without 1004 on the server its CompleteJob call is refused, so it must stay PENDING with
        // its audio kept. The lock is the one the server's request handler holds.
        synchronized (server.data()) {
            server.data().getAsJsonArray("jobs").remove(server.job(1004));
        }

        SkipJobListActivity activity = Robolectric.setupActivity(SkipJobListActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.send_completed_jobs));
        waitFor("the upload", () -> Injection.provideSkipJobStore().getSkipJob(1002).CompletionStatus == JobCompletionStatus.COMPLETED);

        assertEquals(JobCompletionStatus.COMPLETED, Injection.provideSkipJobStore().getSkipJob(1001).CompletionStatus);
        // The server keeps each CompleteJob body under Completion, so these checks read the fields
        // as the app sent them.
        JsonObject completion = server.job(1001).getAsJsonObject("Completion");
        assertEquals(1.5, completion.get("weight").getAsDouble(), 0.001);
        assertEquals("T-1", completion.get("ticketNo").getAsString());
        assertEquals(120, completion.get("amountPaid").getAsDouble(), 0.001);
        assertEquals("c2lnbg==", completion.get("signature").getAsString());
        assertEquals(1, completion.getAsJsonArray("photos").size());
        byte[] sentPhoto = Base64.decode(completion.getAsJsonArray("photos").get(0).getAsString(), Base64.DEFAULT);
        // A JPEG starts with the byte 0xFF.
        assertEquals((byte) 0xFF, sentPhoto[0]);
        assertEquals("clip", new String(Base64.decode(completion.getAsJsonArray("audio").get(0).getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(2, server.job(1002).getAsJsonObject("Problem").get("problemTypeId").getAsInt());
        assertEquals("noise", new String(Base64.decode(server.job(1002).getAsJsonObject("Problem").getAsJsonArray("audio").get(0).getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8));

        assertFalse(photo.exists());
        assertFalse(audio.exists());
        assertFalse(problemAudio.exists());
        assertTrue(otherPhoto.exists());
        assertTrue(otherAudio.exists());
        assertEquals(JobCompletionStatus.PENDING, Injection.provideSkipJobStore().getSkipJob(1004).CompletionStatus);
        assertTrue(refusedAudio.exists());
    }

    /** Gives "sam" a new job on the server and withdraws 1002; 1001 is finished here. */
    private void changeTheServer(int newJobNumber) {
        // 1001 is made PENDING so the next sync uploads it; once the server marks it COMPLETED it
        // is no longer open and should leave the store.
        updateJob(1001, job -> { job.CompletionStatus = JobCompletionStatus.PENDING; job.Weights = new ArrayList<>(); });
        synchronized (server.data()) {
            // Copying 1003 gives the new job every field of a job for Sam on the sample date.
            JsonObject added = server.job(1003).deepCopy();
            added.addProperty("JobNumber", newJobNumber);
            added.addProperty("IsExchangeSource", false);
            server.data().getAsJsonArray("jobs").add(added);
            // A WITHDRAWN job isn't open, so GetUpdatedJobs answers 1002 with an empty timestamp.
            server.job(1002).addProperty("Status", "WITHDRAWN");
        }
    }

    private static void assertSynced(int newJobNumber) {
        // Waits for both ends of the sync, the new job in and 1001 out; 1003 and 1004, untouched,
        // must remain.
        waitFor("the sync", () -> Injection.provideSkipJobStore().getSkipJob(newJobNumber) != null
                && Injection.provideSkipJobStore().getSkipJob(1001) == null);
        assertNull(Injection.provideSkipJobStore().getSkipJob(1002));
        assertNotNull(Injection.provideSkipJobStore().getSkipJob(1003));
        assertNotNull(Injection.provideSkipJobStore().getSkipJob(1004));
    }

    @Test
    public void syncServiceUploadsAndBringsTheListInStepWithTheServer() {
        ServiceController<TimerTaskJobSyncService> controller = Robolectric.buildService(TimerTaskJobSyncService.class,
                new Intent().setAction(TimerTaskJobSyncService.START_ACTION)).create().startCommand(0, 1).startCommand(0, 2);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Syncing jobs", shadowOf(notification).getContentTitle().toString());
        // syncJobsTask is private, so reflection reads it; a TimerTask never scheduled reports 0
        // here, so a positive time shows the service put it on a timer.
        SyncJobsTask task = ReflectionHelpers.getField(controller.get(), "syncJobsTask");
        assertTrue(task.scheduledExecutionTime() > 0);

        SkipJobListActivity activity = Robolectric.setupActivity(SkipJobListActivity.class);
        changeTheServer(1005);
        // Running the task directly does one sync now instead of waiting for the timer.
        task.run();
        assertSynced(1005);
        assertEquals("COMPLETED", server.job(1001).get("Status").getAsString());
        // A job added by the sync is announced with an AlertDialog titled Job Added;
        // String.valueOf turns the shadow's CharSequence title into a String.
        waitFor("the new job dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Job Added".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));

        // STOP_ACTION makes the service stop itself.
        controller.withIntent(new Intent().setAction(TimerTaskJobSyncService.STOP_ACTION)).startCommand(0, 3);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aRefusedSyncRequestStillAnswersItsListener() {
        // JobHttpClient posts "{}" to a call the server answers with a 404; the listener must
        // still be called once, with a null Reader.
        List<Reader> answers = new ArrayList<>();
        ((JobManager<?>) SkipJobManager.getInstance()).new JobHttpClient("{}", answers::add)
                .execute(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "SkipJobService/MobileSkipRestService.svc/NoSuchCall");
        waitFor("the answer", () -> answers.size() == 1);
        assertNull(answers.get(0));
    }

    @Test
    public void alarmReceiverHasJobSyncService2DoTheSameWork() {
        changeTheServer(1006);
        // The receiver must leave a pending JobScheduler job for JobSyncService2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), JobUpdateAlarmReceiver.class));
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor("the sync work", () -> !scheduler.getAllPendingJobs().isEmpty());
        assertEquals(JobSyncService2.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        JobSyncService2 service = Robolectric.buildService(JobSyncService2.class).create().get();
        // Calling onHandleWork by reflection does the scheduled work on the test thread.
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        assertSynced(1006);
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheServerThenPassedOn() {
        List<Throwable> passedOn = new ArrayList<>();
        // Setting the recorder before running onCreate again puts the app's reporter over it, and
        // that reporter must hand each crash on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        RuntimeEnvironment.getApplication().onCreate();

        Throwable crash = new IllegalStateException("Boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        waitFor("the error report", () -> server.data().getAsJsonArray("errors").size() == 1);
        JsonObject report = server.data().getAsJsonArray("errors").get(0).getAsJsonObject();
        assertEquals("Fatal", report.get("logLevel").getAsString());
        assertEquals("Boom", report.get("logMessage").getAsString());
        String trace = report.get("exceptionStackTrace").getAsString();
        // Exactly 2000 characters arrive, the start of the trace, so the report cuts longer traces
        // to that length.
        assertEquals(2000, trace.length());
        assertTrue(trace.startsWith("java.lang.IllegalStateException: Boom"));
        assertEquals(1, passedOn.size());
        // The same Throwable object, not a copy or wrapper, is handed on.
        assertTrue(passedOn.get(0) == crash);
    }
}
