/*
 * Lets the user browse directories starting at /mnt and write a database backup into the current
 * one through MethodsUtil.backupDatabase. parentFile is the current directory, and refresh lists
 * only its subdirectories into mLocalFiles, which the adapter shares. mPosHash stores the first
 * visible list position of each directory the user leaves, keyed by absolute path, and the up
 * button restores that position after a short delay.
 */
package com.torvilia.listenbook.activity;

import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterLocalFileList;
import com.torvilia.listenbook.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ActivityBackupDatabase extends ActivityFrame {

	private Button btnUp, btnPlayAll;
	private ListView listView;
	private List<File> mLocalFiles;
	private List<File> mLocalMusicFiles;
	/**
	 * Keyed by absolute path; an entry is rewritten each time the user descends out of that
	 * directory.
	 */
	private HashMap<String, Integer> mPosHash;
	private AdapterLocalFileList mAdapter;
	private File parentFile;
	private TextView tv;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_backup_database);
	}

	@Override
	protected void initValues() {
		mLocalFiles = new ArrayList<File>();
		mLocalMusicFiles = new ArrayList<File>();
		mPosHash = new HashMap<String, Integer>();
		mAdapter = new AdapterLocalFileList(mLocalFiles, mActivityFrame);
		// Browsing root; refresh hides the up button while the user is here.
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
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("备份数据库");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File clickFile = mLocalFiles.get(position);
				// Only directories change the current directory; any other entry leaves it
				// unchanged.
				if (clickFile.isDirectory()) {
					mPosHash.remove(parentFile.getAbsolutePath());
					// remember the scroll position of the directory being left
					int top = listView.getFirstVisiblePosition();
					mPosHash.put(parentFile.getAbsolutePath(), top);
					parentFile = clickFile;
					refresh();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one level up and then restores the scroll position saved when the user
				// left this directory.
				parentFile = parentFile.getParentFile();
				refresh();
				final int pos = mPosHash.get(parentFile.getAbsolutePath());
				// Posted with a 50 ms delay rather than applied at once, so it runs after the
				// click handling and the list refresh.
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
				try {
					// The name joins a fixed prefix to the current local time, with colons and
					// spaces turned into dashes so the file name contains neither.
					String backupPath = parentFile.getAbsolutePath()+"/iting360_db_"+Calendar.getInstance().getTime().toLocaleString().replaceAll(":", "-").replaceAll(" ", "-");
					MethodsUtil.backupDatabase(backupPath);
					tv.setText("已保存为:"+backupPath);
					MethodsUtil.showToast("保存成功");
				} catch (Exception e) {
					MethodsUtil.showToast(e.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	protected void initOver() {
		refresh();
	}

	@SuppressWarnings("deprecation")
	public static long getAvailableStorage(String pPath) {
		long availableStorage = 0;
		try {
			StatFs stat = new StatFs(pPath);
			availableStorage = ((long) stat.getAvailableBlocks() * stat.getBlockSize());
		} catch (Exception e) {
		}
		return availableStorage;
	}

	private void refresh() {
		tv.setText("当前目录:" + parentFile.getPath());
		File[] files = parentFile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		});
		mLocalFiles.clear();
		if (files != null) {
			for (File file : files) {
				mLocalFiles.add(file);
			}
		}
		mAdapter.notifyDataSetChanged();
		// /mnt is treated as the top, so the up button cannot lead above it.
		if (parentFile.getAbsolutePath().equals("/mnt")) {
			btnUp.setVisibility(View.INVISIBLE);
		} else {
			btnUp.setVisibility(View.VISIBLE);
		}
	}

}
