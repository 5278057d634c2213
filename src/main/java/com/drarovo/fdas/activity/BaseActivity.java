/*
 * Base screen for the app. A subclass overrides getInBackground and loadUI and starts a
 * MyBackgroundTask. getInBackground runs on a worker thread and reports failure by setting error,
 * which the task then shows in place of calling loadUI. The dialog helpers post to the UI thread,
 * so they can be called from either thread.
 */
package com.drarovo.fdas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarovo.fdas.Util.Util;

/**
 * Base of the app's screens: the service's base URL, the network check, the dialogs, and the
 * two halves of a MyBackgroundTask (getInBackground off the UI thread, loadUI on it).
 */
public class BaseActivity extends Activity {

	/**
	 * Filled by getBaseUrl and null until that is called.
	 */
	protected String baseUrl;
	/** Set by getInBackground when it fails; MyBackgroundTask then shows it instead of loadUI. */
	public String error;

	/**
	 * Asks the server setting for the service's base URL ("redirectfailed" when it can't).
	 */
	public String getBaseUrl() {
		// This makes a network request, so call it from getInBackground, not from the UI thread.
		baseUrl = Util.getBaseurl(this).baseUrl;
		return baseUrl;
	}

	public boolean isOnline() {
		return Util.isInternetAvailable(this);
	}

	/**
	 * Does nothing by default, so a screen that doesn't override it goes straight to loadUI unless
	 * error was already set.
	 */
	public void getInBackground(String param) {
	}

	/**
	 * Runs on the UI thread after getInBackground. The task catches and prints anything it throws.
	 */
	public void loadUI() throws Exception {
	}

	/**
	 * Both helpers go through showDialog and differ only in name.
	 */
	public void showErrorDialog(String title, String message, boolean finishActivity) {
		showDialog(title, message, finishActivity);
	}

	public void showSuccessDialog(String title, String message, boolean finishActivity) {
		showDialog(title, message, finishActivity);
	}

	/**
	 * Shows the message over the given activity, with one OK button.
	 */
	public void showLoginDialog(final String title, final String message, final Activity activity) {
		// Unlike showDialog, this builds the dialog on the activity it is given and doesn't check
		// whether that activity is finishing. OK only closes the dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setCancelable(false).setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * May be called from any thread; the dialog is shown on the UI thread. With finishActivity,
	 * OK also closes this screen.
	 */
	private void showDialog(final String title, final String message, final boolean finishActivity) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A screen that is finishing has no window to attach a dialog to, so the message
				// is dropped.
				if (isFinishing()) {
					return;
				}
				new AlertDialog.Builder(BaseActivity.this).setTitle(title).setMessage(message)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (finishActivity) {
									finish();
								}
							}
						}).show();
			}
		});
	}
}
