/*
 * Drives the weighbridge screens for job 1002, first put in the WEIGHBRIDGE state with a
 * completion time. It covers entering the tipping site, waste type, ticket and a weight typed
 * twice, the checks that refuse a submit, and cancelling. It also covers the tap on a site when
 * none are stored, and the info screen's three cards and the map it opens at the job's position.
 * Screens are opened with the job's number as the jobIndex extra.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.ixdarix.Common.Job.JobCompletionStatus;
import com.ixdarix.DatasetSkipJobs.Activities.EnterDetails.EnterDetailsActivity;
import com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo.JobMapActivity;
import com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo.WeighbridgeInfoActivity;
import com.ixdarix.DatasetSkipJobs.DI.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeighbridgeTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        storeSampleData();
        // The completion time set here is what the info screen's third card shows.
        updateJob(1002, job -> { job.CompletionStatus = JobCompletionStatus.WEIGHBRIDGE; job.CompletedDate = "2026-12-18 10:15:00"; });
    }

    /**
     * jobIndex carries the job number, not a list position; setup runs the screen until it is
     * resumed and visible.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jobIndex", 1002);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Tapping the field opens a dialog fragment under tag; waitFor lets the main looper add it
     * before its list, standardListView, is clicked at position.
     */
    private static void choose(EnterDetailsActivity activity, int field, String tag, int position) {
        activity.findViewById(field).performClick();
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ListView list = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.standardListView);
        list.performItemClick(list, position, position);
    }

    @Test
    public void detailsAreChosenTypedTwiceAndSubmittedOrCancelled() {
        EnterDetailsActivity activity = open(EnterDetailsActivity.class);
        assertEquals("Job Number: 1002", ((TextView) activity.findViewById(R.id.jobNumberLabel)).getText().toString());
        // The second tipping site is expected to be County Landfill with DumpID 11; the waste type
        // check accepts id 20 or 21, so it doesn't depend on which is listed first.
        choose(activity, R.id.tippingSiteTextView, "TippingSiteListDialog", 1);
        choose(activity, R.id.wasteTypeTextView, "WasteTypeListDialog", 0);
        SkipJob job = Injection.provideSkipJobStore().getSkipJob(1002);
        assertEquals(11, job.DumpID);
        assertEquals("County Landfill", ((TextView) activity.findViewById(R.id.tippingSiteTextView)).getText().toString());
        assertEquals(job.WasteType, ((TextView) activity.findViewById(R.id.wasteTypeTextView)).getText().toString());
        assertTrue(job.WasteTypeID == 20 || job.WasteTypeID == 21);

        ((EditText) activity.findViewById(R.id.ticketNumberEditText)).setText("T-55");
        // With a ticket but no weight, the submit is refused with a toast and the job keeps its
        // state.
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter the weight", ShadowToast.getTextOfLatestToast());
        assertEquals(JobCompletionStatus.WEIGHBRIDGE, Injection.provideSkipJobStore().getSkipJob(1002).CompletionStatus);

        ((EditText) activity.findViewById(R.id.weightEditText)).setText("7.5");
        ((EditText) activity.findViewById(R.id.weightConfirmEditText)).setText("7.4");
        // 7.5 against 7.4 fails the confirm check; the two weights must be equal.
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("The weights don't match", ShadowToast.getTextOfLatestToast());
        assertEquals(JobCompletionStatus.WEIGHBRIDGE, Injection.provideSkipJobStore().getSkipJob(1002).CompletionStatus);

        ((EditText) activity.findViewById(R.id.weightConfirmEditText)).setText("7.5");
        // Matching weights save the ticket and weight and make the job PENDING, ready for upload.
        activity.findViewById(R.id.submitButton).performClick();
        job = Injection.provideSkipJobStore().getSkipJob(1002);
        assertEquals(JobCompletionStatus.PENDING, job.CompletionStatus);
        assertEquals(7.5, job.Weight, 0.001);
        assertEquals("T-55", job.TicketNo);

        EnterDetailsActivity again = open(EnterDetailsActivity.class);
        // Cancelling from a freshly opened screen clears the completion status to null rather than
        // restoring WEIGHBRIDGE.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.cancel));
        assertEquals(null, Injection.provideSkipJobStore().getSkipJob(1002).CompletionStatus);
    }

    @Test
    public void withNoSitesStoredTheTapSaysNoneAvailable() throws Exception {
        // destroy empties the store; only the driver and jobs return, so there are no tipping
        // sites to list.
        Injection.provideSkipJobStore().destroy();
        logInSam();
        Injection.provideSkipJobStore().addSkipJobs(samsJobs());
        open(EnterDetailsActivity.class).findViewById(R.id.tippingSiteTextView).performClick();
        assertEquals("None available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a card's view from the list's adapter and reads each row's title, and its subtitle
     * only when visible, so an index counts both kinds of line.
     */
    private static List<String> cardLines(WeighbridgeInfoActivity activity, int card) {
        ListView cards = activity.findViewById(R.id.weighbridge_box_list);
        LinearLayout rows = cards.getAdapter().getView(card, null, cards).findViewById(R.id.weighbridge_title_subtitle_linear_layout);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            lines.add(((TextView) rows.getChildAt(i).findViewById(R.id.weighbridgeTitle)).getText().toString());
            TextView subtitle = rows.getChildAt(i).findViewById(R.id.weighbridgeSubtitle);
            if (subtitle.getVisibility() == View.VISIBLE)
                lines.add(subtitle.getText().toString());
        }
        return lines;
    }

    @Test
    public void infoShowsTheThreeCardsAndTheMapOfTheJob() {
        // DumpID 10 picks the site named on the second card.
        updateJob(1002, job -> { job.DumpID = 10; job.Area = "Salford City Council"; });
        WeighbridgeInfoActivity activity = open(WeighbridgeInfoActivity.class);
        List<String> collection = cardLines(activity, 0);
        assertEquals("Collection of Rubble from:", collection.get(0));
        // Address lines are joined with \n\r and end with the latitude and longitude.
        assertEquals("Beta Homes\n\r2 Mill Lane\n\rWorsley\n\rSalford\n\rM28 1BB\n\r53.501, -2.379", collection.get(1));
        assertEquals("Salford City Council", collection.get(3));
        assertEquals("Northside Transfer Station", cardLines(activity, 1).get(1));
        List<String> other = cardLines(activity, 2);
        assertEquals("SK12 ABC", other.get(2));
        assertEquals("2026-12-18 10:15:00", other.get(4));
        assertEquals("Sam Driver", other.get(6));
        assertEquals("Northside Skips Ltd", other.get(8));
        assertEquals("EPR/AB1234CD", other.get(10));

        activity.findViewById(R.id.viewLocationButton).performClick();
        // The location button starts JobMapActivity; its intent is replayed into a built screen so
        // the map can be read.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
        JobMapActivity mapScreen = Robolectric.buildActivity(JobMapActivity.class, map).setup().get();
        // A one-element array lets the lambda hand the map out; getMapAsync may answer later,
        // hence waitFor until its one marker is placed.
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) mapScreen.findViewById(R.id.mapView)).getMapAsync(googleMap -> shown[0] = googleMap);
        waitFor("the map", () -> shown[0] != null && shown[0].getMarkers().size() == 1);
        // The camera centres on the job's coordinates, 53.501, -2.379, at zoom 14.
        assertEquals(53.501, shown[0].getCameraTarget().latitude, 0.0001);
        assertEquals(-2.379, shown[0].getCameraTarget().longitude, 0.0001);
        assertEquals(14, shown[0].getCameraZoom(), 0.001);
        assertEquals("Lift Location", shown[0].getMarkers().get(0).getTitle());
    }
}
