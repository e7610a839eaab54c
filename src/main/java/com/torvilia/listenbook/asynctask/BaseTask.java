package com.torvilia.listenbook.asynctask;

import android.os.AsyncTask;

import org.json.JSONException;

/**
 * Base of the tasks that do their own request in doInBackground and hand the answer to parseJson.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

	public abstract void parseJson(String jsonStr) throws JSONException;
}
