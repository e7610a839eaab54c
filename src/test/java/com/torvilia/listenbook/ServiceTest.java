/*
 * Checks that the catalogue and listener requests parse the inherited server's fixed answers into
 * models, and that one-way reports reach the server. All requests of a test are started together,
 * and the test then waits once for every result. PlayerTest.into fills the slots for
 * HttpBaseRequestTask requests, while SearchTextBookByNameTask uses the older
 * HttpRequestBaseTaskOld listener set on the task. Capture keeps both the first chapter and the
 * task, so paging fields the task holds after its answer can be read.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvilia.listenbook.asynctask.HttpAddAppEventTask;
import com.torvilia.listenbook.asynctask.HttpBaseRequestTask;
import com.torvilia.listenbook.asynctask.HttpCollectChapterPlayCount;
import com.torvilia.listenbook.asynctask.HttpGetBookRelatedRecommend;
import com.torvilia.listenbook.asynctask.HttpGetChannel;
import com.torvilia.listenbook.asynctask.HttpGetChannelLabel;
import com.torvilia.listenbook.asynctask.HttpGetChapterDownload;
import com.torvilia.listenbook.asynctask.HttpGetCurCity;
import com.torvilia.listenbook.asynctask.HttpGetFrontPage;
import com.torvilia.listenbook.asynctask.HttpGetHotKeywordV2;
import com.torvilia.listenbook.asynctask.HttpGetHotSearchKeyword;
import com.torvilia.listenbook.asynctask.HttpGetMyLoveData;
import com.torvilia.listenbook.asynctask.HttpGetNewComments;
import com.torvilia.listenbook.asynctask.HttpGetRadioRegionsTask;
import com.torvilia.listenbook.asynctask.HttpNotifyRP;
import com.torvilia.listenbook.asynctask.HttpRequestBaseTaskOld;
import com.torvilia.listenbook.asynctask.SearchTextBookByNameTask;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelChannelLabel;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelComment;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.model.ModelSearchKeyword;
import com.torvilia.listenbook.model.ModelSearchKeywordRespnse;
import com.torvilia.listenbook.model.ModelTextBook;
import com.torvilia.listenbook.util.BusinessUtil;

import org.junit.Test;

import java.util.List;

/** The catalogue and listener requests that the screens make, parsed into the models they show. */
public class ServiceTest extends AppTest {

	@SuppressWarnings("unchecked")
	@Test
	public void catalogueRequestsParseIntoTheScreensModels() throws Exception {
		// There is one slot per request, and the wait below needs every slot non-null, so a
		// request that never calls back keeps waitFor from passing.
		Object[] frontPage = new Object[1], labels = new Object[1], related = new Object[1], channel = new Object[1];
		Object[] regions = new Object[1], hot = new Object[1], hotV2 = new Object[1], comments = new Object[1];
		Object[] texts = new Object[1];
		HttpGetFrontPage.runTask("242", 2, 1, PlayerTest.<List<ModelFrontPage>>into(frontPage));
		HttpGetChannelLabel.runTask("1", PlayerTest.<List<ModelChannelLabel>>into(labels));
		HttpGetBookRelatedRecommend.runTask(1001, 1, 0, PlayerTest.<List<ModelBook>>into(related));
		HttpGetChannel.runTask("62", null, PlayerTest.<ModelChannel>into(channel));
		HttpGetRadioRegionsTask.runTask("rd_china", PlayerTest.<List<ModelRadioRegions>>into(regions));
		HttpGetHotSearchKeyword.runTask(PlayerTest.<List<ModelSearchKeyword>>into(hot));
		HttpGetHotKeywordV2.runTask(PlayerTest.<ModelSearchKeywordRespnse>into(hotV2));
		HttpGetNewComments.runTask(1001, -1, 10, 1, PlayerTest.<List<ModelComment>>into(comments));
		SearchTextBookByNameTask search = new SearchTextBookByNameTask();
		search.setListener(new HttpRequestBaseTaskOld.OnHttpRequestListener<List<ModelTextBook>>() {
			public void responseSuccess(List<ModelTextBook> result) {
				texts[0] = result;
			}

			public void responseFailure(Exception e) {
				texts[0] = e;
			}
		});
		// The older task is run with the book name it searches for.
		search.executeOnExecutor("三体");
		// A failure or exception also fills its slot, so it surfaces as a ClassCastException in
		// the casts below rather than as a stuck wait.
		waitFor(() -> frontPage[0] != null && labels[0] != null && related[0] != null && channel[0] != null
				&& regions[0] != null && hot[0] != null && hotV2[0] != null && comments[0] != null && texts[0] != null);

		List<ModelFrontPage> page = (List<ModelFrontPage>) frontPage[0];
		// Page 2 of front page 242 holds two entries, and the second is a book.
		assertEquals(2, page.size());
		assertEquals("隋唐演义", page.get(1).getBook().getName());
		assertEquals("武侠", ((List<ModelChannelLabel>) labels[0]).get(1).getName());
		assertEquals(6, ((List<ModelBook>) related[0]).size());
		assertEquals("悬疑推理", ((ModelChannel) channel[0]).getChannel().get(1).getName());
		assertEquals("北京", ((List<ModelRadioRegions>) regions[0]).get(0).getName());
		assertEquals(6, ((List<ModelSearchKeyword>) hot[0]).size());
		assertEquals(6, ((ModelSearchKeywordRespnse) hotV2[0]).getKeyword().size());
		assertEquals("书友乙", ((List<ModelComment>) comments[0]).get(0).getSubscriberName());
		assertEquals("刘慈欣", ((List<ModelTextBook>) texts[0]).get(0).getAuthor());
	}

	@Test
	public void chapterDownloadPageHoldsTheChapterInTheAskedDirection() throws Exception {
		Object[] asc = new Object[1], desc = new Object[1];
		HttpGetChapterDownload[] tasks = new HttpGetChapterDownload[2];
		// The same book and page size 20 are asked for in both directions; the first chapter is 1
		// ascending and 50 descending, so the book has 50 chapters.
		HttpGetChapterDownload.runTask(1007, 20, "ASC", new Capture(asc, tasks, 0));
		HttpGetChapterDownload.runTask(1007, 20, "DESC", new Capture(desc, tasks, 1));
		waitFor(() -> asc[0] != null && desc[0] != null);
		assertEquals(1, ((ModelChapter) asc[0]).getNumber());
		assertEquals(50, ((ModelChapter) desc[0]).getNumber());
		// The task itself carries the chapter count and page index from the answer, which is why
		// Capture keeps it.
		assertEquals(50, tasks[0].getChapterCount());
		assertEquals(1, tasks[1].getPageIndex());
	}

	/** Keeps the first chapter of the page and the task that fetched it. */
	private static class Capture implements HttpBaseRequestTask.OnHttpRequestListener<List<ModelChapter>> {
		/**
		 * first and tasks are the caller's arrays, written from the callback; index picks which
		 * tasks slot this request fills, so two requests can share one array.
		 */
		private final Object[] first;
		private final HttpGetChapterDownload[] tasks;
		private final int index;

		Capture(Object[] first, HttpGetChapterDownload[] tasks, int index) {
			this.first = first;
			this.tasks = tasks;
			this.index = index;
		}

		public void responseSuccess(List<ModelChapter> data, HttpBaseRequestTask<List<ModelChapter>> task) {
			tasks[index] = (HttpGetChapterDownload) task;
			// The page must hold at least one chapter, since only the first is kept.
			first[0] = data.get(0);
		}

		/**
		 * Failures leave both slots null, so the test fails in its wait rather than on an
		 * assertion.
		 */
		public void responseFailed(com.torvilia.listenbook.asynctask.ModelHttpFailed failed) {
		}

		public void responseException(Exception e) {
		}
	}

	@Test
	public void listenerEventsAndLocationReachTheService() throws Exception {
		Object[] love = new Object[1], count = new Object[1];
		HttpGetMyLoveData.runTask(1, 50, PlayerTest.<String>into(love));
		HttpCollectChapterPlayCount.runTask(1001, 2, 3, PlayerTest.<String>into(count));
		// These three report calls and HttpGetCurCity take no listener, so their effects are
		// checked in the server's event log and in GlobalDataManager.
		HttpAddAppEventTask.runTask("showGDTKp");
		HttpNotifyRP.runTask(1, 7, null);
		BusinessUtil.uploadIntegrationEvent(BusinessUtil.eventType_PlayAudio, 1001, 2, "", "", 600, "");
		HttpGetCurCity.runTask();
		// HttpGetCurCity stores city and province in GlobalDataManager, so the wait is on the city
		// rather than on a slot.
		waitFor(() -> love[0] != null && count[0] != null && GlobalDataManager.getInstance().getCurrentCity() != null);
		assertTrue(((String) love[0]).contains("\"me\""));
		assertEquals("北京", GlobalDataManager.getInstance().getCurrentCity());
		assertEquals("北京市", GlobalDataManager.getInstance().getCurrentProvince());
		// At least four reports are needed, the play count, the app event, notifyRP and the
		// play-audio event; each is then looked for in the joined text, in any order.
		waitFor(() -> server.events.size() >= 4);
		String events = server.events.toString();
		assertTrue(events.contains("collectChapterPlayCount?") && events.contains("\"count\":\"3\""));
		assertTrue(events.contains("\"eventname\":\"showGDTKp\""));
		assertTrue(events.contains("notifyRP.php"));
		assertTrue(events.contains("\"eventType\":\"PlayAudio\""));
	}
}
