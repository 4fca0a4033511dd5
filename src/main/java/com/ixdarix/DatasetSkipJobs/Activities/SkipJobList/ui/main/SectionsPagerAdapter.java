package com.ixdarix.DatasetSkipJobs.Activities.SkipJobList.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdarix.DatasetSkipJobs.R;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter
{
	
	/**
	 * One title per page; its length must stay in step with getCount, or getPageTitle goes out of
	 * bounds.
	 */
	@StringRes
	private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
	private final Context mContext;
	
	public SectionsPagerAdapter (Context context, FragmentManager fm)
	{
		super(fm);
		mContext = context;
	}
	
	/**
	 * Pages are numbered from 1, so position 0 gives section 1.
	 */
	@Override
	public Fragment getItem (int position)
	{
		// getItem is called to instantiate the fragment for the given page.
		return PlaceholderFragment.newInstance(position + 1);
	}
	
	@Nullable
	@Override
	public CharSequence getPageTitle (int position)
	{
		return mContext.getResources().getString(TAB_TITLES[position]);
	}
	
	@Override
	public int getCount ()
	{
		// Show 2 total pages.
		return 2;
	}
}
