package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdarix.Common.Driver;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

/** The stub job server with the sample data, a driver in the store, and waiting on background work. */
public class TestSupport {
    public static final String JOB_DATE = "2026-12-18";

    public static JobServer startServer() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/jobserver/sample-data.json")), StandardCharsets.UTF_8);
        JobServer server = new JobServer(JobServer.DEFAULT_PORT, data);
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
