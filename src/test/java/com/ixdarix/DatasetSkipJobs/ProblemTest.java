/*
 * Tests the problem screen for job 1001 from the sample data, opened with storage permission
 * granted. One test picks a problem type from the dialog, writes notes and submits, then reads the
 * job back from the Injection store. The other submits without a type and checks that nothing was
 * saved.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixdarix.Common.Job.JobCompletionStatus;
import com.ixdarix.DatasetSkipJobs.Activities.ProblemSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProblemTest extends TestSupport {
    private ProblemSkipJobActivity activity;

    @Before
    public void setUp() throws Exception {
        storeSampleData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemSkipJobActivity.class).putExtra("jobIndex", 1001);
        activity = Robolectric.buildActivity(ProblemSkipJobActivity.class, intent).setup().get();
    }

    @Test
    public void problemReportIsPendingWithItsTypeNotesDateAndPosition() {
        // The position must be set before submitting so that it is recorded in the job's Location.
        setPosition(53.45, -2.30);
        activity.findViewById(R.id.txtProblemType).performClick();
        // Picking list item 1 stores problem type id 2, so the id is not the list index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) activity.findViewById(R.id.editTxtNotes)).setText("Skip overfilled, refused");
        activity.findViewById(R.id.btnSubmit).performClick();

        SkipJob job = Injection.provideSkipJobStore().getSkipJob(1001);
        assertEquals(JobCompletionStatus.PENDING, job.CompletionStatus);
        assertEquals(2, job.ProblemTypeId);
        // A problem report records a quantity of 0.
        assertEquals(0, job.ActualQuantity);
        assertEquals("Skip overfilled, refused", job.Notes);
        // Only a non-empty completion date is checked, not its value.
        assertTrue(job.CompletedDate.length() > 0);
        // Coordinates are compared within 0.0001 of the values set above.
        assertEquals(53.45, job.Location.Latitude, 0.0001);
        assertEquals(-2.30, job.Location.Longitude, 0.0001);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitWithNoProblemTypeAsksForOneAndSavesNothing() {
        activity.findViewById(R.id.btnSubmit).performClick();
        // Without a chosen type the submit shows this message instead of saving.
        assertEquals("Please choose a problem type",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        // CompletionStatus staying null shows the job was left unsaved.
        assertNull(Injection.provideSkipJobStore().getSkipJob(1001).CompletionStatus);
    }
}
