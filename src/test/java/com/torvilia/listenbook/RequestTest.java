/*
 * Checks the two failure paths of HttpGetBookByBookId as the user sees them: an error answer from
 * the server, and no network at all. In both, the listener gets a ModelHttpFailed through
 * PlayerTest.into, and the message reaches the screen as a toast.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torvilia.listenbook.activity.ActivityNetworkException;
import com.torvilia.listenbook.asynctask.HttpGetBookByBookId;
import com.torvilia.listenbook.asynctask.ModelHttpFailed;
import com.torvilia.listenbook.model.ModelBook;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** How a request that goes wrong reaches the screen that made it. */
public class RequestTest extends AppTest {

	@Test
	public void failedAnswerIsReportedAndShown() throws Exception {
		Object[] result = new Object[1];
		// Book 99999 has no entry on the server, which answers with an error carrying its own
		// message.
		HttpGetBookByBookId.runTask(99999, PlayerTest.<ModelBook>into(result));
		waitFor(() -> result[0] != null);
		assertTrue(result[0] instanceof ModelHttpFailed);
		// The service's own message, not the whole answer.
		assertEquals("no book", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkTheRequestIsNotSentAndTheNetworkScreenOpens() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting both WIFI and MOBILE network info to null leaves the ConnectivityManager shadow
		// with no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The request count is taken before and compared after, so the check is that nothing
		// reached the server, not just that the request failed.
		int requests = server.requests.size();
		Object[] result = new Object[1];
		HttpGetBookByBookId.runTask(1001, PlayerTest.<ModelBook>into(result));
		waitFor(() -> result[0] != null);
		assertTrue(result[0] instanceof ModelHttpFailed);
		assertEquals(requests, server.requests.size());
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityNetworkException.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
