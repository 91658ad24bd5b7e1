/*
 * Static shortcuts that build and show AlertDialogs for messages, yes/no prompts, non-cancelable
 * info and error notices, and a code line that can be copied. Each call creates a fresh builder
 * through getDialogBuilder and shows the dialog at once, either through the private showDialog or
 * a direct show call.
 */
package br.com.welronor.agendatellme.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import br.com.welronor.agendatellme.R;

public class DialogBuilder {
	/**
	 * No buttons are added, so closing relies on the dialog's default cancel behaviour.
	 */
	public static void showDialog(Context context, String title, String message) {
		showDialog(getDialogBuilder(context), title, message);
	}
	
	/**
	 * The buttons use the platform yes and no strings, so their text follows the device language
	 * rather than app resources.
	 */
	public static void showDialog(Context context, String title, String message, OnClickListener yesListener, OnClickListener noListener) {
		Builder dialogBuilder = getDialogBuilder(context);
		
		dialogBuilder.setPositiveButton(android.R.string.yes, yesListener);
		dialogBuilder.setNegativeButton(android.R.string.no, noListener);
		
		showDialog(dialogBuilder, title, message);
	}
	
	private static Builder getDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}
	
	private static void showDialog(Builder dialogBuilder, String title, String message) {
		dialogBuilder.setMessage(message).setTitle(title).show();
	}
	
	public static void showInfoDialog(Context context, String title, String message) {
		Builder dialogBuilder = getDialogBuilder(context);
		
		// Not cancelable, so the OK button is the only way to close it.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("OK", new DismissDialogClickListener());
		
		showDialog(dialogBuilder, title, message);
	}
	
	public static void showErrorDialog(Context context, String message) {
		showErrorDialog(context, context.getString(R.string.error_dialog_title), message);
	}
	
	/**
	 * Same non-cancelable OK pattern as the info dialog, with an error icon added; the
	 * two-argument overload takes the title from R.string.error_dialog_title.
	 */
	public static void showErrorDialog(Context context, String title, String message) {
		getDialogBuilder(context)
				.setIcon(R.drawable.ic_error)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DismissDialogClickListener())
				.show();
	}
	
	/**
	 * The neutral button puts the code line on the clipboard as plain text and confirms with a
	 * long toast; the toast is shown whether or not a clipboard service was returned.
	 */
	public static void showCodeLineDialog(final Activity activity, final String codeLine) {
		getDialogBuilder(activity).setCancelable(false)
		.setNeutralButton(activity.getString(R.string.financial_copy_code), new OnClickListener() {
			@TargetApi(11)
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", codeLine);
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
				}
				Toast.makeText(activity, activity.getString(R.string.financial_code_copied), Toast.LENGTH_LONG).show();
			}
		}).setPositiveButton("Fechar", new DismissDialogClickListener())
		.setTitle(activity.getString(R.string.codeline_label)).setMessage(codeLine).show();
		
	}
}
