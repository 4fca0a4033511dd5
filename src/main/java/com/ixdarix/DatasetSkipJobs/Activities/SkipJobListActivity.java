/*
 * Shows the driver's skip jobs in two lists under a Jobs tab and a Weighbridge tab, and keeps both
 * in step with the shared job store. On create it restores or requests the vehicle, and the job
 * load starts once a vehicle list arrives or a vehicle is chosen. When the load finishes, the
 * store is replaced and lookups such as company details, tipping sites, waste types, problem types
 * and alert types are fetched again. Broadcasts, the options menu and the receiver callback
 * rebuild both adapters from the store and recount the tab titles. Adapters and the chosen vehicle
 * sit in static SkipJobManager fields, which onDestroy clears.
 */
package com.ixdarix.DatasetSkipJobs.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixdarix.Common.AlertType;
import com.ixdarix.Common.CompanyDetails;
import com.ixdarix.Common.Interfaces.AsyncTaskCompleteListener;
import com.ixdarix.Common.Job;
import com.ixdarix.Common.ProblemType;
import com.ixdarix.Common.Services.ServiceHelper;
import com.ixdarix.Common.Vehicles.Vehicle;
import com.ixdarix.Common.Vehicles.VehicleListDialogFragment;
import com.ixdarix.DatasetSkipJobs.Activities.EnterDetails.EnterDetailsActivity;
import com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo.WeighbridgeInfoActivity;
import com.ixdarix.DatasetSkipJobs.App;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.Receivers.ActivityJobUpdateReceiver;
import com.ixdarix.DatasetSkipJobs.Receivers.JobUpdateReceiver;
import com.ixdarix.DatasetSkipJobs.Receivers.JobUpdateReceiverContract;
import com.ixdarix.DatasetSkipJobs.Services.TimerTaskJobSyncService;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobAdapter;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.ixdarix.DatasetSkipJobs.Tasks.GetCompanyDetailsTask;
import com.ixdarix.DatasetSkipJobs.Tasks.LoadSkipJobsTask;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SkipJobListActivity extends AppCompatActivity implements AsyncTaskCompleteListener<List<Vehicle>>,
        VehicleListDialogFragment.VehicleListContract, SkipJobAdapter.SkipJobContract, JobUpdateReceiverContract,
        CompanyDetails.CompanyDetailsTaskContract, AlertType.AlertTypeTaskContract, ProblemType.ProblemTypeTaskContract {

	private static final String TAG = "SkipJobListActivity";
	/**
	 * Ids for the managed-dialog calls showDialog, onCreateDialog and onPrepareDialog; each must
	 * stay distinct because onCreateDialog chooses its dialog by this value alone.
	 */
	private static final int DIALOG_ADD_JOB = 0;
	private static final int DIALOG_REMOVE_JOB = 1;
	private static final int DIALOG_JOB_LOAD_ERROR = 2;
	public static final int DIALOG_LOADING_JOBS = 3;	
	/**
	 * Set in onPrepareDialog when the loading dialog is shown, so onTaskCompleted only dismisses
	 * DIALOG_LOADING_JOBS after it has actually been shown.
	 */
	public boolean mShownDialog;	

	/**
	 * The job-loading task, which is either created here or taken back from
	 * getLastNonConfigurationInstance; onDestroy hands it a null activity.
	 */
	private LoadSkipJobsTask mTask;
	private ActivityJobUpdateReceiver activityJobUpdateReceiver;
	private IntentFilter skipJobAddedIntentFilter;	
	IntentFilter showLoadingJobsDialogIntentFilter;
	private IntentFilter skipJobRemovedIntentFilter;
	private GetCompanyDetailsTask companyDetailsTask;

	/**
	 * Becomes true at the end of setupTabLayout; updateTabs is called only after this, because it
	 * reads tabs 0 and 1.
	 */
	private boolean tabsWereSetup;

	/**
	 * Shows the progress dialog when the loading-jobs broadcast arrives. It is registered in
	 * onResume and unregistered in onPause.
	 */
	private BroadcastReceiver showDialogReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(android.content.Context context, Intent intent) {		
			if(intent.getAction().equals("com.ixdarix.DatasetSkipJobs.SHOW_LOADING_JOBS_DIALOG")) {
				showDialog(DIALOG_LOADING_JOBS);		
			}
		}
	};

	/**
	 * Receives the list-modified, add-job and remove-job broadcasts; add and remove also show
	 * their notice dialog before the lists are rebuilt.
	 */
	private BroadcastReceiver jobSyncReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.ixdarix.Common.ADD_JOB_ACTION")) {			
					showDialog(DIALOG_ADD_JOB);			
			} else if(action.equals("com.ixdarix.Common.REMOVE_JOB_ACTION")) {					
					showDialog(DIALOG_REMOVE_JOB);				

			}
			// Both adapters are built from the store's full job list; the boolean passed to
			// SkipJobAdapter is false for the Jobs list and true for the incomplete list, and the
			// adapter uses it to pick which rows it shows.
			List<SkipJob> theSkipJobList = Injection.provideSkipJobStore().getAllSkipJobs();
			// Written back to the static SkipJobManager fields so the menu handlers and onResume
			// find the current adapters there.
			SkipJobManager.JobAdapter = new SkipJobAdapter(SkipJobListActivity.this, SkipJobListActivity.this, false, R.layout.job_row, theSkipJobList);
			SkipJobManager.IncompleteJobAdapter = new SkipJobAdapter(SkipJobListActivity.this, SkipJobListActivity.this, true, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());				
			jobList.setAdapter(SkipJobManager.JobAdapter);			
			incompleteJobList.setAdapter(SkipJobManager.IncompleteJobAdapter);
						((ArrayAdapter<SkipJob>)jobList.getAdapter()).notifyDataSetChanged();
						((ArrayAdapter<SkipJob>)incompleteJobList.getAdapter()).notifyDataSetChanged();
			if (tabsWereSetup) {
				updateTabs();
			}			
		}

	};

	ListView jobList;
	ListView incompleteJobList;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkipJobManager.Vehicles = null;
		SkipJobManager.Vehicle = null;
		SkipJobManager.WasteTypes = null;
		SkipJobManager.TippingSites = null;
		if (mTask != null) mTask.setActivity(null);		
		((App)getApplication()).stopSyncService();
	}
	
	@Override
	protected void onStop() {
		super.onStop();	
	}

	/**
	 * Recounts jobs and sets the two tab titles to "Jobs (n)" and "Weighbridge (n)".
	 */
	private void updateTabs() {
		int jobCount = 0;
		int weighbridgeCount = 0;
		List<SkipJob> theSkipJobList = Injection.provideSkipJobStore().getAllSkipJobs();

		for (SkipJob sj : theSkipJobList) {
			// A job counts as a source only when its JobPart is "LIFT" in any case and it is
			// flagged as an exchange source; equalsIgnoreCase is called on JobPart, so JobPart is
			// expected to be non-null.
			boolean sourceJob = false;

			if (sj.JobPart.equalsIgnoreCase("LIFT")) {
				if (sj.IsExchangeSource) {
					sourceJob = true;
				}
			}
			SkipJob exchangeDest = SkipJobManager.getExchangeDestination(sj.JobNumber);

			// Weighbridge takes jobs whose status is WEIGHBRIDGE, plus source jobs that have no
			// exchange destination or whose status is PENDING. Other non-source jobs count as
			// Jobs. For example, a LIFT exchange source with a destination and a null status is
			// counted in neither tab and is only logged.
			if (
					(sj.CompletionStatus == Job.JobCompletionStatus.WEIGHBRIDGE)
					||
					((sourceJob) && (exchangeDest == null))
					||
					((sourceJob) && (sj.CompletionStatus == Job.JobCompletionStatus.PENDING))
					)
			{
				weighbridgeCount++;
			} else if (!sourceJob) {
				jobCount++;
			} else {
				Log.d(TAG, sj.JobPart);
			}
		}


		TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);            
		// Tab positions follow the order in which setupTabLayout adds the tabs: 0 is Jobs and 1 is
		// Weighbridge.
		TabLayout.Tab jobsTab = tabLayout.getTabAt(0);
		TabLayout.Tab weighbridgeTab = tabLayout.getTabAt(1);
		jobsTab.setText("Jobs (" + jobCount + ")");
		weighbridgeTab.setText("Weighbridge (" + weighbridgeCount + ")");
	}

	/**
	 * Adds the two tabs and sends both selection and reselection to onTabTapped, so tapping the
	 * current tab again still sets the list visibility.
	 */
	private void setupTabLayout() {
		TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);          
		TabLayout.Tab jobsTab = tabLayout.newTab();
		jobsTab.setText("Jobs");
		TabLayout.Tab weighbridgeTab = tabLayout.newTab();
		weighbridgeTab.setText("Weighbridge");		
		tabLayout.addTab(jobsTab);
		tabLayout.addTab(weighbridgeTab);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			
				int tabIdx = tab.getPosition();
				onTabTapped(tabIdx);
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int tabIdx = tab.getPosition();
				onTabTapped(tabIdx);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});     
		tabsWereSetup = true;
	}

	/**
	 * Index 0 shows the Jobs list. Every other index shows the incomplete list, so the Weighbridge
	 * tab displays the adapter built with the true flag.
	 */
	private void onTabTapped(int idx) {
		switch(idx) {
		case 0:
			jobList.setVisibility(ListView.VISIBLE);
			incompleteJobList.setVisibility(ListView.GONE);	
			break;
		default:
			jobList.setVisibility(ListView.GONE);	
			incompleteJobList.setVisibility(ListView.VISIBLE);
			Toast.makeText(this, "Tapped " + idx, Toast.LENGTH_SHORT);	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);
		// The vehicle is restored from the saved bundle only when the static field is empty, as
		// happens when the process was recreated; onSaveInstanceState writes this key.
		if ((SkipJobManager.Vehicle == null) &&
				(savedInstanceState != null) &&
				(savedInstanceState.getParcelable("Vehicle") != null)) {
			SkipJobManager.Vehicle = (Vehicle)savedInstanceState.getParcelable("Vehicle");
		}
		
		// The tabs are built before the adapters exist; updateTabs is not called here, so the
		// counts first appear when an adapter notifies or onResume runs.
		setupTabLayout();
		App.getLocationTracker().getLongitude();
		App.getLocationTracker().getLatitude();
		// With no current vehicle, an empty vehicle list is prepared and vehicles are requested;
		// the result comes back through onTaskCompleted(List<Vehicle>), which either shows the
		// picker or loads jobs.
		if (Injection.provideSkipJobStore().getCurrentVehicle() == null) {					
			SkipJobManager.Vehicles = new ArrayList<Vehicle>();
			SkipJobManager.getVehicles(this);
		} 
		
		// Re-creates the injected store when it or its job list is missing, before the adapters
		// below read getAllSkipJobs.
		if (Injection.provideSkipJobStore() == null || Injection.provideSkipJobStore().getAllSkipJobs() == null) {
			Injection.init(getApplicationContext());
		}
		
		SkipJobManager.JobAdapter = new SkipJobAdapter(this, this, false, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
		SkipJobManager.IncompleteJobAdapter = new SkipJobAdapter(this, this, true, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
		
		incompleteJobList = (ListView) findViewById(R.id.incomplete_list);
		// Both lists are registered for context menus before their adapters are set.
		registerForContextMenu(incompleteJobList);
		incompleteJobList.setAdapter(SkipJobManager.IncompleteJobAdapter);

		jobList = (ListView) findViewById(R.id.list);
		registerForContextMenu(jobList);
		jobList.setAdapter(SkipJobManager.JobAdapter);
		

		// Recounts the tab titles whenever this adapter reports a change. The observer is attached
		// only to the adapter created here; the adapters that later replace
		// SkipJobManager.JobAdapter do not get it.
		SkipJobManager.JobAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				updateTabs();

			}

		});		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets this activity as the static callback of JobUpdateReceiver while it is in the
		// foreground.
		JobUpdateReceiver.callback = this;	
		// Company details are fetched only when the store has none; the result arrives in
		// onCompanyDetailsReceived and onCompanyDetailsTaskCompleted.
		if (Injection.provideSkipJobStore().getCompanyDetails() == null) {
			companyDetailsTask = new GetCompanyDetailsTask(this, this);
			companyDetailsTask.execute();		
		}
		

		// Tipping sites and waste types are requested only when the database manager's list is
		// null or empty.
		if ((Injection.provideDatabaseManager().getTippingSites() == null) || Injection.provideDatabaseManager().getTippingSites().isEmpty()) {
			SkipJobManager.getTippingSites();
		}
		if ((Injection.provideDatabaseManager().getWasteTypes() == null) || Injection.provideDatabaseManager().getWasteTypes().isEmpty()) {
			SkipJobManager.getWasteTypes();
		}
		
		Runnable loadProblemTypesRunnable = new Runnable() {

			@Override
			public void run() {
				SkipJobManager.getProblemTypes(Injection.provideSkipJobStore().getDriver(), SkipJobListActivity.this);
			}
			
		};
		
		Runnable loadAlertTypesRunnable = new Runnable() {

			@Override
			public void run() {
				SkipJobManager.getAlertTypes(Injection.provideSkipJobStore().getDriver(), SkipJobListActivity.this);
			}
			
		};
		
		// Problem and alert types are loaded on their own threads; the results arrive in
		// onProblemTypesReceived and onAlertTypesReceived, which add them to the store.
		if ((Injection.provideSkipJobStore().getProblemTypes() == null) || Injection.provideDatabaseManager().getProblemTypes().isEmpty()) {
			new Thread(loadProblemTypesRunnable).start();
		}
		
		if ((Injection.provideSkipJobStore().getAlertTypes() == null) || Injection.provideDatabaseManager().getAlertTypes().isEmpty()) {
			new Thread(loadAlertTypesRunnable).start();
		}

		// Each receiver registered here must be unregistered in onPause, which unregisters these
		// three receivers.
		activityJobUpdateReceiver =
				new ActivityJobUpdateReceiver(this);
		registerReceiver(activityJobUpdateReceiver,
				new IntentFilter("com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION"));

		skipJobAddedIntentFilter = new IntentFilter("com.ixdarix.Common.ADD_JOB_ACTION");
		showLoadingJobsDialogIntentFilter = new IntentFilter("com.ixdarix.DatasetSkipJobs.SHOW_LOADING_JOBS_DIALOG");
		skipJobRemovedIntentFilter = new IntentFilter("com.ixdarix.Common.REMOVE_JOB_ACTION");	

		registerReceiver(jobSyncReceiver,
				new IntentFilter("com.ixdarix.Common.JOB_LIST_MODIFIED_ACTION"));		
		registerReceiver(jobSyncReceiver,
				skipJobAddedIntentFilter);
				registerReceiver(jobSyncReceiver,
				skipJobRemovedIntentFilter);
		
		registerReceiver(showDialogReceiver, showLoadingJobsDialogIntentFilter);
		// The adapters are rebuilt on every resume so the lists show whatever the store gained
		// while the activity was paused.
		SkipJobManager.JobAdapter = new SkipJobAdapter(this, this, false, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
		SkipJobManager.IncompleteJobAdapter = new SkipJobAdapter(this, this, true, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());

		jobList.setAdapter(SkipJobManager.JobAdapter);
		incompleteJobList.setAdapter(SkipJobManager.IncompleteJobAdapter);
		((ArrayAdapter<SkipJob>)jobList.getAdapter()).notifyDataSetChanged();
		((ArrayAdapter<SkipJob>)incompleteJobList.getAdapter()).notifyDataSetChanged();
		SkipJobManager.IncompleteJobAdapter.notifyDataSetChanged();

		if (tabsWereSetup) {
			updateTabs();
		}
		
		// Starts the sync service only when ServiceHelper reports that it is not running in the
		// foreground; onDestroy stops it.
		if (!ServiceHelper.isServiceRunningInForeground(getApplicationContext(), TimerTaskJobSyncService.class)) {
			((App)getApplication()).startSyncService();
		} else {
			Log.d(TAG, "Service running");
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the chosen vehicle so onCreate can restore it after the process is recreated.
		if(SkipJobManager.Vehicle != null) {
			outState.putParcelable("Vehicle", SkipJobManager.Vehicle);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(activityJobUpdateReceiver);
		unregisterReceiver(jobSyncReceiver);		
		unregisterReceiver(showDialogReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.skipjob_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Sends completed jobs first, off the UI thread where network calls are refused, then
		// shows the store's current jobs while a fresh load runs in the background.
		case R.id.refresh:
			new Thread(() -> {
				SkipJobManager.sendCompletedJobs();
				runOnUiThread(() -> {
					SkipJobManager.JobAdapter = new SkipJobAdapter(this, this, false, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
					jobList.setAdapter(SkipJobManager.JobAdapter);
					((ArrayAdapter<SkipJob>)jobList.getAdapter()).notifyDataSetChanged();
					mTask = new LoadSkipJobsTask(this);
					mTask.execute();
				});
			}).start();
			return true;
		// Rebuilds only the Jobs adapter from the store; the incomplete adapter keeps its current
		// list and is only told to redraw.
		case R.id.notify:
			SkipJobManager.JobAdapter = new SkipJobAdapter(this, this, false, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());			
			jobList.setAdapter(SkipJobManager.JobAdapter);
			((ArrayAdapter<SkipJob>)jobList.getAdapter()).notifyDataSetChanged();
			SkipJobManager.IncompleteJobAdapter.notifyDataSetChanged();

			return true;
		case R.id.send_completed_jobs:
			// Sending completed jobs runs on a new thread because it goes over the network.
			new Thread(SkipJobManager::sendCompletedJobs).start();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override 
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;		
		switch(id) {		
		case DIALOG_ADD_JOB:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Job Added")
			.setIcon(R.drawable.ic_newjob)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					updateTabs();
				}

			}).create();
			break;


		case DIALOG_REMOVE_JOB:
			dialog =
					new AlertDialog.Builder(this).setTitle("Job Removed").setIcon(R.drawable.ic_removejob)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							updateTabs();
						}
					}).create();
			break;

		case DIALOG_JOB_LOAD_ERROR:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Error")
			.setMessage("Error retrieving jobs")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
				}

			}).create();
			break;

		case DIALOG_LOADING_JOBS:
			// The progress dialog is returned directly rather than through the shared AlertDialog
			// variable.
			ProgressDialog pdialog = new ProgressDialog(this);
			pdialog.setMessage("Loading jobs...");
			return pdialog;
		}

		return dialog;
	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {		
		super.onPrepareDialog(id, dialog);
		switch(id) {
		case DIALOG_LOADING_JOBS:
			mShownDialog = true;
			break;
		}
	}
	
	
	public void onCompanyDetailsTaskCompleted(Boolean result, String errorMsg) {
		// Shows the error toast only for an explicit false; a null result shows nothing.
		if ((result != null) && (result.booleanValue() != true)) {
			Toast.makeText(this, "Error loading company details", Toast.LENGTH_SHORT).show();
		}		
	}

    /**
     * Called when the job load finishes. A true result with a non-null list replaces the store and
     * refreshes everything, a true result with a null list does nothing, and a false result shows
     * the load-error dialog.
     */
    public void onTaskCompleted(boolean result, ArrayList<SkipJob> theSkipJobList) {
		
		if (mShownDialog) {		
			try {
				// The dismiss is posted to the UI thread because dialogs may only be touched
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog(DIALOG_LOADING_JOBS);
					}
				});
			} catch(Exception e) {
				
			}
		}
		

        if (result) {
                if (theSkipJobList != null) {
                	
                	if (Injection.provideSkipJobStore() == null || Injection.provideSkipJobStore().getAllSkipJobs() == null) {
            			Injection.init(getApplicationContext());
            		}
                	// Clears the store before adding the new jobs, so jobs missing from the fresh
                	// load are dropped and none are duplicated.
                	Injection.provideSkipJobStore().removeAllSkipJobs();
                    Injection.provideSkipJobStore().addSkipJobs(theSkipJobList);
          			SkipJobManager.JobAdapter = new SkipJobAdapter(this, this, false, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
          			SkipJobManager.IncompleteJobAdapter = new SkipJobAdapter(this, this, true, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());
          			jobList.setAdapter(SkipJobManager.JobAdapter);          	
          			incompleteJobList.setAdapter(SkipJobManager.IncompleteJobAdapter);
          			((ArrayAdapter<SkipJob>)jobList.getAdapter()).notifyDataSetChanged();
          			((ArrayAdapter<SkipJob>)incompleteJobList.getAdapter()).notifyDataSetChanged();
                    	

					// After a successful load the lookups are fetched again with no emptiness
					// check, unlike in onResume.
					companyDetailsTask = new GetCompanyDetailsTask(this, this);
					companyDetailsTask.execute();                	

					SkipJobManager.getTippingSites();
					SkipJobManager.getWasteTypes();
					
					Runnable loadProblemTypesRunnable = new Runnable() {

						@Override
						public void run() {
							SkipJobManager.getProblemTypes(Injection.provideSkipJobStore().getDriver(), SkipJobListActivity.this);
						}
						
					};
					
					Runnable loadAlertTypesRunnable = new Runnable() {

						@Override
						public void run() {
							SkipJobManager.getAlertTypes(Injection.provideSkipJobStore().getDriver(), SkipJobListActivity.this);
						}
						
					};
					
						new Thread(loadProblemTypesRunnable).start();
						new Thread(loadAlertTypesRunnable).start();
                                                
                        if (tabsWereSetup) {
                        	updateTabs();
                        }

                        
                }
        } else {
                showDialog(DIALOG_JOB_LOAD_ERROR);
        }

	}

	@Override
	public void onBackPressed() {
		// Asks before leaving. YES destroys the shared store and then finishes, and onDestroy then
		// clears the static fields and stops the sync service.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure you want to exit the app?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Injection.provideSkipJobStore().destroy();
				finish();
				dialog.dismiss();

			}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onTaskCompleted(List<Vehicle> vehicles) {

		if (vehicles != null) {
			// A list of vehicles has been retrieved; let the user choose one.
			Injection.provideSkipJobStore().addVehicles(vehicles);
			FragmentManager fm = getSupportFragmentManager();
			VehicleListDialogFragment vehicleDialog = VehicleListDialogFragment.newInstance();
			vehicleDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
			vehicleDialog.setCancelable(false);
			vehicleDialog.show(fm, "VehicleListDialog");
		} else {
			loadSkipJobsAndStart();
		}

	}

	@Override
	public List<Vehicle> getVehicles() {
		return Injection.provideSkipJobStore().getVehicles();
	}

	/**
	 * Takes back a load task passed through getLastNonConfigurationInstance and reattaches it, so
	 * a configuration change does not start a second load. Otherwise it starts a new task, whose
	 * result arrives in onTaskCompleted(boolean, ArrayList).
	 */
	public void loadSkipJobsAndStart() {

		Object o = getLastNonConfigurationInstance();
		if (o instanceof LoadSkipJobsTask) {
			Log.i(TAG, "Reclaiming previous background task.");
			mTask = (LoadSkipJobsTask) o;
			mTask.setActivity(this);
		} else {
			mTask = new LoadSkipJobsTask(this);
			mTask.execute();
		}

	}

	@Override
	public void onVehicleChosen(Vehicle vehicle) {
		// The vehicle must be in the store before the load starts.
		Injection.provideSkipJobStore().setCurrentVehicle(vehicle);
		loadSkipJobsAndStart();		
	}

	@Override
	public void onListModified() {
		List<SkipJob> theSkipJobList = Injection.provideSkipJobStore().getAllSkipJobs();
		SkipJobAdapter jobAdapter = new SkipJobAdapter(this, this, false, R.layout.job_row, theSkipJobList);
		SkipJobAdapter incompleteJobAdapter = new SkipJobAdapter(this, this, true, R.layout.job_row, Injection.provideSkipJobStore().getAllSkipJobs());		
		jobList.setAdapter(jobAdapter);
		incompleteJobList.setAdapter(incompleteJobAdapter);	
		jobAdapter.notifyDataSetChanged();	
		incompleteJobAdapter.notifyDataSetChanged();	
		((ArrayAdapter<SkipJob>)jobList.getAdapter()).notifyDataSetChanged();
		((ArrayAdapter<SkipJob>)incompleteJobList.getAdapter()).notifyDataSetChanged();
		if (tabsWereSetup) {
			updateTabs();
		}
	}

	@Override
	public void onCompanyDetailsReceived(CompanyDetails companyDetails) {
		Injection.provideSkipJobStore().setCompanyDetails(companyDetails);		
	}

	@Override
	public void onAlertTypesReceived(List<AlertType> alertTypes) {
		Injection.provideSkipJobStore().addAlertTypes(alertTypes);
	}

	@Override
	public void onProblemTypesReceived(List<ProblemType> problemTypes) {
		Injection.provideSkipJobStore().addProblemTypes(problemTypes);		
}

	@Override
	public void onJobTapped(int jobNumber) {		
		SkipJob job = SkipJobManager.getSkipJob(jobNumber);		
		SkipJob exchangeSource = null;
		// An ExchangeSource greater than 0 is treated as naming a source job; 0 or less means no
		// source lookup is made.
		if (job.ExchangeSource > 0)
			exchangeSource = SkipJobManager.getExchangeSource(job.ExchangeSource);		

		if ((job.CompletionStatus == null) || ((exchangeSource != null) && (exchangeSource.CompletionStatus == null))) {
			Intent intent = new Intent("com.ixdarix.DatasetSkipJobs.Activities.JOB_DETAILS");
			intent.putExtra("jobIndex", job.JobNumber);
			startActivity(intent);
		}
	}

	/**
	 * The "jobIndex" extra carries the job number here, as in onJobTapped and onInfoIconTapped.
	 */
	@Override
	public void onWeighbridgeJobTapped(int jobNumber) {
	
		// Opens the details entry screen for any tapped weighbridge job, with no completion check
		// like the one in onJobTapped.
		Intent newIntent = new Intent(this, EnterDetailsActivity.class);
		newIntent.putExtra("jobIndex", jobNumber);
		startActivity(newIntent);

	}

	@Override
	public void onInfoIconTapped(int jobNumber) {
		
		// Opens the weighbridge information screen for the job whose info icon was tapped.
		Intent newIntent = new Intent(this, WeighbridgeInfoActivity.class);
		newIntent.putExtra("jobIndex", jobNumber);
		startActivity(newIntent);

	}
}
