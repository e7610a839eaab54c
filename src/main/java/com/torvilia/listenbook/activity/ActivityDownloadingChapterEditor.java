/*
 * Shows every download that has not finished and lets the user select entries and delete them.
 * initValues creates the list, shares it with the adapter and fills it from DownloadManager with
 * every file not in the finished state. The adapter's checked collection holds the selection. The
 * select-all button, row taps and the delete button change that collection and redraw the list.
 * Deleting hands a copy of the selection to DownloadManager and closes the screen.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListDownloadingEditor;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDownloadingChapterEditor extends ActivityFrame{

	/**
	 * This list instance is shared with the adapter, so refreshDownloadingFile replaces its
	 * contents rather than the reference.
	 */
	public  List<DownloadFile> mDownloadingFileList;

	private ListView lvDownloadingFile;
	private Button btnDelete;
	private Button btnSelectAll;
	public Button btnCancel;

	private AdapterChapterListDownloadingEditor mFileListAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_downloading_edidtor2);
	}

	@Override
	protected void initValues() {
		mDownloadingFileList=new ArrayList<DownloadFile>();
		mFileListAdapter=new AdapterChapterListDownloadingEditor(mDownloadingFileList,mActivityFrame);
		refreshDownloadingFile();
	}
	/**
	 * Builds the filtered list first, then clears and refills mDownloadingFileList in one step.
	 */
	private void refreshDownloadingFile(){
		List<DownloadFile> temps=new ArrayList<DownloadFile>();
		for (DownloadFile file : DownloadManager.getInstance().getDownloadFiles()) {
			// Any state other than DOWN_STATE_FINISH counts as still downloading. For example, 3
			// files with 1 finished leaves 2 rows.
			if(file.getDownloadState()!=DownloadFile.DOWN_STATE_FINISH){
				temps.add(file);
			}
		}
		mDownloadingFileList.clear();
		mDownloadingFileList.addAll(temps);
	}
	@Override
	protected void initViews() {
		lvDownloadingFile = (ListView) findViewById(R.id.lvDownloadingFile);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("编辑");
		btnBack.setVisibility(View.VISIBLE);
		// Tag "0" means the next press selects all rows; "1" means all rows are selected and the
		// next press clears them.
		btnSelectAll.setTag("0");
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		lvDownloadingFile.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners() {
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with 2 rows: the first press adds both files and sets the tag to "1".
				// The second press empties the selection and resets the tag to "0".
				if (btnSelectAll.getTag().equals("1")) {
					btnSelectAll.setText("全选");
					btnSelectAll.setTag("0");
					mFileListAdapter.getCheckedFiles().clear();
					mFileListAdapter.notifyDataSetChanged();
				} else {
					btnSelectAll.setText("反选");
					btnSelectAll.setTag("1");
					mFileListAdapter.getCheckedFiles().addAll(mDownloadingFileList);
					mFileListAdapter.notifyDataSetChanged();
				}
			}
		});
		lvDownloadingFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// position indexes mDownloadingFileList, which matches the adapter's rows because
				// both use the same list; a tap adds or removes that file from the selection.
				if (mFileListAdapter.getCheckedFiles()
						.contains(mDownloadingFileList.get(position))) {
					mFileListAdapter.getCheckedFiles().remove(
                            mDownloadingFileList.get(position));
				} else {
					mFileListAdapter.getCheckedFiles().add(
							mDownloadingFileList.get(position));
				}
				mFileListAdapter.notifyDataSetChanged();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection only shows a toast and keeps the screen open.
				if (mFileListAdapter.getCheckedFiles().size() == 0) {
					MethodsUtil.showToast("请选择要删除的文件");
				} else {
					// Copies the selection into a new list, so the manager works on its own list
					// rather than the adapter's checked collection; finish then closes the screen
					// without reloading.
					List<DownloadFile> files=new ArrayList<DownloadFile>();
					files.addAll(mFileListAdapter.getCheckedFiles());
					DownloadManager.getInstance().deleteDownloadFiles(files);
                    MethodsUtil.showToast("删除成功");
                    finish();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		lvDownloadingFile.setAdapter(mFileListAdapter);
	}

	@Override
	protected void initOver() {
	}
}
