/*
 * Lists the entries of a scanned folder when adding local audio. Folders show only their name,
 * files already known to LocalAudioFileManager show an "added" label, and other files show a
 * checkbox. Checked files are collected in a set that survives view recycling; the owner can read
 * or replace it through getSelectedFiles and setSelectedFiles.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.manager.LocalAudioFileManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 在添加本地音频(我的-本地音频）的时候，显示可添加音频列表
 */
public class AdapterFindLocalAudioList extends BaseListAdapter<File> {

	public AdapterFindLocalAudioList(List<File> mUpdateUI, Context mContext) {
		super(mUpdateUI, mContext);
	}

	/**
	 * Keyed by File, whose equality compares pathnames, so toggling the same path twice leaves no
	 * duplicate.
	 */
	private HashSet<File> mSelectedFiles = new HashSet<File>();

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
		viewHolder.tvAdded = (TextView) convertView.findViewById(R.id.tvAdded);
		viewHolder.tvPath = (TextView) convertView.findViewById(R.id.tvPath);

		// The path line is hidden in every row, though setValuesForViews still fills it.
		viewHolder.tvPath.setVisibility(View.GONE);

	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName.setText(mItems.get(position).getName());
		viewHolder.tvPath.setText(mItems.get(position).getAbsolutePath());
		if (mItems.get(position).isDirectory()) {
			viewHolder.cb.setVisibility(View.GONE);
			viewHolder.tvAdded.setVisibility(View.GONE);

		} else {
			if (LocalAudioFileManager.getInstance().isAudioFileExist(
					mItems.get(position).getAbsolutePath())) {
				viewHolder.cb.setVisibility(View.GONE);
				viewHolder.tvAdded.setVisibility(View.VISIBLE);

			} else {
				viewHolder.cb.setVisibility(View.VISIBLE);
				viewHolder.tvAdded.setVisibility(View.GONE);

			}
		}

		// The check state is restored from the set on each bind, because a recycled checkbox keeps
		// the state of the row it last showed.
		if (mSelectedFiles.contains(mItems.get(position))) {
			viewHolder.cb.setChecked(true);
		} else {
			viewHolder.cb.setChecked(false);
		}
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isChecked already reflects the new state when the click listener runs, so
				// checking adds the file and unchecking removes it.
				boolean checked = ((CheckBox) arg0).isChecked();
				if (checked) {
					mSelectedFiles.add(mItems.get(position));
				} else {
					mSelectedFiles.remove(mItems.get(position));

				}
			}
		});
	}

	class MyViewHolder extends BaseListAdapter<File>.ViewHolder {
		private TextView tvName;
		private CheckBox cb;
		private TextView tvAdded;
		private TextView tvPath;
	}

	/**
	 * @return the mSelectedFiles
	 */
	public HashSet<File> getSelectedFiles() {
		// Returns the live set, not a copy; changes the caller makes affect later binds.
		return mSelectedFiles;
	}

	/**
	 * @param mSelectedFiles
	 *            the mSelectedFiles to set
	 */
	public void setSelectedFiles(HashSet<File> mSelectedFiles) {
		// Replaces the set by reference; each row picks up the new state at its next bind.
		this.mSelectedFiles = mSelectedFiles;
	}

}
