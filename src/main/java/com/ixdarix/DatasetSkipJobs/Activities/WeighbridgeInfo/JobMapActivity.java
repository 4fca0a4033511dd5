/*
 * Shows one skip job's collection location on a map. onCreate reads the job index from the
 * launching intent, looks the job up through SkipJobManager, starts the MapView and asks for the
 * map asynchronously. onMapReady then centres the camera on the job's latitude and longitude and
 * adds a marker. The job is looked up before getMapAsync is called, so it is already set when the
 * map callback reads its location.
 */
package com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdarix.DatasetSkipJobs.R;
import com.ixdarix.DatasetSkipJobs.SkipJob;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class JobMapActivity extends AppCompatActivity implements OnMapReadyCallback
{
	private int jobNumber;
	public SkipJob job;
	private MapView mMapView;
	private GoogleMap mMap;
	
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
		setContentView(R.layout.job_map);
		setTitle("Collection Location");
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The job lookup falls back to job number 0 when the extra is absent.
		jobNumber = getIntent().getIntExtra("jobIndex", 0);
		
		job = SkipJobManager.getSkipJob(jobNumber);
		
		mMapView = findViewById(R.id.mapView);
		// The MapView needs the activity's lifecycle calls passed on to it, and it gets the saved
		// state here so it can restore its own.
		mMapView.onCreate(savedInstanceState);
		
		mMapView.onResume();
		
		mMapView.getMapAsync(this);
	}
	
	@Override
	protected void onDestroy ()
	{
		// The map view is released with the screen.
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onMapReady (GoogleMap googleMap)
	{
		mMap = googleMap;
		
		double latitude = job.Location.Latitude;
		double longitude = job.Location.Longitude;
		
		LatLng collectionLocation = new LatLng(latitude, longitude);
		mMap.moveCamera(CameraUpdateFactory.newLatLng(collectionLocation));
		
		MarkerOptions marker = new MarkerOptions().position(collectionLocation).title("Lift Location").snippet("");
		// The camera first jumps straight to the location, then animates to zoom level 14 on the
		// same point, so only the zoom change is visible.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(collectionLocation, 14));
		mMap.addMarker(marker);
		
	}
}
