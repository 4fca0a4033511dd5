/*
 * Shows the screen where a driver finishes one skip job, chosen by the "jobIndex" extra, and
 * writes the result back through the skip job store. onCreate picks the delivery or collection
 * layout by job type, fills in the balance, address and alert type choices, and wires buttons for
 * signature, photo, audio, QR scan, receipt printing and submit. The submit handler reads the
 * amount paid and stamps location, date, vehicle and alert type. It settles a completion status
 * from company details, tipping sites and job type, can complete a linked exchange job too, then
 * saves, refreshes both job list adapters and closes. Permission callbacks rerun the photo or
 * audio action once granted, and onResume reloads the job and closes the screen if it no longer
 * exists.
 */
package com.ixdarix.DatasetSkipJobs.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdarix.Common.Activities.FinishJobActivity;
import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Dialogs.MoneyInputDialog;
import com.ixdarix.Common.Dialogs.NumberPickerDialog;
import com.ixdarix.Common.GPSTracker;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.Job.JobCompletionStatus;
import com.ixdarix.Common.TippingSite;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.DatasetSkipJobs.App;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.ixdarix.DatasetSkipJobs.Tasks.PrintReceiptTask;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the completion listener for PrintReceiptTask: onTaskCompleted receives whether the
 * receipt printed.
 */
public class CompleteSkipJobActivity extends FinishJobActivity implements AsyncTaskCompleteListener<Boolean>
{
	private static final String TAG = "CompleteSkipJobActivity";
	public static final String AUTHORITY = "com.ixdarix.DatasetSkipJobs.provider";
	
	/**
	 * These ids go to showDialog and are matched in onCreateDialog and onPrepareDialog, so each id
	 * maps to exactly one dialog built there.
	 */
	private static final int NUMBER_DIALOG_ID = 0;
	private static final int NO_SIGNATURE_DIALOG_ID = 1;
	private static final int NO_AMT_PAID_DIALOG_ID = 2;
	private static final int FAILED_TO_PRINT_DIALOG_ID = 3;
	/**
	 * Filled with the bitmap decoded from uri when a REQUEST_TAKE_PHOTO result arrives; stays null
	 * if decoding throws IOException.
	 */
	Bitmap photo;
	/**
	 * A successful result for this code appends outputUri to the job's PhotoUris and saves the
	 * job.
	 */
	public static final int CONTENT_REQUEST = 1337;
	private static final int CAMERA_REQUEST = 1888; // arbitrary

	public static final int REQUEST_AUDIO = 40010; // arbitrary
	public static final int REQUEST_CAMERA = 24111394; // arbitrary integer >
														// 255
	public static final int REQUEST_EXTERNAL_STORAGE = 3873941;
	// IntentIntegrator.parseActivityResult only reads the result of its own request code.
	public static final int QR_REQUEST = IntentIntegrator.REQUEST_CODE;

	// UI References
	private TextView txtBalance;
	private CheckBox chkPaid;
	private EditText editTxtAmountPaid;
	private EditText editTxtNotes;
	private CheckBox chkConfirmExchangeCollection;
	private TextView txtConfirmExchangeCollection;

	/**
	 * Key passed to SkipJobManager.getSkipJob in onCreate, onResume and the signature button; it
	 * is 0 when the intent has no "jobIndex" extra.
	 */
	private int jobNumber;
	/**
	 * Stays 0 until the driver picks an alert type; it then holds the AlertTypeId of the store
	 * entry at the picked index.
	 */
	private int alertTypeId;
	/**
	 * Holds descriptions in the same order as the store's alert type list, so a dialog item index
	 * also indexes that list.
	 */
	private CharSequence[] alertTypes;

	private AlertDialog alertAlertType;
	private TextView txtAlertType;

	private SkipJob job;
	/**
	 * Non-null while a print is running; attemptPrintReceipt refuses to start a second one until
	 * onTaskCompleted clears it.
	 */
	private PrintReceiptTask mTask = null;
	/**
	 * Set only by the print button, just before printing; the submit handler reads company details
	 * into its own local instead.
	 */
	private CompanyDetails companyDetails;
	private Activity mActivity;
	private Button btnQr;
	/**
	 * True only for a DROP screen whose job has a non-zero ExchangeSource, and it gates completing
	 * the linked exchange job on submit.
	 */
	private boolean needToCheckExchangeCollectionComplete = false;
	private ImageView imageView;

	private GPSTracker gpsTracker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mActivity = this;
		// Started here and stopped in onDestroy, so the app-wide tracker runs for as long as this
		// screen exists.
		App.getLocationTracker().start();

		// Any exception during setup is only logged, which can leave the screen partly built with
		// some buttons unwired.
		try
		{
			gpsTracker = new GPSTracker(this.mActivity);

			jobNumber = getIntent().getIntExtra("jobIndex", 0);
			job = SkipJobManager.getSkipJob(jobNumber);

			String jobType = getIntent().getStringExtra("jobType");
			// A "jobType" extra overrides the job's own type; without one the stored JobType
			// decides the layout.
			if (jobType == null) jobType = job.JobType;
			
			// Only the exact, case-sensitive value "DROP" gets the delivery layout; every other
			// value gets the collection layout, which has no exchange confirmation row.
			if (jobType.equals("DROP"))
			{
				setTitle("Complete Delivery");
				setContentView(R.layout.delivery_complete);
				chkConfirmExchangeCollection = (CheckBox) findViewById(R.id.chkConfirmExchangeCollection);
				txtConfirmExchangeCollection = (TextView)findViewById(R.id.txtConfirmExchangeCollectionLabel);
				// ExchangeSource 0 means there is no linked exchange job, so the confirm row is
				// hidden. Otherwise the box starts ticked, and the linked job is completed on
				// submit unless the driver unticks it.
				if (job.ExchangeSource == 0)
				{
					needToCheckExchangeCollectionComplete = false;					
					chkConfirmExchangeCollection.setVisibility(View.GONE);
					txtConfirmExchangeCollection.setVisibility(View.GONE);
				}
				else
				{
					needToCheckExchangeCollectionComplete = true;
					chkConfirmExchangeCollection.setChecked(true);
				}
			}
			else
			{
				setTitle("Complete Collection");
				setContentView(R.layout.collection_complete);
			}

			editTxtNotes = (EditText) findViewById(R.id.editTxtNotes);
			editTxtAmountPaid = (EditText) findViewById(R.id.editTxtAmountPaid);
			txtBalance = (TextView) findViewById(R.id.txtBalance);
			// "#.00" always prints two decimals but no leading zero: 12.5 shows as "12.50" and 0.5
			// as ".50".
			txtBalance.setText(new DecimalFormat("#.00").format(job.Balance));

			chkPaid = (CheckBox) findViewById(R.id.chkPaid);
			// The balance, paid box and amount field are shown only for a positive balance on a
			// job with Account 0; in every other case all three are hidden.
			if (job.Balance > 0 && job.Account == 0)
			{
				txtBalance.setTextColor(Color.RED);
				chkPaid.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// Ticking fills in the full balance and locks the field; unticking unlocks
						// it but keeps whatever text is already there.
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
						{
							editTxtAmountPaid.setText(new DecimalFormat(
									"#.00").format(job.Balance));
							editTxtAmountPaid.setEnabled(false);
						}
						else
							editTxtAmountPaid.setEnabled(true);

					}
				});
			}
			else
			{
				txtBalance.setVisibility(View.GONE);
				chkPaid.setVisibility(View.GONE);
				editTxtAmountPaid.setVisibility(View.GONE);
			}

			populateAddress();

			//Alert Types
			ArrayList<String> alertTypesArrayList = new ArrayList<String>();
			// The list's order matters: the selection handler below looks up the picked item by
			// index in a fresh call to getAlertTypes.
			for (AlertType alertType: Injection.provideSkipJobStore().getAlertTypes())
				alertTypesArrayList.add(alertType.AlertDescription);


			this.txtAlertType = (TextView) findViewById(R.id.txtAlertType);
			this.txtAlertType.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					alertAlertType.show();
				}
			});
			this.alertTypes = alertTypesArrayList.toArray(new CharSequence[alertTypesArrayList.size()]);
			AlertDialog.Builder builderAlertTypes = new AlertDialog.Builder(this);
			builderAlertTypes.setTitle("Alert Type");

			builderAlertTypes.setItems(this.alertTypes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					// Maps the clicked row back to an id by position, which relies on the store
					// returning alert types in the same order as when the dialog was built.
					CompleteSkipJobActivity.this.alertTypeId = Injection.provideSkipJobStore().getAlertTypes().get(item).AlertTypeId;
					CompleteSkipJobActivity.this.txtAlertType.setText(CompleteSkipJobActivity.this.alertTypes[item]);
				}
			});

			alertAlertType = builderAlertTypes.create();

			Button btnCompleteJob = (Button) findViewById(R.id.btnSubmit);
			btnCompleteJob.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// check permissions
					if (ContextCompat.checkSelfPermission(
							CompleteSkipJobActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// Permission has not been granted, request it
						ActivityCompat
								.requestPermissions(
										CompleteSkipJobActivity.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										REQUEST_EXTERNAL_STORAGE);
						return;
					}

					// The signature check comes before any field of the job is changed, so a
					// refused submit leaves the job untouched.
					if (job.Signature == null && job.SignatureRequired) // signature missing if SignatureRequired is true
					{
						showDialog(NO_SIGNATURE_DIALOG_ID);
					}
					else
					{
						if (gpsTracker != null)
						{
							job.Location.Latitude = gpsTracker.getLatitude();
							job.Location.Longitude = gpsTracker.getLongitude();

							// These assignments overwrite the GPSTracker values just written, so
							// the stored coordinates come from the app-wide location tracker.
							job.Location.Latitude = App.getLocationTracker().getLatitude();
							job.Location.Longitude = App.getLocationTracker().getLongitude();
						}

						String strAmountPaid = editTxtAmountPaid.getText().toString();
						strAmountPaid = strAmountPaid.replace(",", ".");
						// An empty field asks for the amount and saves nothing. The comma is
						// swapped for a point first because Double.parseDouble accepts only '.',
						// so "12,50" parses as 12.5.
						if (strAmountPaid.trim().isEmpty())
						{
							showDialog(NO_AMT_PAID_DIALOG_ID);
							return;
						}
						// Example: a balance of 100 and an entry of "40" give AmountPaid 40 and a
						// new Balance of 60.
						double amountPaid = Double.parseDouble(strAmountPaid);

						Vehicle vehicle = Injection.provideSkipJobStore().getCurrentVehicle();
						if (vehicle != null) job.VehicleReg = vehicle.VehicleReg;

						job.Notes = editTxtNotes.getText().toString();
						job.Balance = job.Balance - amountPaid;
						job.AmountPaid = amountPaid;
						// It stays 0 when no alert type was picked.
						job.AlertTypeId = alertTypeId;
						job.CompletedDate = SkipJobManager.getDateTime();

						Log.d("CheckDate", "Job: " + job.JobNumber + " Completed Date: " + job.CompletedDate.toString());

						// WEIGHBRIDGE is the default status here; the company, tipping site and
						// job type checks below may replace it.
						job.CompletionStatus = JobCompletionStatus.WEIGHBRIDGE;

						if (needToCheckExchangeCollectionComplete && chkConfirmExchangeCollection.isChecked())
						{
							Log.d("ExchangeJob to Complete", "Job: " + job.ExchangeSource);
							// The linked job gets the same signature, location, alert type and
							// WEIGHBRIDGE status, and is saved at once, before the main job's own
							// status is settled.
							SkipJob exchangeJob = SkipJobManager.getExchangeSource(job.ExchangeSource);
							if (exchangeJob != null)
							{
								exchangeJob.Signature = job.Signature;
								exchangeJob.Location.Latitude = job.Location.Latitude;
								exchangeJob.Location.Longitude = job.Location.Longitude;
								exchangeJob.CompletedDate = SkipJobManager.getDateTime();
								exchangeJob.AlertTypeId = job.AlertTypeId;
								Log.d("CheckDate", "Job: " + exchangeJob.JobNumber + " Completed Date: " + exchangeJob.CompletedDate.toString());
								exchangeJob.CompletionStatus = JobCompletionStatus.WEIGHBRIDGE;
								Injection.provideSkipJobStore().updateSkipJob(exchangeJob);
							}
						}

						// Status order: a company that requires weighing at its own site forces
						// WEIGHBRIDGE. Otherwise a DumpID matching a company-owned tipping site
						// gives PENDING, and a DumpID with no match keeps WEIGHBRIDGE.
						CompanyDetails companyDetails = Injection.provideSkipJobStore().getCompanyDetails();

						// if company requires weighing at its own tipping site, then CompletionStatus = WEIGHBRIDGE
						if (companyDetails != null && companyDetails.OwnTippingSiteWeighingRequired)
						{
							job.CompletionStatus = JobCompletionStatus.WEIGHBRIDGE;
						}
						// if tipping site is owned by company, then CompletionStatus = PENDING
						else
						{
							List<TippingSite> tippingSites = Injection.provideSkipJobStore().getTippingSites();

							if (tippingSites != null)
							{
								// The loop does not stop at a match, so duplicate DumpIDs are
								// harmless: any matching company site sets PENDING.
								for (TippingSite dumpSite : tippingSites)
								{
									if (job.DumpID == dumpSite.DumpID)
									{
										if (dumpSite.CompanySite)
											job.CompletionStatus = JobCompletionStatus.PENDING;
									}

									// if site is not in tipping sites from server, then CompletionStatus = WEIGHBRIDGE
								}
							}
						}

						// Drops and exchange links are always left pending
						if (job.JobType.toLowerCase().contains("drop")
								|| job.JobType.toLowerCase().contains("exchange_link"))
						{
							job.CompletionStatus = JobCompletionStatus.PENDING;
						}

						Injection.provideSkipJobStore().updateSkipJob(
								job);

						// Both list adapters are refreshed after the save, so the job lists show
						// the completed job when this screen closes.
						SkipJobManager.JobAdapter.notifyDataSetChanged();
						SkipJobManager.IncompleteJobAdapter
								.notifyDataSetChanged();
						// The caller receives RESULT_CANCELED even after a successful save.
						setResult(RESULT_CANCELED);
						finish();
					}

				}
			});

			btnQr = (Button)findViewById(R.id.btnQr);
			btnQr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentIntegrator integrator = new IntentIntegrator(CompleteSkipJobActivity.this);
					// Limits the scanner to QR formats; the result comes back to onActivityResult
					// under QR_REQUEST.
					integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
					startActivityForResult(integrator.createScanIntent(), QR_REQUEST);
				}
			});

			final Button cameraBtn = (Button)findViewById(R.id.btnCamera);
			cameraBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// check permission
					int hasCameraPermission = ContextCompat.checkSelfPermission(CompleteSkipJobActivity.this, Manifest.permission.CAMERA);
					// If the permission is missing, the photo is not lost:
					// onRequestPermissionsResult calls takePhoto once REQUEST_CAMERA is granted.
					if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
						takePhoto(job.JobNumber, AUTHORITY);
					} else {
						ActivityCompat.requestPermissions(CompleteSkipJobActivity.this, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
					}
				}
			});

			final Button audioBtn = (Button)findViewById(R.id.btnAudio);
			audioBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// check permission
					int hasAudioPermission = ContextCompat.checkSelfPermission(CompleteSkipJobActivity.this, Manifest.permission.RECORD_AUDIO);

					// As with the camera, a granted REQUEST_AUDIO result starts recordAudio from
					// onRequestPermissionsResult.
					if (hasAudioPermission == PackageManager.PERMISSION_GRANTED) {
						recordAudio(job.JobNumber);
					} else {
						ActivityCompat.requestPermissions(CompleteSkipJobActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
					}
				}
			});



			final Button signatureBtn = (Button)findViewById(R.id.btnSignature);
			signatureBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Job number 0 is also the default when no "jobIndex" extra was passed, so
					// the signature screen opens only for a positive job number that still
					// resolves to a job.
					if (jobNumber > 0 && SkipJobManager.getSkipJob(jobNumber) != null)
					{
						Intent intent = new Intent(com.ixdarix.Common.App.getContext(), SignatureActivity.class);
						intent.putExtra("jobIndex", jobNumber);
						startActivity(intent);
					}
				}
			});

			Button btnPrint = (Button)findViewById(R.id.btnPrint);
			btnPrint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Company details are read again on every tap. A default CompanyDetails is
					// used when the store has none, so the print task always receives an object.
					if (Injection.provideSkipJobStore().getCompanyDetails() != null) {
						companyDetails = Injection.provideSkipJobStore().getCompanyDetails();
					} else {
						companyDetails = new CompanyDetails();
					}

					CompleteSkipJobActivity.this.attemptPrintReceipt();
				}
			});

		} catch (Exception ex)
		{
			// Setup failures are logged under TAG with their stack trace.
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Re-fetches the job on every resume, so this screen works on the manager's current copy
		// rather than the one read in onCreate.
		job = SkipJobManager.getSkipJob(jobNumber);

		if (job == null) {
			Toast.makeText(this, "The job doesn't exist", Toast.LENGTH_SHORT)
					.show();
			// finish() does not return from this method, so the GPS tracker check below still
			// runs.
			finish();
		}

		if (gpsTracker == null) {
			gpsTracker = new GPSTracker(mActivity);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops both location sources started for this screen: the app-wide tracker started in
		// onCreate and this screen's GPSTracker.
		App.getLocationTracker().stop();
		stopGPSTracker();
	}

	private void stopGPSTracker()
	{
		if (gpsTracker != null) {
			gpsTracker.stopUsingGPS();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Each request asks for a single permission, so only the first grant result is checked; an
		// empty array, as after a cancelled request, counts as denied.
		if (requestCode == REQUEST_AUDIO)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				recordAudio(job.JobNumber);
			} else {
				Toast.makeText(this, "Permission must be granted", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == REQUEST_EXTERNAL_STORAGE)
		{
			// A granted storage permission triggers nothing further; the driver repeats the action
			// that asked for it.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
			} else {
				Toast.makeText(this, "Permission must be granted", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == REQUEST_CAMERA)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				takePhoto(job.JobNumber, AUTHORITY);
			} else {
				Toast.makeText(this, "Permission must be granted", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	protected void attemptPrintReceipt()
	{
		// Only one print runs at a time; repeated taps while mTask is set are ignored.
		if (this.mTask != null)
		{
			return;
		}
		
		// The job and companyDetails are passed as they stand at this moment, and this activity
		// receives the result through onTaskCompleted.
		this.mTask = new PrintReceiptTask(this.mActivity, this, this.job, this.companyDetails);
		this.mTask.execute();
	}

	private void populateAddress()
	{
		TextView txtCustomer = (TextView) findViewById(R.id.txtCustomer);
		TextView txtAddressLine1 = (TextView) findViewById(R.id.txtAddressLine1);
		TextView txtAddressLine2 = (TextView) findViewById(R.id.txtAddressLine2);
		TextView txtAddressLine3 = (TextView) findViewById(R.id.txtAddressLine3);
		TextView txtAddressLine4 = (TextView) findViewById(R.id.txtAddressLine4);
		TextView txtPostcode = (TextView) findViewById(R.id.txtPostcode);

		// Each address field is shown when its text is non-empty and hidden otherwise; every value
		// is assumed to be a non-null string.
		if (job.Customer.length() > 0)
		{
			txtCustomer.setText(job.Customer);
		}
		else
		{
			txtCustomer.setVisibility(View.GONE);
		}

		if (job.Address.AddressLine1.length() > 0)
		{
			txtAddressLine1.setText(job.Address.AddressLine1);
		}
		else
		{
			txtAddressLine1.setVisibility(View.GONE);
		}

		if (job.Address.AddressLine2.length() > 0)
		{
			txtAddressLine2.setText(job.Address.AddressLine2);
		}
		else
		{
			txtAddressLine2.setVisibility(View.GONE);
		}

		if (job.Address.AddressLine3.length() > 0)
		{
			txtAddressLine3.setText(job.Address.AddressLine3);
		}
		else
		{
			txtAddressLine3.setVisibility(View.GONE);
		}

		if (job.Address.AddressLine4.length() > 0)
		{
			txtAddressLine4.setText(job.Address.AddressLine4);
		}
		else
		{
			txtAddressLine4.setVisibility(View.GONE);
		}

		if (job.Address.PostCode.length() > 0)
		{
			txtPostcode.setText(job.Address.PostCode);
		}
		else
		{
			txtPostcode.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == QR_REQUEST)
		{
			// A null scanResult means the integrator did not recognise the result, and only then
			// is it passed to super.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

			if (scanResult != null) {
				// Null contents means nothing was scanned. Contents that fail to parse as JSON are
				// shown as raw text in a toast.
				if (scanResult.getContents() == null) {
					Toast toast = Toast.makeText(this, "Result Not Found",
							Toast.LENGTH_LONG);
					toast.show();
				} else {
					try {
						JSONObject s = new JSONObject(scanResult.getContents());
					} catch (JSONException e) {
						e.printStackTrace();

						Toast.makeText(this, scanResult.getContents(), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}


		if (requestCode == CONTENT_REQUEST && resultCode == Activity.RESULT_OK)
		{
			// finish() does not stop this method, so a null job goes on into the try block below.
			if (job == null) {
				Toast.makeText(this, "The job doesn't exist", Toast.LENGTH_SHORT).show();
				finish();
			}

			try
			{
				// PhotoUris is created on the first photo. With a null job the add throws
				// NullPointerException, caught below with a message; any other exception is
				// ignored.
				if (null != this.job && null == this.job.PhotoUris)
				{
					this.job.PhotoUris = new ArrayList<Uri>();
				}
				this.job.PhotoUris.add(outputUri);

				Injection.provideSkipJobStore().updateSkipJob(job);
			}catch (NullPointerException ex) {
				Toast.makeText(this, "Couldn't add photos. The job doesn't exist", Toast.LENGTH_SHORT).show();
				finish();
			}
			catch (Exception ex)
			{
			}
		}

		// The next two blocks match the same request and result code, so both run, in this order.
		if( requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK ){

    		Intent returnIntent = new Intent(Intent.ACTION_VIEW);

    		Uri outputFileUri = returnIntent.getData();

    		ContentResolver cr = getContentResolver();

    		if (null == this.job.PhotoUris) {
				this.job.PhotoUris = new ArrayList<Uri>();
			}
			this.job.PhotoUris.add(outputFileUri);

			Injection.provideSkipJobStore().updateSkipJob(job);
		}

		if(requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK )
		{
			ContentResolver cr = getContentResolver();
			try
			{
				// Decodes the image at uri into photo. An IOException is printed and photo keeps
				// its previous value.
				photo = MediaStore.Images.Media.getBitmap(cr, uri);
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			// Requests storage permission after a photo when uri is set and the permission is
			// missing; the grant branch in onRequestPermissionsResult does nothing more.
			if (uri != null && ContextCompat.checkSelfPermission(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				// Permission has not been granted, request it
				ActivityCompat.requestPermissions(
						this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_EXTERNAL_STORAGE);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Stays null for unknown ids or when building throws, and onCreateDialog returns that
		// null.
		Dialog pickerDialog = null;
		try
		{
			switch (id)
			{
				case NUMBER_DIALOG_ID:
					// Parses the amount field as an int, so "12.50" or an empty field throws
					// NumberFormatException; it is logged and no dialog is built.
					int outstanding = Integer.parseInt(editTxtAmountPaid.getText().toString());
					pickerDialog = new MoneyInputDialog(this, "Amount Paid", outstanding);
					break;
				case NO_SIGNATURE_DIALOG_ID:

					pickerDialog = new AlertDialog.Builder(CompleteSkipJobActivity.this).setMessage("Please get customer signature").setIcon(R.drawable.ic_signature)
							.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									return;
								}
							})
							.create();

					break;
				case NO_AMT_PAID_DIALOG_ID:
					pickerDialog = new AlertDialog.Builder(CompleteSkipJobActivity.this).setMessage("Please enter amount paid by customer").setIcon(R.drawable.icon)
							.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									return;
								}
							})
							.create();

					break;
				case FAILED_TO_PRINT_DIALOG_ID:
					pickerDialog = new AlertDialog.Builder(CompleteSkipJobActivity.this).setMessage("Failed to print receipt, please make sure the printer is paired with the mobile and switched on")
							.setIcon(R.drawable.icon)
							.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									return;
								}
							})
							.create();
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, ex.getMessage(), ex);
		}

		return pickerDialog;
	}

	/**
	 * Writes the picked whole amount into the amount field, so 45 appears as "45".
	 */
	private NumberPickerDialog.OnNumberSetListener onNumberSetListener = new NumberPickerDialog.OnNumberSetListener()
	{
		public void numberSetEvent(int totalAmount)

		{
			editTxtAmountPaid.setText(String.valueOf(totalAmount));
		}
	};

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if (id == NUMBER_DIALOG_ID)
		{
			try
			{
				// Opens the soft keyboard as the amount dialog appears; failures are only logged.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
			catch (Exception ex)
			{
				Log.e(TAG, ex.getMessage(), ex);
			}
		}
	}

	public void onTaskCompleted(Boolean complete)
	{
		// Cleared first, so a new print can start even if showing the failure dialog throws.
		this.mTask = null;

		try
		{
			// Shows the failure dialog only while the activity is not finishing. A null result
			// would throw while unboxing, and the empty catch drops it.
			if (false == complete && !isFinishing())
			{
				showDialog(FAILED_TO_PRINT_DIALOG_ID);
			}
		}
		catch (Exception ex)
		{

		}
	}
}
