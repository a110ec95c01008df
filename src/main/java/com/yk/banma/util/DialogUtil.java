package com.yk.banma.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yk.banma.R;

/**
 * Builds the app's dialogs. None of them is shown here; callers call show().
 */
public class DialogUtil {

	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.DialogStyles);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * A message with one button; the listener gets the button click.
	 */
	public static Dialog getAlertDialog(Context context, String msg, String okText,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(okText, listener).create();
	}

	/**
	 * Title, message, a confirm button that calls listener and a cancel button that only closes
	 * the dialog. An empty title leaves the title row out.
	 */
	public static Dialog getAlertDialog(Context context, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(okText, listener)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	/**
	 * A centered dialog showing view, 90% of the screen wide.
	 */
	public static Dialog getLargeDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (DeviceUtil.getScreenWidth(context) * 0.9f);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 * A full-width dialog showing view, placed by gravity (e.g. Gravity.BOTTOM).
	 */
	public static Dialog getBottomDialog(Context context, View view, int gravity, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return dialog;
	}
}
