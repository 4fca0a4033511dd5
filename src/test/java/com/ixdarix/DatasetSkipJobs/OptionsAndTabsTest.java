/*
 * Holds two independent screen tests. The first starts a JobServer, logs JobManager in with
 * callbacks that do nothing, and presses the refresh button on OptionsActivity. It then checks the
 * confirmation dialog and waits for the two static value lists to fill. The second checks that the
 * tabbed job list has two titled tabs and that its pager builds placeholder pages numbered from 1.
 */
package com.ixdarix.DatasetSkipJobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdarix.Common.Activities.OptionsActivity;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.JobManager;
import com.ixdarix.Common.LoginContract;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobList.TabbedSkipJobListActivity;
import com.ixdarix.DatasetSkipJobs.Activities.SkipJobList.ui.main.PlaceholderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jobserver.JobServer;

@RunWith(RobolectricTestRunner.class)
public class OptionsAndTabsTest extends TestSupport {

    @Test
    public void refreshingTheValueListsFetchesAlertAndProblemTypes() throws Exception {
        JobServer server = startServer();
        try {
            // The lists are static, so they are cleared first; otherwise lists left over from
            // earlier tests could satisfy the wait below.
            JobManager.AlertTypes = null;
            JobManager.ProblemTypes = null;
            // Both callbacks are empty, so the test never inspects the login outcome and goes
            // straight on to the options screen.
            JobManager.login("sam", "skips1", "02:00:00:00:00:01", JOB_DATE, new LoginContract() {
                public void onLoggedIn(String username, String password, Driver driver, String deviceId, String jobFilterDate) { }
                public void onLoginFailed() { }
            });
            OptionsActivity activity = Robolectric.setupActivity(OptionsActivity.class);
            activity.findViewById(R.id.btnRefreshValueLists).performClick();
            // The confirmation dialog is checked right after the click, before the lists
            // themselves are awaited.
            assertEquals("All lists refreshed", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            waitFor("the value lists", () -> JobManager.AlertTypes != null && JobManager.AlertTypes.size() == 2
                    && JobManager.ProblemTypes != null && JobManager.ProblemTypes.size() == 2);
            // Index 1 is the second of the two problem types fetched.
            assertEquals("Skip overfilled", JobManager.ProblemTypes.get(1).ProblemDescription);
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void tabbedListHasTwoTitledPlaceholderPages() {
        TabbedSkipJobListActivity activity = Robolectric.setupActivity(TabbedSkipJobListActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_text_1), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tab_text_2), tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Pager positions count from 0 while section numbers count from 1, so position 1 gives
        // section 2.
        PlaceholderFragment second = (PlaceholderFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(2, second.getArguments().getInt("section_number"));
    }
}
