package com.torvilia.listenbook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple dialogs.
 */
public class UtilDialog {

	/** A confirmation with a title, a message and a positive and a negative button. */
	public static AlertDialog showConfirmDialog(Activity activity, String title, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener, String message) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}
}
