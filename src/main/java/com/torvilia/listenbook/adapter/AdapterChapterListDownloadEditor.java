/*
 * A list adapter that lets the user tick downloaded chapter entries and shows each entry's
 * download state as text. Ticked entries are kept in a list that callers read through
 * getCheckedChapters. In multi-choice mode, one checkbox click applies to every position in the
 * getSelectedItem set, which callers fill. Each click ends with a full refresh so every checkbox
 * shows the list again.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterChapterListDownloadEditor extends BaseListAdapter<DownloadFile> {

	public static final int MODE_SINGLE_CHOICE = 1;// 单选
	public static final int MODE_MORE_CHOICE = 2;// 多选

	/**
	 * Single choice is the default, so a click affects only its own row until setSelectedMode
	 * changes this.
	 */
	private int mSelectedMode = MODE_SINGLE_CHOICE;

	public AdapterChapterListDownloadEditor(List<DownloadFile> listDatas, Context context, ModelBook book) {
		super(listDatas, context);
	}

	/**
	 * The ticked entries. Checkbox state is always read back from this list.
	 */
	private List<DownloadFile> mCheckedChapters = new ArrayList<DownloadFile>();
	/**
	 * Row positions that a multi-choice click applies to. This adapter only reads it and never
	 * adds to it.
	 */
	private Set<Integer> mSelectedItem = new HashSet<Integer>();

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_downloaded_chapter_editor_list;
	}

	@Override
	protected void initViews(View convertView) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		holder.chapterName = (TextView) convertView.findViewById(R.id.tvChapterName);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChooseState);
		holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		DownloadFile downloadFile = mItems.get(position);
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.chapterName.setTextColor(BusinessUtil.getColor(8));
		holder.chapterName.setText(downloadFile.getChapter().getTitle());
		// The checked state is set from the list on every bind, so a reused checkbox does not keep
		// the tick of another row.
		if (mCheckedChapters.contains(downloadFile)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when this listener runs, so this value is the
				// new state.
				boolean checked = holder.checkBox.isChecked();
				// In multi-choice mode a click adds or removes every index in mSelectedItem, not
				// this row. Each index must be a valid position in mItems. Items already in the
				// list are not added again, so remove drops the only copy.
				if (mSelectedMode == MODE_MORE_CHOICE) {
					if (checked) {
						for (Integer selected : mSelectedItem) {
							if (!mCheckedChapters.contains(mItems.get(selected))) {
								mCheckedChapters.add(mItems.get(selected));
							}
						}
					} else {
						for (Integer selected : mSelectedItem) {
							mCheckedChapters.remove(mItems.get(selected));
						}
					}
				} else {
					if (checked) {
						// A row is added only from an unticked box, and a box is only unticked
						// when its entry is not in the list, so this does not add a second copy.
						mCheckedChapters.add(mItems.get(position));
					} else {
						mCheckedChapters.remove(mItems.get(position));
					}
				}
				// Rebinds every row, because a multi-choice click can change many checkboxes at
				// once.
				notifyDataSetChanged();
			}
		});
		if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_DOWNLOADING) {
			holder.tvDetail.setText("正在下载");
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE) {
			holder.tvDetail.setText("已暂停");
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_NOT_START) {
			holder.tvDetail.setText("等待下载");
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FAILED) {
			holder.tvDetail.setText("下载失败");
		} else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PREPARE) {
			holder.tvDetail.setText("正在准备");
		} else {
			holder.tvDetail.setText("下载完成");
		}
	}

	public class MyViewHolder extends ViewHolder {
		public TextView chapterName;
		public CheckBox checkBox;
		public TextView tvDetail;

		public MyViewHolder() {
			super();
		}
	}

	/**
	 * Returns the list itself, so changes made by callers show up in the adapter.
	 */
	public List<DownloadFile> getCheckedChapters() {
		return mCheckedChapters;
	}

	public Set<Integer> getSelectedItem() {
		return mSelectedItem;
	}

	public int getSelectedMode() {
		return mSelectedMode;
	}

	public void setSelectedMode(int selectedMode) {
		this.mSelectedMode = selectedMode;
	}
}
