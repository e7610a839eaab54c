/*
 * Lists files and folders by name alone, one text line per entry, using the shared BaseListAdapter
 * flow of holder creation, view lookup and per-row binding.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;

import java.io.File;
import java.util.List;

public class AdapterLocalFileList extends BaseListAdapter<File> {

	public AdapterLocalFileList(List<File> mContext, Context mUpdateUI) {
		super(mContext, mUpdateUI);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_local_file_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

	}

	@Override
	protected void setValuesForViews(View convertView,final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		// getName gives only the last path segment, so entries with the same name in different
		// folders look the same.
		viewHolder.tvName.setText(mItems.get(position).getName());
	}

	class MyViewHolder extends BaseListAdapter<File>.ViewHolder {
		private TextView tvName;
	}

}
