/*
 * Shows a dialog holding a number picker limited to 0 to 300 and reports the chosen value through
 * OnNumberSetListener. The picker's getCurrent, setCurrent and setRange methods are looked up on
 * the view's runtime class and kept in fields, so the Set button can read the value later. Set
 * passes the value to the listener, hides the soft keyboard and then dismisses. Cancel only
 * dismisses. If any setup step throws, the exception is logged and the remaining steps are
 * skipped, so buttons wired after the failing step get no listener.
 */
package com.ixdarix.Common.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.ixdarix.Common.R;

import java.lang.reflect.Method;

public class NumberPickerDialog extends Dialog
{
	private static final String TAG = "NumberPickerDialog";
	private OnNumberSetListener onNumberSetListener;
	/**
	 * Held as a plain Object, so every call on the picker goes through the reflected methods
	 * below.
	 */
	private Object numPicker;
	private Method getCurrent;
	private Method setCurrent;
	private Method setRange;
	private Context numberPickerContext;

    public NumberPickerDialog(Context context, OnNumberSetListener numberSet, String title, int currentValue)
    {
          super(context);
          numberPickerContext = context;
          
          setContentView(R.layout.number_picker_dialog);
          onNumberSetListener = numberSet;
          this.setTitle(title);
          
          try
          {
        	  numPicker = findViewById(R.id.numPicker);
        	  // Picker methods are looked up by reflection
        	  getCurrent = numPicker.getClass().getMethod("getCurrent");
        	  setCurrent = numPicker.getClass().getMethod("setCurrent", Integer.TYPE);
        	  setRange = numPicker.getClass().getMethod("setRange", Integer.TYPE, Integer.TYPE);
        	  
        	  // The range is set before the current value, so currentValue is applied within the 0
        	  // to 300 bounds.
        	  setRange.invoke(numPicker, 0, 300);
        	  setCurrent.invoke(numPicker, currentValue);
        	  
        	  Button btnSetNumber = (Button)findViewById(R.id.btnSetNumber);
        	  btnSetNumber.setOnClickListener(new View.OnClickListener()
        	  {
				public void onClick(View v)
				{
					try 
					{
						// An exception thrown by the reflected call, by the unboxing or by the
						// listener is caught below and skips dismiss, so the dialog stays open.
						int value = (Integer) getCurrent.invoke(numPicker);
						onNumberSetListener.numberSetEvent(value);
						// The keyboard is hidden before dismiss while the window still has its
						// token.
						clearKeyBoard();
						NumberPickerDialog.this.dismiss();
					} 
					catch (Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
				}
			});
			
        	Button btnCancel = (Button)findViewById(R.id.btnCancel);
        	btnCancel.setOnClickListener(new View.OnClickListener()
        	{
				public void onClick(View v)
				{
					NumberPickerDialog.this.dismiss();
				}
			});
          }
          catch(Exception ex)
          {
        	  Log.e(TAG, ex.getMessage(), ex);
          }
    }
	  
	private void clearKeyBoard()
	{
		// Uses the context given to the constructor to get the input method service.
		InputMethodManager imm = (InputMethodManager) numberPickerContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window's own token, which is there even when no view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	public interface OnNumberSetListener
	{
		void numberSetEvent(int newNumber);
	}
}
