/*
 * Runs one HTTP GET for a URL on a new worker thread and hands the body text to a listener through
 * a Handler. A start method first checks connectivity and may show a progress dialog, then starts
 * the request Runnable. The Runnable builds an HttpUtil2 over the static shared client, stores the
 * body in mResponse, and posts a message whose what code picks the success or failure callback.
 * Its finally block dismisses the dialog whatever the outcome.
 */
package com.torvilia.listenbook.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.util.UtilNetWork;

import i88.utility.http.HttpUtilException;
import i88.utility.http.HttpUtilModel;

import org.apache.http.client.HttpClient;

/**
 * 表述：HTTP GET请求，结果通过回调返回<br>
 */
public class BookHttpGet {

    /** HTTP请求的提示对话框 */
    private ProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * Defaults to true, so a missing network blocks the request and prompts the user unless
     * isShowNotNetworkDialog(false) is called first.
     */
    private boolean mIsShowNotNetwork = true;
    private String mRequestUrl;
    private OnResponseLisenter mResponseListener;

    /** 请求结果的消息类型 */
    protected static final int HANDLER_REQUEST_SUCCESS = 1;
    protected static final int HANDLER_EXCEPTION = 2;

    /**
     * Written by the worker thread before the success message is sent, and read by the Handler
     * when that message arrives.
     */
    private String mResponse = null;

    /**
     * Created by the first HttpUtil2 constructor that finds it null, then reused by every later
     * HttpUtil2 for both GET and POST.
     */
    public static HttpClient HttpClient = null;

    public BookHttpGet(Context pContext, String pUrl,
            OnResponseLisenter pListener) {
        mContext = pContext;
        mRequestUrl = pUrl;
        mResponseListener = pListener;
    }

    /**
     * On failure the argument passed is always null, so the cause is seen only in the printed
     * stack trace.
     */
    public interface OnResponseLisenter {
        public void onSuccessResponse(String response);

        public void onFailResponse(String response);
    }

    /**
     * 在主线程中把请求结果交给监听器
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so construct it on the main thread for the callbacks to run there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_REQUEST_SUCCESS:
                if (mResponseListener != null) {
                    mResponseListener.onSuccessResponse(mResponse);
                }
                break;

            case HANDLER_EXCEPTION:
                if (mResponseListener != null) {
                    mResponseListener.onFailResponse(null);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * 设置无网络时是否显示提示
     */
    public void isShowNotNetworkDialog(boolean pIsShow) {
        mIsShowNotNetwork = pIsShow;
    }

    /**
     * 启动后台请求（不显示提示框）
     */
    public void startBackgroundRequest() {

        // No dialog is shown here, so the Runnable's dismissProgressDialog finds mProgressDialog
        // null unless showProgressDialog was called separately.
        if (dealWithNetWork()) {
            new Thread(requestThread).start();
        }

    }

    /**
     * 启动前台请求（显示提示框）
     */
    public void startForegroundRequest() {

        if (dealWithNetWork()) {
            showProgressDialog(R.string.util_network_request_waiting, null);
            new Thread(requestThread).start();
        }
    }

    /**
     * 显示请求的提示框
     */
    public void showProgressDialog(int pMessageResID,
            DialogInterface.OnCancelListener pListener) {
        // Only an Activity can host the dialog; with any other Context, or with a finishing
        // Activity, nothing is shown and mProgressDialog is left unchanged.
        if (mContext != null && mContext instanceof Activity) {
            Activity act = (Activity) mContext;
            if (act == null || act.isFinishing()) {
                return;
            }

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getText(pMessageResID));
            // A null listener, as passed by startForegroundRequest, means cancelling the dialog
            // does not stop the worker thread.
            mProgressDialog.setOnCancelListener(pListener);
            mProgressDialog.show();
        }
    }

    /**
     * 关闭请求的提示框
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 请求线程
     */
    Runnable requestThread = new Runnable() {
        public void run() {
            HttpUtilModel _model = new HttpUtilModel(mRequestUrl);
            // The Accept header goes into the model's header map, which HttpUtil2 adds to the
            // request after its own gzip Accept-Encoding header.
            _model.getHttpHead().put("Accept", "application/json");
            HttpUtil2 _httpUtil = new HttpUtil2(_model);
            // 执行 HTTP GET 请求
            try {
                // mResponse must be set before the success message is posted, because the Handler
                // reads the field rather than the message.
                mResponse = _httpUtil.ExecuteGet();
                sendRequestHandlerMessage(HANDLER_REQUEST_SUCCESS, null);
            } catch (HttpUtilException e) {
                // ExecuteGet turns protocol, I/O and other exceptions from the exchange, and an
                // empty URL, into HttpUtilException, so they all land here.
                sendRequestHandlerMessage(HANDLER_EXCEPTION, null);
                e.printStackTrace();
            } finally {
                dismissProgressDialog();
            }
        }
    };

    /**
     * 检查网络，无网络且需要提示时进行提示
     * 
     * @return 是否继续请求
     */
    private boolean dealWithNetWork() {
        boolean isNet = true;

        // The request is skipped only when the network is down and prompting is on. With the flag
        // set to false and no connection, this still returns true and the request runs.
        if (!UtilNetWork.getInstance(mContext).checkNetworkAvailable()
                && mIsShowNotNetwork) {
            dealWithNoNetWork();
            isNet = false;
        }

        return isNet;
    }

    /**
     * 没有可用网络时的处理
     */
    private void dealWithNoNetWork() {
        // The settings prompt needs an Activity; for other Contexts the request is still
        // cancelled, but without any prompt.
        if (mContext instanceof Activity) {
            UtilNetWork.promptSetNetwork((Activity) mContext, null);
        }
    }

    /**
     * 发送通知消息
     */
    protected void sendRequestHandlerMessage(int pMsgWhat, Bundle pData) {
        Message msg = this.mHandler.obtainMessage();
        msg.what = pMsgWhat;

        if (null != pData) {
            msg.setData(pData);
        }

        this.mHandler.sendMessage(msg);
    }

}
