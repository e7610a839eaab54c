package com.torvilia.listenbook.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ErrorInfo;

import org.json.JSONException;

/**
 * Base of the tasks that do their own request in doInBackground and hand the answer to parseJson.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

	public abstract void parseJson(String jsonStr) throws JSONException;

	/** Reads the "error" object of a failed answer. */
	protected ErrorInfo getErrorInfo(String errorJson) {
		return new Gson().fromJson(errorJson, ErrorInfo.class);
	}
}
