/*
 * Shows a list of Double weights as editable rows, each with a text field and a remove button.
 * Edits are written straight back into the weights list the adapter was given. Rows are recycled
 * through a ViewHolder that keeps one EditTextWatcher per row, and getView re-targets that watcher
 * to the row's current position. Removing a row deletes its list element and redraws the list.
 */
package com.ixdarix.Common.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarix.Common.R;

import java.util.List;

public class BinWeightAdapter extends ArrayAdapter<Double> implements
		View.OnFocusChangeListener {

	public List<Double> weights;
	public Context context;

	public BinWeightAdapter(Context context, int textViewResourceId,
			List<Double> weights) {
		super(context, textViewResourceId, weights);

		this.context = context;
		this.weights = weights;
	}

	/**
	 * The count follows weights.size(), so a removal shrinks the list after notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return weights.size();
	}

	@Override
	public Double getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Clearing the field fires the watcher with empty text, which it skips, so the stored
		// weight stays unchanged until a number is typed.
		if (hasFocus) {
			if (v instanceof EditText) {
				EditText txt = (EditText) v;
				txt.setText("");
				txt.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
		}
	}

	/**
	 * Stored as the row's tag so a recycled row reuses its views and watcher instead of looking
	 * them up again.
	 */
	private static class ViewHolder {
		EditText editTxtWeight;
		Button btnRemove;
		EditTextWatcher watcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.weight_row, null);

			holder.editTxtWeight = (EditText) convertView
					.findViewById(R.id.editTxtWeight);
			holder.editTxtWeight.setOnFocusChangeListener(this);

			// The soft keyboard is toggled once for each newly inflated row, not for recycled
			// ones.
			InputMethodManager imm = (InputMethodManager) context
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);

			holder.watcher = new EditTextWatcher();
			holder.editTxtWeight.addTextChangedListener(holder.watcher);
			holder.btnRemove = (Button) convertView.findViewById(R.id.btnRemove);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The target must be set before setText, because setText triggers afterTextChanged. A
		// recycled row with a stale target would otherwise write this value into its previous
		// position.
		holder.watcher.setTarget(position);
		holder.editTxtWeight.setId(position);
		holder.editTxtWeight.setText(weights.get(position).toString());

		// The click handler reads this id back as the index to remove. Tapping the third row's
		// button gives id 2, and remove(2) takes the int overload, deleting by index, not by
		// value.
		holder.btnRemove.setId(position);
		holder.btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int weightToRemoveIndex = v.getId();
				weights.remove(weightToRemoveIndex);// Remove it from list
				notifyDataSetChanged();// Update screen on list change
			}

		});

		return convertView;
	}

	/**
	 * Writes typed text into weights at the row position set by setTarget.
	 */
	private class EditTextWatcher implements TextWatcher {

		private int target;

		public void setTarget(int target) {
			this.target = target;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("Weight", "Weight: " + s.toString());
			Log.d("Target", "Target: " + target);
			Log.d("text", s.toString());

         String txt = s.toString();

			double new_value = 0.0D;
			// Empty or blank text and a lone "." are skipped because they are not numbers. Text
			// like "2." still parses to 2.0 and is stored.
			if (txt != null && txt.trim().length() > 0 && !txt.equals(".")) {
				new_value = Double.parseDouble(txt);
				weights.set(target, new_value);
			}
		}
	}

}
