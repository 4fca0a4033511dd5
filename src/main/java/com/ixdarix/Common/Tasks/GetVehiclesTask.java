/*
 * Fetches a company's vehicles from a web endpoint and passes them to a listener. The URL comes
 * from a string resource with a companyID query parameter added in the constructor. doInBackground
 * performs a GET with an Authorization header, parses the JSON array into Vehicle objects, with
 * DateDeserializer handling Date values, and calls the listener. A successful 200 yields the list;
 * every other status or exception yields null.
 */
package com.ixdarix.Common.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.R;
import com.ixdarix.Common.Vehicles.Vehicle;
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

public class GetVehiclesTask extends AsyncTask<Void, Void, Void> {

    /**
     * Invoked from doInBackground, so the callback runs on the worker thread and must switch to
     * the UI thread itself before touching views.
     */
    AsyncTaskCompleteListener<List<Vehicle>> listener;

    private static final String TAG = "GetVehiclesTask";
    URL url;

    public GetVehiclesTask(Context ctx, int companyId, AsyncTaskCompleteListener<List<Vehicle>> listener) {
        this.listener = listener;

        try {
            // For companyId 7 the query suffix is "?companyID=7".
            this.url = new URL(ctx.getString(R.string.get_vehicles_url) + "?companyID=" + companyId);
        } catch (MalformedURLException e) {
            // A malformed URL leaves url null, so doInBackground fails on openConnection and the
            // listener receives null.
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
            // This call performs the request; connection errors are thrown from here into the
            // catch below.
            int responseCode = httpClient.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(httpClient.getInputStream());
                InputStreamReader reader = new InputStreamReader(in);

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();

                // The TypeToken subclass carries ArrayList<Vehicle> at runtime so Gson builds
                // Vehicle objects, whose public field names serve as the JSON keys.
                Type collectionType = new TypeToken<ArrayList<Vehicle>>() {
                }.getType();
                // Gson returns null for an empty body, so even on 200 the listener may receive
                // null.
                ArrayList<Vehicle> vehicles = gson.fromJson(reader, collectionType);
                listener.onTaskCompleted(vehicles);
            } else {
                listener.onTaskCompleted(null);
            }
        } catch (Exception ex) {
            listener.onTaskCompleted(null);
            // The exception message can be null, which Log.d does not accept as a message.
            Log.d(TAG, String.valueOf(ex.getLocalizedMessage()));
        }

        // Result delivery happens through the listener; the task's own return value is unused.
        return null;
    }
}
