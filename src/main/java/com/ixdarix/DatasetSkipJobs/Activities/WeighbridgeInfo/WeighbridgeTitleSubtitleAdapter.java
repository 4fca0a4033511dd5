/*
 * Lists WeighbridgeTitleSubtitle entries one per row. It inflates the title/subtitle layout when
 * no recycled view is given and fills both text views from the entry. Count, items and ids come
 * straight from the list passed in, and the id is the position. Unlike WeighbridgeBoxAdapter, it
 * sets an empty or null subtitle as the text instead of hiding the view.
 */
package com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdarix.DatasetSkipJobs.R;

import java.util.List;

public class WeighbridgeTitleSubtitleAdapter extends ArrayAdapter<WeighbridgeTitleSubtitle>
{
	List <WeighbridgeTitleSubtitle> weighbridgeTitleSubtitles;
	private int resource;
	private LayoutInflater vi;
	private static final String TAG = "WeighbridgeTitleSubtitleAdapter";
	
	public WeighbridgeTitleSubtitleAdapter (@NonNull Context context, int resource, List <WeighbridgeTitleSubtitle> weighbridgeTitleSubtitles)
	{
		super(context, resource, weighbridgeTitleSubtitles);
		this.weighbridgeTitleSubtitles = weighbridgeTitleSubtitles;
	}
	
	@Override
	public int getCount ()
	{
		return weighbridgeTitleSubtitles.size();
	}
	
	@Override
	public WeighbridgeTitleSubtitle getItem (int position)
	{
		return weighbridgeTitleSubtitles.get(position);
	}
	
	@Override
	public long getItemId (int position)
	{
		return position;
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.weighbridge_title_subtitle, null);
		}
		
		WeighbridgeTitleSubtitle weighbridgeTitleSubtitle = getItem(position);
		
		TextView title = (TextView) v.findViewById(R.id.weighbridgeTitle);
		TextView subtitle = (TextView) v.findViewById(R.id.weighbridgeSubtitle);
		title.setText(weighbridgeTitleSubtitle.title);
		// Both texts are set on every call, so a recycled row keeps nothing from its previous
		// entry.
		subtitle.setText(weighbridgeTitleSubtitle.subtitle);

		return v;
	}
}
