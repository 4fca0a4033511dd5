/*
 * Base login screen that shows its dialogs by id and takes the outcome of a LoginTask through
 * onTaskCompleted. The task is kept across configuration changes: onRetainNonConfigurationInstance
 * detaches it from the old instance and hands it on. mShownDialog records that the progress dialog
 * was shown, so completion only dismisses it then. On success the screen finishes and opens the
 * activity whose class name the task reports; on failure it shows the login error dialog.
 */
package com.ixdarix.Common.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixdarix.Common.Tasks.LoginTask;

public class LoginActivity extends Activity {

	protected static final String TAG = "LoginActivity";
	public static final int DIALOG_LOGGING_IN = 0;
	protected static final int DIALOG_DEVICE_ID = 1;
	protected static final int DIALOG_LOGIN_ERROR = 2;
	protected static final int DIALOG_GPS_DISABLED = 3;

	protected String deviceId;
	/**
	 * Set in onPrepareDialog once the progress dialog has been shown.
	 */
	public boolean mShownDialog;

	/**
	 * Running login task, handed on to the next instance across a configuration change.
	 */
	protected LoginTask mTask;

	protected void clearKeyBoard() {
		// clear keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window's own token, which is there even when no view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		try {
			// Ids not listed here return null.
			switch (id) {
			case DIALOG_LOGGING_IN:
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Logging in...");
				dialog = progressDialog;
				break;
			case DIALOG_DEVICE_ID:
				// deviceId must be set before the first showDialog; managed dialogs are built once
				// and reused, so a later change is not shown.
				dialog = new AlertDialog.Builder(this).setTitle("Device Id").setMessage(deviceId)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).create();
				break;
			case DIALOG_LOGIN_ERROR:
				dialog = new AlertDialog.Builder(this).setTitle("Login Error")
						.setMessage("Incorrect username and/or password")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
				break;
			case DIALOG_GPS_DISABLED:
				dialog = new AlertDialog.Builder(this).setTitle("GPS Error")
						.setMessage("Please enable GPS before logging in")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// OK opens the system location settings instead of only closing.
								startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						}).create();
				break;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
		return dialog;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (mTask != null) {
			// Detaching keeps the task from calling back into the instance being destroyed; the
			// returned task is what getLastNonConfigurationInstance gives the next one.
			mTask.setActivity(null);
		}
		return mTask;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_LOGGING_IN) {
			// onPrepareDialog runs on every show, so the flag means the progress dialog has been
			// shown at least once.
			mShownDialog = true;
		}
	}

	/**
	 * A null result shows nothing; false shows an error toast and keeps the screen open.
	 */
	public void onCompanyDetailsTaskCompleted(Boolean result, String driverName) {
		if (result != null) {
			if (result) {
				this.finish();
				Toast.makeText(this, "Company details loaded", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "Error loading company details", Toast.LENGTH_SHORT).show();
		} 
	}
	
	public void onTaskCompleted(Boolean result, String activityClass) {
		try {
			// dismissDialog throws for a dialog never shown; the flag guards that and the catch
			// ignores the rest.
			if (mShownDialog) {
				dismissDialog(DIALOG_LOGGING_IN);
			}
		} catch (Exception ex) {
		}

		if (result != null) {
			if (result) {

				this.finish();

				try {
					// activityClass must be a fully qualified class name; if it cannot be found
					// the error is only printed.
					startActivity(new Intent(this, Class.forName(activityClass)));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				try {
					// Skipped when the activity is already finishing, since a dialog cannot be
					// shown then.
					if (!isFinishing()) {
						showDialog(DIALOG_LOGIN_ERROR);
					}
				} catch (Exception ex) {
				}
			}
		} 
	}
}
