package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvilia.listenbook.activity.ActivityDiscovery;
import com.torvilia.listenbook.activity.ActivityRadioList;
import com.torvilia.listenbook.activity.ActivityTypeBookList;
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
		assertEquals(ModelBook.BOOK_TPYE_RADIO, station.getBookType());
	}

	@Test
	public void labelChosenOnTheNewTabAlsoFiltersTheHotTab() throws Exception {
		ActivityTypeBookList screen = novels();
		ListView hot = ReflectionHelpers.getField(screen, "lvBook1");
		ListView latest = ReflectionHelpers.getField(screen, "lvBook2");
		waitFor(() -> BookTest.items(hot) == 6 && screen.findViewById(R.id.btnFilter).isShown());
		screen.findViewById(R.id.tvNew).performClick();
		waitFor(() -> BookTest.items(latest) == 6);
		screen.findViewById(R.id.btnFilter).performClick();
		// 全部, 都市, 武侠, 玄幻
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvChannelLabel)).performItemClick(null, 2, 2);
		waitFor(() -> BookTest.items(latest) == 1);
		screen.findViewById(R.id.tvHot).performClick();
		waitFor(() -> BookTest.items(hot) > 0);
		assertEquals(1, BookTest.items(hot));
		assertEquals("笑傲江湖", ((ModelBook) hot.getItemAtPosition(0)).getName());
	}

	@Test
	public void localRadioOpensTheStationsOfTheProvinceTheLocationLookupNames() throws Exception {
		ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
		waitFor(() -> GlobalDataManager.getInstance().getCurrentProvince() != null);
		discovery.findViewById(R.id.tvRadio).performClick();
		waitFor(() -> true);
		GridView local = ReflectionHelpers.getField(discovery, "gvRadioTop");
		local.performItemClick(null, 0, 0);
		Intent intent = shadowOf(discovery).getNextStartedActivity();
		assertEquals(ActivityRadioList.class.getName(), intent.getComponent().getClassName());
		// 北京市, where the service places this machine
		assertEquals("301", intent.getStringExtra(ActivityRadioList.CHANNEL_ID));
	}
}
