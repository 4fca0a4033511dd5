/*
 * Shows a dialog listing vehicles from the hosting activity, which must implement
 * VehicleListContract; tapping a row returns that Vehicle through onVehicleChosen and closes the
 * dialog. onAttach runs first, casting the activity to the contract and loading the list; onCreate
 * retries the load if it is still null. When there is no list, onCreate and onCreateView each
 * report a null choice and dismiss. Rows are drawn by VehiclesArrayAdapter in black text.
 */
package com.ixdarix.Common.Vehicles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdarix.Common.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    public static final String JOURNEY_TYPE_ID = "journeyTypeId";

    VehicleListContract callback;
    List<Vehicle> vehicles;
    List<String> vehicleNames;
    int padding = 0;

    public interface VehicleListContract {
        void onVehicleChosen(Vehicle vehicle);
        List<Vehicle> getVehicles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are Vehicle objects, so the cast returns the tapped Vehicle.
        Vehicle vehicle = (Vehicle) parent.getItemAtPosition(position);
        callback.onVehicleChosen(vehicle);
        // Dismissed after the callback, so the activity already holds the choice when the dialog
        // closes.
        dismiss();
    }


    public static VehicleListDialogFragment newInstance() {
        VehicleListDialogFragment fragment = new VehicleListDialogFragment();
        return fragment;
    }

    /**
     * Defaults to 1 when the arguments lack JOURNEY_TYPE_ID.
     */
    public int getJourneyTypeId() {
        return getArguments().getInt(JOURNEY_TYPE_ID, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vehicleNames = new ArrayList<>();

        // onAttach has normally loaded the list already, so this query only runs if that returned
        // null.
        if (vehicles == null) {
            vehicles = ((VehicleListContract) getActivity()).getVehicles();
        }

        // Nothing to choose from: report no vehicle and close
        if (vehicles == null) {
            // callback was set in onAttach, which runs before onCreate.
            callback.onVehicleChosen(null);
            dismiss();
            return;
        }

        for (Vehicle vehicle : vehicles) {
            vehicleNames.add(vehicle.VehicleReg);
        }

        try {
            // Assigns the same activity again; a host that fails the cast has already thrown in
            // onAttach.
            callback = (VehicleListContract) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement VehicleListContract");
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        FragmentActivity activity = getActivity();
        try {
            callback = (VehicleListContract) activity;
            // The list object is passed straight to the adapter, so filtering in the adapter
            // changes the contents of this list.
            vehicles = callback.getVehicles();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VehicleListContract");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.standard_list, null, false);
        // Covers the case where onCreate dismissed for lack of vehicles but view creation still
        // goes ahead.
        if (vehicles == null) {
            callback.onVehicleChosen(null);
            dismiss();
            return view;
        }
        ListView lv = (ListView) view.findViewById(R.id.standardListView);
        padding = getResources().getDimensionPixelOffset(R.dimen.standard_padding);

        // Passing false selects black row text.
        VehiclesArrayAdapter adapter = new VehiclesArrayAdapter(getActivity(), vehicles, false);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        getDialog().getWindow().setTitle("Select vehicle");

        return view;
    }
}
