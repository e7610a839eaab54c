/*
 * Follows the app's start: the launcher forwards to the main tabs, which open on the discovery
 * tab, and discovery shows the stub server's front page. The test builds each next activity itself
 * from the intent the previous one started, since Robolectric only records started activities
 * without launching them.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torvilia.listenbook.activity.ActivityDiscovery;
import com.torvilia.listenbook.activity.ActivityLauncher;
import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.model.ModelChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

	@Test
	public void launcherOpensMainTabsOnDiscoveryWithTheFrontPage() throws Exception {
		ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
		// Not a member, so the splash ad runs; it has no ad and the app goes on.
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityMainTab.class.getName(), next.getComponent().getClassName());

		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, next).setup().get();
		// Tab index 1 holds the discovery screen.
		assertEquals(1, main.getTabHost().getCurrentTab());
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(ActivityDiscovery.class.getName(), tab.getComponent().getClassName());

		ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class, tab).setup().get();
		ListView channels = (ListView) discovery.findViewById(R.id.viewPager).getRootView().findViewById(R.id.lvChannel);
		// Waits for more than two channels, since the third one is checked below.
		waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 2);
		ModelChannel hot = (ModelChannel) channels.getAdapter().getItem(0);
		assertEquals("热门推荐", hot.getName());
		assertEquals("平凡的世界", hot.getFrontPageList().get(0).getBook().getName());
		// The paid book of the third channel is left out.
		assertEquals(0, ((ModelChannel) channels.getAdapter().getItem(2)).getFrontPageList().size());
		// The update check found no update, so no dialog shows.
		waitFor(() -> true);
		// getLatestDialog is null when no dialog was shown during this test.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
