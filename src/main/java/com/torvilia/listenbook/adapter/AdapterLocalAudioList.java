/*
 * Lists chapters added as local audio, each row showing the chapter title above its audio URL in
 * the path line. BaseListAdapter binds the rows through getViewHolder, getLayResId, initViews and
 * setValuesForViews.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChapter;

import java.util.List;

/**
 * 本地音频（我的-本地音频）显示列表
 */
public class AdapterLocalAudioList extends BaseListAdapter<ModelChapter> {

	public AdapterLocalAudioList(List<ModelChapter> mUpdateUI, Context mContext) {
		super(mUpdateUI, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_local_audio_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvPath = (TextView) convertView.findViewById(R.id.tvPath);

	}

	@Override
	protected void setValuesForViews(View convertView,final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvName.setText(mItems.get(position).getTitle());
		// The path line shows getAudioURL as plain text with no formatting, so whatever string the
		// chapter holds appears as is.
		viewHolder.tvPath.setText(mItems.get(position).getAudioURL());
	}

	class MyViewHolder extends BaseListAdapter<ModelChapter>.ViewHolder {
		private TextView tvName;
		private TextView tvPath;
	}

}
