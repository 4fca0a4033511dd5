/*
 * Robolectric tests of the job list screen against a local job server that is started before each
 * test and stopped after it, with the sample driver logged in. openAndChooseVehicle is the usual
 * entry: it opens the screen, picks a vehicle in the dialog that appears, and waits until the jobs
 * tab shows its count. Tests then check the store, the tab counts and lists, the screens each row
 * opens, refresh and logout. They also cover store and task behaviour away from the screen.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.Vehicles.VehicleListDialogFragment;
import com.ixdarix.DatasetSkipJobs.Activities.EnterDetails.EnterDetailsActivity;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo.WeighbridgeInfoActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.GsonBuilder;
import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.DatasetSkipJobs.Database.StaticSkipJobStore;
import com.ixdarix.DatasetSkipJobs.Tasks.GetTippingSitesTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class JobListTest extends TestSupport {
    /**
     * Set to null by a test that stops the server early, so tearDown does not stop it twice.
     */
    private JobServer server;
    private SkipJobListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        logInSam();
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    private String tabText(int index) {
        return String.valueOf(((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).getText());
    }

    /** Opens the list screen and picks the second vehicle in the vehicle dialog. */
    private void openAndChooseVehicle() {
        activity = Robolectric.setupActivity(SkipJobListActivity.class);
        // The dialog is added and its view built after setup returns, so both are awaited before
        // the list is read.
        waitFor("the vehicle dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("VehicleListDialog") != null
                && ((VehicleListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VehicleListDialog")).getView() != null);
        VehicleListDialogFragment dialog = (VehicleListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VehicleListDialog");
        ListView vehicles = dialog.getView().findViewById(R.id.standardListView);
        assertEquals(2, vehicles.getAdapter().getCount());
        // Position 1 is the second vehicle, the one later read back as the current vehicle.
        vehicles.performItemClick(null, 1, 1);
        // The tab label, not the store, marks the end of the load; it counts 3 while 4 jobs are
        // stored and listed.
        waitFor("the jobs", () -> tabText(0).equals("Jobs (3)"));
    }

    @Test
    public void choosingAVehicleLoadsTheDriversJobsAndTheCompanyLists() {
        openAndChooseVehicle();

        assertEquals("SK19 XYZ", Injection.provideSkipJobStore().getCurrentVehicle().VehicleReg);
        assertEquals(4, Injection.provideSkipJobStore().getAllSkipJobs().size());
        assertNotNull(Injection.provideSkipJobStore().getSkipJob(1004));
        // Job 1004 is among the stored jobs while 2001 is not.
        assertNull(Injection.provideSkipJobStore().getSkipJob(2001));
        assertEquals("Weighbridge (0)", tabText(1));
        assertEquals(4, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(4, ((ListView) activity.findViewById(R.id.incomplete_list)).getAdapter().getCount());

        // Company details and the four lists arrive after the jobs, so they are awaited
        // separately.
        waitFor("the company lists", () -> Injection.provideSkipJobStore().getCompanyDetails() != null
                && Injection.provideSkipJobStore().getTippingSites().size() == 2
                && Injection.provideSkipJobStore().getWasteTypes().size() == 2
                && Injection.provideSkipJobStore().getProblemTypes().size() == 2
                && Injection.provideSkipJobStore().getAlertTypes().size() == 2);
        assertEquals("Northside Skips Ltd", Injection.provideSkipJobStore().getCompanyDetails().CompanyName);
    }

    @Test
    public void aLoadWithTheServerDownShowsTheError() {
        // Stopping the server makes the fetch fail; setting it to null keeps tearDown from
        // stopping it again.
        server.stop();
        server = null;
        // A stored current vehicle lets the test start the load directly instead of going through
        // the vehicle dialog.
        Injection.provideSkipJobStore().addVehicles(java.util.Collections.singletonList(vehicle()));
        Injection.provideSkipJobStore().setCurrentVehicle(vehicle());
        activity = Robolectric.setupActivity(SkipJobListActivity.class);
        activity.loadSkipJobsAndStart();
        // Waits until the latest dialog is an AlertDialog carrying the load error message.
        waitFor("the load error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Error retrieving jobs".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }

    @Test
    public void theStoresKeepWhatTheyAreGivenAndARefusedFetchIsReported() throws Exception {
        Injection.provideSkipJobStore().addSkipJobs(samsJobs());
        // Weights are compared as sets, so their stored order is not checked.
        updateJob(1001, job -> job.Weights = new ArrayList<>(Arrays.asList(1.5, 2.0)));
        assertEquals(new HashSet<>(Arrays.asList(1.5, 2.0)), new HashSet<>(Injection.provideSkipJobStore().getSkipJob(1001).Weights));
        List<SkipJob> jobs = Injection.provideSkipJobStore().getAllSkipJobs();
        // getRealPosition maps a position among jobs that are not exchange sources to the index in
        // the full list. With an exchange source at index 1, visible positions 0, 1 and 2 map to
        // 0, 2 and 3.
        int position = 0;
        for (int i = 0; i < jobs.size(); i++)
            if (!jobs.get(i).IsExchangeSource)
                assertEquals(i, SkipJobManager.getRealPosition(position++));

        Injection.provideSkipJobStore().destroy();
        // After destroy, a vehicle set on the store is not kept: getCurrentVehicle still answers
        // null.
        Injection.provideSkipJobStore().setCurrentVehicle(vehicle());
        assertNull(Injection.provideSkipJobStore().getCurrentVehicle());

        // The static store, built by init, clears both the driver and the current vehicle on
        // destroy.
        StaticSkipJobStore.init();
        StaticSkipJobStore.getInstance().setDriver("sam", "skips1", new com.ixdarix.Common.Driver(), "id");
        StaticSkipJobStore.getInstance().setCurrentVehicle(vehicle());
        StaticSkipJobStore.getInstance().destroy();
        assertNull(StaticSkipJobStore.getInstance().getDriver());
        assertNull(StaticSkipJobStore.getInstance().getCurrentVehicle());

        List<List<TippingSite>> answers = new ArrayList<>();
        // Company 99 is refused, and the task hands null to its callback instead of a list.
        new GetTippingSitesTask(RuntimeEnvironment.getApplication(), 99, answers::add).execute();
        waitFor("the refusal", () -> answers.size() == 1);
        assertNull(answers.get(0));

        // The offset after the milliseconds does not shift the parsed instant.
        Date date = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create()
                .fromJson("\"/Date(1766052000000-0500)/\"", Date.class);
        assertEquals(1766052000000L, date.getTime());
    }

    /**
     * A locally built vehicle for the tests that bypass the vehicle dialog.
     */
    private static com.ixdarix.Common.Vehicles.Vehicle vehicle() {
        com.ixdarix.Common.Vehicles.Vehicle vehicle = new com.ixdarix.Common.Vehicles.Vehicle();
        vehicle.DatasetTruckID = 100;
        vehicle.VehicleReg = "SK12 ABC";
        return vehicle;
    }

    private View row(int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Builds a row fresh with no view to reuse, so its click listeners come from the adapter.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listActionsOpenTheirScreensRefreshAndExit() {
        openAndChooseVehicle();
        SkipJob weighbridgeJob = Injection.provideSkipJobStore().getSkipJob(1002);
        // Marking 1002 WEIGHBRIDGE and notifying the screen moves the job between tabs: Jobs goes
        // from 3 to 2 and Weighbridge from 0 to 1.
        weighbridgeJob.CompletionStatus = Job.JobCompletionStatus.WEIGHBRIDGE;
        Injection.provideSkipJobStore().updateSkipJob(weighbridgeJob);
        activity.onListModified();
        assertEquals("Jobs (2)", tabText(0));
        assertEquals("Weighbridge (1)", tabText(1));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the second tab swaps which list is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incomplete_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());

        // A row in the main list opens details through the JOB_DETAILS action rather than a class.
        row(R.id.list, 0).findViewById(R.id.jobDetailsLinearLayout).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixdarix.DatasetSkipJobs.Activities.JOB_DETAILS", details.getAction());
        assertEquals(1001, details.getIntExtra("jobIndex", 0));

        // In the other list, the row body opens data entry for the job and its info icon opens the
        // weighbridge details.
        row(R.id.incomplete_list, 1).findViewById(R.id.jobDetailsLinearLayout).performClick();
        Intent enterDetails = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterDetailsActivity.class.getName(), enterDetails.getComponent().getClassName());
        assertEquals(1002, enterDetails.getIntExtra("jobIndex", 0));
        row(R.id.incomplete_list, 1).findViewById(R.id.infoIconLinearLayout).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeighbridgeInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1002, info.getIntExtra("jobIndex", 0));

        // A job the server now marks withdrawn drops out on refresh, leaving 3 of 4.
        server.job(1001).addProperty("Status", "WITHDRAWN");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitFor("the refreshed jobs", () -> Injection.provideSkipJobStore().getAllSkipJobs().size() == 3);
        assertNull(Injection.provideSkipJobStore().getSkipJob(1001));

        // Back asks first; confirming logs out, clearing the driver and all jobs from the store.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the exit", activity::isFinishing);
        assertNull(Injection.provideSkipJobStore().getDriver());
        assertTrue(Injection.provideSkipJobStore().getAllSkipJobs().isEmpty());
    }
}
