package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class DownloadTest extends AppTest {

	@Test
	public void checkedChapterIsDownloadedFromTheService() throws Exception {
		ModelBook book = BookTest.book(1005, "白夜行");
		ActivityDownloadChapterList screen = Robolectric.buildActivity(ActivityDownloadChapterList.class,
				new Intent().putExtra(ActivityDownloadChapterList.BOOK, book)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> BookTest.items(list) == 20);
		list.performItemClick(null, 0, 0);
		ModelChapter chapter = (ModelChapter) list.getItemAtPosition(0);
		screen.findViewById(R.id.btnDownload).performClick();

		waitFor(() -> DownloadManager.getInstance().isDownloadOver(book, chapter));
		DownloadFile file = DownloadManager.getInstance().getBookFinishFiles(book).get(0);
		assertEquals(DownloadFile.DOWN_STATE_FINISH, file.getDownloadState());
		assertTrue(new File(file.getDownloadFilePathName()).length() > 8000);
	}
}
