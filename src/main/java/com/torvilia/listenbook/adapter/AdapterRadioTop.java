/*
 * Shows the region entries at the top of the radio home page, each an icon with an optional title.
 * A null entry hides its whole row, and an entry without a name shows only its icon.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

/**
 * 电台首页顶部
 */
public class AdapterRadioTop extends BaseListAdapter<ModelRadioRegions> {

	public AdapterRadioTop(List<ModelRadioRegions> items, Context context) {
		super(items, context);
	}
	
	@Override
	protected BaseListAdapter<ModelRadioRegions>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_radio_top_list;
	}
	
	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvChannelTitle=(TextView)convertView.findViewById(R.id.tvChannelTitle);
		viewHolder.ivChannelIcon=(ImageView)convertView.findViewById(R.id.ivChannelIcon);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		// A null item hides the row; the else branch sets VISIBLE again so the row shows whenever
		// the item is not null.
		if(mItems.get(position)==null){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			MyViewHolder viewHolder=(MyViewHolder)holder;
			viewHolder.tvChannelTitle.setTextColor(BusinessUtil.getColor(8));
			// A null or empty name hides the title; the icon is still set from getIconResId.
			if (mItems.get(position).getName() == null || mItems.get(position).getName().length() == 0) {
				viewHolder.tvChannelTitle.setVisibility(View.GONE);
			} else {
				viewHolder.tvChannelTitle.setVisibility(View.VISIBLE);
				viewHolder.tvChannelTitle.setText(mItems.get(position).getName());
			}
			// getIconResId must be a drawable resource id for setImageResource.
			viewHolder.ivChannelIcon.setImageResource(mItems.get(position).getIconResId());
		}
	}
	
	/**
	 * Title and icon views of one entry.
	 */
	public class MyViewHolder extends BaseListAdapter<ModelRadioRegions>.ViewHolder{
		public TextView tvChannelTitle;
		public ImageView ivChannelIcon;
	}
	
}
