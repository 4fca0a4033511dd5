/*
 * Serialises a SendErrorRequest to JSON with Gson and posts it to the send-error URL through
 * JobManager on a background thread.
 */
package com.ixdarix.Common.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixdarix.Common.App;
import com.ixdarix.Common.JobManager;
import com.ixdarix.Common.R;
import com.ixdarix.Common.ServiceRequests.SendErrorRequest;
import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;

public class SendErrorTask extends AsyncTask<Void, Void, Boolean> {

    public static final String TAG = "SendErrorTask";

    SendErrorRequest sendErrorRequest;

    public SendErrorTask(SendErrorRequest sendErrorRequest) {
        this.sendErrorRequest = sendErrorRequest;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Gson gson = new Gson();
            // StringEntity wraps the JSON text as the POST body.
            JobManager.getHttpPostJsonData(App.getContext().getString(R.string.send_error_url), new StringEntity(gson.toJson(sendErrorRequest)));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        // Returns true whether or not the post succeeded; failures show up only in the log.
        return true;
    }

}
