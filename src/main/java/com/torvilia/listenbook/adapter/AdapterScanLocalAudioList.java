package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.manager.LocalAudioFileManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Lists files and folders found by a local audio scan, with optional keyword highlighting and
 * checkboxes for picking new audio files. Selected files are collected in mSelectedFiles, which
 * callers read or replace through the getter and setter. Folders have no checkbox; files
 * LocalAudioFileManager already knows by path show an added label instead.
 */
public class AdapterScanLocalAudioList extends BaseListAdapter<File> {
	/**
	 * Checked files, matched by File equality; the getter returns this same set, not a copy.
	 */
	private HashSet<File> mSelectedFiles = new HashSet<>();
	/**
	 * An empty or null keyword disables highlighting.
	 */
	private String keyword = "";

	public AdapterScanLocalAudioList(List<File> items, Context context) {
		super(items, context);
	}

	@Override
	protected BaseListAdapter<File>.ViewHolder getViewHolder() {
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
	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		// Highlighting is used only for a non-empty keyword, which highlight needs to make
		// progress.
		if (keyword == null || keyword.length() == 0) {
			viewHolder.tvName.setText(mItems.get(position).getName());
			viewHolder.tvPath.setText(mItems.get(position).getAbsolutePath());
		} else {
			// Every case-sensitive occurrence of the keyword is wrapped in red font tags. The name
			// and path are escaped before being read as HTML.
			viewHolder.tvName.setText(Html.fromHtml(highlight(mItems.get(position).getName(), keyword)));
			viewHolder.tvPath.setText(Html.fromHtml(highlight(mItems.get(position).getAbsolutePath(), keyword)));
		}

		if (mItems.get(position).isDirectory()) {
			viewHolder.cb.setVisibility(View.GONE);
			viewHolder.tvAdded.setVisibility(View.GONE);
		} else {
			// Files already known to LocalAudioFileManager show the added label instead of a
			// checkbox.
			if (LocalAudioFileManager.getInstance().isAudioFileExist(mItems.get(position).getAbsolutePath())) {
				viewHolder.cb.setVisibility(View.GONE);
				viewHolder.tvAdded.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb.setVisibility(View.VISIBLE);
				viewHolder.tvAdded.setVisibility(View.GONE);
			}
		}
		// The checkbox state is rebuilt from mSelectedFiles on every bind, not kept in the view.
		if (mSelectedFiles.contains(mItems.get(position))) {
			viewHolder.cb.setChecked(true);
		} else {
			viewHolder.cb.setChecked(false);
		}

		// Adds or removes this row's file in mSelectedFiles to match the checkbox.
		viewHolder.cb.setOnClickListener(new OnClickListener() {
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
	 * Keyword must be non-empty, since indexOf with "" returns start and start would not advance.
	 * For text "a<b>a" and keyword "a" the result is a red "a", then "&lt;b&gt;", then a red "a".
	 */
	private static String highlight(String text, String keyword) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int idx;
		while ((idx = text.indexOf(keyword, start)) >= 0) {
			sb.append(TextUtils.htmlEncode(text.substring(start, idx)));
			sb.append("<font color=\"#ff0000\">").append(TextUtils.htmlEncode(keyword)).append("</font>");
			start = idx + keyword.length();
		}
		sb.append(TextUtils.htmlEncode(text.substring(start)));
		return sb.toString();
	}

	/**
	 * Callers get the live set, so later checkbox clicks show up in it.
	 */
	public HashSet<File> getSelectedFiles() {
		return mSelectedFiles;
	}

	/**
	 * Replaces the set by reference; later clicks change the caller's set.
	 */
	public void setSelectedFiles(HashSet<File> mSelectedFiles) {
		this.mSelectedFiles = mSelectedFiles;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Row views for a scanned file.
	 */
	class MyViewHolder extends BaseListAdapter<File>.ViewHolder {
		private TextView tvName;
		private CheckBox cb;
		private TextView tvAdded;
		private TextView tvPath;
	}

}
