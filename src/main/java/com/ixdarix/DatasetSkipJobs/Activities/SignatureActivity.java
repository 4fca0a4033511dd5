/*
 * Captures a customer signature and printed name for the job at index jobIndex. The terms checkbox
 * sets mShowSaveButton and calls invalidateOptionsMenu, which makes onPrepareOptionsMenu enable or
 * disable Save to match. Save scales the drawn bitmap to 400 by 200, compresses it as JPEG, stores
 * it as Base64 text with the name on the job, updates the store and closes the screen. Clear wipes
 * the drawing and the name.
 */
package com.ixdarix.DatasetSkipJobs.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdarix.Common.Views.SignatureView;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import java.io.ByteArrayOutputStream;

/**
 * Captures a customer signature and printed name for the job numbered jobNumber.
 */
public class SignatureActivity extends AppCompatActivity {

    private static final String TAG = "Signature Activity";
    private int jobNumber;
    /**
     * Controls
     */
    SignatureView mView;
    EditText mPrintName;
    CheckBox mTerms;

    /**
     * Action bar items and settings
     */
    private ActionBar mActionBar;

    private MenuItem mSave;
    private MenuItem mClear;
    /**
     * Starts false, so Save is disabled until the terms box is ticked.
     */
    private boolean mShowSaveButton = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        mView = (SignatureView) findViewById(R.id.sigView);
        mPrintName = (EditText) findViewById(R.id.txtPrintName);
        mTerms = (CheckBox) findViewById(R.id.chkTerms);
        mActionBar = getSupportActionBar();
        // Hides the up arrow, so the menu's Save and Clear are the actions offered.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        // With no extra, job number 0 is used, the same default as the problem screen.
        jobNumber = this.getIntent().getIntExtra("jobIndex", 0);
        // Each tick or untick copies the checkbox state into mShowSaveButton and rebuilds the
        // menu.
        mTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chk = (CheckBox) v;
                if (chk.isChecked()) {
                    mShowSaveButton = true;
                } else {
                    mShowSaveButton = false;
                }

                invalidateOptionsMenu();
            }
        });


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after onCreateOptionsMenu has set mSave, and again after each invalidateOptionsMenu
        // call.
        mSave.setEnabled(mShowSaveButton);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.signature_menu, menu);

        // Kept in fields so onPrepareOptionsMenu can change Save's enabled state without searching
        // the menu.
        mSave = menu.findItem(R.id.action_savesignature);
        mClear = menu.findItem(R.id.action_clearsignature);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_clearsignature:
                clearSignature();
                return true;
            case R.id.action_savesignature:
                saveSignature();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSignature() {


        // The signature is always scaled to 400 by 200, whatever the view's size or aspect, then
        // JPEG-compressed at quality 50.
        Bitmap b = Bitmap.createScaledBitmap(mView.mBitmap, 400, 200, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        // The job is fetched again at save time by the index from the intent, rather than kept
        // from onCreate.
        SkipJob job = SkipJobManager.getSkipJob(jobNumber);
        if (job != null) {
            // Base64.DEFAULT adds line breaks to the encoded text.
            job.Signature = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            Log.d(TAG, job.Signature);
            // The printed name is stored as typed, and empty text is accepted.
            job.PrintName = mPrintName.getText().toString();

        } else {
            Toast.makeText(this, "The job doesn't exist", Toast.LENGTH_SHORT).show();
        }

        // The job is written back and the screen closed whether or not the lookup found it.
        Injection.provideSkipJobStore().updateSkipJob(job);
        finish();
    }

    private void clearSignature() {
        try {
            // Clears the drawing and the name together. Any exception is only logged, so the user
            // sees no error.
            mView.clear();
            mPrintName.setText("");

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
