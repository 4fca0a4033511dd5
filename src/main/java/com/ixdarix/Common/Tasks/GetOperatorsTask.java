/*
 * Fetches a company's operators from a web endpoint and hands them to a listener. The constructor
 * builds the request URL from a string resource plus a companyID query parameter. doInBackground
 * sends a GET with an Authorization header, reads the JSON array into Operator objects using
 * DateDeserializer for Date fields, and calls the listener. The listener gets the parsed list on
 * HTTP 200 and null on any other status or on an exception.
 */
package com.ixdarix.Common.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.Operators.Operator;
import com.ixdarix.Common.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetOperatorsTask extends AsyncTask<Void, Void, Void> {

    /**
     * Called from doInBackground, so it runs on the AsyncTask worker thread, not the UI thread.
     */
    AsyncTaskCompleteListener<List<Operator>> listener;

    private static final String TAG = "GetOperatorsTask";
    URL url;

    public GetOperatorsTask(Context ctx, int companyId, AsyncTaskCompleteListener<List<Operator>> listener) {
        this.listener = listener;

        try {
            // For companyId 42 this appends "?companyID=42" to the configured operators URL.
            this.url = new URL(ctx.getString(R.string.get_operators_url) + "?companyID=" + companyId);
        } catch (MalformedURLException e) {
            // On a malformed URL the field stays null; openConnection then throws, and the catch
            // in doInBackground reports null to the listener.
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();
            httpClient.setDoInput(true);
            httpClient.setRequestProperty("Content-Type", "application/json");
            httpClient.setRequestMethod("GET");
            httpClient.setRequestProperty("Authorization", "someAuthString");
            // getResponseCode sends the request and waits for the status, so any network failure
            // surfaces here as an exception.
            int responseCode = httpClient.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(httpClient.getInputStream());
                InputStreamReader reader = new InputStreamReader(in);

                GsonBuilder gsonBuilder = new GsonBuilder();
                // Without this adapter Gson would use its default Date parsing for any Date fields
                // in Operator.
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();

                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // ArrayList.class would lose.
                Type collectionType = new TypeToken<ArrayList<Operator>>() {
                }.getType();
                // An empty response body makes Gson return null, so a 200 can still hand the
                // listener null.
                ArrayList<Operator> operators = gson.fromJson(reader, collectionType);
                listener.onTaskCompleted(operators);
            } else {
                listener.onTaskCompleted(null);
            }
        } catch (Exception ex) {
            listener.onTaskCompleted(null);
            // getLocalizedMessage can be null, which Log.d does not accept as a message.
            Log.d(TAG, String.valueOf(ex.getLocalizedMessage()));
        }

        // No onPostExecute is defined; the listener call above is the only way the result leaves
        // the task.
        return null;
    }
}
