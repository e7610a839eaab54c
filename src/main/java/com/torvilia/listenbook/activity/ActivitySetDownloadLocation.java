/*
 * Lets the user pick the storage root for downloaded books. initOver collects candidate locations
 * from the system mount table, the primary external storage and, on KitKat and later, the app's
 * per-volume directories, then marks the entry matching the current root. A tap saves the chosen
 * path to preferences and to ConstantsUtil.downloadBookRootPath, then calls resetDownloadBookPath.
 * A text line shows the resulting download folder and flags a root that reports no available
 * storage.
 */
package com.torvilia.listenbook.activity;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.SetDownloadLocationListAdapter;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelSdcard;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description :书籍下载位置
 */
public class ActivitySetDownloadLocation extends ActivityFrame {

	/**
	 * Candidate storage locations. The adapter is built over this same list in initValues, so
	 * entries added in initOver appear once notifyDataSetChanged is called.
	 */
	private List<ModelSdcard> mSdcards;
	private SetDownloadLocationListAdapter mAdapter;
	private TextView tv;
	private ListView listView;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_set_download_location);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		listView.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void initValues() {
		mSdcards = new ArrayList<ModelSdcard>();
		mAdapter = new SetDownloadLocationListAdapter(mSdcards, mActivityFrame,
				null);
	}

	@Override
	protected void initViews() {
		tv = (TextView) findViewById(R.id.tv);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("书籍下载位置");
		btnBack.setVisibility(View.VISIBLE);

		// Shows the root in effect before the user picks anything.
		setCurPathTextView(ConstantsUtil.downloadBookRootPath);

	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is redrawn at once. The path is both persisted under
				// DOWNLOAD_BOOK_ROOT_PATH and assigned to ConstantsUtil before
				// resetDownloadBookPath runs, so the reset sees the new root.
				mAdapter.setSelectedSdcard(mSdcards.get(position));
				mAdapter.notifyDataSetChanged();
				setCurPathTextView(mSdcards.get(position).getPath());

				PreferencesUtil.getInstance(mActivityFrame).putString(
						"DOWNLOAD_BOOK_ROOT_PATH",
						mSdcards.get(position).getPath());

				ConstantsUtil.downloadBookRootPath = mSdcards.get(position)
						.getPath();

				ConstantsUtil.resetDownloadBookPath();
			}
		});
	}

	private void setCurPathTextView(String path) {
		// The text is the root followed by the package name and /DownloadBook/. When FileUtil
		// reports zero available storage for the root, an invalid-path notice is appended.
		String pathText = "当前下载路径：" + path + "/"
				+ MyApp.mInstance.getApplicationInfo().packageName
				+ "/DownloadBook/";
		if (FileUtil.getAvailableStorage(path) == 0) {
			pathText += "，此路径为无效路径，请重新设置";
		}

		tv.setText(pathText);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		// Sources are merged in order: mount lines from /system/etc/vold.fstab, then primary
		// external storage, then app directories per volume. A missing or unreadable fstab only
		// prints the exception, and the other sources still run.
		File vold_fastb = new File(Environment.getRootDirectory()
				.getAbsoluteFile()
				+ File.separator
				+ "etc"
				+ File.separator
				+ "vold.fstab");

		try {
			BufferedReader br = new BufferedReader(new FileReader(vold_fastb));

			while (true) {
				String tmp = br.readLine();
				if (tmp == null) {
					break;
				} else {
					tmp = tmp.trim();
				}

				if (tmp != null && tmp.startsWith("dev_mount")) {
					// Tabs become spaces before splitting on single spaces; field 1 is the name
					// and field 2 the mount path. Example: "dev_mount sdcard /mnt/sdcard auto"
					// gives name "sdcard" and path "/mnt/sdcard", kept only if it reports
					// available storage.
					String[] strs = tmp.replaceAll("\t", " ").split(" ");
					if (strs.length >= 3
							&& FileUtil.getAvailableStorage(strs[2]) > 0) {
						ModelSdcard sdcard = new ModelSdcard();
						sdcard.setName(strs[1]);
						sdcard.setPath(strs[2]);
						mSdcards.add(sdcard);
					}
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Primary external storage is added only when mounted and not already listed under
			// exactly the same path.
			boolean exist = false;
			for (ModelSdcard sdcard : mSdcards) {
				if (sdcard.getPath() != null && sdcard.getPath().equals(path)) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				ModelSdcard sdcard = new ModelSdcard();
				sdcard.setName("扩展储存卡");
				sdcard.setPath(path);
				mSdcards.add(sdcard);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File[] files = getExternalFilesDirs("");
			for (File file : files) {
				// unavailable storage shows up as a null entry
				if (file == null) {
					continue;
				}
				// For a directory like /storage/card/Android/data/<package>/files, four parent
				// steps reach the volume root /storage/card. Two steps give
				// /storage/card/Android/data, which is the path that gets stored.
				file.mkdirs();
				String root = file.getParentFile().getParentFile()
						.getParentFile().getParent();
				// The primary volume is skipped because it was handled above. A fstab entry whose
				// path equals the volume root is rewritten to the Android/data path instead of a
				// second entry being added.
				if (!root.equals(Environment.getExternalStorageDirectory()
						.getAbsolutePath())) {
					boolean exist = false;
					for (ModelSdcard sdcard : mSdcards) {
						String path = sdcard.getPath();
						if (path.equals(root)) {
							sdcard.setPath(file.getParentFile().getParent());
							exist = true;
							break;
						}
					}
					if (!exist && FileUtil.getAvailableStorage(root) > 0) {
						ModelSdcard sdcard = new ModelSdcard();
						sdcard.setName("外置储存卡");
						sdcard.setPath(file.getParentFile().getParent());
						mSdcards.add(sdcard);
					}
				}
			}
		}

		// Marks the entry whose path equals the current root as selected. If several match, the
		// last one wins.
		for (ModelSdcard sdcard : mSdcards) {
			if (sdcard.getPath().equals(ConstantsUtil.downloadBookRootPath)) {
				mAdapter.setSelectedSdcard(sdcard);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

}
