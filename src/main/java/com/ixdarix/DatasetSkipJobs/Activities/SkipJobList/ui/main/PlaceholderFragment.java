/*
 * A tab page that shows "Section " followed by the number given to newInstance. The number travels
 * in the arguments bundle, which the fragment manager restores when it recreates the fragment.
 * Create pages through newInstance, not the bare constructor, or getArguments is null.
 */
package com.ixdarix.DatasetSkipJobs.Activities.SkipJobList.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A page of the tabbed list that shows its section number.
 */
public class PlaceholderFragment extends Fragment
{
	private static final String ARG_SECTION_NUMBER = "section_number";

	public static PlaceholderFragment newInstance (int index)
	{
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_SECTION_NUMBER, index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TextView textView = new TextView(getContext());
		textView.setText("Section " + getArguments().getInt(ARG_SECTION_NUMBER));
		return textView;
	}
}
