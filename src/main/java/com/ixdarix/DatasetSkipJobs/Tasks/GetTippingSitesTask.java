/*
 * Downloads the tipping sites for one company over HTTP GET and hands the parsed list to a
 * listener. The URL is built once in the constructor from a string resource plus a companyID query
 * parameter. doInBackground then opens the connection, checks for status 200, and decodes the JSON
 * body with Gson using the shared date deserializer. Every failure path, a non-200 status
 * included, ends in the catch block, so the listener receives either the list or null. It receives
 * it on the background thread, not the UI thread.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.DatasetSkipJobs.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetTippingSitesTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetTippingSitesTask";

    URL url;

    AsyncTaskCompleteListener<List<TippingSite>> listener;

    public GetTippingSitesTask(Context context, int companyId, AsyncTaskCompleteListener<List<TippingSite>> cb)
    {
        this.listener = cb;

        try {
            // If the URL is malformed, url stays null, and the later openConnection throws inside
            // the catch in doInBackground, so the listener gets null.
            this.url = new URL(context.getString(R.string.get_tipping_sites_url) + "?companyID="+companyId);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("GET");

            //Read the response
            urlConnection.getResponseMessage();
            // getResponseMessage above has already sent the request, so this reads the status of
            // that same response.
            int responseCode = urlConnection.getResponseCode();

            // Any status other than 200 goes through the shared catch below, and the listener gets
            // null.
            if (responseCode == 200){
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                Reader r = new InputStreamReader(in);

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder
                        .registerTypeAdapter(Date.class, new DateDeserializer())
                        .create();

                // The anonymous TypeToken subclass keeps the ArrayList<TippingSite> element type
                // that erasure would otherwise drop, so Gson builds TippingSite objects rather
                // than maps.
                Type sitesType = new TypeToken<ArrayList<TippingSite>>(){}.getType();
                List<TippingSite> sites = gson.fromJson(r, sitesType);

                if (listener != null)
                    listener.onTaskCompleted(sites);
            } else {
                // A bare Exception has no message, so the catch logs nothing for this case and
                // only reports null.
                throw new Exception();
            }
        }
        catch (Exception e) {
            if(e.getLocalizedMessage() != null)
            {
                Log.d(TAG, e.getLocalizedMessage());
            }
            if (listener != null)
                listener.onTaskCompleted(null);
        }

        return null;
    }
}
