/*
 * Lists menu entries by name, each with an optional divider line. The title color is set once when
 * a view is created, since it is the same for every row.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelPersonalOp;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

public class AdapterMoreList extends BaseListAdapter<ModelPersonalOp> {

	public AdapterMoreList(List<ModelPersonalOp> mContext, Context mUpdateUI) {
		super(mContext, mUpdateUI);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_more_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvLine = (TextView) convertView.findViewById(R.id.tvLine);
		// The title field is bound to the layout's R.id.tvName view.
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvTitle
				.setTextColor(BusinessUtil.getColor(8));

	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;

		viewHolder.tvTitle.setText(mItems.get(position).getName());
		// Divider visibility is set in both branches, because a recycled row keeps whatever state
		// the previous entry left.
		if (mItems.get(position).isHasDivider()) {
			viewHolder.tvLine.setVisibility(View.VISIBLE);

		} else {
			viewHolder.tvLine.setVisibility(View.GONE);

		}

	}

	public class MyViewHolder extends BaseListAdapter<ModelPersonalOp>.ViewHolder {
		public TextView tvTitle;
		public TextView tvLine;

	}

}
