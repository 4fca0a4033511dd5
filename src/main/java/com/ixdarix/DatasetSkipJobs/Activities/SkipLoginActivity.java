/*
 * Login screen for drivers. If the skip job store already has a logged-in driver, it opens the job
 * list and finishes at once. Otherwise it wires a switch choosing the device identifier, a
 * work-date picker and a login button. The button requests location and then storage permission,
 * works out the device ID, and either shows that ID or starts a LoginTask with username, password,
 * ID and the chosen date. The year, month and day fields are shared by the picker, the date label
 * and the login click. The running task is carried across configuration changes, and the
 * LoginContract callbacks store the driver or dismiss the progress dialog.
 */
package com.ixdarix.DatasetSkipJobs.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdarix.Common.Activities.LoginActivity;
import com.ixdarix.Common.Dialogs.InformationDialog;
import com.ixdarix.Common.Driver;
import com.ixdarix.Common.LoginContract;
import com.ixdarix.Common.JobManager;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.Tasks.LoginTask;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class SkipLoginActivity extends LoginActivity implements LoginContract {

	/**
	 * The current login task, replaced on each login attempt and reattached after a configuration
	 * change.
	 */
	private LoginTask mTask;
	private TextView txtSelectedDate;

	/**
	 * Selected work date, with a zero-based month as Calendar uses it; it starts as today in
	 * onCreate and is changed only by pickerListener.
	 */
	private int year;
	private int month;
	private int day;
	private static final int DATE_PICKER_ID = 4;
    private static final int DIALOG_INSTALLATION_ID = 5;
	private SimpleDateFormat sdf;
	private ImageView installationIdImageView;
	/**
	 * Stays empty until the asynchronous Firebase lookup in onCreate succeeds, and stays empty for
	 * good if that lookup fails.
	 */
	String installationId = "";
	
	/**
	 * Key under which the switch state is kept in the default SharedPreferences.
	 */
	public static final String USE_INSTALLATION_ID = "UseInstallationId";
	SharedPreferences sharedPreferences;
	private Switch installationIdSwitch;
	boolean usingInstallationId = false;

	/**
	 * Sets the inherited deviceId field that the login click checks and passes to LoginTask.
	 */
	public void assignDeviceId()
	{
		// With the switch on, the installation ID is used as is, even while it is still empty.
		if(usingInstallationId)
			deviceId = installationId;
		else {

			LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean enabled;

			// When GPS is off, this shows the GPS dialog and returns without touching deviceId, so
			// the click handler sees whatever value deviceId already held.
			enabled = service
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!enabled) {
				showDialog(DIALOG_GPS_DISABLED);
			} else {
				WifiManager manager = (WifiManager) getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);

				deviceId = manager.getConnectionInfo().getMacAddress();
				deviceId = JobManager.getMacAddr();

				// Turns Wi-Fi on and reads the address again only when JobManager found none and
				// Wi-Fi is off.
				if (deviceId == null && !manager.isWifiEnabled()) {
					manager.setWifiEnabled(true);
					deviceId = manager.getConnectionInfo().getMacAddress();
				}
				// This assignment replaces each earlier lookup, so without an active device admin
				// the ID is the colon-separated wlan0 address, or empty when none is found.
				deviceId = getMacAddr();

				// From API 24, an active admin for this receiver component makes
				// DevicePolicyManager's Wi-Fi MAC the final value.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					DeviceAdminReceiver deviceAdminReceiver = new DeviceAdminReceiver();
					DevicePolicyManager devicePolicyManager = deviceAdminReceiver
							.getManager(getApplicationContext());
					ComponentName deviceAdmin = deviceAdminReceiver
							.getWho(getApplicationContext());
					if (devicePolicyManager.isAdminActive(deviceAdmin)) {
						deviceId = devicePolicyManager
								.getWifiMacAddress(deviceAdmin);
					}
				}
			}
		}
	}

	private static final int REQUEST_LOCATION = 123;
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Chains the two permission prompts: granting location immediately asks for storage if
		// that is still missing. Neither grant restarts the login, so the user has to tap the
		// button again.
		switch (requestCode) {
		case REQUEST_LOCATION: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ContextCompat.checkSelfPermission(SkipLoginActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									SkipLoginActivity.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									REQUEST_EXTERNAL_STORAGE);
				}
			} else {
				Toast.makeText(this, "Permission must be granted",
						Toast.LENGTH_LONG).show();
			}
		}
			break;
		case REQUEST_EXTERNAL_STORAGE:

			// An empty result array, as when the request is cancelled, is treated the same as a
			// denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				/* Permission denied */
				Toast.makeText(this, "Permission must be granted",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// The ID arrives later in a completion listener on the main thread, so anything reading
		// installationId before then sees an empty string.
		FirebaseInstallations.getInstance().getId().
                addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						if (task.isSuccessful()) {
							installationId = task.getResult();
							Log.d("Installations", "Installation ID: " + task.getResult());
						} else {
							Toast.makeText(SkipLoginActivity.this, "Unable to get device id", Toast.LENGTH_SHORT).show();
							Log.e("Installations", "Unable to get Installation ID");
						}
					}
				});

		installationIdImageView = findViewById(R.id.installationIdInfoImageView);
		// The info dialog embeds installationId as it is when tapped, so it may show nothing if
		// the lookup has not finished.
		installationIdImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String message = "For a successful login, your device has to be authorised. " +
						"Turning this on will use your installation ID to identify your device. " +
						"Your installation ID is:\n\n"+
                        installationId;
                InformationDialog infoDialog = new InformationDialog(SkipLoginActivity.this,
                        "Installation ID", message);
                infoDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("label", installationId);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(SkipLoginActivity.this, installationId + " copied to the clipboard", Toast.LENGTH_SHORT).show();
                    }
                });
                infoDialog.show();
			}
		});

		// Finishing here keeps the login screen off the back stack; the switch, date and button
		// are left unwired on this path.
		if(Injection.provideSkipJobStore().driverIsLoggedIn())
		{
			startActivity(new Intent(SkipLoginActivity.this, SkipJobListActivity.class));
			finish();
		}
		else {
			sharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			installationIdSwitch = findViewById(R.id.installationIdSwitch);
			// The saved state is applied before the listener is attached, so restoring it does not
			// write the preference back.
			usingInstallationId = sharedPreferences.getBoolean(USE_INSTALLATION_ID, false);
			installationIdSwitch.setChecked(usingInstallationId);
			installationIdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
				usingInstallationId = isChecked;
				sharedPreferences.edit().putBoolean(USE_INSTALLATION_ID, isChecked).apply();
			});

			// Any exception during the setup below is only logged and skips the remaining steps,
			// for example leaving the login button without a listener.
			try {
				Object previous = getLastNonConfigurationInstance();

				// After a rotation, the task from the old instance is reattached so its results
				// reach this instance.
				if (previous instanceof LoginTask) {
					Log.i("LoginActivity", "Reclaiming previous background task.");

					mTask = (LoginTask) previous;
					mTask.setActivity(this);
				}

				txtSelectedDate = (TextView) findViewById(R.id.textSelectedDate);
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				// The weekday is formatted in the local time zone, like day, month and year.
				sdf = new SimpleDateFormat("EEE");
				sdf.setTimeZone(TimeZone.getDefault());
				// The label reads as weekday abbreviation, day, month and year without zero
				// padding, plus a trailing space; month + 1 turns Calendar's zero-based month into
				// the usual number.
				txtSelectedDate.setText(new StringBuilder()
						.append(sdf.format(c.getTime())).append(" ").append(day)
						.append("-").append(month + 1).append("-").append(year)
						.append(" "));

				((ImageButton) findViewById(R.id.imageCalendar)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(DATE_PICKER_ID);
					}
				});

				((TextView) findViewById(R.id.txtVersion)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

				((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {

					// Location permission is checked first and storage second; only when both are
					// granted does the login proceed.
					public void onClick(View v) {
						if (ContextCompat.checkSelfPermission(SkipLoginActivity.this,
								Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(
									SkipLoginActivity.this,
									new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
									REQUEST_LOCATION);
						} else if (ContextCompat.checkSelfPermission(SkipLoginActivity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(
									SkipLoginActivity.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									REQUEST_EXTERNAL_STORAGE);
						} else {
							clearKeyBoard();

							String username = ((EditText) findViewById(R.id.editTxtUsername))
									.getText().toString();
							String password = ((EditText) findViewById(R.id.editTxtPassword))
									.getText().toString();

							// This can show the GPS dialog and leave deviceId unchanged, so a
							// value from an earlier attempt may be reused.
							assignDeviceId();

							// With no usable ID, the tap does nothing further and shows no
							// message.
							if (deviceId != null && !deviceId.equals("")) {
								// This username, in any letter case, displays the active device
								// identifier instead of logging in.
								if (username.equalsIgnoreCase("getdeviceid")) {
									if(usingInstallationId)
										showDialog(DIALOG_INSTALLATION_ID);
									else
										showDialog(DIALOG_DEVICE_ID);
								} else {

									// The current time of day is kept and only the date is
									// replaced; month 0 formats as 01.
									final Calendar c = Calendar.getInstance();
									c.set(year, month, day);
									String formattedDate = new SimpleDateFormat(
											"yyyy-MM-dd").format(c.getTime());

									Log.e("Selected Date: ", formattedDate);

									// The activity is passed both as the task's context and as its
									// LoginContract callback.
									mTask = new LoginTask(SkipLoginActivity.this,
											username, password, deviceId,
											formattedDate, SkipLoginActivity.this);
									mTask.execute();

								}
							}
						}
					}
				});
			} catch (Exception ex) {
				Log.e("LoginActivity", ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Hands this screen's own login task across a configuration change, detached from the old
	 * instance; onCreate attaches it again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		if (mTask != null) {
			mTask.setActivity(null);
		}
		return mTask;
	}

	/**
	 * Opens the same date picker as the calendar button.
	 */
	public void onClickDate(View v) {
		showDialog(DATE_PICKER_ID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			Dialog dlg = null;
			AlertDialog.Builder bldr = null;

			switch (id) {
			case DIALOG_LOGGING_IN: {
				// Progress dialog that onLoginFailed dismisses.
				ProgressDialog pr = new ProgressDialog(this);
				pr.setMessage("Logging in...");
				dlg = pr;
			}
				break;
			case DIALOG_DEVICE_ID: {
				bldr = new AlertDialog.Builder(this);

				bldr.setTitle("Device Id");
				bldr.setMessage(deviceId);
				bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
				dlg = bldr.create();
			}
				break;
            case DIALOG_LOGIN_ERROR: {
                bldr = new AlertDialog.Builder(this);
                bldr.setTitle("Login Error");
                bldr.setMessage("Incorrect username and/or password");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dlg = bldr.create();
            }
                break;
			case DIALOG_GPS_DISABLED: {
				bldr = new AlertDialog.Builder(this);
				bldr.setTitle("GPS Error");
				bldr.setMessage("Please enable GPS before logging in");
				bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK opens the system location settings so GPS can be turned on.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

				dlg = bldr.create();
			}
				break;
			case DATE_PICKER_ID: {
				dlg = new DatePickerDialog(this, pickerListener, year, month, day);
			}
				break;
			case DIALOG_INSTALLATION_ID: {
                try {

                    // With no installation ID yet, only a toast is shown and dlg stays null.
                    if (installationId.isEmpty()) {
                        Toast.makeText(this, "Unable to get device id", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    bldr = new AlertDialog.Builder(this);

                    bldr.setTitle("Device Id");
                    bldr.setMessage(installationId);
                    bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlg = bldr.create();
                    break;
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage(), e);
                }
            }
			}
			// Ids not handled above return null.
			return dlg;
		} catch (Exception ex) {
			Log.e("LoginActivity", ex.getMessage(), ex);
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// the callback received when the user "sets" the Date in the
		// DatePickerDialog
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Storing the picked values here is what makes the next login send the new date.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			final Calendar c = Calendar.getInstance();
			c.set(year, month, day);
			// Builds the weekday formatter if onCreate has not created it.
			if (sdf == null) {
				sdf = new SimpleDateFormat("EEE");
				sdf.setTimeZone(TimeZone.getDefault());
			}
			txtSelectedDate.setText(new StringBuilder()
					.append(sdf.format(c.getTime())).append(" ").append(day)
					.append("-").append(month + 1).append("-").append(year)
					.append(" "));

		}
	};

	@Override
	public void onLoggedIn(String username, String password, Driver driver,
			String deviceId, String selectedDate) {
		// Saves the credentials, driver and device ID in the skip job store; the selected date is
		// not passed on here.
		Injection.provideSkipJobStore().setDriver(username, password, driver, deviceId);
	}
	
	public static final int REQUEST_EXTERNAL_STORAGE = 3873941;

	/**
	 * Finds the interface named wlan0 in any letter case and writes each address byte as two
	 * uppercase hex digits followed by a colon; for bytes 10 and -1 this gives "0A:FF". It returns
	 * an empty string when there is no such interface, no hardware address, or any exception.
	 */
	public String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:", b));
					}

					// Removes the trailing colon; an empty address array yields an empty string.
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	@Override
	public void onLoginFailed() {
		// Runs on the UI thread because the dialog and toast must be touched there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Nothing to dismiss if the activity is finishing or no dialog is shown
				if (isFinishing() || !mShownDialog) {
					return;
				}
				// Dismiss the progress bar and show a toast
				
				try{
					// dismissDialog throws if this dialog was never shown, and that exception and
					// any from the toast are ignored.
					dismissDialog(DIALOG_LOGGING_IN);
					Toast.makeText(SkipLoginActivity.this, "Login failed. Try again.",
							Toast.LENGTH_SHORT).show();
				}catch(Exception ex){}
			}
		});
	}

}
