/*
 * Checks the channel, radio and discovery screens against the stub server's catalogue. It covers a
 * channel's hot and new tabs, a radio region's stations, the label filter shared by both tabs, the
 * province-based local radio entry, and pull-to-refresh on the front page. Private list fields are
 * read through ReflectionHelpers. dragDown feeds a PullToRefreshView a synthetic touch gesture.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvilia.listenbook.activity.ActivityDiscovery;
import com.torvilia.listenbook.activity.ActivityRadioList;
import com.torvilia.listenbook.activity.ActivityTypeBookList;
import com.torvilia.listenbook.control.PullToRefreshView;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class BrowseTest extends AppTest {

	/** The 有声小说 channel, as the classification grid opens it. */
	private static ActivityTypeBookList novels() {
		ModelChannel channel = new Gson().fromJson("{\"id\":1,\"name\":\"有声小说\",\"havelLabel\":true}", ModelChannel.class);
		return Robolectric.buildActivity(ActivityTypeBookList.class, new Intent().putExtra("channel", channel)).setup().get();
	}

	@Test
	public void channelListsItsBooksMostPlayedFirst() throws Exception {
		ActivityTypeBookList screen = novels();
		ListView hot = ReflectionHelpers.getField(screen, "lvBook1");
		waitFor(() -> BookTest.items(hot) == 6);
		assertEquals("三体", ((ModelBook) hot.getItemAtPosition(0)).getName());
		assertEquals("围城", ((ModelBook) hot.getItemAtPosition(5)).getName());
	}

	@Test
	public void radioRegionListsItsStations() throws Exception {
		ActivityRadioList screen = Robolectric.buildActivity(ActivityRadioList.class,
				new Intent().putExtra(ActivityRadioList.CHANNEL_ID, "225").putExtra("channelName", "热门")).setup().get();
		ListView radios = (ListView) screen.findViewById(R.id.lvRadioType);
		waitFor(() -> BookTest.items(radios) == 2);
		ModelBook station = (ModelBook) radios.getItemAtPosition(0);
		assertEquals("中国之声", station.getName());
		// Stations come back as ModelBook objects whose type marks them as radio.
		assertEquals(ModelBook.BOOK_TPYE_RADIO, station.getBookType());
	}

	@Test
	public void labelChosenOnTheNewTabAlsoFiltersTheHotTab() throws Exception {
		ActivityTypeBookList screen = novels();
		ListView hot = ReflectionHelpers.getField(screen, "lvBook1");
		ListView latest = ReflectionHelpers.getField(screen, "lvBook2");
		// Waits for the filter button as well as the rows, since the test clicks that button
		// later.
		waitFor(() -> BookTest.items(hot) == 6 && screen.findViewById(R.id.btnFilter).isShown());
		// Switching to the new tab loads that tab's own list.
		screen.findViewById(R.id.tvNew).performClick();
		waitFor(() -> BookTest.items(latest) == 6);
		screen.findViewById(R.id.btnFilter).performClick();
		// 全部, 都市, 武侠, 玄幻
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvChannelLabel)).performItemClick(null, 2, 2);
		// Only one new book carries the chosen label.
		waitFor(() -> BookTest.items(latest) == 1);
		screen.findViewById(R.id.tvHot).performClick();
		waitFor(() -> BookTest.items(hot) > 0);
		// Waiting for any row and then asserting exactly one catches a hot list that kept books
		// without the label.
		assertEquals(1, BookTest.items(hot));
		assertEquals("笑傲江湖", ((ModelBook) hot.getItemAtPosition(0)).getName());
	}

	@Test
	public void localRadioOpensTheStationsOfTheProvinceTheLocationLookupNames() throws Exception {
		ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
		// The location lookup has stored a province before the radio tab is opened.
		waitFor(() -> GlobalDataManager.getInstance().getCurrentProvince() != null);
		discovery.findViewById(R.id.tvRadio).performClick();
		// One looper step lets the tab switch run before the grid is read.
		waitFor(() -> true);
		GridView local = ReflectionHelpers.getField(discovery, "gvRadioTop");
		local.performItemClick(null, 0, 0);
		Intent intent = shadowOf(discovery).getNextStartedActivity();
		assertEquals(ActivityRadioList.class.getName(), intent.getComponent().getClassName());
		// 北京市, where the service places this machine
		assertEquals("301", intent.getStringExtra(ActivityRadioList.CHANNEL_ID));
	}

	/** A finger put down on the view and moved down by the given pixels, then lifted. */
	private static void dragDown(PullToRefreshView view, float by) {
		// All events share the down time t. Ten moves 10 ms apart step the finger down a tenth at
		// a time, so by=400 gives offsets of 40, 80, up to 400 pixels, and the up comes at t+120.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + by * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + by, 0));
		// Idling runs the callbacks the view posted while handling the gesture.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void frontPageScrolledDownIsDraggedBackToItsStartBeforeAPullRefreshes() throws Exception {
		ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
		// The channel list lives inside a ViewPager page, so it is found from the root view.
		ListView channels = (ListView) discovery.findViewById(R.id.viewPager).getRootView().findViewById(R.id.lvChannel);
		PullToRefreshView pull = (PullToRefreshView) channels.getParent();
		// Waits until the pull view's mNeedPullDownUpdate flag is set as well as the channel rows.
		waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 2
				&& ReflectionHelpers.<Boolean>getField(pull, "mNeedPullDownUpdate"));
		// Scrolling to the last row moves the list away from its top.
		channels.setSelection(channels.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The request count before the drags tells whether a drag sent a refresh.
		int requests = server.requests.size();
		dragDown(pull, 400);
		waitFor(() -> true);
		// The first drag only brings the list back to its top and sends no request.
		assertFalse(channels.canScrollVertically(-1));
		assertEquals(requests, server.requests.size());
		dragDown(pull, 400);
		// Now that the list is at its top, the second drag refreshes, and the first new request is
		// for the front page.
		waitFor(() -> server.requests.size() > requests);
		assertEquals("/audible-book/service/audioBooks/getSdkFrontPage", server.requests.get(requests));
	}
}
