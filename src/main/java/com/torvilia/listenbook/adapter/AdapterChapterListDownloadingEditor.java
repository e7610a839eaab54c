/*
 * Shows download entries as rows with a checkbox and a "book name-chapter number" label, and keeps
 * which files are checked in a set that callers read through getCheckedFiles. A second set, filled
 * by callers through getSelectedItem, holds row positions that are drawn grey. In MODE_MORE_CHOICE
 * a checkbox click applies to every position in that set rather than to the clicked row. Each
 * click ends with notifyDataSetChanged, so all checkboxes are redrawn from checkedFiles.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterChapterListDownloadingEditor extends BaseListAdapter<DownloadFile> {

	private int mSelectedMode = MODE_SINGLE_CHOICE;
	public static final int MODE_SINGLE_CHOICE = 1;
	public static final int MODE_MORE_CHOICE = 2;

	/**
	 * Checked state lives here rather than in the recycled CheckBox views; membership follows
	 * DownloadFile's equals and hashCode.
	 */
	private Set<DownloadFile> checkedFiles = new HashSet<DownloadFile>();

	/**
	 * Row positions, not files, so they go stale if mItems is reordered; this class only reads the
	 * set, so the live set returned by getSelectedItem is how rows get marked.
	 */
	private Set<Integer> mSelectedItem = new HashSet<Integer>();

	public AdapterChapterListDownloadingEditor(List<DownloadFile> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.downloading_editor_list_item;
	}

	@Override
	protected void initViews(View convertView) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbChooseState);
		viewHolder.fileName = (TextView) convertView.findViewById(R.id.tvDownloadingFileName);
	}

	@Override
	protected void setValuesForViews(final View convertView, final int position) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;

		final DownloadFile file = mItems.get(position);

		// Recycled rows keep their old check state, so it is reset from checkedFiles on every
		// bind.
		if (checkedFiles.contains(file)) {

			viewHolder.checkBox.setChecked(true);

		} else {
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.fileName.setText(file.getBook().getName() + "-" + file.getChapter().getNumber());

		if (mSelectedItem.contains(position)) {
			convertView.setBackgroundColor(Color.GRAY);
		} else {
			convertView.setBackgroundResource(R.drawable.book_list_item_selector);
		}

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean checked = viewHolder.checkBox.isChecked();

				// Example: with selected positions {0, 2}, checking any row's box adds items 0 and
				// 2, and the clicked row's own file is added only if its position is in the set.
				if (mSelectedMode == MODE_MORE_CHOICE) {
					if (checked) {
						for (Integer selected : mSelectedItem) {
							checkedFiles.add(mItems.get(selected));
						}
					} else {
						for (Integer selected : mSelectedItem) {
							checkedFiles.remove(mItems.get(selected));
						}
					}
				} else {
					
					if (checked) {
						checkedFiles.add(mItems.get(position));
					} else {
						checkedFiles.remove(mItems.get(position));
					}
				}

				// Redrawing all rows makes each checkbox match checkedFiles again after a group
				// change.
				notifyDataSetChanged();
			}
		});
	}

	public Set<Integer> getSelectedItem() {
		return mSelectedItem;
	}

	public int getSelectedMode() {
		return mSelectedMode;
	}

	public void setSelectedMode(int mSelectedMode) {
		this.mSelectedMode = mSelectedMode;
	}

	public Set<DownloadFile> getCheckedFiles() {
		return checkedFiles;
	}

	public class MyViewHolder extends ViewHolder {
		public CheckBox checkBox;
		public TextView fileName;

	}
}
