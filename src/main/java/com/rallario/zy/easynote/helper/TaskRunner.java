/*
 * Work unit for ProgressAsyncTask: run() does the background step, and afterRun() is an optional
 * follow-up hook that does nothing by default.
 */
package com.rallario.zy.easynote.helper;

public abstract class TaskRunner {

	public abstract void run();

	public void afterRun() {

	}
}
