/*
 * Prints a receipt for one skip job, with the company's details, through PrinterManager in the
 * background, then passes the boolean result to a listener on the UI thread.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.DatasetSkipJobs.PrinterFunctions.PrinterManager;
import com.ixdarix.DatasetSkipJobs.SkipJob;

public class PrintReceiptTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "PrintReceiptTask";

    private Context context;
    private AsyncTaskCompleteListener<Boolean> callback;
    private SkipJob job;
    private CompanyDetails company;

    public PrintReceiptTask(Context context,
                            AsyncTaskCompleteListener<Boolean> cb,
                            SkipJob job,
                            CompanyDetails company)
    {
        this.context = context;
        this.callback = cb;
        this.job = job;
        this.company = company;
    }
    @Override
    protected Boolean doInBackground(Void... voids) {

        try {
            // Any exception from printing is printed and turned into false, so the callback always
            // gets a non-null result.
            return PrinterManager.PrintReceipt(context, this.job, this.company);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean printResult) {
        Log.d(TAG, "Print receipt: " + printResult);

        // The callback is called without a null check, so it must be supplied.
        this.callback.onTaskCompleted(printResult);
    }
}
