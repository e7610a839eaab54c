/*
 * Lists chapters for a timed-close choice and marks two things per row: an OK icon for the chosen
 * chapter and a play icon for the chapter PlayerManager currently holds. Both marks are matched by
 * audio URL, so one row can show both.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;

import java.util.List;

/**
 * 定时关闭章节列表Adapter
 */
public class TimerCloseChapterListAdapter extends BaseListAdapter<ModelChapter> {
	
	class MyViewHolder extends ViewHolder {
		private TextView tvTitle;
		private ImageView ivPlayTag;// 播放标志
		private ImageView ivOk;// 选中标志
	}
	
	/**
	 * Null means no chapter is chosen, and it then shows no OK icon.
	 */
	private ModelChapter mSelectedChapter;// 选择的章节

	public TimerCloseChapterListAdapter(List<ModelChapter> items, Context context, ModelChapter selectedChapter) {
		super(items, context);
		// The constructor stores the initial choice through the setter.
		setSelectedChapter(selectedChapter);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_timer_close_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.ivOk = (ImageView) convertView.findViewById(R.id.ivOk);
		viewHolder.ivPlayTag = (ImageView) convertView.findViewById(R.id.ivPlayTag);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		String title = mItems.get(position).getTitle();
		// A null title falls back to the chapter number, so number 12 shows "第12章".
		if(title == null) {
			title = "第" + mItems.get(position).getNumber() + "章";
		}
		viewHolder.tvTitle.setText(title);
		// Matching by getAudioURL rather than by reference means a separate ModelChapter object
		// for the same audio still counts as chosen.
		if(getSelectedChapter() != null && getSelectedChapter().getAudioURL().equals(mItems.get(position).getAudioURL())) {
			viewHolder.ivOk.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivOk.setVisibility(View.INVISIBLE);
		}
		
		// The playing chapter is read from the PlayerManager singleton on each bind, so the icon
		// follows playback only when rows are bound again.
		if(PlayerManager.getInstance().getChapter() != null 
				&& PlayerManager.getInstance().getChapter().getAudioURL().equals(mItems.get(position).getAudioURL()))
			viewHolder.ivPlayTag.setVisibility(View.VISIBLE);	
		else 
			viewHolder.ivPlayTag.setVisibility(View.INVISIBLE);	
	}

	public ModelChapter getSelectedChapter() {
		return mSelectedChapter;
	}

	public void setSelectedChapter(ModelChapter mSelectedChapter) {
		this.mSelectedChapter = mSelectedChapter;
	}
}
