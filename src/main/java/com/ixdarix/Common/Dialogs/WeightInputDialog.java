/*
 * Lets the user edit a list of bin weights shown in a list view and returns them through
 * OnWeightSetListener. The dialog keeps its own copy of the weights, which starts as a single 0.0
 * entry when none are given, and passes that list to BinWeightAdapter to render the rows. Add
 * appends a 0.0 row and refreshes the adapter. Set copies the adapter's weights into a new list,
 * passes it to the listener and dismisses. Cancel dismisses without calling the listener.
 */
package com.ixdarix.Common.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdarix.Common.Adapters.BinWeightAdapter;
import com.ixdarix.Common.R;

import java.util.ArrayList;
import java.util.List;

public class WeightInputDialog extends Dialog implements View.OnFocusChangeListener
{
	private static final String TAG = "WeightDialog ";
	private OnWeightSetListener onWeightSetListener;
	private BinWeightAdapter binWeightAdapter;
	/**
	 * Copied from the caller's list, so rows added here never change the list the caller passed
	 * in.
	 */
	private ArrayList<Double> weights;

	public WeightInputDialog(final Context context, OnWeightSetListener weightSet, List<Double> currentWeight)
	{
		super(context);

		setContentView(R.layout.weight_list);
		onWeightSetListener = weightSet;
		setTitle("Bin Weights");

		// A null input starts the dialog with one 0.0 row, so there is always a row to edit.
		if(currentWeight == null)
		{
			weights = new ArrayList<Double>();
			weights.add(0.0);
		}
		else
		{
			weights = new ArrayList<Double>(currentWeight);
		}

		ListView listView1 = (ListView) findViewById(android.R.id.list);

		binWeightAdapter = new BinWeightAdapter(context, R.layout.weight_row, weights);
		listView1.setAdapter(binWeightAdapter);

		Button btnAddBin = (Button) findViewById(R.id.btnAdd);
		btnAddBin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weights.add(0.0);
				// Without this call the list view would not show the new row.
				binWeightAdapter.notifyDataSetChanged();
			}
		});

		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// A new list is built for the listener, so adapter weights [12.5, 0.0] arrive
					// as a separate list [12.5, 0.0].
					ArrayList<Double> weight = new ArrayList<Double>();

					for (Double binWeight : binWeightAdapter.weights)
					{
						weight.add(binWeight);
					}
					Log.d(TAG, "Weight: " + weight);
					onWeightSetListener.weightSetEvent(weight);
					WeightInputDialog.this.dismiss();
				} 
				catch (Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				WeightInputDialog.this.dismiss();
			}
		});
	}

	public interface OnWeightSetListener
	{
		void weightSetEvent(List<Double> weights);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(hasFocus)
		{
			if(v instanceof EditText)
			{
				EditText text = (EditText)v;
				text.setText("");
				text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	}
}
