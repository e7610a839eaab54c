package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torvilia.listenbook.activity.ActivityDiscovery;
import com.torvilia.listenbook.activity.ActivityLauncher;
import com.torvilia.listenbook.activity.ActivityMainTab;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void launcherOpensMainTabsOnDiscovery() throws Exception {
		ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityMainTab.class.getName(), next.getComponent().getClassName());
		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, next).setup().get();
		assertEquals(1, main.getTabHost().getCurrentTab());
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(ActivityDiscovery.class.getName(), tab.getComponent().getClassName());
		ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class, tab).setup().get();
		ListView channels = (ListView) ((android.view.View) discovery.findViewById(R.id.viewPager)).getRootView()
				.findViewById(R.id.lvChannel);
		try { waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 3); } finally { System.out.println("requests " + server.requests + " adapter " + channels.getAdapter() + " " + (channels.getAdapter() == null ? -1 : channels.getAdapter().getCount())); }
		System.out.println("count " + channels.getAdapter().getCount());
	}
}
