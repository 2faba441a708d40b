package com.norvolio.wapplugin.tasks;

import android.os.AsyncTask;

/**
 * Base of the plug-in's background tasks: doInBackground runs off the main thread, onPreExecute
 * and onPostExecute on it.
 */
public abstract class AeWapAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
}
