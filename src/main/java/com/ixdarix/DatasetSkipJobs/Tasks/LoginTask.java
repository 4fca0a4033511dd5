/*
 * Logs a driver in on a background thread and reports the boolean outcome to the login activity.
 * onPreExecute shows the logging-in dialog. doInBackground tags Crashlytics with the user, device
 * and job date before calling JobManager.login, and onPostExecute stores the result. setActivity
 * lets a recreated activity take over and replays the stored result if the task has already
 * finished.
 */
package com.ixdarix.DatasetSkipJobs.Tasks;

import android.os.AsyncTask;

import com.ixdarix.Common.Activities.LoginActivity;
import com.ixdarix.Common.JobManager;
import com.ixdarix.Common.LoginContract;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    private boolean completed;
    private Boolean result;
    private LoginActivity activity;
    private LoginContract loginContract;

    private String deviceId, userName, password, jobDate;

    public LoginTask(LoginActivity context, String userName, String password, String deviceId, String jobDate, LoginContract loginContract) {
        this.activity = context;
        this.loginContract = loginContract;

        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
        this.jobDate = jobDate;
    }

    @Override
    protected void onPreExecute() {
        // The logging-in dialog is shown while the task runs, and mShownDialog tells the activity
        // it is up.
        activity.showDialog(LoginActivity.DIALOG_LOGGING_IN);
        activity.mShownDialog = true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        completed = true;
        result = aBoolean;
        notifyActivityTaskCompleted(aBoolean);
    }

    public void setActivity(LoginActivity activity) {
        this.activity = activity;
        if (completed) {
            // A recreated activity after completion gets the stored result.
            notifyActivityTaskCompleted(result);
        }
    }

    private void notifyActivityTaskCompleted(Boolean success) {
        if (null != activity) {
            // The second argument names the list activity class as a string.
            activity.onTaskCompleted(success, "com.ixdarix.DatasetSkipJobs.Activities.SkipJobListActivity");
        }
    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The keys are set before the login call, so any crash or recorded exception during it
            // carries them.
            FirebaseCrashlytics.getInstance().setUserId(userName);
            FirebaseCrashlytics.getInstance().setCustomKey("deviceid", deviceId);
            FirebaseCrashlytics.getInstance().setCustomKey("jobdate", jobDate);

            return JobManager.login(userName, password, deviceId, jobDate, loginContract);
        } catch (IOException e) {
            // Only failures add the login URI, and it is set just before the exception is recorded
            // so that it appears on that report.
            FirebaseCrashlytics.getInstance().setCustomKey("loginuri", JobManager.calledLoginUri);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // The contract is told of the failure here on the worker thread. The method still
            // returns false, so the activity is notified as well. Exception types other than these
            // two are not caught.
            loginContract.onLoginFailed();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("loginuri", JobManager.calledLoginUri);
            FirebaseCrashlytics.getInstance().recordException(e);
            loginContract.onLoginFailed();
        }
        return false;
    }
}
