/*
 * Drives the book detail and comments screens against the stub server and checks what they list
 * and store. book() builds a ModelBook from JSON, and items() counts a ListView's data rows
 * through its HeaderViewListAdapter; the other test classes reuse both. The last test queues every
 * AsyncTask so it can run requests one at a time. It makes one page load fail while the network
 * state is off, then checks that the retry from the list's foot fills in the missed chapters in
 * order.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvilia.listenbook.activity.ActivityBookDetail;
import com.torvilia.listenbook.activity.ActivityComments;
import com.torvilia.listenbook.database.DatabaseLikeBook;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelComment;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.BusinessUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class BookTest extends AppTest {

	static ModelBook book(long id, String name) {
		return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"chapterCount\":30,\"bookType\":1}",
				ModelBook.class);
	}

	static int items(ListView list) {
		// Returns 0 until an adapter is set. The cast assumes a header or footer was added, so the
		// adapter is wrapped.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void bookDetailListsTheFirstChaptersAndLikesTheBook() throws Exception {
		ModelBook book = book(1001, "平凡的世界");
		ActivityBookDetail detail = Robolectric.buildActivity(ActivityBookDetail.class,
				new Intent().putExtra(ActivityBookDetail.BOOK, book)).setup().get();
		ListView chapters = (ListView) detail.findViewById(R.id.listview);
		// The first page of chapters holds 20 rows.
		waitFor(() -> items(chapters) == 20);
		ModelChapter first = (ModelChapter) ((HeaderViewListAdapter) chapters.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("第1集", first.getTitle());

		assertFalse(BusinessUtil.isLikeBook(book));
		chapters.getRootView().findViewById(R.id.llLove).performClick();
		assertTrue(BusinessUtil.isLikeBook(book));
		// Exactly one stored like row matches book 1001, so the click stored the like once.
		assertEquals(1, DatabaseLikeBook.getInstance(RuntimeEnvironment.getApplication()).GetLikeBook(" And bookId=1001").size());
	}

	@Test
	public void commentIsSentAndToppedOnTheService() throws Exception {
		Intent intent = new Intent().putExtra("book", book(1004, "三体"));
		ActivityComments comments = Robolectric.buildActivity(ActivityComments.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.lvComments);
		// The service starts with one seeded comment for book 1004.
		waitFor(() -> items(list) == 1);
		ModelComment seeded = (ModelComment) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("科幻经典。", seeded.getContent());

		((EditText) comments.findViewById(R.id.etComments)).setText("好听");
		comments.findViewById(R.id.btnComments).performClick();
		// The test treats the emptied input box as the sign that the send request has finished.
		waitFor(() -> ((EditText) comments.findViewById(R.id.etComments)).getText().length() == 0);
		// A second screen built from the same intent loads the list afresh, now with the sent
		// comment as a second row.
		ActivityComments reopened = Robolectric.buildActivity(ActivityComments.class, intent).setup().get();
		ListView again = (ListView) reopened.findViewById(R.id.lvComments);
		waitFor(() -> items(again) == 2);

		reopened.topComment(seeded);
		// topCommentList gains the comment's id once the top request has answered, and the seeded
		// comment's count is then 9.
		waitFor(() -> reopened.topCommentList.contains(seeded.getId()));
		assertEquals(9, seeded.getTopCount());
	}

	@Test
	public void bookDetailShowsTheBooksTheServiceRelates() throws Exception {
		ActivityBookDetail detail = Robolectric.buildActivity(ActivityBookDetail.class,
				new Intent().putExtra(ActivityBookDetail.BOOK, book(1003, "鬼吹灯"))).setup().get();
		LinearLayout related = (LinearLayout) detail.findViewById(R.id.llRecommendBooks);
		waitFor(() -> related.getChildCount() > 0);
		// 鬼吹灯's channels hold four other books: 有声小说's first four.
		assertEquals(4, related.getChildCount());
		assertEquals("平凡的世界", ((TextView) related.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// The loading spinner is hidden once the related books are shown.
		assertFalse(detail.findViewById(R.id.pbLoadingRecommendBooks).isShown());
	}

	@Test
	public void loadMoreThatFailedAndIsRetriedFromTheListFootLoadsTheChaptersItMissed() throws Exception {
		// The requests wait in this queue until the test lets them through.
		List<Runnable> requests = new ArrayList<Runnable>();
		// Every AsyncTask is queued instead of run, so each request runs only when the test
		// removes it from the list and runs it.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityBookDetail detail = Robolectric.buildActivity(ActivityBookDetail.class,
				new Intent().putExtra(ActivityBookDetail.BOOK, book(1007, "三国演义"))).setup().get();
		ListView chapters = (ListView) detail.findViewById(R.id.listview);
		// Runs queued requests one by one, idling the looper after each so results reach the list,
		// until the first page of 20 has arrived.
		while (items(chapters) < 20) {
			requests.remove(0).run();
			waitFor(() -> true);
		}
		NetworkManager network = NetworkManager.getInstance(RuntimeEnvironment.getApplication());
		// With the network state set to NULL, the next page load fails and the foot shows its
		// retry button.
		network.networkState = NetworkManager.NetworkState.NULL;
		View retry = ReflectionHelpers.getField(chapters, "btnRefresh");
		// Selecting the last position scrolls to the foot, which asks for the next page.
		chapters.setSelection(chapters.getCount() - 1);
		while (retry.getVisibility() != View.VISIBLE) {
			requests.remove(0).run();
			waitFor(() -> true);
		}
		// Restoring Wi-Fi before the click lets the retried load succeed.
		network.networkState = NetworkManager.NetworkState.WIFI;
		retry.performClick();
		// Each round runs one request, then scrolls to the foot again so another page is asked
		// for, until nothing is left in the queue.
		while (!requests.isEmpty()) {
			requests.remove(0).run();
			waitFor(() -> true);
			chapters.setSelection(chapters.getCount() - 1);
			waitFor(() -> true);
		}
		assertEquals(50, items(chapters));
		// getItemAtPosition counts header rows. With chapter 1 at position 2, position 22 holds
		// chapter 21, the first chapter of the page that failed, so the retried page followed
		// chapter 20 in order.
		assertEquals(21, ((ModelChapter) chapters.getItemAtPosition(22)).getNumber());
	}
}
