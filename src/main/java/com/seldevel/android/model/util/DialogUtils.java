/*
 * Builds, shows and returns alert dialogs from string resource ids or literal text, with one or
 * two buttons and a cancelable flag. Most overloads funnel into prepareDialog, which creates the
 * dialog, hides its title bar and shows it before applying cancelability. The View.OnClickListener
 * overload instead wires its button after showing, so the click can keep the dialog open.
 */
package com.seldevel.android.model.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class DialogUtils {

	/**
	 * Shortcut that leaves the dialog cancelable and gives the single button no listener.
	 */
	public static Dialog showAlertDialog(Context context, int messageId, int buttonText) {
		return showAlertDialog(context, messageId, buttonText, true, null);
	}

	public static Dialog showAlertDialog(Context context, int messageId, int buttonText, DialogInterface.OnClickListener negative) {
		return showAlertDialog(context, messageId, buttonText, true, negative);
	}

	/**
	 * The one button here goes in the negative slot.
	 */
	public static Dialog showAlertDialog(Context context, int messageId, int buttonText, boolean isCancelable, DialogInterface.OnClickListener negative) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(context.getString(messageId));
		alertBuilder.setNegativeButton(context.getString(buttonText), negative);
		return prepareDialog(alertBuilder, isCancelable);
	}
	
	/**
	 * Both buttons share one listener, so it must tell them apart by the which argument
	 * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
	 */
	public static Dialog showAlertDialog(Context context, String message, int posButtonText,int negButtonText, boolean isCancelable,DialogInterface.OnClickListener negative) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(context.getString(posButtonText), negative);
		alertBuilder.setNegativeButton(context.getString(negButtonText), negative);
		return prepareDialog(alertBuilder, isCancelable);
	}

	public static Dialog showAlertDialog(Context context, String message, int buttonText, boolean isCancelable,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(context.getString(buttonText), onClickListener);
		return prepareDialog(alertBuilder, isCancelable);
	}
	
	public static Dialog showAlertDialog(Context context, String title, String message, int posButtonText,int negButtonText, boolean isCancelable,DialogInterface.OnClickListener negative) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(context.getString(posButtonText), negative);
		alertBuilder.setNegativeButton(context.getString(negButtonText), negative);
		return prepareDialog(alertBuilder, isCancelable);
	}
	
	public static void showAlertDialog(Context context, String title, String message, int buttonText, boolean isCancelable,
			 View.OnClickListener posClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(context.getString(buttonText), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// replaced by the button's own click listener once the dialog is shown
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(isCancelable);
		dialog.show();
		// The button exists only after show(); setting its listener directly bypasses the
		// builder's auto-dismiss, so the dialog stays up until posClickListener dismisses it.
		Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		posButton.setOnClickListener(posClickListener);
	}

	private static Dialog prepareDialog(AlertDialog.Builder alertBuilder, boolean isCancelable) {
		Dialog dialog = alertBuilder.create();
		// Must run before show(), since window features cannot be requested once content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.setCancelable(isCancelable);
		return dialog;
	}

	/**
	 * Null dialogs and ones already hidden are skipped, so this can be called from any teardown
	 * path.
	 */
	public static void safeDialogDismiss(Dialog dialog) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
