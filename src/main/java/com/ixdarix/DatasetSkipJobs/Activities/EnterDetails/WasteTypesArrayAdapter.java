/*
 * Array adapter that draws each waste type as one black text row with the type's name and reports
 * its WasteTypeID as the row ID.
 */
package com.ixdarix.DatasetSkipJobs.Activities.EnterDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdarix.Common.WasteType;
import com.ixdarix.DatasetSkipJobs.R;

import java.util.List;

public class WasteTypesArrayAdapter extends ArrayAdapter<WasteType>
{
    Context context;

    List<WasteType> wasteTypes;

    public WasteTypesArrayAdapter(Context context, List<WasteType> wasteTypes)
    {
        // The resource ID passed up is -1 because getView below builds every row itself.
        super(context, -1, wasteTypes);

        this.context = context;
        this.wasteTypes = wasteTypes;
    }


    /**
     * Row IDs are WasteTypeID values, so a type keeps its ID when the list is reordered; duplicate
     * IDs would collide.
     */
    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public long getItemId(int position)
    {
        WasteType wasteType = getItem(position);
        return wasteType.WasteTypeID;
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

        WasteType wasteType = getItem(position);
        listRowText.setTextColor(context.getResources().getColor(R.color.black));
        listRowText.setText(wasteType.WasteTypeName);

        // The same pixel padding from standard_padding is applied on all four sides.
        int p = context.getResources().getDimensionPixelOffset(R.dimen.standard_padding);
        row.setPadding(p,p,p,p);

        return row;
    }
}
