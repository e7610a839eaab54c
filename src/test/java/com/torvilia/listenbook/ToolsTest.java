/*
 * Robolectric tests of the tool screens and system hooks around playback: the sleep timer by
 * minutes and by chapter, headset plug broadcasts, the wake-up alarm from its setting to its
 * ringing, restoring a database backup at the next start, feedback, and the update dialog with the
 * exit prompt. playing() is the shared fixture that gets chapter 1 of book 1006 playing, and
 * PlayerTest uses it too. Timed behaviour is driven by advancing the main looper's clock with
 * idleFor, and alarms by sending the PendingIntent that ShadowAlarmManager recorded.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.activity.ActivityBookPlayer;
import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.activity.ActivityMore;
import com.torvilia.listenbook.activity.ActivitySelectWakeupBookList;
import com.torvilia.listenbook.activity.ActivitySetWakeupTimer;
import com.torvilia.listenbook.activity.ActivitySetWakeupTimerConfirm;
import com.torvilia.listenbook.activity.ActivityTimerClose;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.AlarmWakeupManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayService;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.player.PlayerManager.PlayState;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.umeng.fb.FeedbackActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

public class ToolsTest extends AppTest {

	/**
	 * Builds chapter 1 of book 1006 by hand and returns only once the player reports PLAYING, so
	 * callers start from a playing state; PlayerTest checks its play counts against this book id.
	 */
	static PlayerManager playing() throws Exception {
		ModelChapter chapter = new ModelChapter();
		chapter.setNumber(1);
		chapter.setTitle("第1集");
		chapter.setAudioURL("http://api.booksvc.example:8080/audio/1006/1.mp3");
		PlayerManager player = PlayerManager.getInstance();
		player.startPlay(BookTest.book(1006, "围城"), chapter, PlayerManager.PlayType.BOOK, 0);
		waitFor(() -> player.getState() == PlayState.PLAYING);
		return player;
	}

	@Test
	public void sleepTimerPausesPlaybackWhenItRunsOut() throws Exception {
		PlayerManager player = playing();
		ActivityTimerClose timer = Robolectric.buildActivity(ActivityTimerClose.class).setup().get();
		ListView times = (ListView) timer.findViewById(R.id.listView);
		times.performItemClick(null, 0, 0); // 5分钟
		// Picking a time closes the timer screen at once.
		assertTrue(timer.isFinishing());
		// Four minutes in, playback must still run, and after six in all it must be paused, which
		// brackets the five-minute timer; idleFor runs every main-looper task due within the span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertEquals(PlayState.PLAYING, player.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(PlayState.PAUSED, player.getState());
	}

	@Test
	public void unpluggedEarphonesPauseAndPluggedOnesGoOnAsSet() throws Exception {
		PlayerManager player = playing();
		Context app = RuntimeEnvironment.getApplication();
		// In the ACTION_HEADSET_PLUG extra, state 0 is unplugged and 1 plugged; with the setting
		// on, plugging back in resumes playback.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		waitFor(() -> player.getState() == PlayState.PAUSED);
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		waitFor(() -> player.getState() == PlayState.PLAYING);
		// With "pauseplay" off (ActivitySetting), pulling them out no longer pauses.
		PreferencesUtil.getInstance(app).putBoolean("pauseplay", false);
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// idle runs the receiver first, so PLAYING afterwards means the broadcast was ignored, not
		// that it is still pending.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayState.PLAYING, player.getState());
	}

	@Test
	public void wakeUpAlarmOpensTheMainTabToPlayTheDownloadedBook() throws Exception {
		ModelBook book = BookTest.book(1002, "笑傲江湖");
		// Sundays only (0 is Monday).
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("WAKE_UP_WEEKDAY", "6");
		// BOOK carries the ModelBook, and IS_DOWNLOADED_BOOK marks it as downloaded, which the
		// intent at ring time must reflect.
		ActivitySetWakeupTimerConfirm confirm = Robolectric.buildActivity(ActivitySetWakeupTimerConfirm.class,
				new Intent().putExtra(ActivitySetWakeupTimerConfirm.BOOK, book)
						.putExtra(ActivitySetWakeupTimerConfirm.IS_DOWNLOADED_BOOK, true)).setup().get();
		confirm.findViewById(R.id.btnConfirm).performClick();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm takes the recorded alarm off the shadow's list; its trigger time
		// is read in the device's local calendar.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The alarm must fall on the next Sunday at 7:30, strictly in the future and at most seven
		// days ahead. Run on a Sunday at 08:00, today's 7:30 has passed, so the trigger is next
		// Sunday's, 6 days and 23.5 hours away, still within the bound.
		assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 7L * 24 * 3600 * 1000);

		// Sending the recorded PendingIntent delivers what the alarm would, and idle runs its
		// receiver on the main looper.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityMainTab.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("alramPlayDownloadBook", false));
		assertEquals(1002, ((ModelBook) main.getSerializableExtra("book")).getId());
		// The main tab must get the alramPlayDownloadBook flag, the book, and a timeStamp taken
		// less than 5000 ms before this check.
		assertTrue(System.currentTimeMillis() - main.getLongExtra("timeStamp", 0) < 5000);
	}

	@Test
	public void restoredDatabaseTakesEffectAtTheNextStart() throws Exception {
		ModelBook book = BookTest.book(1003, "鬼吹灯");
		BusinessUtil.addLikeBook(book);
		File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backup.db");
		MethodsUtil.backupDatabase(backup.getAbsolutePath());
		// The backup is taken while the book is liked and the like is then removed, so only a
		// restore can bring it back; the restoreDatabase preference names the file to restore.
		BusinessUtil.removeLikeBook(book);
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("restoreDatabase", backup.getAbsolutePath());

		freshProcess();
		((MyApp) RuntimeEnvironment.getApplication()).onCreate();
		assertTrue(BusinessUtil.isLikeBook(book));
		assertEquals("", PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("restoreDatabase"));
	}

	@Test
	public void feedbackWrittenOnTheMoreScreenReachesTheService() throws Exception {
		ActivityMore more = Robolectric.buildActivity(ActivityMore.class).setup().get();
		((ListView) more.findViewById(R.id.listview)).performItemClick(null, 0, 0); // 意见反馈
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
		int before = server.feedback.size();

		feedback.findViewById(R.id.btnSend).performClick();
		// Sending with an empty box only shows the prompt toast; the second send must add exactly
		// this one text to server.feedback, counted from before.
		assertEquals("请写下您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("希望能调节播放速度");
		feedback.findViewById(R.id.btnSend).performClick();
		waitFor(feedback::isFinishing);
		assertEquals(Arrays.asList("希望能调节播放速度"), server.feedback.subList(before, server.feedback.size()));
		assertEquals("反馈已发送，谢谢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offeredUpdateIsShownAndBackAsksBeforeTheAppExits() throws Exception {
		UpdateResponse update = new UpdateResponse();
		update.hasUpdate = true;
		update.version = "2.0";
		// target_size is in bytes: 5242880 / 1024 / 1024 = 5, which the dialog shows with two
		// decimals as 5.00M.
		update.target_size = "5242880";
		update.updateLog = "修复问题";
		UmengUpdateAgent.setUpdate(update);
		try {
			ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
			// The dialog is read only after two seconds of main-looper time have run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString()
					.startsWith("最新版本:2.0\n新版本大小:5.00M"));
			dialog.dismiss();

			// The first back press must not finish the activity; it opens a confirm dialog, and
			// that dialog's btnOk finishes it.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(main.isFinishing());
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
			assertTrue(main.isFinishing());
		} finally {
			UmengUpdateAgent.setUpdate(null);
		}
	}

	@Test
	public void chapterPickedInTheSleepTimerStopsPlaybackWhenItEnds() throws Exception {
		PlayerManager player = playing();
		// The queue must hold more than one chapter, so stopping after chapter 1 comes from the
		// timer and not from the end of the queue.
		waitFor(() -> player.getBook().getChapterPlayQueue().size() > 1);
		ActivityTimerClose timer = Robolectric.buildActivity(ActivityTimerClose.class).setup().get();
		timer.findViewById(R.id.rlCloseChapter).performClick();
		ListView chapters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals("第1集", ((ModelChapter) chapters.getItemAtPosition(0)).getTitle());
		// Picking chapter 1, the one playing, sets the timer to stop when it ends.
		chapters.performItemClick(null, 0, 0);
		assertTrue(timer.isFinishing());
		// The chapter lasts 60 s; when it ends the next one does not start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		waitFor(() -> true);
		// After the chapter ends the player is IDLE and still on chapter 1, not playing chapter 2.
		assertEquals(PlayState.IDLE, player.getState());
		assertEquals(1, player.getChapter().getNumber());
	}

	@Test
	public void wakeUpAlarmBeforeThePlayServiceExistsPlaysOnTheInstanceThePlayerScreenReaches() throws Exception {
		ModelBook book = BookTest.book(1002, "笑傲江湖");
		ModelChapter chapter = new ModelChapter();
		chapter.setNumber(1);
		chapter.setTitle("第1集");
		chapter.setAudioURL("http://api.booksvc.example:8080/audio/1002/1.mp3");
		DownloadManager.getInstance().addDownloadFile(book, chapter);
		// The book is downloaded first so the alarm can play it from local storage.
		waitFor(() -> DownloadManager.getInstance().isDownloadOver(book, chapter));
		PreferencesUtil preferences = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		// These are the wake-up settings setAlarm reads: switched on, and the book's id, name and
		// type.
		preferences.putBoolean("WAKE_UP_STATE", true);
		preferences.putLong("WAKE_UP_BOOK_ID", 1002);
		preferences.putString("WAKE_UP_BOOK_NAME", "笑傲江湖");
		preferences.putInt("WAKE_UP_BOOK_TYPE", 3);
		AlarmWakeupManager.getInstance().setAlarm();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The main tab is built from the intent the alarm started.
		Robolectric.buildActivity(ActivityMainTab.class, main).setup();
		// Android creates the service the app asked for once ActivityMainTab.onCreate has returned.
		Intent service;
		// Started services are drained until PlayService is found, so any other service the app
		// started on the way is skipped; if none is PlayService the loop ends with service null.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !service.getComponent().getClassName().equals(PlayService.class.getName())) {
		}
		Robolectric.buildService(PlayService.class, service).create().startCommand(0, 1);
		waitFor(() -> PlayerManager.getInstance().getState() == PlayState.PLAYING);
		// Playing the downloaded copy is PlayType.DOWNLOAD_BOOK.
		assertEquals(PlayerManager.PlayType.DOWNLOAD_BOOK, PlayerManager.getInstance().getPlayType());

		ActivityBookPlayer screen = Robolectric.buildActivity(ActivityBookPlayer.class).setup().get();
		// The player screen is built after the service and must act on the same PlayerManager, so
		// its pause button has to pause this playback.
		screen.findViewById(R.id.btnPause).performClick();
		assertEquals(PlayState.PAUSED, PlayerManager.getInstance().getState());
	}

	/**
	 * Shared by the wake-up tests so each reads the same AlarmManager shadow.
	 */
	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void likedBookPickedForTheWakeUpAlarmPlaysWhenItRings() throws Exception {
		BusinessUtil.addLikeBook(BookTest.book(1003, "鬼吹灯"));
		ActivitySetWakeupTimer setting = Robolectric.buildActivity(ActivitySetWakeupTimer.class).setup().get();
		// ivTimerClose switches the wake-up timer on, which arms the alarm that this and the next
		// tests read.
		setting.findViewById(R.id.ivTimerClose).performClick();
		setting.findViewById(R.id.setBook).performClick();
		// The book list is opened for a result; the test builds it from the recorded intent, picks
		// the first liked book, and hands its result back to the setting screen with
		// receiveResult, as Android would.
		ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		ActivitySelectWakeupBookList list = Robolectric.buildActivity(ActivitySelectWakeupBookList.class, pick.intent).setup().get();
		((ListView) ReflectionHelpers.getField(list, "lvBook1")).performItemClick(null, 0, 0);
		shadowOf(setting).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

		// Sending the alarm after the book was picked must start that book.
		shadowOf(alarms()).getNextScheduledAlarm().operation.send();
		PlayerManager player = PlayerManager.getInstance();
		waitFor(() -> player.getState() == PlayState.PLAYING);
		assertEquals(1003, player.getBook().getId());
		// The alarm starts the chosen book from chapter 1.
		assertEquals(1, player.getChapter().getNumber());
	}

	@Test
	public void changedWakeUpTimeMovesTheArmedAlarm() throws Exception {
		ActivitySetWakeupTimer setting = Robolectric.buildActivity(ActivitySetWakeupTimer.class).setup().get();
		setting.findViewById(R.id.ivTimerClose).performClick();
		setting.findViewById(R.id.setTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(10, 0);
		// updateTime and then the positive button is what a user's pick does; the armed alarm must
		// move to 10:00.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// getNextScheduledAlarm has already taken one alarm off the shadow's list, so peek
		// returning null means the 7:30 alarm was cancelled and not left beside the new one.
		assertEquals(null, shadowOf(alarms()).peekNextScheduledAlarm());
	}

	@Test
	public void ringWithNoBookArmsTheNextAlarm() throws Exception {
		ActivitySetWakeupTimer setting = Robolectric.buildActivity(ActivitySetWakeupTimer.class).setup().get();
		setting.findViewById(R.id.ivTimerClose).performClick();
		ShadowAlarmManager.ScheduledAlarm ring = shadowOf(alarms()).getNextScheduledAlarm();
		// The ring comes with no book chosen; once its receiver has run on the main looper, a new
		// alarm must be armed, so the wake-up keeps repeating.
		ring.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(alarms()).peekNextScheduledAlarm() != null);
	}
}
