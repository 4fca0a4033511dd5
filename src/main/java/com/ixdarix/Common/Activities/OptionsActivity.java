/*
 * Options screen whose button refreshes the alert-type and problem-type lists through JobManager.
 * The refresh runs on a new background thread and passes this activity as the receiver for both
 * contracts. It then shows a "Refreshed" dialog at once. The received lists reach the two empty
 * callbacks and are not used here. Dialogs are built by id in onCreateDialog.
 */
package com.ixdarix.Common.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.JobManager;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.Common.R;

import java.util.List;

/**
 * Implements both receiver contracts so it can be passed as the callback to JobManager.
 */
public class OptionsActivity extends Activity implements AlertType.AlertTypeTaskContract,
        ProblemType.ProblemTypeTaskContract {

    public static final int DIALOG_REFRESHING = 0;
    /**
     * Builds the "Sync Complete" dialog in onCreateDialog.
     */
    public static final int DIALOG_SYNCCOMPLETE = 1;

    private static final String TAG = "OptionsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);

        Button btnRefreshValueLists = (Button) findViewById(R.id.btnRefreshValueLists);
        btnRefreshValueLists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both requests run off the UI thread, where network calls are refused, and start
                // without waiting, so the dialog says the lists are refreshed before any answer
                // has arrived.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The two requests are made one after the other on the same background
                        // thread, alert types first.
                        JobManager.getAlertTypes(JobManager.Driver, OptionsActivity.this);
                        JobManager.getProblemTypes(JobManager.Driver, OptionsActivity.this);
                    }
                }).start();
                // Called on the UI thread right after the thread starts; managed dialogs are built
                // once and reused.
                showDialog(DIALOG_REFRESHING);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        try {
            // Ids not listed here return null.
            switch (id) {
                case DIALOG_REFRESHING:
                    dialog = new AlertDialog.Builder(this)
                            .setTitle("Refreshed")
                            .setMessage("All lists refreshed")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {

                                }
                            }).create();
                    break;
                case DIALOG_SYNCCOMPLETE:
                    dialog = new AlertDialog.Builder(this)
                            .setTitle("Sync Complete")
                            .setMessage("All jobs updated")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {

                                }
                            }).create();
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return dialog;
    }

    /**
     * The received list is ignored.
     */
    @Override
    public void onProblemTypesReceived(List<ProblemType> problemTypes) {
    }

    /**
     * The received list is ignored.
     */
    @Override
    public void onAlertTypesReceived(List<AlertType> alertTypes) {
    }
}
