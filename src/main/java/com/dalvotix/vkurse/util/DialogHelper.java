/*
 * Builds alert dialogs with the platform alert title and a message resource, each closed by a
 * single OK button.
 */
package com.dalvotix.vkurse.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dalvotix.vkurse.R;

public class DialogHelper {

	/**
	 * A null listener makes OK simply dismiss the dialog.
	 */
	public static void showMessage(Context context, int messageResId) {
		createBuilder(context, messageResId)
				.setNegativeButton(android.R.string.ok, null)
				.show();
	}

	public static void showConnectionError(Context context, DialogInterface.OnClickListener onDismiss) {
		showMessageWithListener(context, R.string.connection_error, onDismiss);
	}

	/**
	 * The listener must not be null, because cancelling the dialog calls it directly; a cancel is
	 * reported as BUTTON_NEGATIVE, so OK and cancel look the same to it.
	 */
	public static void showMessageWithListener(Context context, int messageResId, DialogInterface.OnClickListener listener) {
		createBuilder(context, messageResId)
				.setNegativeButton(android.R.string.ok, listener)
				.setOnCancelListener(dialog -> listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE))
				.show();
	}

	private static AlertDialog.Builder createBuilder(Context context, int messageResId) {
		return new AlertDialog.Builder(context)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(messageResId);
	}
}
