/*
 * Array adapter that draws each tipping site as one black text row with the site's name and
 * reports its DumpID as the row ID.
 */
package com.ixdarix.DatasetSkipJobs.Activities.EnterDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdarix.Common.TippingSite;
import com.ixdarix.DatasetSkipJobs.R;

import java.util.List;

public class TippingSitesArrayAdapter extends ArrayAdapter<TippingSite>
{
    Context context;

    List<TippingSite> tippingSites;

    public TippingSitesArrayAdapter(Context context, List<TippingSite> sites)
    {
        // The resource ID passed up is -1 because getView below builds every row itself.
        super(context, -1, sites);

        this.context = context;
        this.tippingSites = sites;
    }


    /**
     * Row IDs are DumpID values, so a site keeps its ID when the list is reordered; two sites with
     * the same DumpID would share one ID.
     */
    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public long getItemId(int position)
    {
        TippingSite site = getItem(position);
        return site.DumpID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new simple_list_item_1 row and fills its single text view.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate the row view
        View row = inflater.inflate(android.R.layout.simple_list_item_1,
                parent,
                false);

        TextView listRowText = (TextView) row.findViewById(android.R.id.text1);

        TippingSite site = getItem(position);
        listRowText.setText(site.DumpName);
        listRowText.setTextColor(context.getResources().getColor(R.color.black));

        // The same pixel padding from standard_padding is applied on all four sides.
        int p = context.getResources().getDimensionPixelOffset(R.dimen.standard_padding);
        row.setPadding(p,p,p,p);

        return row;
    }
}
