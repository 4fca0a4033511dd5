/*
 * Downloads the waste types for one company over HTTP GET and passes the parsed list to a
 * listener. The URL is built in the constructor from a string resource and a companyID parameter.
 * If it is malformed, url stays null, openConnection then throws, and the catch reports null. A
 * 200 response is decoded with Gson and the shared date deserializer, and other statuses report
 * null directly. The listener is called from doInBackground, so it runs on the worker thread.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdarix.Common.DateDeserializer;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.WasteType;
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
import java.util.Scanner;

public class GetWasteTypesTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetWasteTypesTask";

    URL url;
    AsyncTaskCompleteListener<List<WasteType>> listener;

    public GetWasteTypesTask(Context context, int companyId, AsyncTaskCompleteListener<List<WasteType>> cb)
    {
        this.listener = cb;

        try {
            this.url = new URL(context.getString(R.string.get_waste_types_url) + "?companyID="+companyId);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
                // Everything from opening the connection to parsing runs inside one try, so
                // network, I/O and JSON errors all end as a null result.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("GET");

                //Read the response;
                int responseCode = urlConnection.getResponseCode();

                // A response other than 200 gives the listener null, and no log, because nothing
                // is thrown here.
                if (responseCode == 200){
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    Reader r = new InputStreamReader(in);

                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder
                            .registerTypeAdapter(Date.class, new DateDeserializer())
                            .create();

                    // The TypeToken subclass carries the element type past erasure, so Gson yields
                    // WasteType objects.
                    Type wastesType = new TypeToken<ArrayList<WasteType>>(){}.getType();
                    List<WasteType> wastes = gson.fromJson(r, wastesType);

                    listener.onTaskCompleted(wastes);
                }
                else {
                    listener.onTaskCompleted(null);
                }
        }
        catch (Exception e) {
            if (e.getLocalizedMessage() != null) {
                Log.d(TAG, e.getLocalizedMessage());
            }
            if (listener != null)
                listener.onTaskCompleted(null);
        }

        return null;
    }

    /**
     * Reads a whole stream into one string. The \A delimiter only matches at the start of input,
     * so next() returns everything, and an empty stream gives an empty string.
     */
    static String convertStreamToString(InputStream is) {
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
