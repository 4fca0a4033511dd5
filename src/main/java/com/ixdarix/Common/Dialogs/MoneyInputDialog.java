/*
 * Shows a plain dialog built from the money input layout under the given title, with no listeners
 * attached here.
 */
package com.ixdarix.Common.Dialogs;

import android.app.Dialog;
import android.content.Context;

import com.ixdarix.Common.R;

public class MoneyInputDialog extends Dialog {
	public MoneyInputDialog(Context context, String title, int currentValue)
    {
          super(context);
          
          setContentView(R.layout.money_input_dialog);
          this.setTitle(title);
    }
}
