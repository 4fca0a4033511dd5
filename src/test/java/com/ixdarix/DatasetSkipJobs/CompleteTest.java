/*
 * Robolectric tests of the completion screen. Each test opens CompleteSkipJobActivity for a job
 * number, presses submit and reads the job back from the store, so the assertions see only what
 * the screen saved. Together they fix the signature and amount checks, the fields saved on success
 * and the rules choosing PENDING or WEIGHBRIDGE.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Job.JobCompletionStatus;
import com.ixdarix.DatasetSkipJobs.Activities.CompleteSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompleteTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        storeSampleData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The jobIndex extra is the job number, such as 1001, not a list position. setup drives the
     * activity to resumed, so its views are ready to click.
     */
    static CompleteSkipJobActivity open(int jobNumber, String jobType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteSkipJobActivity.class)
                .putExtra("jobIndex", jobNumber).putExtra("jobType", jobType);
        return Robolectric.buildActivity(CompleteSkipJobActivity.class, intent).setup().get();
    }

    /**
     * Returns the stored job after the click, so a refused submit returns the job as it was
     * before.
     */
    private static SkipJob submit(int jobNumber, String jobType) {
        CompleteSkipJobActivity activity = open(jobNumber, jobType);
        activity.findViewById(R.id.btnSubmit).performClick();
        return Injection.provideSkipJobStore().getSkipJob(jobNumber);
    }

    private static String latestMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void paidCodDeliveryIsSavedWithNotesPaymentAlertTypeAndDate() {
        updateJob(1001, job -> job.Signature = "c2lnbg==");
        CompleteSkipJobActivity activity = open(1001, null);
        // Ticking paid fills the amount with the job's whole balance of 120, which is why the
        // balance saved is 120 − 120 = 0.
        activity.findViewById(R.id.chkPaid).performClick();
        assertEquals("120.00", ((EditText) activity.findViewById(R.id.editTxtAmountPaid)).getText().toString());
        activity.findViewById(R.id.txtAlertType).performClick();
        ShadowAlertDialog alertTypes = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // The second entry in the alert list is saved as AlertTypeId 2.
        alertTypes.clickOnItem(1);
        assertEquals("Customer absent", ((TextView) activity.findViewById(R.id.txtAlertType)).getText().toString());
        ((EditText) activity.findViewById(R.id.editTxtNotes)).setText("Left by the gate");
        activity.findViewById(R.id.btnSubmit).performClick();

        SkipJob job = Injection.provideSkipJobStore().getSkipJob(1001);
        assertTrue(activity.isFinishing());
        assertEquals("Left by the gate", job.Notes);
        assertEquals(120.0, job.AmountPaid, 0.001);
        assertEquals(0.0, job.Balance, 0.001);
        assertEquals(2, job.AlertTypeId);
        assertNotNull(job.CompletedDate);
        assertEquals(JobCompletionStatus.PENDING, job.CompletionStatus);
    }

    @Test
    public void statusRulesGiveWeighbridgeOrPending() throws Exception {
        assertEquals(JobCompletionStatus.PENDING, submit(1004, null).CompletionStatus);

        // Tipping site 10 keeps the job PENDING while site 11 sends it to WEIGHBRIDGE. The status
        // is cleared between submits because the previous submit set it.
        updateJob(1002, job -> job.DumpID = 10);
        assertEquals(JobCompletionStatus.PENDING, submit(1002, null).CompletionStatus);

        updateJob(1002, job -> { job.DumpID = 11; job.CompletionStatus = null; });
        assertEquals(JobCompletionStatus.WEIGHBRIDGE, submit(1002, null).CompletionStatus);

        CompanyDetails company = Injection.provideSkipJobStore().getCompanyDetails();
        // With weighing required at the company's own site, site 10 also gives WEIGHBRIDGE.
        company.OwnTippingSiteWeighingRequired = true;
        Injection.provideSkipJobStore().setCompanyDetails(company);
        updateJob(1002, job -> { job.DumpID = 10; job.CompletionStatus = null; });
        assertEquals(JobCompletionStatus.WEIGHBRIDGE, submit(1002, null).CompletionStatus);

        // After destroy the store is rebuilt from a fresh login and the driver's job set, and job
        // 1002 as delivered goes to WEIGHBRIDGE.
        Injection.provideSkipJobStore().destroy();
        logInSam();
        Injection.provideSkipJobStore().addSkipJobs(samsJobs());
        assertEquals(JobCompletionStatus.WEIGHBRIDGE, submit(1002, null).CompletionStatus);
    }

    @Test
    public void missingSignatureOrAmountShowsItsDialogAndSavesNothing() {
        // Without a signature the screen shows its message and leaves the status null.
        assertNull(submit(1001, null).CompletionStatus);
        assertEquals("Please get customer signature", latestMessage());

        updateJob(1001, job -> job.Signature = "c2lnbg==");
        CompleteSkipJobActivity activity = open(1001, null);
        ((EditText) activity.findViewById(R.id.editTxtAmountPaid)).setText("");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter amount paid by customer", latestMessage());
        assertNull(Injection.provideSkipJobStore().getSkipJob(1001).CompletionStatus);
    }

    @Test
    public void deliveryConfirmingTheExchangeCollectionSendsTheLiftToTheWeighbridge() {
        // Completing exchange delivery 1004 as DROP also completes collection 1003, which goes to
        // the weighbridge with a completed date.
        SkipJob drop = submit(1004, "DROP");
        assertEquals(JobCompletionStatus.PENDING, drop.CompletionStatus);
        SkipJob lift = Injection.provideSkipJobStore().getSkipJob(1003);
        assertEquals(JobCompletionStatus.WEIGHBRIDGE, lift.CompletionStatus);
        assertNotNull(lift.CompletedDate);
    }
}
