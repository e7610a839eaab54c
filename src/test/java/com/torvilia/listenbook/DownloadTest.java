/*
 * Checks that the download manager fetches chapter audio from the stub server in two cases. In the
 * first, a chapter is checked on the download list and the download button is pressed. In the
 * second, the active network switches from Wi-Fi to mobile data while a download is queued. Both
 * tests wait on isDownloadOver, so a download that never ends fails through waitFor's ten-second
 * timeout.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class DownloadTest extends AppTest {

	@Test
	public void checkedChapterIsDownloadedFromTheService() throws Exception {
		ModelBook book = BookTest.book(1005, "白夜行");
		ActivityDownloadChapterList screen = Robolectric.buildActivity(ActivityDownloadChapterList.class,
				new Intent().putExtra(ActivityDownloadChapterList.BOOK, book)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> BookTest.items(list) == 20);
		// Row 0 is the first chapter, and clicking it checks that chapter for download.
		list.performItemClick(null, 0, 0);
		ModelChapter chapter = (ModelChapter) list.getItemAtPosition(0);
		screen.findViewById(R.id.btnDownload).performClick();

		waitFor(() -> DownloadManager.getInstance().isDownloadOver(book, chapter));
		DownloadFile file = DownloadManager.getInstance().getBookFinishFiles(book).get(0);
		assertEquals(DownloadFile.DOWN_STATE_FINISH, file.getDownloadState());
		// More than 8000 bytes on disk shows audio data was written, not an empty file.
		assertTrue(new File(file.getDownloadFilePathName()).length() > 8000);
	}

	@Test
	public void switchToMobileDataKeepsDownloadsRunningWhenWifiOnlyIsUnset() throws Exception {
		// The main screen listens for network changes.
		Robolectric.buildActivity(ActivityMainTab.class).setup();
		ModelBook book = BookTest.book(1004, "三体");
		ModelChapter chapter = new ModelChapter();
		chapter.setNumber(1);
		chapter.setAudioURL("http://api.booksvc.example:8080/audio/1004/1.mp3");
		// The download is queued while the device is still on Wi-Fi.
		DownloadManager.getInstance().addDownloadFile(book, chapter);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// The shadow's active network becomes mobile first, so the broadcast below reaches
		// receivers that already see the new network.
		shadowOf(cm).setActiveNetworkInfo(mobile);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
		// The download must still finish after the switch.
		waitFor(() -> DownloadManager.getInstance().isDownloadOver(book, chapter));
	}
}
