/*
 * Shows each WeighbridgeBox as one list row and fills the row's inner LinearLayout with one
 * inflated title/subtitle view per entry in the box. Count, items and ids come straight from the
 * list passed to the constructor, and the id is the position. Row views are reused when the list
 * passes them back, but their inner rows are rebuilt on every call.
 */
package com.ixdarix.DatasetSkipJobs.Activities.WeighbridgeInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdarix.DatasetSkipJobs.R;

import java.util.List;

public class WeighbridgeBoxAdapter extends ArrayAdapter<WeighbridgeBox>
{
	List <WeighbridgeBox> weighbridgeBoxes;
	public Context context;
	private static final String TAG = "WeighbridgeBoxAdapter";
	private LayoutInflater vi;
	
	public WeighbridgeBoxAdapter (@NonNull Context context, int resource, List <WeighbridgeBox> weighbridgeBoxes)
	{
		super(context, resource, weighbridgeBoxes);
		this.context = context;
		this.weighbridgeBoxes = weighbridgeBoxes;
	}
	
	@Override
	public WeighbridgeBox getItem (int position)
	{
		return weighbridgeBoxes.get(position);
	}
	
	@Override
	public long getItemId (int position)
	{
		return position;
	}
	
	@Override
	public int getCount ()
	{
		return weighbridgeBoxes.size();
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			// The inflater is kept in a field because the loop below uses it to inflate each inner
			// row.
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.weighbridge_box, null);
		}
		
		WeighbridgeBox weighbridgeBox = getItem(position);
		
		List <WeighbridgeTitleSubtitle> weighbridgeTitleSubtitles = weighbridgeBox.weighbridgeTitleSubtitles;
		LinearLayout weighbridgeTitleLinearLayout = (LinearLayout) v.findViewById(R.id.weighbridge_title_subtitle_linear_layout);
		// A recycled row still holds the rows of its previous item
		weighbridgeTitleLinearLayout.removeAllViews();
		for (WeighbridgeTitleSubtitle weighbridgeTitleSubtitle : weighbridgeBox.weighbridgeTitleSubtitles)
		{
			// Each entry gets a freshly inflated view, so a subtitle hidden in one row is never
			// carried over to another.
			LinearLayout weighbridgeTitleSubtitleView = (LinearLayout) vi.inflate(R.layout.weighbridge_title_subtitle, null);
			TextView title = weighbridgeTitleSubtitleView.findViewById(R.id.weighbridgeTitle);
			TextView subtitle = weighbridgeTitleSubtitleView.findViewById(R.id.weighbridgeSubtitle);
			title.setText(weighbridgeTitleSubtitle.title);
			// A null or empty subtitle hides its TextView completely, so a pair like ("Other
			// Details:", "") shows only its title line.
			if (weighbridgeTitleSubtitle.subtitle != null && !weighbridgeTitleSubtitle.subtitle.isEmpty())
			{
				subtitle.setText(weighbridgeTitleSubtitle.subtitle);
			}
			else
			{
				subtitle.setVisibility(View.GONE);
			}
			
			weighbridgeTitleLinearLayout.addView(weighbridgeTitleSubtitleView);
		}
		
		return v;
	}
}
