/*
 * Robolectric tests of shared library parts: the input dialogs, vehicle filtering, list dialogs
 * that report to their host, the photo list and camera intent, and the operator and login tasks
 * against a local job server. Small activities declared here host these parts, implementing the
 * contracts or calling the base method they need.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdarix.Common.Activities.EnterDetails.TippingSiteListDialogFragment;
import com.ixdarix.Common.Activities.FinishJobActivity;
import com.ixdarix.Common.Activities.EnterDetails.WasteTypeListDialogFragment;
import com.ixdarix.Common.Dialogs.MoneyInputDialog;
import com.ixdarix.Common.Dialogs.NumberPickerDialog;
import com.ixdarix.Common.Dialogs.TextInputDialog;
import com.ixdarix.Common.Dialogs.WeightInputDialog;
import com.ixdarix.Common.ImageAdapter;
import com.ixdarix.Common.Operators.Operator;
import com.ixdarix.Common.Tasks.GetOperatorsTask;
import com.ixdarix.Common.Tasks.LoginTask;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.Vehicles.VehiclesArrayAdapter;
import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.Activities.SkipLoginActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends TestSupport {

    @Test
    public void inputDialogsHandTheirValuesOnSetAndNothingOnCancel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Every dialog reports into this one list. The final check therefore covers both the
        // values and their order, and proves each cancel adds nothing.
        List<Object> received = new ArrayList<>();

        // The dialog opens with "old"; the text typed over it is what Set hands back.
        TextInputDialog text = new TextInputDialog(activity, received::add, "Notes", "old");
        ((EditText) text.findViewById(R.id.editTxtText)).setText("new");
        text.findViewById(R.id.btnSet).performClick();
        new TextInputDialog(activity, received::add, "Notes", "kept").findViewById(R.id.btnCancel).performClick();

        // Starting at 3, the picker is moved to 42 before Set.
        NumberPickerDialog number = new NumberPickerDialog(activity, received::add, "Bags", 3);
        ((NumberPicker) number.findViewById(R.id.numPicker)).setValue(42);
        number.findViewById(R.id.btnSetNumber).performClick();
        new NumberPickerDialog(activity, received::add, "Bags", 3).findViewById(R.id.btnCancel).performClick();

        // Starting from one weight, 1.0: Add appends an empty row 1, which gets 2.5. Row 0's
        // Remove then drops 1.0, so Set hands back [2.5].
        WeightInputDialog weights = new WeightInputDialog(activity, received::add, Arrays.asList(1.0));
        weights.findViewById(R.id.btnAdd).performClick();
        ListView list = weights.findViewById(android.R.id.list);
        // the rows' views take their position as id: the weight field comes first, then Remove
        ((EditText) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).setText("2.5");
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        weights.findViewById(R.id.btnSet).performClick();
        // A null starting list is accepted.
        new WeightInputDialog(activity, received::add, null).findViewById(R.id.btnCancel).performClick();

        assertEquals(Arrays.asList("new", 42, Arrays.asList(2.5)), received);

        // The second argument becomes the dialog title once shown.
        MoneyInputDialog money = new MoneyInputDialog(activity, "Amount Paid", 80);
        money.show();
        assertEquals("Amount Paid", shadowOf(money).getTitle().toString());
    }

    @Test
    public void vehiclesFilterByRegistrationIgnoringCase() {
        List<Vehicle> vehicles = new ArrayList<>();
        for (String reg : new String[] { "SK12 ABC", "SK19 XYZ", "AB19 SKP" }) {
            Vehicle vehicle = new Vehicle();
            vehicle.VehicleReg = reg;
            vehicles.add(vehicle);
        }
        VehiclesArrayAdapter adapter = new VehiclesArrayAdapter(RuntimeEnvironment.getApplication(), vehicles, false);
        // Matching trims the text and ignores case, so " xyz " keeps only SK19 XYZ; filtering
        // finishes asynchronously, hence the wait.
        adapter.getFilter().filter(" xyz ");
        waitFor("the filter", () -> adapter.getCount() == 1);
        assertEquals("SK19 XYZ", adapter.getItem(0).VehicleReg);
        // An empty filter brings back all three.
        adapter.getFilter().filter("");
        waitFor("no filter", () -> adapter.getCount() == 3);
    }

    /** A screen of the kind the contract-based list dialogs are written for. */
    public static class ListHost extends FragmentActivity implements TippingSiteListDialogFragment.TippingSiteListContract,
            WasteTypeListDialogFragment.WasteTypeListContract {
        /**
         * The entry last handed back by either dialog.
         */
        Object chosen;

        public void onTippingSiteChosen(TippingSite site) { chosen = site; }
        public List<TippingSite> getTippingSites() { return Injection.provideSkipJobStore().getTippingSites(); }
        public void onWasteTypeChosen(WasteType type) { chosen = type; }
        public List<WasteType> getWasteTypes() { return Injection.provideSkipJobStore().getWasteTypes(); }
    }

    private static Object choose(ListHost host, DialogFragment dialog, int position) {
        dialog.show(host.getSupportFragmentManager(), "list");
        // The dialog's view is built after show returns, so it is awaited before the list is used.
        waitFor("the list", () -> dialog.getView() != null);
        ListView list = dialog.getView().findViewById(R.id.standardListView);
        // The position doubles as the item id.
        list.performItemClick(list, position, position);
        return host.chosen;
    }

    @Test
    public void contractListDialogsHandTheTappedEntryToTheirHost() throws Exception {
        storeSampleData();
        ListHost host = Robolectric.setupActivity(ListHost.class);
        // The second tipping site in the sample data has DumpID 11.
        assertEquals(11, ((TippingSite) choose(host, TippingSiteListDialogFragment.newInstance(), 1)).DumpID);
        WasteType type = (WasteType) choose(host, WasteTypeListDialogFragment.newInstance(), 1);
        assertEquals(host.getWasteTypes().get(1).WasteTypeID, type.WasteTypeID);
    }

    @Test
    public void imageAdapterListsOnlyTheJobsOwnPhotos() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Of the four files only two count: 10020_c.jpg carries another job number, and the .txt
        // file is left out.
        for (String name : new String[] { "1002_a.jpg", "1002_b.jpg", "10020_c.jpg", "1002_notes.txt" })
            assertTrue(new File(pictures, name).createNewFile());
        assertEquals(2, new ImageAdapter(RuntimeEnvironment.getApplication(), 1002).getCount());
    }

    /** A screen that takes its photo through the base's dispatchTakePictureIntent. */
    public static class PhotoHost extends FinishJobActivity {
        /**
         * Passes the job number and the completion screen's AUTHORITY to the base method.
         */
        void takePicture() { dispatchTakePictureIntent(1002, com.ixdarix.DatasetSkipJobs.Activities.CompleteSkipJobActivity.AUTHORITY); }
    }

    @Test
    public void dispatchedCameraIntentReachesACameraApp() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A camera activity is registered for ACTION_IMAGE_CAPTURE with the default category.
        // checkActivities(true) makes starting an unresolvable intent fail, so the test shows the
        // intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PhotoHost host = Robolectric.setupActivity(PhotoHost.class);
        host.takePicture();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // The output file's name starts with the job number and an underscore, the same form
        // ImageAdapter counts for that job.
        assertTrue(((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment().startsWith("1002_"));
    }

    @Test
    public void operatorsAndLoginTasksWorkAgainstTheServer() throws Exception {
        JobServer server = startServer();
        try {
            List<List<Operator>> answers = new ArrayList<>();
            // Company 1 gets its operator list; the name of the second entry is checked.
            new GetOperatorsTask(RuntimeEnvironment.getApplication(), 1, answers::add).execute();
            waitFor("the operators", () -> answers.size() == 1);
            assertEquals("Lee", answers.get(0).get(1).OperatorName);
            // Company 99 is refused, and the callback gets null.
            new GetOperatorsTask(RuntimeEnvironment.getApplication(), 99, answers::add).execute();
            waitFor("the refusal", () -> answers.size() == 2);
            assertNull(answers.get(1));

            // Location permission is granted before the login screen is opened.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            SkipLoginActivity refused = Robolectric.setupActivity(SkipLoginActivity.class);
            // Wrong password for the sample driver.
            LoginTask wrong = new LoginTask(refused, "sam", "wrong", "02:00:00:00:00:01", JOB_DATE, refused);
            wrong.execute();
            waitFor("the refusal", () -> wrong.getStatus() == AsyncTask.Status.FINISHED);
            // Once the task has finished, dialogs are cleared and a fresh screen is attached. The
            // Login Error dialog then shows on that screen, so the result reaches whichever
            // activity is attached at that point.
            ShadowDialog.reset();
            wrong.setActivity(Robolectric.setupActivity(SkipLoginActivity.class));
            assertEquals("Login Error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

            SkipLoginActivity activity = Robolectric.setupActivity(SkipLoginActivity.class);
            // The right password finishes the login screen, starts the job list and stores the
            // driver.
            new LoginTask(activity, "sam", "skips1", "02:00:00:00:00:01", JOB_DATE, activity).execute();
            waitFor("the login", activity::isFinishing);
            assertEquals(SkipJobListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Sam Driver", Injection.provideSkipJobStore().getDriver().DriverName);
        } finally {
            // Stopped in finally so a failed check does not leave the server running.
            server.stop();
        }
    }
}
