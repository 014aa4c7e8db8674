/*
 * Runs a TaskRunner's run() on the AsyncTask background thread, then its afterRun() on the main
 * thread, optionally behind a progress dialog the user cannot cancel. The dialog is shown in
 * onPreExecute and dismissed only after afterRun returns.
 */
package com.rallario.zy.easynote.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressAsyncTask extends AsyncTask<Void, Void, Void> {

	private ProgressDialog mProgressDialog;
	private TaskRunner mRunner;
	private boolean mShowProgress;

	public ProgressAsyncTask(Context context, TaskRunner runner) {
		mRunner = runner;
		mProgressDialog = new ProgressDialog(context);
		mShowProgress = true;
	}

	/**
	 * With showProgress false, no dialog is created and mProgressDialog stays null; every use of
	 * it is guarded by mShowProgress.
	 */
	public ProgressAsyncTask(Context context, TaskRunner runner,
			boolean showProgress) {
		mRunner = runner;
		mShowProgress = showProgress;
		if (mShowProgress)
			mProgressDialog = new ProgressDialog(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		mRunner.run();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// afterRun runs before the dismiss, so the dialog stays visible while it works.
		mRunner.afterRun();
		if (mShowProgress)
			mProgressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		if (mShowProgress) {
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

}
