/*
 * Binds a list of channels into rows of a title and an icon for a discovery list. BaseListAdapter
 * gets the holder from getViewHolder and the layout from getLayResId, fills the holder in
 * initViews, and writes each item's data in setValuesForViews.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.List;

/**
 * 发现今日推荐底部的分类列表：电台，书城
 */
public class AdapterDiscoveryChannel extends BaseListAdapter<ModelChannel> {

	public AdapterDiscoveryChannel(List<ModelChannel> mContext,
			Context mUpdateUI) {
		super(mContext, mUpdateUI);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_channel_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvChannelTitle = (TextView) convertView
				.findViewById(R.id.tvChannelTitle);
		viewHolder.ivChannelIcon = (ImageView) convertView
				.findViewById(R.id.ivChannelIcon);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {

		// A null entry keeps its slot, but its row is hidden with GONE. The else branch sets
		// VISIBLE again because a recycled view may have been hidden for an earlier null item.
		if (mItems.get(position) == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			MyViewHolder viewHolder = (MyViewHolder) holder;
			viewHolder.tvChannelTitle.setTextColor(BusinessUtil
					.getColor(8));
			// A null or zero-length name hides the title instead of showing an empty line; the
			// icon is still loaded for that row.
			if (mItems.get(position).getName() == null
					|| mItems.get(position).getName().length() == 0) {
				viewHolder.tvChannelTitle.setVisibility(View.GONE);
			} else {
				viewHolder.tvChannelTitle.setVisibility(View.VISIBLE);
				viewHolder.tvChannelTitle.setText(mItems.get(position)
						.getName());
			}
			MethodsUtil.setImageViewImageAllways(mItems.get(position)
					.getChannelImage(), viewHolder.ivChannelIcon);
		}
	}

	public class MyViewHolder extends BaseListAdapter<ModelChannel>.ViewHolder {
		public TextView tvChannelTitle;
		public ImageView ivChannelIcon;
	}

}
