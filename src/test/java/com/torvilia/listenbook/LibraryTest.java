/*
 * End-to-end Robolectric tests of the library side of the app: liked books and their new-chapter
 * counts on ActivityMyIting, local audio files played from ActivityLocalAudioList, the entries of
 * ActivityGuangChang, and the download of a recommended app. Each test drives real activities
 * built with Robolectric. Views are read by id, or private fields through ReflectionHelpers, and
 * started activities and services are checked through shadowOf. State is set up through the app's
 * own singletons and the inherited server, so each test follows the same order: data first, then
 * the screen, then the update or the click.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belradex.joke.ActivityWord;
import com.belradex.recommendapp.ActivityRecommendApps;
import com.belradex.recommendapp.ModelApp;
import com.belradex.recommendapp.MyDownloadService;
import com.torvilia.listenbook.activity.ActivityBookPlayer;
import com.torvilia.listenbook.activity.ActivityGuangChang;
import com.torvilia.listenbook.activity.ActivityKuRing;
import com.torvilia.listenbook.activity.ActivityLocalAudioList;
import com.torvilia.listenbook.activity.ActivityMyIting;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.LocalAudioFileManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.wyfc.wap.ActivityJSRecommend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class LibraryTest extends AppTest {

	@Test
	public void likedBookCountsItsNewChaptersOnMyIting() throws Exception {
		BusinessUtil.addLikeBook(BookTest.book(1007, "三国演义"));
		// The last sync was before the service's last update.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("lastDate", "2026-11-20 00:00:00");
		// The test treats getLikeBookUpdate as asynchronous, so the count is read only after
		// waitFor sees newCount reach 1 on the first liked book; reading it straight after the
		// call would race with the answer.
		GlobalDataManager.getInstance().getLikeBookUpdate();
		waitFor(() -> GlobalDataManager.getInstance().getLikeBookList().get(0).getNewCount() == 1);

		// The screen is built after the update has landed, so its list is filled from the already
		// updated like list; the last test in this class covers the other order.
		ActivityMyIting myIting = Robolectric.buildActivity(ActivityMyIting.class).setup().get();
		// lvBook1 is a private field of the activity and is read by reflection, so renaming that
		// field breaks this test at run time, not at compile time.
		ListView likes = ReflectionHelpers.getField(myIting, "lvBook1");
		assertEquals("三国演义", ((ModelBook) likes.getItemAtPosition(0)).getName());
		assertEquals(1, ((ModelBook) likes.getItemAtPosition(0)).getNewCount());
	}

	@Test
	public void addedLocalAudioFilePlaysFromTheList() throws Exception {
		// An empty file is enough, because the test checks only that the list offers the file and
		// that the player is handed its path, not that the audio decodes.
		File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "故事.mp3");
		new FileOutputStream(audio).close();
		LocalAudioFileManager.getInstance().addLocalAudioFile(audio);

		ActivityLocalAudioList list = Robolectric.buildActivity(ActivityLocalAudioList.class).setup().get();
		ListView files = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, files.getAdapter().getCount());
		// performItemClick at position 0 goes through the list's OnItemClickListener, the same
		// path a tap takes; the null view and id 0 are not read by the assertions.
		files.performItemClick(null, 0, 0);
		waitFor(() -> PlayerManager.getInstance().getState() == PlayerManager.PlayState.PLAYING);
		assertEquals(audio.getAbsolutePath(), PlayerManager.getInstance().getChapter().getAudioURL());
		// Playing from the list also opens ActivityBookPlayer, recorded as the next activity
		// started by the list screen.
		assertEquals(ActivityBookPlayer.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guangChangOpensRingtonesMustHaveAppsAndJokes() throws Exception {
		ActivityGuangChang guangChang = Robolectric.buildActivity(ActivityGuangChang.class).setup().get();
		GridView entries = (GridView) guangChang.findViewById(R.id.lvRadioType);
		// Grid positions 0, 1 and 2 are expected to open these three screens in this order, so
		// reordering the grid entries breaks this table.
		Class<?>[] opened = {ActivityKuRing.class, ActivityJSRecommend.class, ActivityWord.class};
		for (int i = 0; i < opened.length; i++) {
			entries.performItemClick(null, i, i);
			Intent intent = shadowOf(guangChang).getNextStartedActivity();
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			// Each target is also built from the intent it was started with, so a screen that
			// cannot start from that intent fails the test here.
			Robolectric.buildActivity(opened[i].asSubclass(android.app.Activity.class), intent).setup();
		}
	}

	@Test
	public void recommendedAppIsOfferedAndItsDownloadStarts() throws Exception {
		// TYPE_APP selects the app list, and the server is expected to answer with exactly one
		// app.
		ActivityRecommendApps apps = Robolectric.buildActivity(ActivityRecommendApps.class,
				new Intent().putExtra(ActivityRecommendApps.TYPE, ActivityRecommendApps.TYPE_APP)).setup().get();
		ListView list = (ListView) apps.findViewById(com.belradex.recommendapp.R.id.lvList);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The row comes straight from the adapter with getView, so the download button clicked is
		// the one the adapter wires up for position 0.
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.findViewById(com.belradex.recommendapp.R.id.btnDownload).performClick();
		// The download runs in MyDownloadService, which receives the ModelApp as a Serializable
		// extra under MyDownloadService.APP; both the package name and the APK URL checked below
		// come from the server's answer.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyDownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("com.iletou.caipiao", ((ModelApp) service.getSerializableExtra(MyDownloadService.APP)).getPackageName());
		assertTrue(((ModelApp) service.getSerializableExtra(MyDownloadService.APP)).getDownloadUrl().endsWith("lottery.apk"));
	}

	@Test
	public void openMyItingPageShowsTheNewChapterBadgeOnceTheStartsUpdateHasCome() throws Exception {
		// Unlike the first test, the list is on screen before the update runs, so this checks that
		// an open screen refreshes its rows when the update comes, not only on creation.
		BusinessUtil.addLikeBook(BookTest.book(1007, "三国演义"));
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("lastDate", "2026-11-20 00:00:00");
		ActivityMyIting myIting = Robolectric.buildActivity(ActivityMyIting.class).setup().get();
		myIting.findViewById(R.id.tvDingYue).performClick();
		ListView likes = ReflectionHelpers.getField(myIting, "lvBook1");
		waitFor(() -> likes.getChildCount() > 0);
		TextView badge = (TextView) likes.getChildAt(0).findViewById(R.id.tvUpdateCount);
		// isShown is false unless the badge and all its ancestors are visible, so before the
		// update the badge must be hidden.
		assertFalse(badge.isShown());
		// The start asks the service for the liked books' new chapters.
		GlobalDataManager.getInstance().getLikeBookUpdate();
		waitFor(() -> likes.getChildAt(0).findViewById(R.id.tvUpdateCount).isShown());
		// The badge shows the new-chapter count as plain text, here 1.
		assertEquals("1", ((TextView) likes.getChildAt(0).findViewById(R.id.tvUpdateCount)).getText().toString());
	}

	@Test
	public void localFileWhosePathHashIsNegativeResumesFromTheBannerAfterARestart() throws Exception {
		File audio = null;
		// Names 歌0.mp3, 歌1.mp3 and so on are tried until the absolute path's String.hashCode is
		// negative, so this test always covers a path whose hash is below zero; the index it stops
		// at depends on the files directory path.
		for (int i = 0; audio == null || audio.getAbsolutePath().hashCode() >= 0; i++) {
			audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "歌" + i + ".mp3");
		}
		new FileOutputStream(audio).close();
		LocalAudioFileManager.getInstance().addLocalAudioFile(audio);
		freshProcess();
		ActivityLocalAudioList list = Robolectric.buildActivity(ActivityLocalAudioList.class).setup().get();
		((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		waitFor(() -> PlayerManager.getInstance().getState() == PlayerManager.PlayState.PLAYING);
		// Five seconds of main-looper time run while playing, before exitApp, so the play has a
		// position to resume from.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MethodsUtil.exitApp();

		freshProcess();
		ActivityMyIting myIting = Robolectric.buildActivity(ActivityMyIting.class).setup().get();
		// playRecord is the banner that must be visible in the new process, and its tvContinuePlay
		// must start the same file again, matched by its absolute path.
		assertTrue(myIting.findViewById(R.id.playRecord).isShown());
		myIting.findViewById(R.id.tvContinuePlay).performClick();
		waitFor(() -> PlayerManager.getInstance().getState() == PlayerManager.PlayState.PLAYING);
		assertEquals(audio.getAbsolutePath(), PlayerManager.getInstance().getChapter().getAudioURL());
	}
}
