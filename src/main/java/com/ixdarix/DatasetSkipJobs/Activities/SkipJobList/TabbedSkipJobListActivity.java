/*
 * Shows the skip job list as a tabbed screen: it inflates the layout, builds a
 * SectionsPagerAdapter on the support fragment manager, and attaches it to the ViewPager. It then
 * links the TabLayout to the pager, so the tabs take their titles from the adapter's page titles.
 */
package com.ixdarix.DatasetSkipJobs.Activities.SkipJobList;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdarix.DatasetSkipJobs.Activities.SkipJobList.ui.main.SectionsPagerAdapter;
import com.ixdarix.DatasetSkipJobs.R;
import com.google.android.material.tabs.TabLayout;

public class TabbedSkipJobListActivity extends AppCompatActivity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbed_skip_job_list);
		SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
		ViewPager viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(sectionsPagerAdapter);
		TabLayout tabs = findViewById(R.id.tabs);
		tabs.setupWithViewPager(viewPager);
	}
}
