/*
 * Keeps a strong reference to the activity for the whole run. After the background step, error is
 * read and then cleared, so one failure gives one dialog and the next run starts clean.
 */
package com.drarovo.fdas.activity;

import android.os.AsyncTask;

/**
 * Runs the activity's getInBackground off the UI thread, then its loadUI on it; when
 * getInBackground left an error, that is shown instead.
 */
public class MyBackgroundTask extends AsyncTask<String, Void, Void> {

	private BaseActivity activity;

	public MyBackgroundTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Only the first argument is used, so execute must be given at least one string.
		activity.getInBackground(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (activity.error != null) {
			activity.showErrorDialog("Alert", activity.error, false);
			activity.error = null;
			return;
		}
		try {
			activity.loadUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
