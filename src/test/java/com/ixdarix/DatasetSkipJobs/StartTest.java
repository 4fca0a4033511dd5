/*
 * Starts the app under Robolectric and checks that its Application is App with an
 * ExceptionReporter as the default crash handler, that the login screen shows the version and
 * today's date, and that a driver given to the store with setDriver is read back and counts as
 * logged in.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixdarix.Common.Driver;
import com.ixdarix.Common.ExceptionReporter;
import com.ixdarix.DatasetSkipJobs.Activities.SkipLoginActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void appStartsToTheLoginScreenWithItsStore() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);

        SkipLoginActivity activity = Robolectric.setupActivity(SkipLoginActivity.class);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
        Calendar today = Calendar.getInstance();
        String date = ((TextView) activity.findViewById(R.id.textSelectedDate)).getText().toString();
        // Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded: on 5 March
        // 2026 the label must hold " 5-3-2026".
        assertTrue(date, date.contains(" " + today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR)));

        Driver driver = new Driver();
        driver.DriverId = 7;
        driver.DriverName = "Sam";
        driver.CompanyId = 3;
        // The store is fetched through Injection on each call, so the driver must come back from a
        // fresh provideSkipJobStore call.
        Injection.provideSkipJobStore().setDriver("sam", "pw", driver, "device-1");
        Driver stored = Injection.provideSkipJobStore().getDriver();
        assertEquals(7, stored.DriverId);
        assertEquals("Sam", stored.DriverName);
        assertTrue(Injection.provideSkipJobStore().driverIsLoggedIn());
    }
}
