// The host's part of starting the app, with Robolectric standing in for the device: it starts the
// book service replacement, launches the manifest's MAIN/LAUNCHER activity as Android would,
// follows the activities it starts (and the current tab's content, as a TabActivity's host does)
// until the app settles, and prints the screen it reached: activity, title and visible texts.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.server.BookServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		BookServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		List<Activity> shown = new ArrayList<Activity>();
		shown.add(screen);
		for (int round = 0; round < 100; round++) {
			settle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
				shown.add(screen);
				if (screen instanceof TabActivity) {
					Intent tab = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec())
							.getContentAsIntent();
					shown.add(Robolectric.buildActivity(activityClass(tab), tab).setup().get());
				}
			}
		}
		for (Activity activity : shown) {
			if (!activity.isFinishing()) {
				print(activity);
			}
		}
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
		if (activity instanceof TabActivity) {
			TabHost host = ((TabActivity) activity).getTabHost();
			StringBuilder tabs = new StringBuilder("   tabs:");
			for (TabHost.TabSpec spec : (List<TabHost.TabSpec>) ReflectionHelpers.getField(shadowOf(host), "tabSpecs")) {
				tabs.append(spec.getTag().equals(host.getCurrentTabTag()) ? " [" + spec.getTag() + "]" : " " + spec.getTag());
			}
			System.out.println(tabs);
		}
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		for (String text : texts) {
			System.out.println("   " + text);
		}
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
