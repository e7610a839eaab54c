/*
 * Sends one event name through BookImp's IntegrationEvent call in the background and reports the
 * resulting integration value. doInBackground returns the reply text or the caught
 * HttpUtilException. onPostExecute sends exceptions to responseFailure and text to parseJson. On
 * SUCCEED, parseJson passes the long integration field to responseSuccess; otherwise it fails with
 * the result string as the message.
 */
package com.torvilia.listenbook.asynctask;

import android.content.Context;

import com.torvilia.listenbook.business.BookImp;
import com.torvilia.listenbook.business.IBook;

import i88.utility.http.HttpUtilException;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationEventTask extends BaseTask {

    private OnRequestResponse<Long> requestResponse;
    private Context mContext;

    public IntegrationEventTask(Context pContext) {
        mContext = pContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        String event = (String) params[0];

        IBook book = new BookImp(mContext, true);
        Object result = null;
        try {
            result = book.IntegrationEvent(event);
        } catch (HttpUtilException e) {
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // parseJson calls requestResponse without a null check, so it must only be reached inside
        // this listener check.
        if (requestResponse != null) {
            if (result instanceof Exception) {
                requestResponse.responseFailure((Exception) result);
            } else {
                try {
                    parseJson((String) result);
                } catch (JSONException e) {
                    requestResponse.responseFailure(e);
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }

    public void setRequestResponse(OnRequestResponse<Long> pRequestResponse) {
        requestResponse = pRequestResponse;
    }

    @Override
    public void parseJson(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);
        if (jsonObj.getString("result").equals("SUCCEED")) {
            // getLong throws JSONException if integration is missing, and onPostExecute then
            // reports it as a failure.
            requestResponse.responseSuccess(jsonObj.getLong("integration"));
        } else {
            requestResponse.responseFailure(new Exception(jsonObj.getString("result")));
        }
    }

}
