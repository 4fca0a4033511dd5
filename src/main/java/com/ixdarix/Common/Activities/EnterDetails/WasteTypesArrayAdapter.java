/*
 * Adapts a list of WasteType objects for a ListView, one text row per type. Each row shows
 * WasteTypeName in black with standard padding. Row ids come from WasteTypeID and are reported as
 * stable.
 */
package com.ixdarix.Common.Activities.EnterDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdarix.Common.R;
import com.ixdarix.Common.WasteType;

import java.util.List;

public class WasteTypesArrayAdapter extends ArrayAdapter<WasteType> {
    Context context;
    List<WasteType> wasteTypes;

    public WasteTypesArrayAdapter(Context context,
                                  List<WasteType> wasteTypes) {
        // The -1 resource id goes unused because getView inflates android's simple_list_item_1
        // itself.
        super(context, -1, wasteTypes);
        this.context = context;
        this.wasteTypes = wasteTypes;
    }

    @Override
    public long getItemId(int position) {
        WasteType wt = getItem(position);
        // Stable ids hold only while each WasteTypeID stays attached to the same entry.
        return wt.WasteTypeID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new row on every call, ignoring convertView.
        View rowView = inflater.inflate(android.R.layout.simple_list_item_1,
                parent, false);
        TextView textView = (TextView) rowView.findViewById(android.R.id.text1);
        textView.setTextColor(this.context.getResources().getColor(R.color.black));
        textView.setText(getItem(position).WasteTypeName);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.standard_padding);
        rowView.setPadding(padding, padding, padding, padding);

        return rowView;

    }

}
