/*
 * Changes the nickname through BookImp in the background while a progress dialog is shown.
 * onPreExecute opens the dialog only when the context is a live Activity. onPostExecute closes the
 * dialog first, then sends exceptions to responseFailure and the reply text to parseJson. On
 * SUCCEED the listener gets an empty string; otherwise the error object is shown as a toast
 * through UtilErrorCode and passed back as the failure message.
 */
package com.torvilia.listenbook.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.business.BookImp;
import com.torvilia.listenbook.business.IBook;
import com.torvilia.listenbook.model.ErrorInfo;
import com.torvilia.listenbook.model.ModelSubscriber;
import com.torvilia.listenbook.util.UtilErrorCode;

import i88.utility.http.HttpUtilException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickNameTask extends BaseTask {

    private OnRequestResponse<String> requestResponse;
    private ProgressDialog mProgressDialog;
    private Context mContext;

    public ModifyNickNameTask(Context pContext) {
        mContext = pContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog(R.string.str_request_waiting, null);
    }

    public void showProgressDialog(int pMessageResID, DialogInterface.OnCancelListener pListener) {
        // A non-Activity context skips the dialog, because a dialog needs an activity window.
        // mProgressDialog then stays null and dismissProgressDialog does nothing.
        if (mContext == null ||!(mContext instanceof Activity)) return;
        Activity activity = (Activity) mContext;
        if (activity == null || activity.isFinishing()) return;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getText(pMessageResID));
        mProgressDialog.setOnCancelListener(pListener);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so that a second dismiss call does nothing.
            mProgressDialog = null;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] is the new nickname string.
        String nickName = (String) params[0];

        IBook book = new BookImp(mContext);
        Object result = null;
        try {
            result = book.modifyNickName(nickName);
        } catch (HttpUtilException e) {
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Dismissed before the listener check so the dialog closes even when no listener is set.
        dismissProgressDialog();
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

    public void setRequestResponse(OnRequestResponse<String> pRequestResponse) {
        requestResponse = pRequestResponse;
    }

    @Override
    public void parseJson(String jsonStr) throws JSONException {

        ModelSubscriber subscriberData = new ModelSubscriber();

        JSONObject jsonObj = new JSONObject(jsonStr);
        if (jsonObj.getString("result").equals("SUCCEED")) {
            requestResponse.responseSuccess("");
        } else {
            // The error object is required here; if it is missing, getJSONObject throws and
            // onPostExecute reports the JSONException.
            ErrorInfo errorInfo =
                    getErrorInfo(jsonObj.getJSONObject("error").toString());
            UtilErrorCode.showErrorSompMsgToast(mContext, errorInfo);
            subscriberData.setErrorInfo(errorInfo);
            requestResponse.responseFailure(
                    new Exception(jsonObj.getJSONObject("error").toString()));
        }
    }

}
