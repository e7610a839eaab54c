/*
 * Scans device storage on a background thread for files whose extension is listed in
 * ConstantsUtil.musicExt. Each hit is passed to the UI thread through mHandler, and the user can
 * then filter, select and import the files through LocalAudioFileManager. txtfiles backs the
 * adapter and holds what is shown, while allTxtfiles is filled when the scan-over message arrives
 * and is the source every search filters from. Selection lives in the adapter's HashSet, and files
 * the manager already holds are never added to it, whether by tapping or by select-all.
 */
package com.torvilia.listenbook.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterScanLocalAudioList;
import com.torvilia.listenbook.manager.LocalAudioFileManager;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.LogUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ActivityAutoScanLocalAudio extends ActivityFrame {
	/**
	 * Message codes from the scan thread: one FILE_ADDED per matching file, then a single
	 * SCAN_OVER when the walk ends.
	 */
	private static final int HANDLER_SCAN_OVER = 0x1001;
	private static final int HANDLER_FILE_ADDED = 0x1002;

	private ListView listView;
	private AdapterScanLocalAudioList mAdapter;
	/**
	 * Shared by reference with the adapter, so changes show once notifyDataSetChanged is called.
	 */
	private List<File> txtfiles;
	/**
	 * Copy of the full scan result, taken at scan end; startSearch rebuilds txtfiles from it.
	 */
	private List<File> allTxtfiles;

	private View llScaning;
	private View llSearch;
	private EditText etSearch;
	private ImageView ivClear;
	private ImageView ivSearchIcon;

	private Button btnAddAll;
	private Button btnSelectAll;

	/**
	 * Toggle state of the select-all button; an import also resets it to false.
	 */
	private boolean isSelectedAll;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_auto_scan_local_audio);
	}

	@Override
	protected void initValues() {
		txtfiles = new ArrayList<File>();
		mAdapter = new AdapterScanLocalAudioList(txtfiles, mActivityFrame);
		allTxtfiles = new ArrayList<File>();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		llScaning = findViewById(R.id.llScaning);
		llSearch = findViewById(R.id.llSearch);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		ivSearchIcon = (ImageView) findViewById(R.id.ivSearchIcon);
		ivSearchIcon.setVisibility(View.GONE);
		btnAddAll = (Button) findViewById(R.id.btnPlayAll);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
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
		tvTitle.setText("自动扫描本地音频文件");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Files the manager already holds cannot be toggled. Any other tap flips the
				// file's membership in the selection set.
				if (!LocalAudioFileManager.getInstance().isAudioFileExist(txtfiles.get(position).getAbsolutePath())) {
					if (mAdapter.getSelectedFiles().contains(txtfiles.get(position))) {
						mAdapter.getSelectedFiles().remove(txtfiles.get(position));
					} else {
						mAdapter.getSelectedFiles().add(txtfiles.get(position));
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		ivSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = etSearch.getText().toString().trim();
				if (keyword.length() > 0) {
					MethodsUtil.hideKeybord(mActivityFrame);
					startSearch(keyword);
				} else {
					MethodsUtil.showToast("请输入关键字");
				}
			}
		});
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reruns the search, and clearing the text restores the full list.
				if (etSearch.getText().toString().length() == 0) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
				startSearch(etSearch.getText().toString());
			}
		});
		btnAddAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashSet<File> files = mAdapter.getSelectedFiles();
				if (files.size() == 0) {
					MethodsUtil.showToast("请选择至少一个需要导入的文件");
				} else {
					// The selected set is handed to the manager as a list. The selection and the
					// select-all toggle are then reset so the screen starts fresh.
					List<File> fileList = new ArrayList<File>();
					fileList.addAll(files);
					LocalAudioFileManager.getInstance().addLocalAudioFiles(fileList);
					mAdapter.getSelectedFiles().clear();
					isSelectedAll = false;
					btnSelectAll.setText("全选");
					mAdapter.notifyDataSetChanged();
					MethodsUtil.showToast("已导入成功");
				}
			}
		});
		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSelectedAll) {
					isSelectedAll = true;
					btnSelectAll.setText("反选");
					// Skips files the manager already holds, the same rule the item click listener
					// applies.
					for (File file : txtfiles) {
						if (!LocalAudioFileManager.getInstance().isAudioFileExist(file.getAbsolutePath())) {
							mAdapter.getSelectedFiles().add(file);
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					isSelectedAll = false;
					btnSelectAll.setText("全选");
					mAdapter.getSelectedFiles().clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void initOver() {
		startScanThread();
	}

	private void startScanThread() {
		new Thread() {
			public void run() {
				// Scans /storage when it lists at least one child and falls back to /mnt
				// otherwise; listFiles returns null for a missing or unreadable directory.
				File file = new File("/storage");
				File[] children = file.listFiles();
				if (children != null && children.length > 0) {
					scanFile(new File("/storage/"));
				} else {
					scanFile(new File("/mnt/"));
				}
				// Posted after the whole walk returns, so it is queued behind every FILE_ADDED
				// message this thread sent.
				mHandler.sendEmptyMessage(HANDLER_SCAN_OVER);
			}
		}.start();
	}

	/**
	 * Recursive depth-first walk run on the scan thread. It never touches the lists directly and
	 * posts each found file to the handler instead.
	 */
	private void scanFile(File parentFile) {
		if (parentFile != null && parentFile.isDirectory()) {
			File[] children = parentFile.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Directories always pass so the walk can descend; a file needs an extension.
					// For example, "Song.mp3" gives pos 4 and ext "MP3", and it passes only if
					// musicExt contains "--MP3--".
					if (!file.isDirectory()) {
						String fileName = file.getName();
						int pos = fileName.lastIndexOf(".");
						if (pos < 0) {
							return false;
						}
						String ext = fileName.substring(pos + 1);
						ext = ext.toUpperCase();
						if (!ConstantsUtil.musicExt.contains("--" + ext + "--")) {
							return false;
						}
					}
					return true;
				}
			});
			if (children == null || children.length == 0) {
				return;
			} else {
				for (File child : children) {
					if (child.isDirectory()) {
						// Nothing under /storage/emulated is walked; every other subdirectory is
						// scanned recursively.
						if (!child.getAbsolutePath().equals("/storage/emulated"))
							scanFile(child);
					} else {
						// The file travels in a Bundle as a Serializable, so txtfiles is only
						// changed on the handler's thread.
						Message message = mHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putSerializable("file", child);
						message.setData(bundle);
						message.what = HANDLER_FILE_ADDED;
						mHandler.sendMessage(message);
					}
				}
			}
		}
	}

	@Override
	protected void handleMyMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_FILE_ADDED:
			File file = (File) msg.getData().getSerializable("file");
			LogUtil.writeLog("scan", file.getAbsolutePath());
			// Inserted at index 0, so the most recently found file appears at the top.
			txtfiles.add(0, file);
			mAdapter.notifyDataSetChanged();
			break;
		case HANDLER_SCAN_OVER:
			llScaning.setVisibility(View.GONE);
			llSearch.setVisibility(View.VISIBLE);
			// The full result is copied here and becomes the source for later searches.
			allTxtfiles.addAll(txtfiles);
			break;
		}
		// Passes every message on to the base class after the local cases are handled.
		super.handleMyMessage(msg);
	}

	/**
	 * Sets the adapter's keyword, then rebuilds txtfiles from allTxtfiles. A null or empty keyword
	 * restores every file; otherwise only files whose absolute path contains the keyword are kept,
	 * and the match is case-sensitive, so "mp3" keeps "/storage/a/x.mp3" but not
	 * "/storage/a/X.MP3".
	 */
	private void startSearch(String keyword) {
		mAdapter.setKeyword(keyword);
		txtfiles.clear();
		if (keyword == null || keyword.length() == 0) {
			txtfiles.addAll(allTxtfiles);
			mAdapter.notifyDataSetChanged();
		} else {
			for (File file : allTxtfiles) {
				if (file.getAbsolutePath().contains(keyword))
					txtfiles.add(file);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
