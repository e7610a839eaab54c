/*
 * Counts down a sleep timer on a Handler, ticking once a second, and pauses playback when time
 * runs out. It also exits the app if the "TIMER_CLOSE_EXIT_APP" preference is on. Each tick
 * reports the remaining milliseconds to every OnTimerChange in the shared set that
 * getOnTimerChanges hands out, and closeTimer cancels the pending tick.
 */
package com.torvilia.listenbook.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.util.HashSet;
import java.util.Set;

public class TimerCloseManger {
	private static TimerCloseManger instance;
	private TimerCloseManger(Context context){
		mContext = context;
		mOnTimerChanges = new HashSet<OnTimerChange>();
	}
	public static TimerCloseManger getInstance(Context context){
		if(instance == null){
			instance = new TimerCloseManger(context);
		}
		return instance;
	}
	/**分钟*/
	private int minuteValue = 0;
	/**毫秒*/
	private long millisecond = 0L;
	/**多长时间更新一次，此处时间的单位为毫秒*/
	private int delay = 1000;
	private boolean isRunning = false;
	private ModelBook mCloseBook;
	private ModelChapter mCloseChapter;

	private Context mContext;
	/**
	 * 启动定时关闭
	 * @param minuteValue 停止播放时间距离当前时间分钟数
	 * @return 启动定时器成功失败的标志，如果为false，表示定时器没有启动。
	 */
	public boolean startTimer(int minuteValue){
		boolean ret = true;
		// Restarting with the same minutes while running is refused so the countdown is not reset,
		// while a different value restarts it from the full time.
		if(isRunning && this.minuteValue == minuteValue){
			ret = false;
		}else{
			this.minuteValue = minuteValue;
			// For example, 30 minutes gives 1800000 ms.
			millisecond = minuteValue * 60 * 1000;
			mHandler.removeCallbacks(timeRunnable);
			// The old callback is removed first so that only one tick chain runs, and the first
			// tick is queued with no delay.
			mHandler.postDelayed(timeRunnable, 0);
			isRunning = true;
		}
		return ret;
	}
	
	/**
	 * 终止定时任务
	 */
	public void closeTimer(){
		mHandler.removeCallbacks(timeRunnable);
		isRunning = false;
		minuteValue = 0;
	}
	
	/**
	 * 当定时到后，停止当前播放
	 */
	private void stopPlay(){
		isRunning = false;
		minuteValue = 0;
		PlayerManager.getInstance().pause();
		boolean ret = PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("TIMER_CLOSE_EXIT_APP", false);
		if(ret && ActivityMainTab.mInstance != null){
			ActivityMainTab.mInstance.finish();
			MethodsUtil.exitApp();
		}
	}
	/**
	 * The no-argument Handler uses the looper of the thread that first calls getInstance, so ticks
	 * and stopPlay run on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopPlay();
		};
	};
	Runnable timeRunnable = new Runnable() {
		public void run() {
			millisecond = millisecond - delay;
			// Traced for 1 minute: 60000 drops by 1000 per tick, and the tick at second 60 leaves
			// -1000 and ends the chain, so listeners last see -1000.
			if(millisecond >= 0){
				mHandler.postDelayed(timeRunnable, delay);
			}else{
				mHandler.sendEmptyMessage(0);
			}
			for(OnTimerChange onTimerChange : mOnTimerChanges){
				if(onTimerChange != null){
					onTimerChange.onTimerChange(millisecond);
				}
			}
		};
	};
	
	public boolean isRunning(){
		return isRunning;
	}
	/**获得定时关闭的时间*/
	public int getMinuteValue(){
		return minuteValue;
	}
	public interface OnTimerChange{
		public void onTimerChange(long milliSecond);
		public void onCloseChapterPlayOver();
	}
	private Set<OnTimerChange> mOnTimerChanges;
	
	public ModelBook getCloseBook() {
		return mCloseBook;
	}
	public void setCloseBook(ModelBook mCloseBook) {
		this.mCloseBook = mCloseBook;
	}
	public ModelChapter getCloseChapter() {
		return mCloseChapter;
	}
	public void setCloseChapter(ModelChapter mCloseChapter) {
		this.mCloseChapter = mCloseChapter;
	}
	public Set<OnTimerChange> getOnTimerChanges(){
		return mOnTimerChanges;
	}

}
