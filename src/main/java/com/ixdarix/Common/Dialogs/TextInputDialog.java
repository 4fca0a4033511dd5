/*
 * Shows a dialog with one text field filled in with the given text. Set passes the field's current
 * contents to OnTextSetListener and then dismisses, and Cancel only dismisses. If any setup step
 * throws, the exception is logged and the button wiring after that step is skipped.
 */
package com.ixdarix.Common.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarix.Common.R;

public class TextInputDialog extends Dialog
{
	private static final String TAG = "TextInputDialog";
	private OnTextSetListener onTextSetListener;
	private EditText editTxtText;
	
    public TextInputDialog(Context context, OnTextSetListener textSet, String title, String text)
    {
          super(context);
          
          setContentView(R.layout.text_input_dialog);
          onTextSetListener = textSet;
          this.setTitle(title);
          
          try
          {
        	  editTxtText = (EditText)findViewById(R.id.editTxtText);
        	  editTxtText.setText(text);
        	
        	  Button btnSet = (Button)findViewById(R.id.btnSet);
        	  btnSet.setOnClickListener(new View.OnClickListener()
        	  {
				public void onClick(View v)
				{
					try 
					{
						// The text is read when Set is clicked, so the user's edits are included,
						// and an empty field sends an empty string.
						String value = editTxtText.getText().toString();
						onTextSetListener.textSetEvent(value);
						// Dismiss runs only after the listener returns. If the listener throws,
						// the error is logged and the dialog stays open.
						TextInputDialog.this.dismiss();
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
					TextInputDialog.this.dismiss();
				}
			});
          }
          catch(Exception ex)
          {
        	  Log.e(TAG, ex.getMessage(), ex);
          }
    }
	  
	public interface OnTextSetListener
	{
		void textSetEvent(String newText);
	}
}
