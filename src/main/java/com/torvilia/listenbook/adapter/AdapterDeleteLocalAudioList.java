/*
 * Lists local audio chapters with a checkbox, title and file path, and records which chapters are
 * checked in a set that callers read or replace. Each bind restores the checkbox from that set,
 * and each click adds or removes the row's chapter. The adapter also holds a keyword that it
 * stores but does not use while binding rows.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChapter;

import java.util.HashSet;
import java.util.List;

/**
 * 删除本地音频列表
 */
public class AdapterDeleteLocalAudioList extends BaseListAdapter<ModelChapter> {

	/**
	 * Selection is keyed by ModelChapter equals and hashCode, so it survives row recycling and
	 * scrolling.
	 */
	private HashSet<ModelChapter> mSelectedFiles = new HashSet<>();

	private String keyword = "";

	public AdapterDeleteLocalAudioList(List<ModelChapter> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_scan_local_audio_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
		// The row layout is shared with the scan list, so the checkbox is shown and the added
		// marker hidden here, once per created view.
		viewHolder.cb.setVisibility(View.VISIBLE);

		viewHolder.tvAdded = (TextView) convertView.findViewById(R.id.tvAdded);
		viewHolder.tvAdded.setVisibility(View.GONE);
		viewHolder.tvPath = (TextView) convertView.findViewById(R.id.tvPath);
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;

		viewHolder.tvName.setText(mItems.get(position).getTitle());
		viewHolder.tvPath.setText(mItems.get(position).getAudioURL());

		// Recycled views carry the previous row's check state, so it is set from the set on every
		// bind.
		if (mSelectedFiles.contains(mItems.get(position))) {
			viewHolder.cb.setChecked(true);
		} else {
			viewHolder.cb.setChecked(false);
		}

		// No redraw is needed after a click, since the clicked box already shows its new state and
		// only this row's chapter changes.
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();

				if (checked) {
					mSelectedFiles.add(mItems.get(position));
				} else {
					mSelectedFiles.remove(mItems.get(position));
				}
			}
		});
	}

	/**
	 * Returns the live set, so changes by the caller affect what later binds show.
	 */
	public HashSet<ModelChapter> getSelectedFiles() {
		return mSelectedFiles;
	}

	/**
	 * Rows already on screen keep their old check state until they are bound again.
	 */
	public void setSelectedFiles(HashSet<ModelChapter> mSelectedFiles) {
		this.mSelectedFiles = mSelectedFiles;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	class MyViewHolder extends ViewHolder {
		private TextView tvName, tvAdded, tvPath;
		private CheckBox cb;
	}
}
