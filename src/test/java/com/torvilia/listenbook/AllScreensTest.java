/*
 * Walks the activities the package manager reports for the app and starts each one with one shared
 * set of extras. It lets each screen's network work settle against the stub server, then recurses
 * through the window's views and collects every usability problem as a message. A screen that
 * finishes during setup is skipped. Any throwable while building or checking a screen is recorded
 * rather than thrown, so one broken screen does not hide the others. The single assertion at the
 * end names every failing screen and view at once.
 */
package com.torvilia.listenbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the manifest opens on its layout, given the extras its callers pass, and once
 * its requests have answered a user can use it: every control that takes a tap has a size and a
 * word, every list that holds rows shows them, and every text box writes in a dark colour that
 * stands out from the light screens.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class AllScreensTest extends AppTest {

	@Test
	public void everyActivityOfTheManifestOpensAndCanBeUsed() throws Exception {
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
		// Every activity gets the union of extras, so a screen that reads only some of these keys
		// still finds the ones it needs.
		for (ActivityInfo info : pm.getPackageInfo("com.torvilia.listenbook", PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = new Intent().setClassName("com.torvilia.listenbook", info.name);
			intent.putExtra("book", book).putExtra("chapter", chapter).putExtra("channel", channel)
					.putExtra("label", label).putExtra("Crowdfunding", new ModelCrowdfunding())
					.putExtra("playBill", new ModelRadiolPlayBill()).putExtra("me", me).putExtra("popData", pop)
					.putExtra("alias", "rd_china").putExtra("channelId", "301").putExtra("keyword", "三体");
			try {
				Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
						.setup().get();
				settle();
				// A screen that finishes itself during setup is not checked.
				if (!screen.isFinishing()) {
					// The short class name, such as the text after the last dot, prefixes each
					// failure message.
					check(info.name.substring(info.name.lastIndexOf('.') + 1), screen.getWindow().getDecorView(), failed);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		// Comparing with an empty list makes the assertion message print all collected problems
		// together.
		assertEquals(new ArrayList<String>(), failed);
	}

	/** Runs the main looper until the server has had no new request for a while. */
	private static void settle() throws Exception {
		// Counts consecutive rounds in which the server's request count did not change. Four quiet
		// rounds end the wait, and so does a cap of 40 rounds. Each round advances the looper
		// clock 20 ms and sleeps 30 ms of wall time.
		int quiet = 0;
		for (int round = 0; round < 40 && quiet < 4; round++) {
			int requests = server.requests.size();
			waitFor(() -> true);
			Thread.sleep(30);
			quiet = server.requests.size() == requests ? quiet + 1 : 0;
		}
		// A final idle runs whatever the last responses posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void check(String screen, View view, List<String> failed) {
		// A hidden view and all its descendants are skipped.
		if (!view.isShown()) {
			return;
		}
		String name = screen + " " + name(view);
		if (view.hasOnClickListeners()) {
			// A clickable view with zero width or height cannot be tapped. Otherwise a plain
			// TextView or any ViewGroup must show a word itself or inside it. Anything else, such
			// as an image or a CompoundButton, needs a TextView sibling with a word. The ternary
			// binds after the ||, so the test reads (plain TextView or ViewGroup) ? own text :
			// sibling text.
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				failed.add(name + " takes a tap but has no size");
			} else if (view instanceof TextView && !(view instanceof CompoundButton) || view instanceof ViewGroup
					? !hasText(view) : !siblingHasText(view)) {
				failed.add(name + " takes a tap but shows no word");
			}
		}
		// Luminance runs from 0.0 for black to 1.0 for white, and anything above 0.5 counts as
		// light text.
		if (view instanceof EditText && Color.luminance(((EditText) view).getCurrentTextColor()) > 0.5f) {
			failed.add(name + " writes in a light colour");
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Header rows take the first adapter positions. With 1 header and 3 rows, the data
			// rows are positions 1 to 3.
			int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
			// A ListView with headers or footers wraps its adapter. Counting the wrapped adapter
			// keeps header and footer rows out of the row count.
			int rows = list.getAdapter() instanceof HeaderViewListAdapter
					? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
			boolean shown = false;
			// Only laid-out children are visited, and child i sits at adapter position
			// firstVisible + i. It counts as shown only if it is a data row with nonzero height.
			for (int i = 0; i < list.getChildCount(); i++) {
				int position = list.getFirstVisiblePosition() + i;
				shown |= position >= headers && position < headers + rows && list.getChildAt(i).getHeight() > 0;
			}
			// An empty list is not a failure; a list with data but no visible data row is.
			if (rows > 0 && !shown) {
				failed.add(name + " holds " + rows + " rows but shows none");
			}
		}
		// AdapterView is a ViewGroup too, so list rows are checked like any other view.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(screen, ((ViewGroup) view).getChildAt(i), failed);
			}
		}
	}

	/**
	 * A shown TextView with a word: the view itself or one inside it. A TextView or Button shows
	 * its own word, a container holds its label, and an image or a check box has a word beside it
	 * in its parent.
	 */
	private static boolean hasText(View view) {
		if (!view.isShown()) {
			return false;
		}
		// Text that is only whitespace counts as no word.
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			return true;
		}
		// An AdapterView's children are rows, not a label, so a list's text does not count for the
		// container holding it.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean siblingHasText(View view) {
		// Views reaching here are not ViewGroups, so they sit inside one. Only TextView siblings
		// count, and each goes through hasText, so hidden ones are ignored.
		ViewGroup parent = (ViewGroup) view.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) != view && parent.getChildAt(i) instanceof TextView && hasText(parent.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static String name(View view) {
		try {
			// A view without an id, or whose id has no resource name, makes getResourceEntryName
			// throw, and the class name is used instead.
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return view.getClass().getSimpleName();
		}
	}
}
