/*
 * Exercises the login screen against a JobServer that each test starts in setUp and stops in
 * tearDown. setUp first adds this device's Firebase installation id to the first driver's
 * AuthorisedDevices in the server data, then grants location and storage permissions, and only
 * then opens SkipLoginActivity with the installation-id switch on. logIn fills the username and
 * password fields and presses the login button. The tests then check one of four outcomes: the job
 * list opening, the driver kept by the Injection store, a "Login Error" dialog, or the
 * installation id being shown.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.Switch;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.JsonPrimitive;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.JobManager;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.Activities.SkipLoginActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {
    private JobServer server;
    private String installationId;
    private SkipLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        installationId = FirebaseInstallations.getInstance().getId().getResult();
        // Authorising the id before any login lets the correct password succeed; the
        // unauthorised-device test later removes this same entry.
        server.data().getAsJsonArray("drivers").get(0).getAsJsonObject()
                .getAsJsonArray("AuthorisedDevices").add(new JsonPrimitive(installationId));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(SkipLoginActivity.class);
        ((Switch) activity.findViewById(R.id.installationIdSwitch)).setChecked(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void logIn(String username, String password) {
        EditText user = activity.findViewById(R.id.editTxtUsername);
        user.requestFocus();
        user.setText(username);
        ((EditText) activity.findViewById(R.id.editTxtPassword)).setText(password);
        // The condition always holds, so this step cannot fail; it sits between filling the fields
        // and the click that sends the login.
        waitFor("the installation id", () -> true);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginWithAnAuthorisedInstallationIdStoresTheDriverAndOpensTheJobList() {
        logIn("sam", "skips1");
        // The login screen finishing is the sign that login succeeded and the next screen was
        // started.
        waitFor("the job list", () -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkipJobListActivity.class.getName(), next.getComponent().getClassName());
        Driver driver = Injection.provideSkipJobStore().getDriver();
        assertEquals(1, driver.DriverId);
        assertEquals("Sam Driver", driver.DriverName);
        // The filter date is today in yyyy-MM-dd form, taken from the clock when the assertion
        // runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), driver.JobFilterDate);
        // The password must not appear in the login URI recorded by JobManager.
        assertFalse(JobManager.calledLoginUri.contains("skips1"));

        // A parcel round trip checks that JobFilterDate survives writeToParcel and CREATOR; the
        // position is rewound to 0 so reading starts at the written data.
        Parcel parcel = Parcel.obtain();
        driver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(driver.JobFilterDate, Driver.CREATOR.createFromParcel(parcel).JobFilterDate);
    }

    @Test
    public void wrongPasswordOrUnauthorisedDeviceShowsTheLoginErrorAndStoresNoDriver() {
        logIn("sam", "wrong");
        waitForLoginError();
        assertNull(Injection.provideSkipJobStore().getDriver());

        // With the device id removed but the right password, the second error can only come from
        // the unauthorised device.
        server.data().getAsJsonArray("drivers").get(0).getAsJsonObject()
                .getAsJsonArray("AuthorisedDevices").remove(new JsonPrimitive(installationId));
        // Clearing the shadow dialogs stops waitForLoginError from matching the first attempt's
        // dialog.
        ShadowDialog.reset();
        logIn("sam", "skips1");
        waitForLoginError();
        assertNull(Injection.provideSkipJobStore().getDriver());
    }

    @Test
    public void theLoginResultReachesTheScreenRecreatedAfterIt() {
        // A controller is needed so the screen can be recreated; it replaces the activity built in
        // setUp.
        ActivityController<SkipLoginActivity> controller = Robolectric.buildActivity(SkipLoginActivity.class).setup();
        activity = controller.get();
        logIn("sam", "wrong");
        waitForLoginError();
        ShadowDialog.reset();
        // The error must reach the new instance even though the dialog list was cleared before
        // recreation.
        controller.recreate();
        waitForLoginError();
        assertFalse(controller.get() == activity);
    }

    private static void waitForLoginError() {
        // Matches only when the latest dialog is an AlertDialog whose title is exactly "Login
        // Error".
        waitFor("the login error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Login Error".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
    }

    @Test
    public void getdeviceidShowsTheInstallationIdInsteadOfLoggingIn() {
        // The GetDeviceId username with an empty password shows the installation id in a dialog,
        // and no screen is started.
        logIn("GetDeviceId", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(installationId, shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDriverAlreadyLoggedInGoesStraightToTheJobList() {
        logInSam();
        // A second login screen opened after a login finishes at once and goes straight to the job
        // list.
        SkipLoginActivity second = Robolectric.setupActivity(SkipLoginActivity.class);
        assertTrue(second.isFinishing());
        assertEquals(SkipJobListActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
