/*
 * Builds an alert dialog with a title, a message and one OK button. The button's listener does
 * nothing, so pressing it only closes the dialog.
 */
package com.ixdarix.Common.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InformationDialog extends AlertDialog
{
	/**
	 * The two-argument form always uses "Error" as the title.
	 */
	public InformationDialog(Context context, String message)
	{
		this(context, "Error", message);
	}

	public InformationDialog(Context context, String title, String message)
	{
		super(context);
		setTitle(title);
		setMessage(message);
		setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				return;
			}
		});
	}

}
