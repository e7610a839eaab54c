/*
 * Lists radio topics as a single text view per row, showing the topic name with its icon on the
 * left. initViews finds that view and setValuesForViews fills it for each position.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelRadioRegions;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

/**
 * 话题列表
 */
public class AdapterRadioTopic extends BaseListAdapter<ModelRadioRegions> {

	public AdapterRadioTopic(List<ModelRadioRegions> items, Context context) {
		super(items, context);
	}

	@Override
	protected BaseListAdapter<ModelRadioRegions>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_radio_topic_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvSearchName=(TextView)convertView.findViewById(R.id.tvSearchName);
	}
	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		// The color passed in is whatever BusinessUtil.getColor returns for 8.
		viewHolder.tvSearchName.setTextColor(BusinessUtil.getColor(8));
		viewHolder.tvSearchName.setText(mItems.get(position).getName());
		// The icon goes in the left slot; the zeros leave the top, right and bottom empty.
		viewHolder.tvSearchName.setCompoundDrawablesWithIntrinsicBounds(mItems.get(position).getIconResId(),0,0,0);
	}

	/**
	 * Holds the one text view of a topic row.
	 */
	class MyViewHolder extends BaseListAdapter<ModelRadioRegions>.ViewHolder {
		private TextView tvSearchName;
	}
}
