package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelChannelLabel;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelCrowdfunding;
import com.torvilia.listenbook.model.ModelMyLovePopPerson;
import com.torvilia.listenbook.model.ModelRadiolPlayBill;
import com.torvilia.listenbook.player.PlayerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest opens on its layout, given the extras its callers pass. */
public class AllScreensTest extends AppTest {

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		Gson gson = new Gson();
		ModelBook book = gson.fromJson("{\"id\":1001,\"name\":\"平凡的世界\",\"chapterCount\":30}", ModelBook.class);
		ModelChapter chapter = gson.fromJson("{\"number\":1,\"title\":\"第1集\"}", ModelChapter.class);
		ModelChannel channel = gson.fromJson("{\"id\":1,\"name\":\"有声小说\",\"havelLabel\":true,\"channel\":[]}", ModelChannel.class);
		ModelChannelLabel label = gson.fromJson("{\"id\":11,\"name\":\"都市\"}", ModelChannelLabel.class);
		ModelMyLovePopPerson me = gson.fromJson("{\"nickName\":\"我\",\"level\":\"1\",\"integration\":\"3\",\"mySeq\":\"1\"}", ModelMyLovePopPerson.class);
		ArrayList<ModelMyLovePopPerson> pop = new ArrayList<ModelMyLovePopPerson>();
		pop.add(me);

		// The player screens show what plays.
		PlayerManager.getInstance().startPlay(book, PlayerManager.PlayType.BOOK, 1);
		List<String> failed = new ArrayList<String>();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (ActivityInfo info : pm.getPackageInfo("com.torvilia.listenbook", PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = new Intent().setClassName("com.torvilia.listenbook", info.name);
			intent.putExtra("book", book).putExtra("chapter", chapter).putExtra("channel", channel)
					.putExtra("label", label).putExtra("Crowdfunding", new ModelCrowdfunding())
					.putExtra("playBill", new ModelRadiolPlayBill()).putExtra("me", me).putExtra("popData", pop)
					.putExtra("alias", "rd_china").putExtra("channelId", "301").putExtra("keyword", "三体");
			try {
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class), intent)
						.setup();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		assertEquals(new ArrayList<String>(), failed);
	}
}
