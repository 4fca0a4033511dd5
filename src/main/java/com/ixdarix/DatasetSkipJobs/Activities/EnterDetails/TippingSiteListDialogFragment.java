/*
 * Shows the store's tipping sites as a list dialog and hands the tapped site to the hosting
 * activity. onAttach and onCreate both cast the activity to TippingSiteListListener, so a host
 * that does not implement it fails with ClassCastException before the list appears. onCreate loads
 * the list once. onCreateView binds that list to a TippingSitesArrayAdapter, and onItemClick
 * passes the chosen object back and dismisses the dialog.
 */
package com.ixdarix.DatasetSkipJobs.Activities.EnterDetails;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdarix.Common.TippingSite;
import com.ixdarix.DatasetSkipJobs.DI.Injection;
import com.ixdarix.DatasetSkipJobs.R;

import java.util.ArrayList;
import java.util.List;

public class TippingSiteListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The adapter holds TippingSite objects, so the cast holds and the listener receives the
        // same object as in the list.
        TippingSite selected = (TippingSite) adapterView.getItemAtPosition(position);
        callback.onTippingSiteChosen(selected);
        dismiss();
    }

    public interface TippingSiteListListener
    {
        void onTippingSiteChosen (TippingSite site);
    }

    public static TippingSiteListDialogFragment newInstance()
    {
        return new TippingSiteListDialogFragment();
    }

    TippingSiteListListener callback;
    /**
     * Argument key read by getJourneyTypeId.
     */
    public static final String JOURNEY_TYPE_ID = "journeyTypeId";

    int padding = 0;

    List<TippingSite> tippingSites;
    List<String> tippingSiteNames;

    /**
     * Reads the journeyTypeId argument, giving 1 when the key is absent.
     */
    public int getJourneyTypeId()
    {
        return getArguments().getInt(JOURNEY_TYPE_ID, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The activity opens this dialog only after its own copy of this list turned out non-null
        // and non-empty.
        tippingSites = Injection.provideSkipJobStore().getTippingSites();

        tippingSiteNames = new ArrayList<>();

        for (TippingSite site : tippingSites)
        {
            tippingSiteNames.add(site.DumpName);
        }


        try
        {
            // Set again after onAttach; either cast reaches the same activity.
            callback = (TippingSiteListListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Calling Fragment must implement TippingSiteListListener");
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
            callback = (TippingSiteListListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement TippingSiteListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflated without a parent because the dialog supplies its own window.
        View view = inflater.inflate(R.layout.standard_list, null, false);

        ListView listView = (ListView) view.findViewById(R.id.standardListView);

        Resources r = this.getResources();
        padding = r.getDimensionPixelOffset(R.dimen.standard_padding);

        // Rows come from the same list loaded in onCreate, so positions match the objects
        // onItemClick reads back.
        listView.setAdapter(new TippingSitesArrayAdapter(getActivity(), tippingSites));

        listView.setOnItemClickListener(this);

        // Set the title on the dialog's window
        getDialog().getWindow().setTitle("Select tipping site");

        return view;
    }
}
