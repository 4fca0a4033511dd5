/*
 * Lets the user record weighbridge details for one skip job: tipping site, waste type, ticket
 * number and weight. onCreate finds the job in SkipJobManager by the "jobIndex" extra, fills the
 * fields from it and shows the names that match the job's DumpID and WasteTypeID. Each change is
 * written into that SkipJob object and saved through the store from Injection. The two list
 * dialogs report a pick back through the listener methods this activity implements. Submit needs a
 * numeric weight typed the same way twice, marks the job PENDING, refreshes both of the manager's
 * adapters and closes; cancel clears the status instead.
 */
package com.ixdarix.DatasetSkipJobs.Activities.EnterDetails;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixdarix.Common.Job;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import java.util.List;

public class EnterDetailsActivity extends AppCompatActivity implements  View.OnFocusChangeListener, WasteTypeListDialogFragment.WasteTypeListListener, TippingSiteListDialogFragment.TippingSiteListListener
{
    /**
     * Log tag for the parse failures that saveWeight reports.
     */
    public static final String TAG = "EnterDetails";
    /**
     * The job returned by SkipJobManager for jobNumber; every handler here edits its fields and
     * then passes the whole object to updateSkipJob.
     */
    SkipJob job;
    /**
     * Kept so the submit handler can look the job up again by the same number.
     */
    int jobNumber;

    TextView wasteTypeTextView;
    TextView tippingSiteTextView;
    EditText ticketNumberEditText;
    EditText weightEditText;
    EditText weightConfirmEditText;
    Button submitButton;


    @Override
    protected void onDestroy()
    {

        // Runs on every destroy, including after cancel or submit, so the ticket number and weight
        // are stored again here. An unparsable weight leaves the stored one as it was.
        saveWeight();
        job.TicketNo  =this.ticketNumberEditText.getText().toString();
        Injection.provideSkipJobStore().updateSkipJob(job);

        super.onDestroy();
    }

    TextView jobNumberLabel;

    /**
     * Returning true makes the menu, which holds the cancel item, appear on the toolbar set up in
     * onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.enter_details_menu, menu);

        return true;
    }

    /**
     * Only the cancel item is handled here; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        switch (id)
        {
            case R.id.cancel:

                // Cancel sets CompletionStatus back to null and stores that before closing.
                // onDestroy still runs afterwards and saves the typed weight and ticket number
                // again.
                this.job.CompletionStatus = null;
                Injection.provideSkipJobStore().updateSkipJob(job);
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Store lists loaded once in onCreate; they resolve the current IDs to names, and a null or
     * empty list stops the matching picker from opening.
     */
    List<TippingSite> tippingSites;

    List<WasteType> wasteTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle("Weighbridge details");
        setContentView(R.layout.activity_enter_details);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so onCreateOptionsMenu puts its items there.
        setSupportActionBar(myToolbar);

        // Falls back to job number 0 when no "jobIndex" extra is given.
        jobNumber = getIntent().getIntExtra("jobIndex", 0);
        job = SkipJobManager.getSkipJob(jobNumber);
        tippingSiteTextView = (TextView) findViewById(R.id.tippingSiteTextView);
        wasteTypeTextView = (TextView) findViewById(R.id.wasteTypeTextView);
        ticketNumberEditText = (EditText) findViewById(R.id.ticketNumberEditText);
        weightEditText = (EditText) findViewById(R.id.weightEditText);
        // The weight stays hidden behind password dots unless a stored weight is shown at the end
        // of onCreate.
        weightEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        weightConfirmEditText = (EditText) findViewById(R.id.weightConfirmEditText);

        ticketNumberEditText.setText(job.TicketNo);

        jobNumberLabel = (TextView)findViewById(R.id.jobNumberLabel);
        jobNumberLabel.setText("Job Number: " + job.JobNumber);


        tippingSites = Injection.provideSkipJobStore().getTippingSites();
        // The loop does not stop at a match, so with duplicate DumpIDs the last matching name is
        // shown; with no match the label keeps its layout text.
        if (tippingSites != null) {
            for (TippingSite site : tippingSites) {
                if (site.DumpID == job.DumpID) {

                    tippingSiteTextView.setText(site.DumpName);

                }
            }
        }

        // Resolved the same way as the tipping site: last match wins, no match leaves the label
        // unchanged.
        wasteTypes = Injection.provideSkipJobStore().getWasteTypes();
        if (wasteTypes != null) {
            for (WasteType type : wasteTypes) {
                if (type.WasteTypeID == job.WasteTypeID) {

                    wasteTypeTextView.setText(type.WasteTypeName);

                }
            }
        }


        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the screen appears.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        submitButton = (Button)findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Read first so that the store call inside saveWeight already includes the ticket
                // number.
                job.TicketNo = ticketNumberEditText.getText().toString();
                // What was typed is saved before the weights are compared, but only a confirmed
                // weight marks the job pending; a mismatch leaves its status as it was, and a weight
                // that is no number is neither saved nor submitted.
                if (!saveWeight())
                {
                    Toast.makeText(EnterDetailsActivity.this, "Please enter the weight", Toast.LENGTH_SHORT).show();
                    return;
                }
                Injection.provideSkipJobStore().updateSkipJob(job);
                // Compared as text, not as numbers: "12.5" and "12.50" both parse to 12.5 but
                // still count as a mismatch.
                if (!weightConfirmEditText.getText().toString().equals(weightEditText.getText().toString()))
                {
                    Toast.makeText(EnterDetailsActivity.this, "The weights don't match", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set on this object too, so the update in onDestroy keeps PENDING instead of
                // writing the old status back.
                job.CompletionStatus = Job.JobCompletionStatus.PENDING;
                // Looks the job up again by its number because the manager's entry may no longer
                // exist by the time the user submits.
                SkipJob sj = SkipJobManager.getSkipJob(jobNumber);
                if (sj == null)
                {
                    Toast.makeText(EnterDetailsActivity.this, "The job doesn't exist", Toast.LENGTH_SHORT).show();
                    EnterDetailsActivity.this.finish();
                }
                else
                {
                    sj.CompletionStatus = Job.JobCompletionStatus.PENDING;
                    Injection.provideSkipJobStore().updateSkipJob(sj);
                    // Both of the manager's job lists are told to redraw so the new status shows
                    // there.
                    SkipJobManager.JobAdapter.notifyDataSetChanged();
                    SkipJobManager.IncompleteJobAdapter.notifyDataSetChanged();
                    EnterDetailsActivity.this.finish();
                }
            }
        });

        tippingSiteTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (tippingSites == null || tippingSites.isEmpty())
                {
                    Toast.makeText(EnterDetailsActivity.this, "None available", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showTippingSites();
                }
            }
        });

        wasteTypeTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (wasteTypes == null || wasteTypes.isEmpty())
                {
                    Toast.makeText(EnterDetailsActivity.this, "None available", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showWasteTypes();
                }
            }
        });

        // Ticket numbers are plain text entered with the keyboard in capitals.
        ticketNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // A weight of zero or less counts as not entered, so the field stays empty and masked. A
        // stored 12.0 is shown unmasked as "12.0".
        if (this.job.Weight>0)
        {
            weightEditText.setText(String.valueOf(job.Weight));
            weightEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Parses the weight field and stores it at once. Empty or non-numeric text, e.g. "12,5",
     * throws and is logged, nothing is stored and false is returned.
     */
    public boolean saveWeight ()
    {

        double d = 0;
        try
        {
            d = Double.valueOf(weightEditText.getText().toString());
        }
        catch (Exception ex)
        {
            Log.d(TAG, String.valueOf(ex.getMessage()));
            return false;
        }
        // Values such as "-3", "1e3" or "NaN" parse without error and are stored as they are.
        job.Weight = d;
        Injection.provideSkipJobStore().updateSkipJob(job);
        return true;

    }

    public void saveOptions ()
    {

    }

    /**
     * Opens the tipping site picker; the chosen site comes back through onTippingSiteChosen.
     */
    public void showTippingSites ()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        TippingSiteListDialogFragment tippingSiteDialog = TippingSiteListDialogFragment.newInstance();

        tippingSiteDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

        tippingSiteDialog.show(fragmentManager, "TippingSiteListDialog");
    }

    /**
     * Opens the waste type picker; the chosen type comes back through onWasteTypeChosen.
     */
    public void showWasteTypes ()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        WasteTypeListDialogFragment wasteTypeDialog = WasteTypeListDialogFragment.newInstance();

        wasteTypeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

        wasteTypeDialog.show(fragmentManager, "WasteTypeListDialog");
    }


    /**
     * When an edit field gains focus, its text is cleared and shown unmasked, so the value typed
     * next is visible.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {

        if (hasFocus&& v instanceof EditText)
        {

            EditText editText = (EditText) v;
            editText.setText("");
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


        }
    }

    /**
     * Only DumpID is kept on the job; the name is just shown, and onCreate looks it up again from
     * the ID.
     */
    @Override
    public void onTippingSiteChosen(TippingSite site)
    {
        tippingSiteTextView.setText(site.DumpName);
        job.DumpID = site.DumpID;
        Injection.provideSkipJobStore().updateSkipJob(job);
    }

    /**
     * Both the name and the ID are copied onto the job before it is stored.
     */
    @Override
    public void onWasteTypeChosen(WasteType type)
    {
        wasteTypeTextView.setText(type.WasteTypeName);
        job.WasteType = type.WasteTypeName;
        job.WasteTypeID = type.WasteTypeID;
        Injection.provideSkipJobStore().updateSkipJob(job);
    }
}
