/*
 * Builds a read-only weighbridge summary for one skip job. onCreate looks the job up by the index
 * passed in the intent and builds three WeighbridgeBox groups: where the waste is collected and
 * the local authority area, the tipping site it goes to, and vehicle, driver and company details.
 * It then hands them to a WeighbridgeBoxAdapter on the list view. The vehicle, driver and company
 * details come from the database manager, and the tipping site names come from the skip job store,
 * both reached through Injection. A button opens JobMapActivity for the same job.
 */
package com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdarix.Common.TippingSite;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.Models.CompanyDetailsEntity;
import com.ixdarix.DatasetSkipJobs.Models.DriverEntity;
import com.ixdarix.DatasetSkipJobs.Models.VehicleEntity;
import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import java.util.ArrayList;
import java.util.List;

public class WeighbridgeInfoActivity extends AppCompatActivity
{
	private int jobNumber;
	private SkipJob job;
	private String jobType;
	private SkipJob exchangeSourceJob;
	
	@Override
	public boolean onOptionsItemSelected (MenuItem menuItem)
	{
		if (menuItem.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weighbridge_info);
		setTitle("Weighbridge Info");
		// Without a "jobIndex" extra the lookup uses 0.
		jobNumber = getIntent().getIntExtra("jobIndex", 0);
		
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		job = SkipJobManager.getSkipJob(jobNumber);
		
		ListView weighbridgeBoxList = findViewById(R.id.weighbridge_box_list);
		List <WeighbridgeBox> weighbridgeBoxes = new ArrayList<>();
		
		WeighbridgeBox weighbridgeBox1 = new WeighbridgeBox();
		WeighbridgeTitleSubtitle item1 = new WeighbridgeTitleSubtitle();
		// The subtitle starts as the customer and gains one line for each address part that is
		// present. For customer "A" and AddressLine1 "B", with the other parts empty, it becomes
		// "A\n\rB".
		item1.title = "Collection of " + job.WasteType + " from:";
		item1.subtitle = job.Customer;
		
		if (job.Address != null)
		{
			if (job.Address.AddressLine1 != null && !job.Address.AddressLine1.isEmpty())
			{
				item1.subtitle += ("\n\r" + job.Address.AddressLine1);
			}
			if (job.Address.AddressLine2 != null && !job.Address.AddressLine2.isEmpty())
			{
				item1.subtitle += ("\n\r" + job.Address.AddressLine2);
			}
			if (job.Address.AddressLine3 != null && !job.Address.AddressLine3.isEmpty())
			{
				item1.subtitle += ("\n\r" + job.Address.AddressLine3);
			}
			if (job.Address.AddressLine4 != null && !job.Address.AddressLine4.isEmpty())
			{
				item1.subtitle += ("\n\r" + job.Address.AddressLine4);
			}
			if (job.Address.PostCode != null && !job.Address.PostCode.isEmpty())
			{
				item1.subtitle += ("\n\r" + job.Address.PostCode);
			}
			// The coordinates line is added only when both values are non-zero, so a point with
			// latitude 0 is left out. It is also only reached when the address is non-null.
			if (job.Location != null && job.Location.Latitude != 0 && job.Location.Longitude != 0)
			{
				item1.subtitle += ("\n\r" + job.Location.Latitude + ", " + job.Location.Longitude);
			}
		}
		
		WeighbridgeTitleSubtitle item2 = new WeighbridgeTitleSubtitle("Local Authority Area", job.Area);
		
		weighbridgeBox1.weighbridgeTitleSubtitles.add(item1);
		weighbridgeBox1.weighbridgeTitleSubtitles.add(item2);
		
		weighbridgeBoxes.add(weighbridgeBox1);
		
		
		WeighbridgeBox weighbridgeBox2 = new WeighbridgeBox();
		WeighbridgeTitleSubtitle item3 = new WeighbridgeTitleSubtitle();
		item3.title = "Deliver To";
		// Defaults to empty, so when no tipping site matches, the adapter hides the subtitle and
		// the row shows only "Deliver To".
		item3.subtitle = "";
		
		List <TippingSite> tippingSites = Injection.provideSkipJobStore().getTippingSites();
		if (tippingSites != null)
		{
			// The loop does not stop at a match, so if several sites share the job's DumpID, the
			// last one's name is shown.
			for (TippingSite tippingSite : tippingSites)
			{
				if (tippingSite.DumpID == job.DumpID)
				{
					item3.subtitle = tippingSite.DumpName;
				}
			}
		}
		weighbridgeBox2.weighbridgeTitleSubtitles.add(item3);
		
		weighbridgeBoxes.add(weighbridgeBox2);
		
		WeighbridgeBox weighbridgeBox3 = new WeighbridgeBox();
		WeighbridgeTitleSubtitle item4 = new WeighbridgeTitleSubtitle("Other Details:", "");
		weighbridgeBox3.weighbridgeTitleSubtitles.add(item4);
		
		//get the current vehicle
		VehicleEntity vehicleEntity = Injection.provideDatabaseManager().getCurrentVehicle();
		// Each value here defaults to an empty string when its entity is null, and the box adapter
		// then hides that empty subtitle.
		String vehicleReg = "";
		if (vehicleEntity != null)
		{
			vehicleReg = vehicleEntity.vehicleReg;
		}
		
		WeighbridgeTitleSubtitle item5 = new WeighbridgeTitleSubtitle("Vehicle Reg: ", vehicleReg);
		weighbridgeBox3.weighbridgeTitleSubtitles.add(item5);
		
		// The completion date is shown as stored, with no formatting.
		String dateTime = job.CompletedDate;
		WeighbridgeTitleSubtitle item6 = new WeighbridgeTitleSubtitle("Date/Time of Collection: ", dateTime);
		weighbridgeBox3.weighbridgeTitleSubtitles.add(item6);
		
		DriverEntity driverEntity = Injection.provideDatabaseManager().getDriver();
		String driver = "";
		if (driverEntity != null)
		{
			driver = driverEntity.driverName;
		}
		
		WeighbridgeTitleSubtitle item7 = new WeighbridgeTitleSubtitle("Driver Name: ", driver);
		weighbridgeBox3.weighbridgeTitleSubtitles.add(item7);
		
		CompanyDetailsEntity companyDetailsEntity = Injection.provideDatabaseManager().getCompanyDetails();
		String wasteCollector = "";
		String permitNumber = "";
		if (companyDetailsEntity != null)
		{
			wasteCollector = companyDetailsEntity.companyName;
			permitNumber = companyDetailsEntity.permit;
		}
		
		WeighbridgeTitleSubtitle item8 = new WeighbridgeTitleSubtitle("Waste Collector: ", wasteCollector);
		weighbridgeBox3.weighbridgeTitleSubtitles.add(item8);
		
		WeighbridgeTitleSubtitle item9 = new WeighbridgeTitleSubtitle("Permit Number: ", permitNumber);
		weighbridgeBox3.weighbridgeTitleSubtitles.add(item9);
		
		weighbridgeBoxes.add(weighbridgeBox3);
		
		// The list holds exactly three boxes, in the order they were added, and that is their
		// order on screen.
		WeighbridgeBoxAdapter weighbridgeBoxAdapter = new WeighbridgeBoxAdapter(this, R.layout.weighbridge_box, weighbridgeBoxes);
		weighbridgeBoxList.setAdapter(weighbridgeBoxAdapter);
		
		Button viewLocation = findViewById(R.id.viewLocationButton);
		viewLocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				Intent intent = new Intent(WeighbridgeInfoActivity.this, JobMapActivity.class);
				// Passes JobNumber under the "jobIndex" key, by which JobMapActivity looks the
				// job up.
				intent.putExtra("jobIndex", job.JobNumber);
				startActivity(intent);
			}
		});
	}
}
