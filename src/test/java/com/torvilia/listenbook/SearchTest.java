/*
 * Tests search from ActivitySearch to ActivitySearchResult: the keyword is saved in
 * DatabaseSearchHistory, the result screen lists the books found, and a second search started
 * while the first is still running leaves only the newest keyword's books. The searches helper
 * counts the server's book-search requests by path so the test can tell when both answers are in.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.activity.ActivitySearch;
import com.torvilia.listenbook.activity.ActivitySearchResult;
import com.torvilia.listenbook.database.DatabaseSearchHistory;
import com.torvilia.listenbook.model.ModelBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

public class SearchTest extends AppTest {

	@Test
	public void keywordIsKeptAndItsBooksAreFound() throws Exception {
		ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		((EditText) search.findViewById(R.id.etSearch)).setText("三体");
		search.findViewById(R.id.ivSearchIcon).performClick();
		// The keyword is in the search history right after the click, before the result screen
		// exists.
		assertEquals("三体", new DatabaseSearchHistory(RuntimeEnvironment.getApplication()).GetSearchHistory("").get(0).getKeyword());
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivitySearchResult.class.getName(), next.getComponent().getClassName());

		ActivitySearchResult result = Robolectric.buildActivity(ActivitySearchResult.class, next).setup().get();
		ListView books = ReflectionHelpers.getField(result, "lvBook1");
		waitFor(() -> BookTest.items(books) == 1);
		assertEquals("三体", ((ModelBook) books.getItemAtPosition(0)).getName());
		assertEquals("1", ((TextView) result.findViewById(R.id.tvBookCount)).getText().toString());
	}

	@Test
	public void newSearchWhileTheLastIsUnderwayListsOnlyTheNewKeywordsBooks() throws Exception {
		ActivitySearchResult result = Robolectric.buildActivity(ActivitySearchResult.class,
				new Intent().putExtra(ActivitySearchResult.KEYWORD, "白夜行")).setup().get();
		ListView books = ReflectionHelpers.getField(result, "lvBook1");
		waitFor(() -> BookTest.items(books) == 1);
		int asked = searches();
		EditText box = (EditText) result.findViewById(R.id.etSearch);
		box.setText("三体");
		result.findViewById(R.id.ivSearchIcon).performClick();
		box.setText("白夜行");
		// Two searches are fired back to back, ending with the keyword the screen started with;
		// the list must end up holding only 白夜行, whichever answer arrives last.
		result.findViewById(R.id.ivSearchIcon).performClick();
		// Both answers are in once the service has had both requests, no request task runs and the
		// main looper has handed them on.
		waitFor(() -> searches() == asked + 2
				&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		waitFor(() -> BookTest.items(books) > 0);
		// Waiting for rows and then asserting exactly one rules out the two answers being merged
		// into one list.
		assertEquals(1, BookTest.items(books));
		assertEquals("白夜行", ((ModelBook) books.getItemAtPosition(0)).getName());
	}

	private static int searches() {
		// The list is locked while it is streamed, so the count is taken without the list changing
		// midway for code that locks the same object.
		synchronized (server.requests) {
			return (int) server.requests.stream().filter(path -> path.endsWith("findBooksByPageV2")).count();
		}
	}
}
