package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvilia.listenbook.activity.ActivityRadioList;
import com.torvilia.listenbook.activity.ActivityTypeBookList;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class BrowseTest extends AppTest {

	@Test
	public void channelListsItsBooksMostPlayedFirst() throws Exception {
		ModelChannel channel = new Gson().fromJson("{\"id\":1,\"name\":\"有声小说\",\"havelLabel\":true}", ModelChannel.class);
		ActivityTypeBookList screen = Robolectric.buildActivity(ActivityTypeBookList.class,
				new Intent().putExtra("channel", channel)).setup().get();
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
}
