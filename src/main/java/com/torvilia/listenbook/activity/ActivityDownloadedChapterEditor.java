/*
 * Shows the finished downloaded chapters of the book passed in the intent and lets the user mark
 * some of them for deletion. initValues reads the book, fills mChapters from DownloadManager and
 * gives that same list to the adapter. The adapter's checked collection holds the selection. The
 * select-all button, row taps and the delete button all read and change that collection, then ask
 * the adapter to redraw. Deleting sends the checked files to DownloadManager and closes the
 * screen.
 */
package com.torvilia.listenbook.activity;

import android.text.Html;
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

public class ActivityDownloadedChapterEditor extends ActivityFrame{
	/**
	 * Intent extra key for the ModelBook being edited. The value is read with
	 * getSerializableExtra, so the caller must put a Serializable ModelBook under this key.
	 */
	public static final String BOOK="book";



	private Button btnDelete;
	private Button btnSelectAll;
	public Button btnCancel;

	private AdapterChapterListDownloadEditor mChapterListAdapter;

	/**
	 * The adapter holds this same list instance, so refreshChapterList changes its contents in
	 * place instead of assigning a new list.
	 */
	public  List<DownloadFile> mChapters;
	private LoadMoreListView lvChapter;
	private ModelBook mBook;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_downloading_edidtor2);
	}

	@Override
	protected void initValues() {
		mBook=(ModelBook)getIntent().getSerializableExtra(BOOK);
		mChapters=new ArrayList<DownloadFile>();
		// The adapter is built before the list is filled, which works because it keeps the list
		// reference and reads it later.
		mChapterListAdapter=new AdapterChapterListDownloadEditor(mChapters,mActivityFrame,mBook);
		refreshChapterList();
	}
	private void refreshChapterList(){
		// A null result leaves mChapters empty, so the list shows the empty view set up in
		// setValuesForViews.
		List<DownloadFile> files= DownloadManager.getInstance().getBookFinishFiles(mBook);
		mChapters.clear();
		if(files!=null){
			mChapters.addAll(files);
		}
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
		// The tag records the select-all state. "0" means the next press selects every chapter;
		// "1" means everything is selected and the next press clears the selection.
		btnSelectAll.setTag("0");
		lvChapter.getTvEmpty().setText(Html.fromHtml("没有下载的章节"));
		lvChapter.getTvEmpty().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_download, 0, 0);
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
				// Example with 4 chapters: the first press adds all 4 to the checked collection
				// and sets the tag to "1". The second press empties the collection and sets the
				// tag back to "0".
				if (btnSelectAll.getTag().equals("1")) {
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
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// position indexes mChapters directly, which matches the rows because the adapter
				// renders the same list; a tap toggles that chapter in or out of the selection.
				if (mChapterListAdapter.getCheckedChapters()
						.contains(mChapters.get(position))) {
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
				// With nothing selected, only a toast is shown and the screen stays open.
				if (mChapterListAdapter.getCheckedChapters().size() == 0) {
					MethodsUtil.showToast("请选择要删除的文件");
				} else {
				// The adapter's own checked collection is handed to the manager as is; the list is
				// not refreshed because finish closes the screen right after.
				DownloadManager.getInstance().deleteDownloadFiles(mChapterListAdapter.getCheckedChapters());
				MethodsUtil.showToast("删除成功");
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
