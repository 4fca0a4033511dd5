/*
 * Shows a dialog that lists the waste types supplied by the host activity and reports the tapped
 * type back to it. The host activity must implement WasteTypeListContract. The onAttach and
 * onCreate methods cast it to that contract, and onCreate loads the list through getWasteTypes.
 * onCreateView then gives the same list to a WasteTypesArrayAdapter. A tap passes the chosen
 * WasteType to onWasteTypeChosen and then dismisses the dialog.
 */
package com.ixdarix.Common.Activities.EnterDetails;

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
import com.ixdarix.Common.WasteType;

import java.util.ArrayList;
import java.util.List;

public class WasteTypeListDialogFragment extends DialogFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Argument key read by getJourneyTypeId; newInstance attaches no arguments bundle.
     */
    public static final String JOURNEY_TYPE_ID = "journeyTypeId";
    List<WasteType> wasteTypes;
    List<String> wasteTypeNames;
    int padding = 0;
    WasteTypeListContract callback;

    public static WasteTypeListDialogFragment newInstance() {
        WasteTypeListDialogFragment frag = new WasteTypeListDialogFragment();

        return frag;
    }

    public interface WasteTypeListContract {
        public void onWasteTypeChosen(WasteType wasteTypeSelected);

        public List<WasteType> getWasteTypes();
    }

    /**
     * Returns 1 when the key is missing, but requires an arguments bundle to exist.
     */
    public int getJourneyTypeId() {
        return this.getArguments().getInt(JOURNEY_TYPE_ID, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.callback = (WasteTypeListContract) getActivity();
        } catch (ClassCastException cce) {
            throw new ClassCastException(
                    "Calling Fragment must implement WasteTypeListContract");
        }

        // The adapter receives this list as is, so the host must supply a non-null list before the
        // view is created.
        wasteTypes = callback.getWasteTypes();

        wasteTypeNames = new ArrayList<>();
        for (WasteType wt : wasteTypes) {
            wasteTypeNames.add(wt.WasteTypeName);
        }
    }

    /**
     * Runs before onCreate, so the callback is already available when onCreate recasts it.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);

        final FragmentActivity act = this.getActivity();

        try {
            this.callback = (WasteTypeListContract) act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString()
                    + " must implement WasteTypeListContract");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.standard_list, null, false);

        final ListView lv = (ListView) view.findViewById(R.id.standardListView);

        padding = getResources().getDimensionPixelOffset(R.dimen.standard_padding);

        WasteTypesArrayAdapter adapter = new WasteTypesArrayAdapter(
                this.getActivity(), wasteTypes);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // getDialog() is non-null only when the fragment is displayed as a dialog.
        getDialog().getWindow().setTitle("Select waste type");
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {

        //Now return the waste type using the adapter
        WasteType wasteType = (WasteType) parent.getItemAtPosition(position);

        callback.onWasteTypeChosen(wasteType);

        // Dismissing after the callback lets the host handle the choice first.
        dismiss();
    }
}
