/*
 * Builds one Dialog in the constructor and reuses it for every show and dismiss. The dialog has no
 * title, a transparent background and the small progress layout.
 */
package com.drarovo.fdas.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.drarovo.fdas.activity.R;

/**
 * The small progress dialog shown while a task talks to the service.
 */
public class CustomAsynkLoader {

	private Dialog dialog;

	public CustomAsynkLoader(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.custom_progress_dialog_small);
		// Back and outside touches can't close it, so whoever calls ShowDialog must also call
		// DismissDialog.
		dialog.setCancelable(false);
	}

	public boolean isDialogShowing() {
		return dialog.isShowing();
	}

	public void ShowDialog() {
		dialog.show();
	}

	public void DismissDialog() {
		dialog.dismiss();
	}
}
