/*
 * List adapter that renders skip jobs as rows in one of two modes fixed at construction: an
 * incomplete-jobs list and a normal job list. For each position, getView decides whether the job
 * belongs in the current mode; matching rows are filled in and wired to SkipJobContract callbacks,
 * and the rest get a placeholder layout. Counts and items come from the list passed in, held by
 * reference, so changes to that list appear on the next refresh.
 */
package com.ixdarix.DatasetSkipJobs;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarix.Common.Job;

import java.util.ArrayList;
import java.util.List;

public class SkipJobAdapter extends ArrayAdapter<SkipJob> {
    private static final String TAG = "SkipJobAdapter";
    /**
     * This empty list is replaced by the caller's list in the constructor.
     */
    private List<SkipJob> myJobs = new ArrayList<>();
    private boolean shouldShowIncompleteJobs;
    private LayoutInflater vi;

    public SkipJobContract contract;

    public SkipJobAdapter(SkipJobContract contract, Context context, boolean showIncompleteJobs, int textViewResourceId, List<SkipJob> objects) {
        super(context, textViewResourceId, objects);

        this.contract = contract;
        shouldShowIncompleteJobs = showIncompleteJobs;
        myJobs = objects;
    }

    @Override
    public int getCount() {
        // Reads the same list that was handed to the superclass, so both agree on the contents.
        return myJobs.size();
    }

    @Override
    public SkipJob getItem(int i)
    {
        return myJobs.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Item ids are simply the positions, so they change when the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            // A recycled view is not reused: each call below inflates a fresh row.
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        final SkipJob skipJob = getItem(position);

        if (skipJob != null)
        {

            final LinearLayout jobDetailsLayout;
            final LinearLayout infoIconLayout;
            final ImageView imgJobIcon;
            final TextView textViewCustomerName;
            final TextView textViewAddress;
            final TextView textViewPostcode;
            final TextView textViewSkipType;
            final TextView textViewJobType;
            final TextView textViewRequiredTime;
            final TextView textViewRequestedTime;

            v = vi.inflate(R.layout.job_row, parent, false);

            jobDetailsLayout = v.findViewById(R.id.jobDetailsLinearLayout);
            infoIconLayout = v.findViewById(R.id.infoIconLinearLayout);
            imgJobIcon = v.findViewById(R.id.imgJobIcon);
            textViewCustomerName = v.findViewById(R.id.textViewCustomerName);
            textViewAddress = v.findViewById(R.id.textViewAddress);
            textViewPostcode = v.findViewById(R.id.textViewPostcode);
            textViewSkipType = v.findViewById(R.id.textViewSkipType);
            textViewJobType = v.findViewById(R.id.textViewJobType);
            textViewRequiredTime = v.findViewById(R.id.textViewRequiredTime);
            textViewRequestedTime = v.findViewById(R.id.textRequestedTime);

            // A job counts as an exchange source only for its LIFT part, matched
            // case-insensitively, and only when IsExchangeSource is set; JobPart must be non-null.
            boolean isExchangeSource = skipJob.JobPart.equalsIgnoreCase("LIFT") && skipJob.IsExchangeSource;
            // A null result means SkipJobManager has no destination job linked to this job number.
            SkipJob exchangeDestinationJob = SkipJobManager.getExchangeDestination(skipJob.JobNumber);
            // Because && binds tighter than ||, the two modes are separate clauses. Incomplete
            // mode shows weighbridge jobs, exchange sources with no destination, and pending
            // exchange sources. Normal mode shows jobs that are neither weighbridge nor exchange
            // sources. For example, a completed LIFT exchange source with a destination found is
            // hidden in both modes.
            if (shouldShowIncompleteJobs && (skipJob.CompletionStatus == Job.JobCompletionStatus.WEIGHBRIDGE || (isExchangeSource && exchangeDestinationJob == null) || (isExchangeSource && skipJob.CompletionStatus == Job.JobCompletionStatus.PENDING)) || !shouldShowIncompleteJobs && skipJob.CompletionStatus != Job.JobCompletionStatus.WEIGHBRIDGE && !isExchangeSource) {
                jobDetailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // connect to jobTapped/weighbridgeJobTapped
                        // The same row tap is routed to a different callback depending on the
                        // mode.
                        if(shouldShowIncompleteJobs)
                            contract.onWeighbridgeJobTapped(skipJob.JobNumber);
                        else
                            contract.onJobTapped(skipJob.JobNumber);
                    }
                });

                // The info icon is only active in incomplete mode and is removed from the layout
                // otherwise.
                if (shouldShowIncompleteJobs) {
                    infoIconLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contract.onInfoIconTapped(skipJob.JobNumber);
                        }
                    });
                }
                else
                    infoIconLayout.setVisibility(View.GONE);

                // mark pending jobs with the delete icon
                if(skipJob.CompletionStatus == Job.JobCompletionStatus.PENDING) {
                    Log.d(TAG, "Completed");
                    imgJobIcon.setImageResource(android.R.drawable.ic_delete);
                }
                else
                    imgJobIcon.setImageResource(0);

                textViewCustomerName.setText(skipJob.Customer);
                textViewAddress.setText(skipJob.Address.AddressLine1);
                textViewPostcode.setText(skipJob.Address.PostCode);
                textViewSkipType.setText(skipJob.SkipType);
                textViewJobType.setText(String.valueOf(skipJob.JobType));
                // RequiredTime must be non-null; it is shown as a medium-length date in the device
                // locale.
                textViewRequiredTime.setText(DateFormat.getMediumDateFormat(App.getContext()).format(skipJob.RequiredTime));
                textViewRequestedTime.setText(skipJob.RequestedTime);

                // A requested time of "00:00" or an empty string is treated as not set, and the
                // field is hidden.
                if (skipJob.RequestedTime == null || skipJob.RequestedTime.equals("00:00") || skipJob.RequestedTime.equals(""))
                    textViewRequestedTime.setVisibility(View.GONE);
                else {
                    textViewRequestedTime.setVisibility(View.VISIBLE);
                    textViewRequestedTime.setTextColor(Color.YELLOW);
                }

                // The comparison is case-sensitive and JobType must be non-null: "DROP" is shown
                // in green, and every other value in yellow.
                if(skipJob.JobType.equals("DROP"))
                    textViewJobType.setTextColor(Color.GREEN);
                else
                    textViewJobType.setTextColor(Color.YELLOW);
            }
            else {
                // Hidden jobs return the null_item layout. The fields cleared below belong to the
                // job_row inflated earlier, not to this returned view.
                v = vi.inflate(R.layout.null_item, null);

                imgJobIcon.setImageResource(0);
                textViewCustomerName.setText("");
                textViewAddress.setText("");
                textViewPostcode.setText("");
                textViewSkipType.setText("");
                textViewJobType.setText("");
                // Shows the position with a marker, for example "3/Hidden" for position 3.
                textViewRequiredTime.setText(position + "/Hidden");
                textViewRequestedTime.setText("");
            }
        }

        return v;
    }

    /**
     * Callbacks that receive the tapped job's number.
     */
    public interface SkipJobContract {
        void onJobTapped(int jobNumber);
        void onWeighbridgeJobTapped(int jobNumber);
        void onInfoIconTapped(int jobNumber);
    }
}
