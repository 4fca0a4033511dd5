/*
 * Robolectric tests of the job details screen, opened on the sample data by job number. They check
 * the fields shown for delivery, collection and exchange jobs, and the intents the screen's
 * buttons and menu items start. Started activities are read from Robolectric's queue one at a
 * time, so each getNextStartedActivity takes the oldest one not yet read.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixdarix.DatasetSkipJobs.Activities.CompleteSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.Activities.ProblemSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        storeSampleData();
    }

    private static SkipJobDetailsActivity open(int jobNumber) {
        // Resolving the bare action first checks that the manifest routes it to the details
        // activity; setClass then gives Robolectric the explicit class it builds.
        Intent intent = new Intent("com.ixdarix.DatasetSkipJobs.Activities.JOB_DETAILS").putExtra("jobIndex", jobNumber);
        assertEquals(SkipJobDetailsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(RuntimeEnvironment.getApplication(), SkipJobDetailsActivity.class);
        return Robolectric.buildActivity(SkipJobDetailsActivity.class, intent).setup().get();
    }

    private static String text(SkipJobDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deliveryShowsItsDetailsCallsTheCustomerAndOffersDirectionsCompleteAndProblem() {
        // This fix becomes the start of the directions request, written as 53.4,-2.2 because
        // double formatting drops trailing zeros.
        setPosition(53.40, -2.20);
        SkipJobDetailsActivity activity = open(1001);
        assertEquals("Driveway", text(activity, R.id.txtSkipPos));
        assertEquals("Acme Builders", text(activity, R.id.txtCustomer));
        assertEquals("1 High Street", text(activity, R.id.txtAddressLine1));
        assertEquals("M30 0AA", text(activity, R.id.txtPostcode));
        assertEquals("COD", text(activity, R.id.txtAccount));
        assertEquals("07700 900001", text(activity, R.id.txtPhone));
        assertEquals("120.00", text(activity, R.id.txtBalance));
        assertEquals("8 yard", text(activity, R.id.txtSkipType));

        activity.findViewById(R.id.layoutInstructions).performClick();
        assertEquals("Call on arrival", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // The first tap only asks for CALL_PHONE. Robolectric records the request as a started
        // REQUEST_PERMISSIONS activity, which is read off here so the call intent comes next.
        activity.findViewById(R.id.imageCall).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is fed back with the same request code; result 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] { Manifest.permission.CALL_PHONE }, new int[] { 0 });
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel URI with its space kept.
        assertEquals("tel:07700 900001", call.getData().toString());

        // Items are handed straight to onOptionsItemSelected, with no inflated menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.directions));
        assertEquals("http://maps.google.com/maps?saddr=53.4,-2.2&daddr=53.483,-2.334",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.complete));
        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteSkipJobActivity.class.getName(), complete.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1001, complete.getIntExtra("jobIndex", 0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.problem));
        Intent problem = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProblemSkipJobActivity.class.getName(), problem.getComponent().getClassName());
        assertEquals(1001, problem.getIntExtra("jobIndex", 0));
    }

    @Test
    public void collectionAndExchangeShowTheirOwnFields() {
        SkipJobDetailsActivity collection = open(1002);
        assertEquals("County Landfill", text(collection, R.id.txtWeighBridge));
        assertEquals("Rubble", text(collection, R.id.txtWasteType));
        // The account field shows an account number here, where the delivery showed COD.
        assertEquals("55", text(collection, R.id.txtAccount));

        SkipJobDetailsActivity exchange = open(1004);
        // An exchange shows its collection and delivery job numbers, the delivery's status, and
        // its own waste type and balance.
        assertEquals("1003", text(exchange, R.id.txtLiftJobNumber));
        assertEquals("1004", text(exchange, R.id.txtDropJobNumber));
        assertEquals("OPEN", text(exchange, R.id.txtDropJobStatus));
        assertEquals("General waste", text(exchange, R.id.txtWasteTypeExchange));
        assertEquals("35.50", text(exchange, R.id.txtBalance));
    }
}
