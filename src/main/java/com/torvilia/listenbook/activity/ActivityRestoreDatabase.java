/*
 * Lets the user browse the file system from /mnt and pick one file as the database to restore.
 * Each directory lists the entries whose names contain "iting360_db", followed by its
 * subdirectories. Descending into a directory records the scroll position of the one being left in
 * mPosHash, and Up uses it to scroll back after moving to the parent. The chosen file's full path
 * is saved to preferences under "restoreDatabase", and the toast says it takes effect after a
 * restart.
 */
package com.torvilia.listenbook.activity;

import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.RestoreDatabaseFileListAdapter;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityRestoreDatabase extends ActivityFrame {

	private ListView listView;
	private RestoreDatabaseFileListAdapter mAdapter;
	private List<File> mLocalMusicFiles;
	private List<File> mLocalFiles;
	/**
	 * Directory currently shown; it starts at /mnt, where the Up button is hidden.
	 */
	private File parentFile;

	private TextView tv;
	private Button btnUp;
	private Button btnPlayAll;
	/**
	 * Maps a directory's absolute path to the first visible list position saved when the user left
	 * it for a subdirectory.
	 */
	private HashMap<String, Integer> mPosHash;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_backup_database);
	}

	@Override
	protected void initValues() {
		mLocalFiles = new ArrayList<File>();
		mLocalMusicFiles = new ArrayList<File>();
		mPosHash = new HashMap<String, Integer>();
		mAdapter = new RestoreDatabaseFileListAdapter(mLocalFiles, mActivityFrame);
		parentFile = new File("/mnt");
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		tv = (TextView) findViewById(R.id.tv);
		btnUp = (Button) findViewById(R.id.btnUp);
		btnPlayAll = (Button) findViewById(R.id.btnPlayAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("收复数据库");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File clickFile = mLocalFiles.get(position);
				if (clickFile.isDirectory()) {
					mPosHash.remove(parentFile.getAbsolutePath());
					int top = listView.getFirstVisiblePosition();
					mPosHash.put(parentFile.getAbsolutePath(), top);

					parentFile = clickFile;
					refresh();
				} else {
					mAdapter.setRestoreFile(clickFile.getName());
					mAdapter.notifyDataSetChanged();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		btnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentFile = parentFile.getParentFile();
				refresh();
				// The parent's path must have an entry from an earlier descent; a missing one
				// makes get return null, and unboxing it throws NullPointerException.
				final int pos = mPosHash.get(parentFile.getAbsolutePath());
				// The selection is deferred by 50 ms, after refresh has repopulated the adapter.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.setSelection(pos);
					}
				}, 50);
			}
		});
		
		btnPlayAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAdapter.getRestoreFile() == null) {
					MethodsUtil.showToast("你还没有选择数据库文件");
				} else {
					// Stores the full path; for example, parentFile /mnt/sdcard and file
					// a_iting360_db give "/mnt/sdcard/a_iting360_db".
					PreferencesUtil.getInstance(mActivityFrame).putString("restoreDatabase", parentFile + "/" + mAdapter.getRestoreFile());
					MethodsUtil.showToast("数据库已恢复,下次重启后的生效");
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		refresh();
	}

	/**
	 * 获取指定路径的可用存储容量
	 */
	public static long getAvailableStorage(String pPath) {
		long availableStorage = 0;
		try {
			StatFs stat = new StatFs(pPath);
			// Both factors are cast to long before multiplying so large volumes do not overflow
			// int; for example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000, above
			// Integer.MAX_VALUE. Any exception leaves the result at 0.
			availableStorage = ((long) stat.getAvailableBlocks() * (long) stat
					.getBlockSize());
		} catch (Exception ex) {
		}
		return availableStorage;
	}

	/**
	 * 刷新界面
	 */
	private void refresh() {
		// The selection is cleared on every directory change, so the restore button needs a fresh
		// pick in the new directory.
		mAdapter.setRestoreFile(null);
		tv.setText("当前目录:" + parentFile.getPath());
		File[] files;
		mLocalFiles.clear();
		//获取数据库文件
		files = parentFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().contains("iting360_db")) {
					return true;
				}
				return false;
			}
		});
		// listFiles returns null when the path is not a readable directory, and then that group is
		// skipped.
		if (files != null) {
			for (File file : files) {
				mLocalFiles.add(file);
			}
		}

		//获取文件夹
		files = parentFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		});
		if (files != null) {
			for (File file : files) {
				mLocalFiles.add(file);
			}
		}
		mAdapter.notifyDataSetChanged();
		if (parentFile.getAbsolutePath().equals("/mnt")) {
			btnUp.setVisibility(View.INVISIBLE);
		} else {
			btnUp.setVisibility(View.VISIBLE);
		}
	}
}
