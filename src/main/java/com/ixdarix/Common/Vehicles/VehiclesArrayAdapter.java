/*
 * Adapts a list of Vehicle objects to a ListView, showing each registration as one padded text row
 * and filtering rows by a case-insensitive substring of the registration. The displayed list is
 * the same object the caller passed in, while vehiclesFull keeps a copy that each filter run
 * searches. The filter runs getFilteredVehicleList off the UI thread, then publishResults replaces
 * the displayed list's contents and refreshes the view.
 */
package com.ixdarix.Common.Vehicles;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixdarix.Common.R;

import java.util.ArrayList;
import java.util.List;

public class VehiclesArrayAdapter extends ArrayAdapter<Vehicle> implements Filterable {

    /**
     * The same list object held by ArrayAdapter, so clearing and refilling it changes both the
     * rows shown and the caller's list.
     */
    private List<Vehicle> vehicles;
    Context context;
    boolean white;
    /**
     * Snapshot taken at construction and replaced only by setData; filtering always searches this
     * list, never the displayed one.
     */
    private final List<Vehicle> vehiclesFull;

    @Override
    public Vehicle getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Filter getFilter() {
        return vehicleFilter;
    }

    public Filter vehicleFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Vehicle> filteredList = getFilteredVehicleList(constraint);
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            vehicles.clear();
            vehicles.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    public VehiclesArrayAdapter(Context context, List<Vehicle> objects, boolean white) {
        // The resource id -1 is never used because getView inflates its own row layout.
        super(context, -1, objects);

        this.context = context;
        this.white = white;
        this.vehicles = objects;
        vehiclesFull = new ArrayList<>(objects);
    }

    @Override
    public long getItemId(int position) {
        // Uses DatasetTruckID as the row ID, which hasStableIds declares stable across data
        // changes.
        return getItem(position).DatasetTruckID;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView textView = (TextView) rowView.findViewById(android.R.id.text1);
        // white is chosen per adapter: true gives white text, false black.
        if (white) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        textView.setText(getItem(position).VehicleReg);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.standard_padding);
        rowView.setPadding(padding, padding, padding, padding);

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Only the search snapshot changes; the rows shown update once the next filter run copies
     * results into the displayed list.
     */
    public void setData(List<Vehicle> updatedVehicles) {
        vehiclesFull.clear();
        vehiclesFull.addAll(updatedVehicles);
        notifyDataSetChanged();
    }

    public List<Vehicle> getFilteredVehicleList(CharSequence filterText) {
        List<Vehicle> filteredList = new ArrayList<>();

        // A null or empty filter returns every vehicle from the snapshot.
        if (filterText == null || filterText.length() == 0) {
            filteredList.addAll(vehiclesFull);
        } else {
            // Lowercasing both sides makes "ab12" match "AB12 CDE"; trimming means a filter of
            // only spaces becomes "", which every registration contains.
            String filterPattern = filterText.toString().toLowerCase().trim();

            for (Vehicle vehicle : vehiclesFull) {
                if (vehicle.VehicleReg.toLowerCase().contains(filterPattern)) {
                    filteredList.add(vehicle);
                }
            }
        }

        return filteredList;
    }

}
