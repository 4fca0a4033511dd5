/*
 * Adapts a list of TippingSite objects for a ListView, one text row per site. Each row shows the
 * site's DumpName in black with standard padding. Row ids come from DumpID, and hasStableIds
 * reports them as stable.
 */
package com.ixdarix.Common.Activities.EnterDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdarix.Common.R;
import com.ixdarix.Common.TippingSite;

import java.util.List;

public class TippingSitesArrayAdapter extends ArrayAdapter<TippingSite> {
    Context context;
    List<TippingSite> tippingSites;

    public TippingSitesArrayAdapter(Context context,
                                    List<TippingSite> tippingSites) {
        // The -1 resource id is never used, because getView inflates its own row layout.
        super(context, -1, tippingSites);
        this.context = context;
        this.tippingSites = tippingSites;
    }

    @Override
    public long getItemId(int position) {
        TippingSite tippingSite = getItem(position);
        // The id stays stable only while each DumpID stays with the same site as the list changes.
        return tippingSite.DumpID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call and convertView is ignored, so rows are not
        // recycled.
        View rowView = inflater.inflate(android.R.layout.simple_list_item_1,
                parent, false);
        TextView textView = (TextView) rowView.findViewById(android.R.id.text1);
        textView.setText(getItem(position).DumpName);
        textView.setTextColor(this.context.getResources().getColor(R.color.black));

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.standard_padding);
        rowView.setPadding(padding, padding, padding, padding);

        return rowView;

    }

}
