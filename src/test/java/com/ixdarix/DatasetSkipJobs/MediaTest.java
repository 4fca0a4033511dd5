/*
 * Tests the media buttons on the job screens using job 1002 from the sample data stored in setUp.
 * The camera test first clicks without the CAMERA permission to see it requested. It then runs
 * photoAfterRecreation on both the complete and problem screens: the permission is granted, a
 * capture intent is started, the screen is recreated, and the result is delivered to the new
 * instance. The audio test follows the recorder through three separate screens: leaving
 * mid-recording, saving, and cancelling. The QR test feeds both an OK and a cancelled scan result
 * back into the screen.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdarix.Common.Activities.AudioRecordActivity;
import com.ixdarix.DatasetSkipJobs.Activities.CompleteSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.Activities.ProblemSkipJobActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        storeSampleData();
    }

    /** Takes a photo on the screen and answers it after the screen was recreated; returns the job's photos. */
    private static <T extends Activity> Uri photoAfterRecreation(Class<T> screen) {
        // Granting CAMERA here makes the click start the capture intent instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jobIndex", 1002);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controller.get().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is where the camera writes the image; it must use the app's provider
        // authority and a file name starting with the job number, such as 1002_.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ixdarix.DatasetSkipJobs.provider", output.getAuthority());
        assertTrue(output.getLastPathSegment().startsWith("1002_"));

        // Recreating before the result arrives checks that the screen keeps the output Uri, since
        // the result carries null data and the photo is only known by that Uri.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, Injection.provideSkipJobStore().getSkipJob(1002).PhotoUris.size());
        assertEquals(output, Injection.provideSkipJobStore().getSkipJob(1002).PhotoUris.get(0));
        return output;
    }

    @Test
    public void cameraAsksItsPermissionAndItsPhotoIsAddedToTheJob() {
        CompleteSkipJobActivity activity = CompleteTest.open(1002, null);
        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Uri complete = photoAfterRecreation(CompleteSkipJobActivity.class);
        // Clearing the photos lets the second call's check for exactly one photo hold.
        updateJob(1002, job -> job.PhotoUris.clear());
        Uri problem = photoAfterRecreation(ProblemSkipJobActivity.class);
        // Each capture must get its own output Uri.
        assertFalse(complete.equals(problem));
    }

    @Test
    public void audioButtonOpensTheRecorderWhichSavesOrCancels() throws Exception {
        CompleteSkipJobActivity activity = CompleteTest.open(1002, null);
        activity.findViewById(R.id.btnAudio).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Calling the callback directly stands in for the user granting the permission that was
        // just requested.
        activity.onRequestPermissionsResult(CompleteSkipJobActivity.REQUEST_AUDIO,
                new String[] { Manifest.permission.RECORD_AUDIO }, new int[] { PackageManager.PERMISSION_GRANTED });
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.AUDIO_RECORD", record.getAction());
        assertEquals(1002, record.getIntExtra("jobNumber", 0));
        // The implicit AUDIO_RECORD action must resolve to AudioRecordActivity in the package
        // manager.
        assertEquals(AudioRecordActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(record, 0).activityInfo.name);

        // An explicit class is set so Robolectric can build the recorder screen from this intent.
        record.setClass(RuntimeEnvironment.getApplication(), AudioRecordActivity.class);
        ActivityController<AudioRecordActivity> leaving = Robolectric.buildActivity(AudioRecordActivity.class, record).setup();
        // Cancel stays disabled until a recording has started.
        assertFalse(leaving.get().findViewById(R.id.btnCancel).isEnabled());
        leaving.get().findViewById(R.id.btnRecord).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(leaving.get(), "mediaRecorder");
        // Leaving while recording must release the private MediaRecorder that was read by
        // reflection.
        leaving.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        AudioRecordActivity saving = Robolectric.buildActivity(AudioRecordActivity.class, record).setup().get();
        saving.findViewById(R.id.btnRecord).performClick();
        saving.findViewById(R.id.btnStop).performClick();
        // Stopping saves the recording, shows a toast and closes the screen.
        assertEquals("Recording saved", ShadowToast.getTextOfLatestToast());
        assertTrue(saving.isFinishing());

        AudioRecordActivity cancelling = Robolectric.buildActivity(AudioRecordActivity.class, record).setup().get();
        cancelling.findViewById(R.id.btnRecord).performClick();
        String path = ReflectionHelpers.getField(cancelling, "audiofilePath");
        assertTrue(new File(path).getName().startsWith("1002_"));
        // The file is created at the recorder's path so that its deletion on cancel can be
        // observed.
        new File(path).getParentFile().mkdirs();
        assertTrue(new File(path).createNewFile());
        cancelling.findViewById(R.id.btnCancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel recording?", shadowOf(confirm).getMessage().toString());
        // Confirming the cancel deletes the file and resets the buttons for a new recording, and
        // the screen stays open.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the cancel", () -> !new File(path).exists());
        assertTrue(cancelling.findViewById(R.id.btnRecord).isEnabled());
        assertFalse(cancelling.findViewById(R.id.btnStop).isEnabled());
        assertFalse(cancelling.isFinishing());
    }

    @Test
    public void qrButtonStartsTheScanAndShowsItsResult() {
        CompleteSkipJobActivity activity = CompleteTest.open(1002, null);
        activity.findViewById(R.id.btnQr).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

        // An OK result shows its SCAN_RESULT in a toast, while a cancelled result shows "Result
        // Not Found".
        shadowOf(activity).callOnActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SKIP-1002"));
        assertEquals("SKIP-1002", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).callOnActivityResult(scan.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
    }
}
