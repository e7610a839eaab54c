/*
 * Lets the user set a sleep timer for playback. The user either picks a countdown from a list of
 * durations or picks a queued chapter after which playback stops, and a separate switch toggles
 * exiting the app. Durations are "label,number" strings saved in preferences joined by semicolons,
 * and a custom-time row that is never saved is kept last. Both choices are stored on the
 * TimerCloseManger singleton and each clears the other, so one target is active at a time. The
 * activity registers as a listener there to show remaining time, unregisters in onDestroy, and
 * onResume rebuilds the switch and label from the manager's state.
 */
package com.torvilia.listenbook.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.TimerCloseChapterListAdapter;
import com.torvilia.listenbook.adapter.TimerCloseTimeListAdapter;
import com.torvilia.listenbook.manager.TimerCloseManger;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.DialogUtil;
import com.torvilia.listenbook.util.GdtUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityTimerClose extends ActivityFrame implements
		TimerCloseManger.OnTimerChange {

	private TextView tvTimerText;
	private TextView tvCloseApp;
	private ImageView ivTimerClose;
	private TextView tvTimer;
	private ImageView ivExitApp;
	private ListView mListTime;
	private View rlTimerClose;
	private View rlExitApp;
	private View rlCloseChapter;
	private TimerCloseTimeListAdapter mTimeListAdapter;

	/**
	 * Entries of the form label,number; the last entry is the custom-time row, whose number is 0.
	 */
	private List<String> mTimes;

	/**
	 * Index into mTimes of the chosen duration; -1 means none was picked, which makes startTimer
	 * do nothing.
	 */
	private int mCurrentTimeIndex = -1; // 当前选中时间索引

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_timer_close);
	}

	@Override
	protected void initValues() {
		mTimes = new ArrayList<String>();

		// An empty stored string means nothing was saved yet or every entry was deleted, so the
		// defaults are written back and persisted.
		String str = PreferencesUtil.getInstance(mActivityFrame).getString(
				"TIMER_CLOSE_TIME_ARRAY", "");
		if (str.length() == 0) {
			mTimes.add(new String("5分钟,5"));
			mTimes.add(new String("10分钟,10"));
			mTimes.add(new String("15分钟,15"));
			mTimes.add(new String("30分钟,30"));
			mTimes.add(new String("45分钟,45"));
			mTimes.add(new String("1小时,60"));
			mTimes.add(new String("1小时15分钟,75"));
			mTimes.add(new String("1小时30分钟,90"));
			mTimes.add(new String("1小时45分钟,105"));
			mTimes.add(new String("2小时,120"));

			saveTimeArray();
		} else {
			// Stored entries are split on ';', matching the join in saveTimeArray; commas stay
			// inside each entry.
			String[] array = str.split(";");
			for (int i = 0; i < array.length; i++) {
				mTimes.add(array[i]);
			}
		}
		// Appended after loading so it stays at the end and is never saved, because saveTimeArray
		// stops before the last element.
		mTimes.add(new String("添加自定义时间,0"));

		mTimeListAdapter = new TimerCloseTimeListAdapter(mTimes, mActivityFrame, null);
		
	}

	@Override
	protected void initViews() {
		rlTimerClose = findViewById(R.id.rlTimerClose);
		rlExitApp = findViewById(R.id.rlExitApp);
		rlCloseChapter = findViewById(R.id.rlCloseChapter);

		tvTimerText = (TextView) findViewById(R.id.tvTimerText);
		tvCloseApp = (TextView) findViewById(R.id.tvCloseApp);
		ivTimerClose = (ImageView) findViewById(R.id.ivTimerClose);
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		ivExitApp = (ImageView) findViewById(R.id.ivExitApp);
		mListTime = (ListView) findViewById(R.id.listView);

	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("定时关闭");
		btnBack.setVisibility(View.VISIBLE);
		
		boolean ret = PreferencesUtil.getInstance(mActivityFrame).getBoolean(
				"TIMER_CLOSE_EXIT_APP", false);
		if(ret){
			ivExitApp.setImageResource(R.drawable.config_switch_on);
		}else{
			ivExitApp.setImageResource(R.drawable.config_switch_off);
		}
	}

	@Override
	protected void setListeners() {
		mListTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The final row is the custom-time row; every other row starts a countdown and
				// closes the screen.
				if (position == mTimes.size() - 1) {
					// 添加自定义时间
					showTimeInputDialog();
				} else {
					mTimeListAdapter.setSelectedTime(mTimes.get(position));
					mTimeListAdapter.notifyDataSetChanged();
					
					// Set before startTimer, which reads the entry at this index.
					mCurrentTimeIndex = position;
					
					startTimer();// 开启定时
					// Clearing the chapter target leaves the countdown as the only close
					// condition.
					TimerCloseManger.getInstance(mActivityFrame).setCloseBook(null);
					TimerCloseManger.getInstance(mActivityFrame).setCloseChapter(null);
					
					finish();
				}
			}
		});

		// 长按删除时间项
		mListTime.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				//不能删除最后一项
				if(position < mTimes.size() - 1){
					// Only real duration rows reach here; returning false for the custom row means
					// the long press is not consumed.
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "确认删除此项吗?",
							"确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Removing and then saving rewrites the stored list without
									// this entry; if all entries go, initValues restores the
									// defaults next time.
									mTimes.remove(position);
									mTimeListAdapter.notifyDataSetChanged();
									saveTimeArray();
								}
							}, "取消", null, true);
					return true;
				}else{
					return false;
				}
			}
		});

		// 定时关闭开关
		ivTimerClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// This switch can only turn the timer or the chapter target off. Turning it on needs
				// a time or a chapter picked.
				if(TimerCloseManger.getInstance(mActivityFrame).isRunning()
						|| TimerCloseManger.getInstance(mActivityFrame).getCloseChapter() != null){
					// 关闭定时
					ivTimerClose.setImageResource(R.drawable.config_switch_off);
					// Stops the manager's countdown; the chapter target is cleared separately just
					// below, so either active mode ends.
					closeTimer();
					
					TimerCloseManger.getInstance(mActivityFrame).setCloseBook(null);
					TimerCloseManger.getInstance(mActivityFrame).setCloseChapter(null);
					
					tvTimer.setText("设置续听时间让我伴你入梦");
				}else{
					MethodsUtil.showToast("请先选择时间");
				}
			}
		});
		
		// 播完所选章节后关闭
		rlCloseChapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChapterListDialog();
			}
		});

		//退出程序开关
		ivExitApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean ret = PreferencesUtil.getInstance(mActivityFrame).getBoolean(
						"TIMER_CLOSE_EXIT_APP", false);
				// Flips the stored flag and then sets the icon from the value just written.
				ret = ret ? false : true;
				PreferencesUtil.getInstance(mActivityFrame).putBoolean("TIMER_CLOSE_EXIT_APP", ret);
				if(ret){
					ivExitApp.setImageResource(R.drawable.config_switch_on);
				}else{
					ivExitApp.setImageResource(R.drawable.config_switch_off);
				}
			}
		});
		
		// 计时器间数变化监听
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(ActivityTimerClose.this);
	}

	private void closeTimer() {
		TimerCloseManger.getInstance(mActivityFrame).closeTimer();
	}

	@Override
	protected void setAdapters() {
		mListTime.setAdapter(mTimeListAdapter);
	}

	@Override
	protected void initOver() {
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		boolean ret = GdtUtil.addGdtBanner(mActivityFrame, llAd, null,
				"TimeClose", false);
		// When no banner could be added, the empty ad container is hidden so it takes no space.
		if (!ret) {
			llAd.setVisibility(View.GONE);
		}
	}

	// 开始定时
	private void startTimer() {
		// Parses the number after the comma; for example "15分钟,15" passes 15 to the manager.
		if (mCurrentTimeIndex != -1) {
			int minuteValue = Integer.valueOf(mTimes.get(mCurrentTimeIndex)
					.split(",")[1]);
			TimerCloseManger.getInstance(mActivityFrame).startTimer(
					minuteValue);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A running countdown or a set chapter target both show the switch on; only the chapter
		// case writes the label here.
		if(TimerCloseManger.getInstance(mActivityFrame).isRunning()){
			ivTimerClose.setTag("1");
			ivTimerClose.setImageResource(R.drawable.config_switch_on);
		}else{
			if(TimerCloseManger.getInstance(mActivityFrame).getCloseChapter() != null){
				ivTimerClose.setTag("1");
				ivTimerClose.setImageResource(R.drawable.config_switch_on);
				
				tvTimer.setVisibility(View.VISIBLE);
				// The book is set together with the chapter in showChapterListDialog, so this
				// expects it non-null whenever the chapter is.
				tvTimer.setText(TimerCloseManger.getInstance(mActivityFrame).getCloseBook().getName() + "," + 
						TimerCloseManger.getInstance(mActivityFrame).getCloseChapter().getTitle());
			}else{
				ivTimerClose.setTag("0");
				ivTimerClose.setImageResource(R.drawable.config_switch_off);
				tvTimer.setText("设置续听时间让我伴你入梦");
			}
		}
		
	}

	/**
	 * Removes this screen from the manager's listener list it joined in setListeners, so timer
	 * updates stop reaching its views after destruction.
	 */
	@Override
	protected void onDestroy() {
		//去除定时监听
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(ActivityTimerClose.this);
		super.onDestroy();
	}

	@Override
	public void onTimerChange(long time) {
		// A time of zero or less means the countdown ended or stopped, so the idle text and off
		// switch return.
		if(time <= 0){
			tvTimer.setText("设置续听时间让我伴你入梦");
			ivTimerClose.setImageResource(R.drawable.config_switch_off);
		}else{
			tvTimer.setText(StringUtil.formatSongTime(time));
		}
	}

	@Override
	public void onCloseChapterPlayOver() {
		tvTimer.setText("设置续听时间让我伴你入梦");
		ivTimerClose.setImageResource(R.drawable.config_switch_off);
	}

	/**
	 * Joins every entry except the trailing custom row with ';'; for example [5分钟,5, 10分钟,10,
	 * custom] becomes "5分钟,5;10分钟,10".
	 */
	private void saveTimeArray() {
		String str = "";
		for (int i = 0; i < mTimes.size() - 1; i++) {
			if (i == 0) {
				str += mTimes.get(i);
			} else {
				str += ";" + mTimes.get(i);
			}
		}
		PreferencesUtil.getInstance(mActivityFrame).putString(
				"TIMER_CLOSE_TIME_ARRAY", str);

	}

	/**
	 * Lists the playing book's queued chapters. A tap makes that chapter the close target in place
	 * of a minute countdown, so playback stops when it ends.
	 */
	private void showChapterListDialog() {
		final ModelBook book = PlayerManager.getInstance().getBook();
		// Without both a book and a current chapter there is no queue to offer, so a toast is
		// shown instead.
		if (book == null || PlayerManager.getInstance().getChapter() == null) {
			MethodsUtil.showToast("当前没有播放的章节");
			return;
		}
		final List<ModelChapter> chapters = book.getChapterPlayQueue();
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_timer_close_list, null);
		// The dialog is the screen width minus 140 pixels wide, and its height wraps the list.
		dialog.addContentView(view, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth(mActivityFrame) - 140,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) view.findViewById(R.id.tvTitle)).setText("播完所选章节后关闭");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new TimerCloseChapterListAdapter(chapters, mActivityFrame,
				TimerCloseManger.getInstance(mActivityFrame).getCloseChapter()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Any countdown is stopped first so the chosen chapter becomes the only close
				// condition, mirroring the time list, which clears the chapter.
				closeTimer();
				TimerCloseManger.getInstance(mActivityFrame).setCloseBook(book);
				TimerCloseManger.getInstance(mActivityFrame).setCloseChapter(chapters.get(position));
				finish();
			}
		});
		dialog.show();
	}

	private void showTimeInputDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("添加自定义时间");
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_self_input_time, null);
		dialog.setView(view);
		final EditText editText = (EditText) view.findViewById(R.id.etTime);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Non-numeric input makes Integer.valueOf throw, and the catch swallows it, so the
				// dialog just closes with no change.
				String str = editText.getText().toString();
				try {
					final int time = Integer.valueOf(str);

					if (time > 0) {
						// 检测是否已存在这个时间
						boolean flag = false;
						// Matches on the number after the comma, so 60 counts as present even
						// though its label reads differently; the custom row's 0 never matches
						// because time is positive.
						for (String t : mTimes) {
							if (t.split(",")[1].equals("" + time)) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							// Inserting at index 0 puts the new entry first and keeps the custom
							// row last.
							mTimes.add(0, time + "分钟,"
									+ time);
							mTimeListAdapter.notifyDataSetChanged();

							// 保存数组
							saveTimeArray();
						}
					}
				} catch (Exception e) {
					
				}

			}
		};
		dialog.setPositiveButton("确定", listener);
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		
		// Text colors and the divider are looked up from BusinessUtil by index, so they are
		// reapplied with the skin-related values.
		tvTimerText.setTextColor(BusinessUtil.getColor(8));
		tvCloseApp.setTextColor(BusinessUtil.getColor(8));
		mListTime.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
		
	}
}
