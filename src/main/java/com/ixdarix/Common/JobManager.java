/*
 * Holds the app's server session and performs its web requests. login stores the Driver from the
 * server; the type and detail fetches take a driver, send its company id, parse the JSON with
 * Gson, call a callback, and then store the result in static fields such as companyDetails,
 * ProblemTypes and AlertTypes. GET requests go through getHttpGetJsonData, and POSTs go through
 * postHttpResponse or getHttpPostJsonData, each on a fresh client from getThreadSafeClient. Most
 * failures are logged and become null, false or 0, but login lets them propagate.
 */
package com.ixdarix.Common;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.ServiceRequests.SendErrorRequest;
import com.ixdarix.Common.Tasks.SendErrorTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * T is the Job subtype that getOpenJobs returns; all other state and methods are static and shared
 * by every caller.
 */
public class JobManager<T extends Job> {
    protected static final String TAG = "JobManager";
    LoginContract loginContract;
    public static Driver Driver;
    public static boolean jobsLoaded = false;
    public static CompanyDetails companyDetails;
    public static List<ProblemType> ProblemTypes;
    public static List<AlertType> AlertTypes;
    public static String jobFilterDate;
    private static JobManager<?> instance = null;

    protected JobManager() {
        // Exists only to defeat instantiation.
    }
    public static JobManager<?> getInstance() {
        if(instance == null) {
            // Created lazily as a raw JobManager, so T is unchecked and set only by how the caller
            // assigns the result.
            instance = new JobManager();
        }
        return instance;
    }

    /**
     * Inner class, so it needs a JobManager instance to be created; it posts JSON to params[0] off
     * the UI thread.
     */
    public class JobHttpClient extends AsyncTask<String, Void, Void>
    {
        AsyncTaskCompleteListener<Reader> jobListener;
        String postData;

        public JobHttpClient(String postData, AsyncTaskCompleteListener<Reader> listener)
        {
            // With null postData the field stays null and no request body is written.
            if (postData != null)
                this.postData = postData;

            this.jobListener = listener;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                urlConn.setRequestProperty( "Content-Type", "application/json");
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Authorization", "someAuthString");

                // Send POST output.
                if (postData != null) {
                    OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                }

                int httpResultCode = urlConn.getResponseCode();

                if (httpResultCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = new
                            BufferedInputStream(urlConn.getInputStream());

                    Reader inputStreamReader = new
                            InputStreamReader(responseStream);

                    // The listener runs on the background thread with a reader over the response
                    // body; any other status, or an exception, gives it null instead.
                    jobListener.onTaskCompleted(inputStreamReader);
                }
                else {
                    jobListener.onTaskCompleted(null);
                }
            }
            catch (Exception ex) {
                Log.d(TAG, String.valueOf(ex.getLocalizedMessage()));
                jobListener.onTaskCompleted(null);
            }

            return null;
        }

    }

    /**
     * Holds the full URI of the latest getHttpGetJsonData call, for any endpoint, with its query
     * string but without headers.
     */
    public static String calledLoginUri = "";

    public enum JobType {
        BIN,
        SKIP
    }

    /**
     * Current local time as text in the pattern yyyy-MM-dd HH:mm:ss, in 24-hour form, using the
     * default locale and time zone.
     */
    public static String getDateTime()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Fetches the driver for these credentials, stores it in the static Driver with jobFilterDate
     * attached, and reports it to loginContract. It returns true or throws; onLoginFailed is not
     * called here, so the caller handles failures.
     */
    public static boolean login(final String userName, final String password, final String deviceId, String jobFilterDate, LoginContract loginContract)  throws IOException, NullPointerException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userName", userName));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
        Gson gson = new Gson();

        String loginUrl = App.getContext().getString(R.string.login_url);
        // The credentials go as request headers, so they stay out of the URL and calledLoginUri.
        InputStream value = getHttpGetJsonData(loginUrl, new ArrayList<NameValuePair>(), nameValuePairs);
        // value is null unless the status was 200, and this wrapper then throws
        // NullPointerException to the caller.
        Reader inputStreamReader = new InputStreamReader(value);
        Driver = gson.fromJson(inputStreamReader, new TypeToken<Driver>() {}.getType());
        // An empty body makes Gson return null, so this line would throw and the callback below
        // would be skipped.
        Driver.JobFilterDate = jobFilterDate;

        // The callback runs before the static jobFilterDate is updated, so during the callback
        // that field still holds the previous value.
        loginContract.onLoggedIn(userName, password, Driver, deviceId, jobFilterDate);
        JobManager.jobFilterDate = jobFilterDate;

        return true;
    }

    /**
     * Posts the job as JSON and returns the HTTP status, for example 200, or 0 when no response
     * arrived or serializing failed; the response body is not read.
     */
    public static int getCompletedJobResponse(Object job)
    {
        int responseCode = 0;

        try {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
            Gson gson = gsonBuilder.create();

            String completeJobUrl = App.getContext().getString(R.string.complete_job_url);

            String jsonJobs = gson.toJson(job);
            StringEntity stringEntity = new StringEntity(jsonJobs);

            // postHttpResponse swallows network errors and returns null, which leaves responseCode
            // at 0.
            HttpResponse response = postHttpResponse(completeJobUrl, stringEntity);
            if (response != null) {
                responseCode = response.getStatusLine().getStatusCode();
            }
            else {
                Log.e(TAG, "Response is null - getCompletedJobResponse");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return responseCode;
    }

    /**
     * Loads the company's problem types, passes them to the callback, and then stores them in
     * ProblemTypes; a null driver makes it do nothing.
     */
    public static void getProblemTypes(Driver driver, ProblemType.ProblemTypeTaskContract context)
    {
        if (driver == null)
            return;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("companyId", Integer.toString(driver.CompanyId)));

        Gson gson = new Gson();
        try {
            String uri = App.getContext().getString(R.string.get_problem_types_url);
            // A non-200 status gives a null stream, the wrapper then throws, and the catch leaves
            // ProblemTypes as it was.
            InputStream value = getHttpGetJsonData(uri, nameValuePairs);
            Reader inputStreamReader = new InputStreamReader(value);
            ArrayList<ProblemType> problemTypes = gson.fromJson(inputStreamReader, new TypeToken<ArrayList<ProblemType>>() {
            }.getType());

            // ProblemTypes is emptied before the callback and filled after it, so it reads as
            // empty during the callback; a null parse result still reaches the callback, and then
            // addAll throws and is only logged.
            ProblemTypes = new ArrayList<>();
            context.onProblemTypesReceived(problemTypes);
            ProblemTypes.addAll(problemTypes);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Returns true only when details were parsed; the callback gets them before companyDetails is
     * assigned, and any failure leaves that field unchanged.
     */
    public static boolean getCompanyDetails(Driver driver, CompanyDetails.CompanyDetailsTaskContract context)
    {
        boolean companyDetailsReceived = false;

        if (driver == null)
            return false;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("companyId", Integer.toString(driver.CompanyId)));

        Gson gson = new Gson();
        try {
            String uri = App.getContext().getString(R.string.get_company_details_url);

            InputStream value = getHttpGetJsonData(uri, nameValuePairs);
            Reader inputStreamReader = new InputStreamReader(value);
            CompanyDetails cd = gson.fromJson(inputStreamReader, new TypeToken<CompanyDetails>() {}.getType());

            if (cd != null) {
                companyDetailsReceived = true;
                context.onCompanyDetailsReceived(cd);
                companyDetails = cd;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return companyDetailsReceived;
    }

    /**
     * Same flow as getProblemTypes: the static AlertTypes list is empty during
     * onAlertTypesReceived, and it is filled only after the callback returns without throwing.
     */
    public static void getAlertTypes(Driver driver, AlertType.AlertTypeTaskContract context)
    {
        if (driver == null)
            return;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("companyId", Integer.toString(driver.CompanyId)));

        Gson gson = new Gson();
        try {
            String uri = App.getContext().getString(R.string.get_alert_types_url);

            InputStream value = getHttpGetJsonData(uri, nameValuePairs);
            Reader inputStreamReader = new InputStreamReader(value);
            ArrayList<AlertType> alertTypes = gson.fromJson(inputStreamReader, new TypeToken<ArrayList<AlertType>>() {
            }.getType());

            AlertTypes = new ArrayList<>();
            context.onAlertTypesReceived(alertTypes);
            AlertTypes.addAll(alertTypes);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }


    /** Get open jobs for selected user and date
     * @param driver
     *      driver for jobs request
     * @param jobCollectionType
     *      request collection type
     * @return
     *      returns the list of filtered jobs
     */
    public ArrayList<T> getOpenJobs(Driver driver, Type jobCollectionType)  {
        // Null means no driver, a failed request or an empty body, and the result alone does not
        // tell these apart.
        ArrayList<T> openJobs = null;
        if (driver == null)
            return  null;

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("companyId", Integer.toString(driver.CompanyId)));
            nameValuePairs.add(new BasicNameValuePair("driverId", Integer.toString(driver.DriverId)));
            // jobDate comes from driver.JobFilterDate, which login copies from its jobFilterDate
            // argument.
            nameValuePairs.add(new BasicNameValuePair("jobDate", driver.JobFilterDate));
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
            Gson gson = gsonBuilder.create();
            String uri = App.getContext().getString(R.string.get_open_jobs_url);
            InputStream response = getHttpGetJsonData(uri, nameValuePairs);
            Reader inputStreamReader = new InputStreamReader(response);

            // jobCollectionType must describe an ArrayList of T; Gson builds whatever that type
            // names, and the assignment is not checked at run time.
            openJobs = gson.fromJson(inputStreamReader, jobCollectionType);
            if (openJobs!=null)
                Log.d(TAG, "getOpenJobs: modified jobs: " + String.valueOf(openJobs.size()));

            // Set whenever no exception occurred, even if the body parsed to null.
            jobsLoaded = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }

        return openJobs;
    }

    /**
     * Reads the whole reader into a String in 4096-char chunks: a 10000-char body takes reads of
     * 4096, 4096 and 1808, then read returns -1 and the loop ends. The reader is not closed.
     */
    public static String getClientMessage(Reader reader) throws IOException {
        char[] buffer = new char[4096];
        StringBuilder builder = new StringBuilder();

        int result = reader.read(buffer);

        while (result > 0) {
            builder.append(buffer, 0, result);
            result = reader.read(buffer);
        }

        return builder.toString();
    }



    public static Driver getDriver() {
        return Driver;
    }


    public static String getMacAddr() {
        String macAddress = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is used; if there is none,
                // the result is the empty string.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return macAddress;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, so {0x0A, 0x1B}
                    // gives "0A:1B:", and the trailing colon is removed below.
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macAddress = res1.toString();
                return macAddress;
            }
        } catch (Exception ex) {
        }
        return macAddress;
    }

    /**
     * Builds a SendErrorRequest tagged with the wlan0 MAC address and sends it on a background
     * task. It returns at once and swallows its own failures, so ExceptionReporter can call it and
     * still reach the previous handler.
     */
    public static void sendErrorJobManager(String logLevel, String logMessage, String stackTrace)
    {
        try {
            String macAddr = JobManager.getMacAddr();

            SendErrorRequest request = new SendErrorRequest();
            request.logLevel = logLevel;
            request.logMessage = logMessage;
            request.exceptionStackTrace = stackTrace;
            request.serialNumber = macAddr;

            //crop if too long
            if (request.logMessage != null && request.logMessage.length() > 2000)
                request.logMessage = request.logMessage.substring(0, 2000);

            if (request.exceptionStackTrace != null && request.exceptionStackTrace.length() > 2000)
                request.exceptionStackTrace = request.exceptionStackTrace.substring(0, 2000);

            SendErrorTask sendErrorTask = new SendErrorTask(request);
            // From API 11 on, execute runs tasks one at a time, so the thread pool lets error
            // reports run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                sendErrorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                sendErrorTask.execute();
            }

        }
        catch(Exception ex) {
            // do not crash app if error reporting failed
        }
    }
    public static InputStream getHttpGetJsonData(String url, List<NameValuePair> nameValuePairs) throws IOException {
        return getHttpGetJsonData(url, nameValuePairs, new ArrayList<NameValuePair>());
    }

    /**
     * Appends each pair as an encoded query parameter, adds the headers, and returns the response
     * body stream only for status 200, otherwise null; network errors propagate as IOException.
     * The caller owns the returned stream.
     */
    public static InputStream getHttpGetJsonData(String url, List<NameValuePair> nameValuePairs, List<NameValuePair> headers) throws IOException {
        Uri.Builder uri = Uri.parse(url).buildUpon();

        for (NameValuePair nameValuePair : nameValuePairs)
            uri.appendQueryParameter(nameValuePair.getName(), nameValuePair.getValue());

        InputStream result = null;
        // Records the built URI in calledLoginUri on every call, whatever the endpoint.
        calledLoginUri = uri.build().toString();

        HttpGet httpGet = new HttpGet(calledLoginUri);
        for (NameValuePair header : headers)
            httpGet.addHeader(header.getName(), header.getValue());

        HttpResponse httpResponse;
        httpResponse = getThreadSafeClient().execute(httpGet);

        StatusLine statusLine = httpResponse.getStatusLine();
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            result = entity.getContent();
        }
        return result;

    }

    /**
     * Posts data as JSON and returns the body stream for status 200, or null for other statuses,
     * which are logged with their reason phrase; exceptions are logged and rethrown. The content
     * type of data is changed in place.
     */
    public static InputStream getHttpPostJsonData(String url, StringEntity data) throws Exception {

        InputStream inputStream = null;
        HttpResponse httpResponse = null;

        try {

            data.setContentType("application/json");
            HttpPost httpost = new HttpPost(url);
            httpost.setEntity(data);

            StatusLine statusLine;
            httpResponse = getThreadSafeClient().execute(httpost);
            statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            Log.d(TAG, "Response Code: " + String.valueOf(statusCode));
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                inputStream = entity.getContent();
            } else {
                Log.d(TAG, statusLine.getReasonPhrase());
            }
        } catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return inputStream;

    }


    /**
     * Unlike getHttpPostJsonData, this returns the response for any status; an Exception is
     * printed and null is returned instead of being thrown.
     */
    public static HttpResponse postHttpResponse(String url, StringEntity data) throws Exception {

        HttpResponse httpResponse = null;

        try {

            data.setContentType("application/json");
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(data);

            httpResponse = getThreadSafeClient().execute(httpPost);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return httpResponse;
    }

    public static DefaultHttpClient getThreadSafeClient() {

        // This first client only supplies the default params and scheme registry for the real
        // client built below.
        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        // 180000 ms, applied both to connecting and to waiting for data on the socket.
        int timeOutMiliSecond = 60000 * 3;  // 3 minutes
        HttpConnectionParams.setConnectionTimeout(params, timeOutMiliSecond);
        HttpConnectionParams.setSoTimeout(params, timeOutMiliSecond);


        // A new client with a thread-safe pooled connection manager is created on each call, so
        // connections are not shared between calls.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);
        return client;
    }
}
