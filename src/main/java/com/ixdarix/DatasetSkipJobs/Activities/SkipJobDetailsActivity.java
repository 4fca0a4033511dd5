/*
 * Shows one skip job, looked up by number, in one of three layouts chosen from the "jobType" extra
 * or, when that is absent, from the job's own JobType: an exchange view linking a delivery to its
 * collection source, a delivery view, or a collection view. onCreate resolves the job through
 * SkipJobManager and fills the type-specific views. populateCommon then fills the customer,
 * address, account and balance views that every layout shares. Menu items and panel taps start
 * child screens with request code 0, and onActivityResult closes this screen when such a child
 * returns result code 0. A GPSTracker supplies the start point for directions and is stopped in
 * onDestroy.
 */
package com.ixdarix.DatasetSkipJobs.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixdarix.Common.Dialogs.InformationDialog;
import com.ixdarix.Common.GPSTracker;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import java.text.DecimalFormat;

public class SkipJobDetailsActivity extends AppCompatActivity {

    private static final String TAG = "JobDetailsActivity";

    /**
     * Ties the CALL_PHONE request made by the call button to onRequestPermissionsResult, which
     * ignores any other request code.
     */
    private static final int REQUEST_CALL_PERMISSION = 234;

    /**
     * Passed unchanged to the completion and problem screens and to the delivery side of an
     * exchange.
     */
    private int jobNumber;

    private SkipJob job;

    private String jobType;

    private GPSTracker gpsTracker;

    private Activity mActivity;

    /**
     * The job named by job.ExchangeSource, which may be null; when it is null the collection panel
     * is disabled.
     */
    private SkipJob exchangeSourceJob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        gpsTracker = new GPSTracker(mActivity);

        jobNumber = getIntent().getIntExtra("jobIndex", 0);

        // Both the store and its job list must exist before any lookup; the early return stops
        // onCreate from going on without a content view.
        if (Injection.provideSkipJobStore() == null || Injection.provideSkipJobStore().getAllSkipJobs() == null) {
            Toast.makeText(this, "No jobs", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // The "jobIndex" extra carries the job number and defaults to 0 when absent, so a missing
        // extra looks up job number 0.
        job = SkipJobManager.getSkipJob(jobNumber);

        if (job == null) {
            Toast.makeText(this, "Job doesn't exist", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Looked up for every job type, although only the exchange layout reads it.
        exchangeSourceJob = SkipJobManager.getExchangeSource(job.ExchangeSource);

        // An explicit extra overrides the job's own type, so the exchange screen can reopen the
        // same job as "DROP" to show its delivery side.
        jobType = getIntent().getStringExtra("jobType");
        if (jobType == null) {
            jobType = job.JobType;
        }

        // equals is called on jobType, so either the extra or job.JobType must be non-null.
        if (jobType.equals("EXCHANGE_LINK")) {

            this.setTitle("Exchange Job Details");
            setContentView(R.layout.exchange_details);

            LinearLayout layoutDelivery = (LinearLayout)findViewById(R.id.layoutDelivery);
            // Tapping the delivery panel reopens this job as "DROP"; tapping collection opens the
            // source job with a null type, so that job's own JobType picks its layout.
            layoutDelivery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showJobDetails(jobNumber, "DROP");
                }
            });

            LinearLayout layoutCollection = (LinearLayout)findViewById(R.id.layoutCollection);
            layoutCollection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads exchangeSourceJob at tap time; below, the panel is disabled when that
                    // job is null or already has a completion status.
                    showJobDetails(exchangeSourceJob.JobNumber, null);
                }
            });

            TextView txt = (TextView) findViewById(R.id.txtLiftJobNumber);
            TextView txtDropJobNumber = (TextView) findViewById(R.id.txtDropJobNumber);
            TextView txtDropStatus = (TextView) findViewById(R.id.txtDropJobStatus);
            TextView txtWasteTypeExchange = (TextView) findViewById(R.id.txtWasteTypeExchange);

            if (job.WasteType != null) {
                txtWasteTypeExchange.setText(job.WasteType);
            }
            else {
                txtWasteTypeExchange.setText("");
            }

            // The lift (collection) number shows job.ExchangeSource, and the drop number shows
            // this job's own number.
            txt.setText(Integer.toString(job.ExchangeSource));
            txtDropJobNumber.setText(Integer.toString(job.JobNumber));

            // A missing or completed source job greys out and disables the collection panel, and a
            // completed drop does the same to the delivery panel, so only open sides respond to
            // taps.
            if (exchangeSourceJob == null || exchangeSourceJob.CompletionStatus != null) {
                layoutCollection.setBackgroundResource(R.drawable.rounded_border_complete);
                layoutCollection.setEnabled(false);
            }

            // A null CompletionStatus means the drop is still open.
            if (job.CompletionStatus == null) {
                txtDropStatus.setText("OPEN");
            }
            else {
                txtDropStatus.setText(job.CompletionStatus.toString());
                layoutDelivery.setBackgroundResource(R.drawable.rounded_border_complete);
                layoutDelivery.setEnabled(false);
            }
        }
        else {
            if (jobType.equals("DROP")) {

                this.setTitle("Delivery Job Details");
                setContentView(R.layout.delivery_details);

                TextView txt = (TextView) findViewById(R.id.txtSkipPos);
                if (job.SkipPosition != null) {
                    txt.setText(job.SkipPosition);
                }
                else {
                    txt.setText("");
                }
            }
            else {

                // Any type other than "EXCHANGE_LINK" or "DROP" lands here, unknown values
                // included.
                this.setTitle("Collection Job Details");
                setContentView(R.layout.collection_details);

                TextView txt = (TextView) findViewById(R.id.txtWeighBridge);
                if (job.WeighBridge != null) {
                    txt.setText(job.WeighBridge);
                }
                else {
                    txt.setText("");
                }

                txt = (TextView) findViewById(R.id.txtWasteType);
                if (job.WasteType != null) {
                    txt.setText(job.WasteType);
                }
                else {
                    txt.setText("");
                }
            }

            // The delivery and collection layouts both provide these views; the exchange layout
            // never reaches this block.
            TextView txtNumber = (TextView) findViewById(R.id.txtJobNumber);
            final TextView txtInstructions = (TextView) findViewById(R.id.txtInstructions);
            LinearLayout instructionsLayout = (LinearLayout)findViewById(R.id.layoutInstructions);

            txtNumber.setText(Integer.toString(job.JobNumber));

            // Null or empty instructions hide the whole row; otherwise a tap shows the full text
            // in a dialog, read from the TextView at tap time.
            if (job.Instructions != null && !job.Instructions.isEmpty()) {

                txtInstructions.setText(job.Instructions);
                instructionsLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InformationDialog dialog = new InformationDialog(SkipJobDetailsActivity.this, "Instructions", txtInstructions.getText().toString());
                        dialog.show();
                    }
                });
            }
            else {
                instructionsLayout.setVisibility(View.GONE);
            }
        }

        // Runs after setContentView for all three layouts, so each layout must contain the common
        // views.
        populateCommon();

        ImageButton imageCall = (ImageButton) findViewById(R.id.imageCall);
        imageCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Without CALL_PHONE a tap only requests the permission; the call is then placed
                // from onRequestPermissionsResult once it is granted.
                if (ActivityCompat.checkSelfPermission(SkipJobDetailsActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(SkipJobDetailsActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CALL_PERMISSION);
                } else {
                    callCustomer();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode != REQUEST_CALL_PERMISSION) {
            return;
        }

        // An empty result array, as with an interrupted request, is treated as a denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callCustomer();
        } else {
            Toast.makeText(this, "Permission must be granted", Toast.LENGTH_LONG).show();
        }
    }

    private void callCustomer() {
        String phone = job.Phone;

        if (phone != null && phone.length() > 0) {

            String uri = "tel:" + phone;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            // ACTION_CALL needs CALL_PHONE, so without it the method returns quietly and does not
            // start the call.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.startActivity(intent);
        }

        else {
            Toast.makeText(this,"Invalid phone number", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Exchange screens get a different menu resource from delivery and collection screens.
        if (jobType.equals("EXCHANGE_LINK")) {
            inflater.inflate(R.menu.job_directions_menu, menu);
        } else {
            inflater.inflate(R.menu.job_details_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each item starts its screen and returns true to mark the selection as handled.
            case R.id.problem:

                showProblem();

                return true;

            case R.id.complete:

                showComplete();

                return true;

            case R.id.directions:

                showMap();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every child started here uses request code 0, and result code 0 is RESULT_CANCELED,
        // which is also what a child reports when it ends without calling setResult; in that case
        // this screen closes as well.
        if (requestCode == 0) {
            if (resultCode == 0) {

                finish();
            }
        }
    }

    private void populateCommon() {
        TextView cust = (TextView) findViewById(R.id.txtCustomer);
        TextView address1 = (TextView) findViewById(R.id.txtAddressLine1);
        TextView address2 = (TextView) findViewById(R.id.txtAddressLine2);
        TextView address3 = (TextView) findViewById(R.id.txtAddressLine3);
        TextView address4 = (TextView) findViewById(R.id.txtAddressLine4);
        TextView postCode = (TextView) findViewById(R.id.txtPostcode);
        TextView account = (TextView) findViewById(R.id.txtAccount);
        TextView phone = (TextView) findViewById(R.id.txtPhone);
        TextView balance = (TextView) findViewById(R.id.txtBalance);
        TextView type = (TextView) findViewById(R.id.txtSkipType);

        // Customer and address strings are dereferenced directly, so they must be non-null; an
        // empty string hides its row instead of leaving a blank line.
        if (job.Customer.length() > 0) {
            cust.setText(job.Customer);
        }
        else {
            cust.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine1.length() > 0) {
            address1.setText(job.Address.AddressLine1);
        }
        else {
            address1.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine2.length() > 0) {
            address2.setText(job.Address.AddressLine2);
        }
        else {
            address2.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine3.length() > 0) {
            address3.setText(job.Address.AddressLine3);
        }
        else {
            address3.setVisibility(View.GONE);
        }

        if (job.Address.AddressLine4.length() > 0) {
            address4.setText(job.Address.AddressLine4);
        }
        else {
            address4.setVisibility(View.GONE);
        }

        if (job.Address.PostCode.length() > 0) {
            postCode.setText(job.Address.PostCode);
        }
        else {
            postCode.setVisibility(View.GONE);
        }

        // Account 0 is shown as "COD"; any other value is shown as its number.
        if (job.Account == 0) {
            account.setText("COD");
        }
        else {
            account.setText(Integer.toString(job.Account));
        }

        phone.setText(job.Phone);
        type.setText(job.SkipType);

        // "#.00" always keeps two decimals and drops a leading zero: 12.5 shows as "12.50", 0.5 as
        // ".50" and 0 as ".00".
        DecimalFormat formatter = new DecimalFormat("#.00");

        balance.setText(formatter.format(job.Balance));
    }

    private void showJobDetails(int jobNumber, String type) {

        // Opens another instance of this activity; a null type makes the new instance fall back to
        // that job's JobType.
        Intent intentShow = new Intent(this, SkipJobDetailsActivity.class);
        intentShow.putExtra("jobIndex", jobNumber);
        intentShow.putExtra("jobType", type);
        startActivityForResult(intentShow, 0);
    }

    private void showComplete() {

        Intent intentComplete = new Intent(this, CompleteSkipJobActivity.class);
        intentComplete.putExtra("jobIndex", jobNumber);
        // Forwards the current jobType, which may be the overridden one, such as "DROP" for the
        // delivery side of an exchange.
        intentComplete.putExtra("jobType", jobType);
        startActivityForResult(intentComplete, 0);
    }

    private void showProblem() {

        Intent intentProblem = new Intent(this, ProblemSkipJobActivity.class);
        intentProblem.putExtra("jobIndex", jobNumber);
        intentProblem.putExtra("jobType", jobType);
        startActivityForResult(intentProblem, 0);
    }

    private void showMap() {

        // A non-null tracker is the only check made; its coordinates become saddr and the job's
        // Location becomes daddr, for example saddr=51.5,-0.1&daddr=51.6,-0.2.
        if (gpsTracker != null) {
            String uri = "http://maps.google.com/maps?saddr=" + Double.toString(gpsTracker.getLatitude()) + "," + Double.toString(gpsTracker.getLongitude()) + "&daddr=" + Double.toString(job.Location.Latitude) + "," + Double.toString(job.Location.Longitude);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        } else {
            Toast.makeText(this, "No GPS position currently available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Recreates the tracker only if it is missing; onDestroy stops the tracker but leaves the
        // field set.
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(mActivity);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        stopGPSTracker();
    }

    /**
     * Shared by onDestroy; the null check lets it run even if no tracker exists.
     */
    private void stopGPSTracker(){

        if(gpsTracker != null)
            gpsTracker.stopUsingGPS();
    }
}
