/*
 * Shows a list of files by name and marks with a check icon the one row whose file name equals the
 * stored restore file name. The base class supplies the item list and the holder, and this class
 * fills the holder in initViews and binds one row in setValuesForViews.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;

import java.io.File;
import java.util.List;

public class RestoreDatabaseFileListAdapter extends BaseListAdapter<File> {
	/**
	 * Holds only the file name, not the path, and null means no row is marked.
	 */
	private String restoreFile;// 要恢复的数据文件名
	
	class MyViewHolder extends ViewHolder {
		private TextView tvName;
		private ImageView ivCheck;
	}
	
	public RestoreDatabaseFileListAdapter(List<File> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_restore_database_file_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName.setText(mItems.get(position).getName());
		// The match is by name alone, so two files with the same name in different folders would
		// both show the check.
		if(restoreFile != null && mItems.get(position).getName().equals(restoreFile)) {
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
		} else {
			// Visibility is set in both branches so a row's result never depends on what the view
			// showed before.
			viewHolder.ivCheck.setVisibility(View.GONE);
		}
	}

	public String getRestoreFile() {
		return restoreFile;
	}

	/**
	 * Only rows bound after this call reflect the new name; rows already on screen keep their icon
	 * until they are bound again.
	 */
	public void setRestoreFile(String restoreFile) {
		this.restoreFile = restoreFile;
	}

}
