package com.torvilia.listenbook.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.util.Calendar;

/**
 * The wake-up alarm. Its time, weekdays (0 is Monday) and book are kept in the WAKE_UP_*
 * preferences. When it fires, the book plays: a downloaded book (type 3) through ActivityMainTab's
 * alramPlayDownloadBook extra, any other book or radio is started and the player opened. The next
 * alarm is set first, while the alarm is on.
 */
public class AlarmWakeupManager {
	private static AlarmWakeupManager mInstance;

	public static synchronized AlarmWakeupManager getInstance() {
		if (mInstance == null) {
			mInstance = new AlarmWakeupManager();
		}
		return mInstance;
	}

	/**
	 * Sets the alarm for the next chosen weekday at the chosen time, as stored now, while the alarm
	 * is switched on; none when it is off or no day is chosen.
	 */
	public void setAlarm() {
		AlarmManager alarmManager = (AlarmManager) MyApp.mInstance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getPendingIntent());
		long next = getNextAlarmTime(System.currentTimeMillis());
		if (next > 0 && PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("WAKE_UP_STATE", false)) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, next, getPendingIntent());
		}
	}

	public void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) MyApp.mInstance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getPendingIntent());
	}

	/** The first moment after now at the chosen hour and minute on a chosen weekday, or 0. */
	long getNextAlarmTime(long now) {
		PreferencesUtil preferences = PreferencesUtil.getInstance(MyApp.mInstance);
		String weekdays = "," + preferences.getString("WAKE_UP_WEEKDAY", "0,1,2,3,4") + ",";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("WAKE_UP_HOUR", 7));
		calendar.set(Calendar.MINUTE, preferences.getInt("WAKE_UP_MINUTE", 30));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 8; i++) {
			int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			if (calendar.getTimeInMillis() > now && weekdays.contains("," + weekday + ",")) {
				return calendar.getTimeInMillis();
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return 0;
	}

	private PendingIntent getPendingIntent() {
		Intent intent = new Intent(MyApp.mInstance, AlarmReceiver.class);
		return PendingIntent.getBroadcast(MyApp.mInstance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** Receives the fired alarm. */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PreferencesUtil preferences = PreferencesUtil.getInstance(MyApp.mInstance);
			if (!preferences.getBoolean("WAKE_UP_STATE", false)) {
				return;
			}
			// The next ring is armed whether or not a book is picked.
			getInstance().setAlarm();
			if (preferences.getLong("WAKE_UP_BOOK_ID", 0) == 0) {
				return;
			}
			ModelBook book = new ModelBook();
			book.setId(preferences.getLong("WAKE_UP_BOOK_ID", 0));
			book.setName(preferences.getString("WAKE_UP_BOOK_NAME", ""));
			book.setCoverImage(preferences.getString("WAKE_UP_BOOK_COVER_IMAGE", ""));
			book.setOverview(preferences.getString("WAKE_UP_BOOK_OVER_VIEW", ""));
			book.setAuthor(preferences.getString("WAKE_UP_BOOK_AHTUOR", ""));
			int type = preferences.getInt("WAKE_UP_BOOK_TYPE", 0);

			Intent main = new Intent(context, ActivityMainTab.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			main.putExtra("timeStamp", System.currentTimeMillis());
			if (type == 3) {
				main.putExtra("alramPlayDownloadBook", true);
				main.putExtra("book", book);
			} else {
				book.setBookType(type);
				// A book plays the chapter its history holds, else the first one.
				int chapterNum = 1;
				for (ModelBook played : GlobalDataManager.getInstance().getHistoryBookList()) {
					if (played.getId() == book.getId() && played.getLastPlayChapterNum() > 0) {
						chapterNum = played.getLastPlayChapterNum();
						break;
					}
				}
				PlayerManager.getInstance().startPlay(book,
						type == 2 ? PlayerManager.PlayType.RADIO : PlayerManager.PlayType.BOOK, type == 2 ? -1 : chapterNum);
				main.putExtra("gotoPlayer", true);
			}
			context.startActivity(main);
		}
	}
}
