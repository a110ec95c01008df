package com.yk.banma.widget;

import android.app.Dialog;
import android.content.Context;

import com.yk.banma.R;

/**
 * Base of the app's own dialogs: the DialogStyles theme, no title bar.
 */
public class BaseStyleDialog extends Dialog {

	public BaseStyleDialog(Context context) {
		super(context, R.style.DialogStyles);
	}
}
