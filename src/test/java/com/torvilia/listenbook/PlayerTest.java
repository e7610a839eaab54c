/*
 * Robolectric tests of playback: PlayService sharing the PlayerManager singleton, a chapter going
 * through its states with the notification's pause and play broadcasts, a radio station with its
 * programme list, the notification close broadcast, play counts stored in DatabaseChapterPlayCount
 * and sent to the server, and the downloaded-chapter list growing as a download finishes. The into
 * helper turns HttpBaseRequestTask callbacks into a one-slot array that tests wait on. Requests go
 * to the inherited server, and the assertions count on its fixed answers.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.activity.ActivityDownloadedChapterListPlayer;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpGetAudioURLByNumber;
import com.torvilia.listenbook.asynctask.HttpGetBookByBookId;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.database.DatabaseChapterPlayCount;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelChapterPlayCount;
import com.torvilia.listenbook.player.PlayService;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.player.PlayerManager.PlayState;
import com.torvilia.listenbook.util.MethodsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends AppTest {

	/** Fills result[0] with what the task answers. */
	static <T> HttpBaseRequestTask.OnHttpRequestListener<T> into(final Object[] result) {
		return new HttpBaseRequestTask.OnHttpRequestListener<T>() {
			@Override
			public void responseSuccess(T data, HttpBaseRequestTask<T> task) {
				result[0] = data;
			}

			@Override
			public void responseFailed(ModelHttpFailed failed) {
				result[0] = failed;
			}

			@Override
			public void responseException(Exception e) {
				result[0] = e;
			}
		};
	}

	@Test
	public void chapterPlaysPausesResumesAndStopsThroughThePlayService() throws Exception {
		// startPlayService only records the start request; the test builds the service from the
		// recorded intent and runs onCreate and onStartCommand itself, with flags 0 and start id
		// 1.
		MethodsUtil.startPlayService();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PlayService.class, service).create().startCommand(0, 1);
		// The service and the rest of the app must hold the same PlayerManager, or broadcasts
		// handled by the service would act on a different player than the one the test drives.
		assertSame(PlayService.mInstance.getPlayerManager(), PlayerManager.getInstance());

		Object[] book = new Object[1];
		Object[] chapter = new Object[1];
		// The book and chapter 3 of book 1001 are fetched in parallel, and the wait needs both
		// slots filled.
		HttpGetBookByBookId.runTask(1001, PlayerTest.<ModelBook>into(book));
		HttpGetAudioURLByNumber.runTask(1001, 3, PlayerTest.<ModelChapter>into(chapter));
		waitFor(() -> book[0] != null && chapter[0] != null);
		assertEquals("http://api.booksvc.example:8080/audio/1001/3.mp3", ((ModelChapter) chapter[0]).getAudioURL());

		final List<PlayState> states = new ArrayList<PlayState>();
		PlayerManager player = PlayerManager.getInstance();
		player.getListeners().add(new PlayerManager.OnPlayStateListener() {
			public void playStateChanged(PlayState play) {
				// Only changes are recorded, and a state equal to the last one is dropped, so a
				// repeated PLAYING callback does not break the expected sequence below.
				if (states.isEmpty() || states.get(states.size() - 1) != play) {
					states.add(play);
				}
			}

			public void playProgressChanged(long current, long max) {
			}

			public void bookCoverChanged() {
			}

			public void onBufferingUpdate(int per) {
			}

			public void onInfo(int what, int extra) {
			}
		});
		player.startPlay((ModelBook) book[0], (ModelChapter) chapter[0], PlayerManager.PlayType.BOOK, 0);
		waitFor(() -> player.getState() == PlayState.PLAYING);
		// While playing, the service must be in the foreground with a notification; otherwise
		// getLastForegroundNotification returns null.
		assertNotNull(shadowOf(PlayService.mInstance).getLastForegroundNotification());
		// The notification's pause and play buttons broadcast to NotificationClickReceiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notificationClickPause"));
		waitFor(() -> player.getState() == PlayState.PAUSED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notificationClickPlay"));
		waitFor(() -> player.getState() == PlayState.PLAYING);
		// releasePlayer brings the state back to IDLE; the expected list thus starts and ends with
		// IDLE, the first one reported as playback starts, before PREPARING.
		player.releasePlayer();
		assertEquals(Arrays.asList(PlayState.IDLE, PlayState.PREPARING, PlayState.PLAYING, PlayState.PAUSED,
				PlayState.PLAYING, PlayState.IDLE), states);
	}

	@Test
	public void radioStationPlaysItsStreamAndFindsTheShowOnAir() throws Exception {
		// The station is built from JSON with Gson, so only id, name and bookType 2 are set, and
		// the player must fetch the stream and programme list itself.
		ModelBook station = new com.google.gson.Gson().fromJson("{\"id\":2001,\"name\":\"中国之声\",\"bookType\":2}", ModelBook.class);
		PlayerManager player = PlayerManager.getInstance();
		player.startPlay(station, PlayerManager.PlayType.RADIO, -1);
		// Waiting on getPlayingBill as well means the programme list has come and the show on air
		// has been picked.
		waitFor(() -> player.getState() == PlayState.PLAYING && player.getPlayingBill() != null);
		assertEquals("http://api.booksvc.example:8080/audio/2001/1.mp3", player.getChapter().getAudioURL());
		assertEquals(5, player.getPlayBills().size());
		// The server's list holds five shows; the end of show 2 must equal the start of show 3,
		// which fails if the times land in the wrong fields.
		assertEquals(player.getPlayBills().get(3).getPlayTime(), player.getPlayBills().get(2).getEndTime());
	}

	@Test
	public void notificationCloseTakesThePlayingNotificationDown() throws Exception {
		// The service is built first, so the notification posted while playing belongs to it.
		Robolectric.buildService(PlayService.class).create().startCommand(0, 1);
		ToolsTest.playing();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notificationClickClose"));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one notification is up while playing; after the close broadcast and an idle of
		// the main looper, where the receiver runs, none remain.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void playedChapterIsCountedAndReportedToTheService() throws Exception {
		ToolsTest.playing();
		// GetChapterPlayCount takes an SQL condition fragment with its leading AND; book 1006 is
		// the one ToolsTest.playing starts.
		List<ModelChapterPlayCount> counts = new DatabaseChapterPlayCount(RuntimeEnvironment.getApplication())
				.GetChapterPlayCount(" AND bookId=1006");
		assertEquals(1, counts.size());
		// Chapter 1 played once gives one row with number 1 and count 1.
		assertEquals(1, counts.get(0).getNumber());
		assertEquals(1, counts.get(0).getCount());
		// The report to the server is checked only once collectChapterPlayCount shows up in
		// server.events, since it is not there straight after playing.
		waitFor(() -> server.events.toString().contains("collectChapterPlayCount"));
		assertTrue(server.events.toString().contains("\"bookId\":\"1006\""));
	}

	@Test
	public void downloadedChapterListOfThePlayerShowsAChapterOnceItsDownloadFinishes() throws Exception {
		ModelBook book = BookTest.book(1005, "白夜行");
		// The array has three slots so chapter numbers index it directly; slot 0 stays null and is
		// never used.
		ModelChapter[] chapters = new ModelChapter[3];
		for (int i = 1; i <= 2; i++) {
			chapters[i] = new ModelChapter();
			chapters[i].setNumber(i);
			chapters[i].setTitle("第" + i + "集");
			chapters[i].setAudioURL("http://api.booksvc.example:8080/audio/1005/" + i + ".mp3");
		}
		DownloadManager.getInstance().addDownloadFile(book, chapters[1]);
		waitFor(() -> DownloadManager.getInstance().isDownloadOver(book, chapters[1]));
		// Chapter 1 is fully downloaded before it is played as DOWNLOAD_BOOK, so the player's
		// downloaded list starts with one chapter.
		PlayerManager.getInstance().startPlay(book, chapters[1], PlayerManager.PlayType.DOWNLOAD_BOOK, 0);
		ActivityDownloadedChapterListPlayer screen = Robolectric.buildActivity(ActivityDownloadedChapterListPlayer.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		TextView count = (TextView) screen.findViewById(R.id.tvChapterCount);
		assertEquals("共1章", count.getText().toString());
		DownloadManager.getInstance().addDownloadFile(book, chapters[2]);
		// The open screen must go from one chapter to two once chapter 2 finishes downloading,
		// without being rebuilt, and list it second.
		waitFor(() -> "共2章".equals(count.getText().toString()));
		assertEquals("第2集", ((ModelChapter) list.getItemAtPosition(1)).getTitle());
	}
}
