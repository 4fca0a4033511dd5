/*
 * Runs a login through JobManager off the UI thread while a LoginActivity shows a logging-in
 * dialog, then passes the Boolean outcome to the activity along with an activity class name.
 * Completion and result are stored on the task, so when the activity is recreated and reattached
 * through setActivity the new instance still gets the outcome. Only IOException and
 * NullPointerException from the login are turned into a false result; other exceptions are not
 * caught here.
 */
package com.ixdarix.Common.Tasks;

import android.os.AsyncTask;

import com.ixdarix.Common.Activities.LoginActivity;
import com.ixdarix.Common.JobManager;
import com.ixdarix.Common.LoginContract;

import java.io.IOException;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    private LoginActivity activity;
    private String deviceId;
    private String userName;
    private String password;
    private String jobDate;
    /**
     * Set in onPostExecute and read by setActivity to decide whether to replay the outcome.
     */
    private boolean completed;
    private Boolean result;
    private LoginContract loginContract;

    public LoginTask(LoginActivity activity,
                     String userName,
                     String password,
                     String deviceId,
                     String jobDate,
                     LoginContract loginContract) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
        this.jobDate = jobDate;
        this.loginContract = loginContract;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is up before the login
        // request starts.
        activity.showDialog(LoginActivity.DIALOG_LOGGING_IN);
        activity.mShownDialog = true;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Stored before notifying so that, if no activity is attached right now, setActivity can
        // deliver the outcome later.
        completed = true;
        result = success;
        notifyActivityTaskCompleted(success);
    }

    /**
     * Reattaches the task after the activity is recreated; if login already finished, the new
     * activity is notified with its result.
     */
    public void setActivity(LoginActivity activity) {
        this.activity = activity;
        if (completed) {
            notifyActivityTaskCompleted(result);
        }
    }

    private void notifyActivityTaskCompleted(final Boolean success) {
        // setActivity(null) detaches the task; the outcome then waits in completed and result.
        if (null != activity) {
            // The activity receives the class name as a string along with the login result.
            activity.onTaskCompleted(success, "com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return JobManager.login(userName, password, deviceId, jobDate, loginContract);
        } catch (IOException | NullPointerException ex) {
            ex.printStackTrace();
        }

        // An IOException, or a refused login (no Driver to read), is reported as a failed login.
        return false;
    }
}
