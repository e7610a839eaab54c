package com.torvilia.listenbook.app;

import android.app.Application;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;

/**
 * The application. mInstance is the context that the rest of the app uses. At start, a database
 * file chosen on the restore screen (preference "restoreDatabase") replaces the database before
 * anything opens it.
 */
public class MyApp extends Application {
	public static MyApp mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		restoreDatabase();
	}

	private void restoreDatabase() {
		PreferencesUtil preferences = PreferencesUtil.getInstance(this);
		String backup = preferences.getString("restoreDatabase");
		if (backup.length() == 0) {
			return;
		}
		preferences.remove("restoreDatabase");
		File database = getDatabasePath(getString(R.string.DatabaseName));
		database.getParentFile().mkdirs();
		File restored = new File(database.getPath() + ".restore");
		try {
			MethodsUtil.copyFile(new File(backup), restored);
			if (!restored.renameTo(database)) {
				throw new IOException("Could not replace " + database.getPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
			restored.delete();
			MethodsUtil.showLongToast("数据库恢复失败");
		}
	}
}
