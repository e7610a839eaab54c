/*
 * Lists radio regions by name, one text line per row, through the usual BaseListAdapter holder
 * flow.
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

public class AdapterRadioChannel extends BaseListAdapter<ModelRadioRegions> {

	public AdapterRadioChannel(List<ModelRadioRegions> mContext, Context mUpdateUI) {
		super(mContext, mUpdateUI);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_radio_channel_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.bookName = (TextView) convertView.findViewById(R.id.tvName);

		// The color is applied when the view is created, not on each bind, because every row uses
		// the same value from BusinessUtil.getColor.
		viewHolder.bookName.setTextColor(BusinessUtil.getColor(8));

	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {

		MyViewHolder viewHolder = (MyViewHolder) holder;
		// Only the region name is written per row, so a recycled row needs nothing else reset.
		viewHolder.bookName.setText(mItems.get(position).getName());

	}

	public class MyViewHolder extends BaseListAdapter<ModelRadioRegions>.ViewHolder {
		public TextView bookName;
		public TextView bookAuthor;
		public ImageView bookCover;

	}

}
