/*
 * Records a problem against a skip job instead of completing it. The job is looked up from the
 * jobIndex extra, and its customer and address are shown in a delivery or collection layout. The
 * user picks a problem type from the store's list and can attach photos or audio. On submit, the
 * notes, problem type, a completion time, PENDING status and the tracked location are written back
 * through the skip job store. The location tracker runs from onCreate to onDestroy so that
 * coordinates can be read at submit. Camera results add the output uri to the job's photo list and
 * save the job at once, apart from submit.
 */
package com.ixdarix.DatasetSkipJobs.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdarix.Common.Activities.FinishJobActivity;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.DatasetSkipJobs.App;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses takePhoto, recordAudio, editTxtNotes, uri, outputUri and REQUEST_TAKE_PHOTO, which are not
 * declared in this class and so come through FinishJobActivity.
 */
public class ProblemSkipJobActivity extends FinishJobActivity {

    private final static String TAG = "ProblemSkipJobActivity";

    /**
     * Job Variables
     */
    public String photoType = "problem_";

    /**
     * Set only from a REQUEST_TAKE_PHOTO result, by decoding the image at uri.
     */
    Bitmap photo;

    /**
     * Loaded once in onCreate. The submit handler and onActivityResult change this same instance
     * and pass it to updateSkipJob.
     */
    private SkipJob job;
    private int jobNumber;
    /**
     * Stays 0 until an item is picked in the problem type dialog; submit treats 0 as no type
     * chosen.
     */
    private int problemTypeId;
    /**
     * Id passed to showDialog on submit and matched in onCreateDialog.
     */
    private static final int NO_PROBLEM_TYPE_DIALOG_ID = 0;
    /**
     * Request code matched in onActivityResult to add the camera output to the job's photos.
     */
    public static final int CONTENT_REQUEST = 1337;
    /**
     * Passed to takePhoto together with the job number when the camera button is pressed.
     */
    public static final String AUTHORITY = "com.ixdarix.DatasetSkipJobs.provider";
    /**
     * Controls
     */
    private CharSequence problemTypes[];
    /**
     * Shows the chosen problem description; tapping it opens alertProblemType.
     */
    private TextView txtProblemType;

    /**
     * Built once in onCreate from problemTypes, so its list is the one loaded when the screen
     * opened.
     */
    private AlertDialog alertProblemType;

    /**
     * Handles results from the camera (CONTENT_REQUEST) and from REQUEST_TAKE_PHOTO, which loads
     * a bitmap from uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONTENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                try {
                    // finish() only schedules closing and does not return, so a missing job still
                    // reaches the next block, where the NullPointerException is caught.
                    if (job == null) {
                        Toast.makeText(this, "The job doesn't exist", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    try {
                        if (job != null && job.PhotoUris == null) {
                            job.PhotoUris = new ArrayList<>();
                        }

                        // outputUri points at the photo the camera just wrote. Saving the job here
                        // keeps the photo even if submit is never pressed.
                        job.PhotoUris.add(outputUri);
                        Injection.provideSkipJobStore().updateSkipJob(job);

                    } catch (NullPointerException e) {
                        Toast.makeText(this, "Couldn't add photos. The job doesn't exist", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (Exception e) {

                }
            }
        }

        // REQUEST_TAKE_PHOTO is handled separately from CONTENT_REQUEST. The decoded bitmap is
        // only kept in photo and is not saved to the job here.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // Decodes the image at uri into a full Bitmap; an IOException only prints a stack
            // trace and leaves photo unchanged.
            ContentResolver contentResolver = getContentResolver();
            try {
             photo = MediaStore.Images.Media.getBitmap(contentResolver, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == NO_PROBLEM_TYPE_DIALOG_ID) {
            // Built on the first showDialog call for this id; the OK button has no listener and
            // only dismisses.
            return new AlertDialog.Builder(this).setMessage("Please choose a problem type").setIcon(R.drawable.icon)
                    .setPositiveButton("OK", null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate.
        App.getLocationTracker().stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the user fills in the form, so a position is available by the time submit
        // reads it.
        App.getLocationTracker().start();
        // With no extra, job number 0 is looked up.
        jobNumber = this.getIntent().getIntExtra("jobIndex", 0);
        // With no extra, job number 0 is looked up.
        job = SkipJobManager.getSkipJob(jobNumber);

        String jobType = this.getIntent().getStringExtra("jobType");
        // The jobType extra takes precedence, and the job's own JobType is used only when the
        // extra is absent.
        if (jobType == null) jobType = job.JobType;

        // Only the exact text "DROP" gives the delivery layout. For example, "COLLECT", "drop" or
        // any other value shows the collection layout.
        if (jobType.equals("DROP")) {
            setTitle("Delivery Problem");
            setContentView(R.layout.delivery_problem);
        } else {
            setTitle("Collection Problem");
            setContentView(R.layout.collection_problem);
        }

        // Controls
        editTxtNotes = (EditText) findViewById(R.id.editTxtNotes);

        // Must come after setContentView, because it looks up the address views in the layout just
        // chosen.
        populateAddress();

        // Descriptions are kept in store order, so item i in the dialog matches element i of
        // getProblemTypes().
        List<CharSequence> problemDescriptions = new ArrayList<CharSequence>();
        for (ProblemType problemType : Injection.provideSkipJobStore().getProblemTypes()) {
            problemDescriptions.add(problemType.ProblemDescription);
        }

        txtProblemType = (TextView) this.findViewById(R.id.txtProblemType);
        // alertProblemType is assigned later in onCreate, but no click can arrive before onCreate
        // returns.
        txtProblemType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertProblemType.show();
            }

        });

        problemTypes = problemDescriptions.toArray(new CharSequence[problemDescriptions.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Problem Type");
        builder.setItems(problemTypes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                // The list is fetched from the store again here, so index matches problemTypes
                // only if the store returns the same order as in onCreate.
                problemTypeId = Injection.provideSkipJobStore().getProblemTypes().get(index).ProblemTypeId;
                // Uses the cached array for the label. For example, picking index 2 shows
                // problemTypes[2] and stores the id of the store's third problem type.
                txtProblemType.setText(problemTypes[index]);
            }
        });

        alertProblemType = builder.create();

        Button btnSubmit = this.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is checked before anything else. When it is missing, only the
                // request is made and the handler returns, so the user must tap submit again after
                // granting it.
                if (ContextCompat.checkSelfPermission(
                        ProblemSkipJobActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // No access to media
                    ActivityCompat.requestPermissions(
                            ProblemSkipJobActivity.this,
                            new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CompleteSkipJobActivity.REQUEST_EXTERNAL_STORAGE);
                    return;
                }

                // Blocks submission until a type is picked and shows the "choose a problem type"
                // dialog instead.
                if (problemTypeId == 0) {
                    showDialog(NO_PROBLEM_TYPE_DIALOG_ID);
                    return;
                }

                // A single timestamp from SkipJobManager is used as the completed date of the
                // problem report.
                String date = SkipJobManager.getDateTime();
                job.Notes = editTxtNotes.getText().toString();
                // Quantity is zeroed because a problem report records no actual quantity.
                job.ActualQuantity = 0;
                job.ProblemTypeId = problemTypeId;
                job.CompletedDate = date;
                job.CompletionStatus = Job.JobCompletionStatus.PENDING;
                // Coordinates are the tracker's values at the moment of submit, not at the moment
                // the screen opened.
                job.Location.Latitude = App.getLocationTracker().getLatitude();
                job.Location.Longitude = App.getLocationTracker().getLongitude();

                // The whole job, now marked PENDING with the problem type, is written back before
                // the screen closes.
                Injection.provideSkipJobStore().updateSkipJob(job);
                // The caller receives RESULT_CANCELED even though the job was saved with PENDING
                // status.
                setResult(RESULT_CANCELED);
                finish();
            }

        });

        Button btnCamera = this.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(
                        ProblemSkipJobActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The photo is keyed by the job's own JobNumber, not by the jobIndex used for
                    // the lookup. The result arrives in onActivityResult.
                    ProblemSkipJobActivity.this.takePhoto(job.JobNumber, AUTHORITY);

                } else {
                    // Without camera permission only the request is made, and the user must tap
                    // again to take the photo.
                    ActivityCompat.requestPermissions(
                            ProblemSkipJobActivity.this,
                            new String[]{
                                    android.Manifest.permission.CAMERA},
                            CompleteSkipJobActivity.REQUEST_CAMERA);
                }
            }
        });

        Button btnAudio = this.findViewById(R.id.btnAudio);
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(
                        ProblemSkipJobActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The recording is keyed by the job's JobNumber, like photos.
                    recordAudio(job.JobNumber);

                } else {
                    ActivityCompat.requestPermissions(
                            ProblemSkipJobActivity.this,
                            new String[]{
                                    android.Manifest.permission.RECORD_AUDIO},
                            CompleteSkipJobActivity.REQUEST_AUDIO);
                }
            }
        });
    }

    /**
     * Fills the customer and address views from job and sets any empty field to GONE, so it takes
     * no space. For example, an empty AddressLine3 hides txtAddressLine3 while the other lines
     * still show.
     */
    private void populateAddress() {
        TextView customer = this.findViewById(R.id.txtCustomer);
        TextView address1 = this.findViewById(R.id.txtAddressLine1);
        TextView address2 = this.findViewById(R.id.txtAddressLine2);
        TextView address3 = this.findViewById(R.id.txtAddressLine3);
        TextView address4 = this.findViewById(R.id.txtAddressLine4);
        TextView postcode = this.findViewById(R.id.txtPostcode);

        if (job.Customer.length() > 0) {
            customer.setText(job.Customer);
        } else {
            customer.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine1.length() > 0) {
            address1.setText(job.Address.AddressLine1);
        } else {
            address1.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine2.length() > 0) {
            address2.setText(job.Address.AddressLine2);
        } else {
            address2.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine3.length() > 0) {
            address3.setText(job.Address.AddressLine3);
        } else {
            address3.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine4.length() > 0) {
            address4.setText(job.Address.AddressLine4);
        } else {
            address4.setVisibility(View.GONE);
        }

        if (job.Address.PostCode.length() > 0) {
            postcode.setText(job.Address.PostCode);
        } else {
            postcode.setVisibility(View.GONE);
        }
    }
}
