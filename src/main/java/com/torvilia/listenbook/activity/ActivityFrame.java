/*
 * Base activity that fixes the order of setup steps for every screen and gives them shared
 * title-bar buttons, a message Handler and a progress dialog. onCreate sets the window flags,
 * calls the pleaseFinish() hook, and then runs the abstract hooks in a set order, wiring the
 * default back and player buttons between setValuesForViews and setListeners. Activities are
 * registered in GlobalDataManager's list from creation until destruction, and the player button is
 * kept in a shared list only while the screen is resumed. onResume reapplies skin backgrounds and
 * runs the player button animation only while playback is in progress.
 */
package com.torvilia.listenbook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class ActivityFrame extends Activity {
    protected Button btnBack;
    protected Button btnPlayer;
    protected TextView tvTitle;
    protected View llRoot;
    /**
     * Reference to this activity for anonymous listeners and adapters that need the outer
     * instance.
     */
    protected ActivityFrame mActivityFrame;
    protected LinearLayout mLlTitle;
    protected ProgressDialog mProgressDialog;
    protected DownloadManager.OnDownloadListener onDownloadListener;
    protected abstract void setMyContentView();

    protected abstract void setValuesForSkinRelatedViews();

    protected abstract void initValues();

    protected abstract void initViews();

    protected abstract void setValuesForViews();

    protected abstract void setListeners();

    protected abstract void setAdapters();

    protected abstract void initOver();
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, normally the main thread.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleMyMessage(msg);
        }
    };
    /**
     * Empty by default; subclasses override it to handle messages sent through the send helpers.
     */
    protected void handleMyMessage(Message msg){

    };
    protected void sendHandlerMessage(int messageType,Bundle data){
        // obtainMessage takes a message from the shared pool and sets this handler as its target.
        Message msg = mHandler.obtainMessage();
        msg.what = messageType;
        if(data != null){
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }
    protected void sendDelayHandlerMessage(int messageType,Bundle data,int delay){
        Message msg = mHandler.obtainMessage();
        msg.what = messageType;
        if(data != null){
            msg.setData(data);
        }
        mHandler.sendMessageDelayed(msg, delay);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content view is set, which is why this
        // happens before setMyContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MethodsUtil.startPlayService();

        super.onCreate(savedInstanceState);

        // Lets a subclass close itself before any hook runs; the activity is then never added to
        // the global list.
        if (pleaseFinish()) {
            finish();
        } else {
            mActivityFrame = this;
            GlobalDataManager.getInstance().getActivitys().add(this);
            // Content view comes first so that initValues and initViews can already look up views.
            setMyContentView();
            initValues();
            // Shared title views can be null when a layout lacks them, so later uses check for
            // null.
            btnBack = (Button) findViewById(R.id.btnBack);
            btnPlayer = (Button) findViewById(R.id.btnPlayer);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            llRoot = findViewById(R.id.llRoot);
            initViews();
            setValuesForViews();
            // Set before setListeners, so a subclass that sets its own listener on btnBack
            // replaces this default finish.
            if(btnBack != null)btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if(btnPlayer != null)btnPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodsUtil.gotoPlayer(mActivityFrame);
                }
            });
            setListeners();
            setAdapters();
            initOver();

        }

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Skin backgrounds are set on every resume, so a skin change made on another screen shows
        // up when this one returns.
        if(llRoot != null)llRoot.setBackgroundResource(BusinessUtil.getDrawableResId(7));
        setValuesForSkinRelatedViews();
        if(btnPlayer != null){
            GlobalDataManager.getInstance().getGoPlayers().add(btnPlayer);
            Drawable background = btnPlayer.getBackground();
            // The cast requires the player button background to be an AnimationDrawable; it is
            // stopped first and restarted only while playing.
            AnimationDrawable anim = (AnimationDrawable) background;
            anim.stop();
            if (PlayerManager.getInstance().getState() == PlayerManager.PlayState.PLAYING) {
                anim.start();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with the add in onResume so the shared list holds player buttons of resumed
        // screens only.
        if(btnPlayer != null)
            GlobalDataManager.getInstance().getGoPlayers().remove(btnPlayer);
    }
    public void showProgressDialog(int pMessageResID,
                                   DialogInterface.OnCancelListener pListener) {
        // Each call creates a new dialog and overwrites the reference, so dismissProgressDialog
        // reaches only the latest one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getText(pMessageResID));
        mProgressDialog.setOnCancelListener(pListener);
        mProgressDialog.show();
    }

    public void showProgressDialog(String message,
                                   DialogInterface.OnCancelListener pListener) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setOnCancelListener(pListener);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the field makes a second dismiss call do nothing.
            mProgressDialog = null;
        }
    }

    /**
     * Empty callbacks that subclasses override to react to login and logout results.
     */
    public void loginSuccess() {

    }

    /**
     * 收到登录失败的反馈
     */
    public void loginFailed() {

    }

    public void logoutSuccess() {

    }

    @Override
    protected void onDestroy() {
        GlobalDataManager.getInstance().getActivitys().remove(this);
        super.onDestroy();
    }

    /**
     * Hook checked in onCreate; returning true closes the activity before setup.
     */
    protected boolean pleaseFinish() {
        return false;
    }

    public DownloadManager.OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public void setOnDownloadListener(DownloadManager.OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

}
