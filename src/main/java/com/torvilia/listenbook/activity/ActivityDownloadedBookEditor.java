/*
 * Lists every downloaded book and lets the user pick some and delete all their finished files. The
 * selection lives in the adapter's getCheckedBooks collection: row taps toggle single books, and
 * the select-all checkbox adds all of mBooks or clears them. The select-all button only flips that
 * checkbox and its own label. Delete gathers each checked book's finished files into one list,
 * passes them to DownloadManager in a single call and closes the screen.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.DownloadedEditorListAdapter;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *下载成功的书籍编辑界面
 */
public class ActivityDownloadedBookEditor extends ActivityFrame {

	private ListView lvDownloadedBook;//已下载成功的书籍
	/**
	 * Filled in place by refreshDownloadedBooks; the adapter receives this same list object when
	 * it is built.
	 */
	private List<ModelBook> mBooks;//已下载的书籍列表
	private DownloadedEditorListAdapter mDownloadedEditorAdapter;//适配器
	private Button btnDelete, btnSelectAll;//删除和全选
	/**
	 * Its checked state drives whole-list selection; the select-all button toggles it rather than
	 * changing the selection directly.
	 */
	private CheckBox cbAllChooseState;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_downloaded_edidtor);
	}

	@Override
	protected void initValues() {
		mBooks = new ArrayList<ModelBook>();
		mDownloadedEditorAdapter = new DownloadedEditorListAdapter(mBooks, mActivityFrame);
		refreshDownloadedBooks();//刷新下载过的书籍
	}

	private void refreshDownloadedBooks() {
		List<ModelBook> books = DownloadManager.getInstance().getDownloadedBooks();//获取下载管理类中的下载书籍
		mBooks.clear();
		mBooks.addAll(books);
	}

	@Override
	protected void initViews() {
		lvDownloadedBook = (ListView) findViewById(R.id.lvDownloadedBook);
		btnDelete = (Button) findViewById(R.id.btnDelete);//删除
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);//全选
		cbAllChooseState = (CheckBox) findViewById(R.id.cbAllChooseState);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("编辑");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void setValuesForSkinRelatedViews() {
		lvDownloadedBook.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));//设置分割线
	}

	@Override
	protected void setListeners() {
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setChecked fires the checkbox's change listener when the state flips, and that
				// listener adds or clears the books; the button text just follows.
				if (cbAllChooseState.isChecked()) {//如果处于全选状态，则取消全选
					btnSelectAll.setText("全选");
					cbAllChooseState.setChecked(false);
				} else {//未处于全选状态，则全选
					btnSelectAll.setText("反选");
					cbAllChooseState.setChecked(true);
				}
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, the screen stays open and a toast asks the user to choose
				// books.
				if (mDownloadedEditorAdapter.getCheckedBooks().size() != 0) {
					List<DownloadFile> files = new ArrayList<DownloadFile>();
					for (ModelBook book : mDownloadedEditorAdapter.getCheckedBooks()) {
						List<DownloadFile> temp = DownloadManager.getInstance().getBookFinishFiles(book);//获取已成功下载的文件
						// A book whose finished-file list is null adds nothing.
						if (temp != null) {
							files.addAll(temp);
						}
					}
					//在下载管理类中删除要删除的文件
					DownloadManager.getInstance().deleteDownloadFiles(files);
					MethodsUtil.showToast("删除成功");
					// Closes the editor after the delete call; the list on this screen is not
					// refreshed.
					finish();
				} else {
					MethodsUtil.showToast("请选择你要删除的书籍");
				}
			}
		});
		cbAllChooseState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mDownloadedEditorAdapter.getCheckedBooks().addAll(mBooks);//选中所有书籍
				} else {
					mDownloadedEditorAdapter.getCheckedBooks().clear();
				}
				mDownloadedEditorAdapter.notifyDataSetChanged();//刷新界面
			}
		});

		//列表点击
		lvDownloadedBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a row flips that book's membership in the checked collection; the
				// select-all checkbox is left as it is.
				if (mDownloadedEditorAdapter.getCheckedBooks().contains(mBooks.get(position))) {
					mDownloadedEditorAdapter.getCheckedBooks().remove(mBooks.get(position));
				} else {
					mDownloadedEditorAdapter.getCheckedBooks().add(mBooks.get(position));
				}
				mDownloadedEditorAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void setAdapters() {
		lvDownloadedBook.setAdapter(mDownloadedEditorAdapter);
	}

	@Override
	protected void initOver() {
	}
}
