/*
 * Lets the user pick downloaded files of one book and delete them in one batch. The adapter owns
 * the checked-chapter collection; the select-all button and row clicks change that collection
 * directly and then redraw the list. Deleting hands the whole checked collection to
 * DownloadManager and closes the screen.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterChapterListDownloadEditor;
import com.torvilia.listenbook.control.LoadMoreListView;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能描述]:下载书籍的章节编辑器
 * 
 * 
 */
public class ActivityDownloadChapterEditor extends ActivityFrame {
	public static final String BOOK = "book";
	/**
	 * Filled from DownloadManager and shared with the adapter, so it is refilled in place.
	 */
	public List<DownloadFile> mChapters;

	private ModelBook mBook;

	private LoadMoreListView lvChapter;

	private AdapterChapterListDownloadEditor mChapterListAdapter;

	public Button btnCancel;

	private Button btnDelete;
	private Button btnSelectAll;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_downloading_edidtor2);
	}

	@Override
	protected void initValues() {

		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);

		mChapters = new ArrayList<DownloadFile>();
		mChapterListAdapter = new AdapterChapterListDownloadEditor(mChapters,
				mActivityFrame, mBook);

		refreshChapterList();
	}

	/**
	 * 刷新文件列表
	 */
	private void refreshChapterList() {
		List<DownloadFile> dlFiles = DownloadManager.getInstance()
				.getBookAllFiles(mBook);
		mChapters.clear();
		mChapters.addAll(dlFiles);
	}

	@Override
	protected void initViews() {
		lvChapter = (LoadMoreListView) findViewById(R.id.lvDownloadingFile);
		lvChapter.setEmptyViewEmpty();

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("编辑");

		btnBack.setVisibility(View.VISIBLE);

		// The tag records the select-all toggle state as a string, so the click handler compares
		// with "1" rather than reading the button text.
		btnSelectAll.setTag("0");// 0代表，全部没选，1代表全选

	}

	@Override
	public void setValuesForSkinRelatedViews() {

		lvChapter.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void setListeners() {

		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A second press clears every check; otherwise the whole list is checked and the
				// label flips to the undo action.
				if (btnSelectAll.getTag().equals("1")) { // 退选
					btnSelectAll.setText("全选");
					btnSelectAll.setTag("0");
					mChapterListAdapter.getCheckedChapters().clear();
					mChapterListAdapter.notifyDataSetChanged();
				} else {
					btnSelectAll.setText("反选");
					btnSelectAll.setTag("1");
					mChapterListAdapter.getCheckedChapters().addAll(mChapters);
					mChapterListAdapter.notifyDataSetChanged();
				}

			}
		});

		lvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row click flips that file's checked state, so two clicks leave it as it
				// was.
				if (mChapterListAdapter.getCheckedChapters().contains(
						mChapters.get(position))) {
					mChapterListAdapter.getCheckedChapters().remove(
							mChapters.get(position));
				} else {
					mChapterListAdapter.getCheckedChapters().add(
							mChapters.get(position));
				}
				mChapterListAdapter.notifyDataSetChanged();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With nothing checked, nothing is deleted and the screen stays open.
				if (mChapterListAdapter.getCheckedChapters().size() == 0) {
					MethodsUtil.showToast("请选择要删除的文件");
				} else {
					DownloadManager.getInstance().deleteDownloadFiles(
							mChapterListAdapter.getCheckedChapters());

					MethodsUtil.showToast("删除成功");
					// Closing right away means this screen never has to refresh its own list after
					// deleting.
					finish();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		lvChapter.setAdapter(mChapterListAdapter);
	}

	@Override
	protected void initOver() {
	}

}
