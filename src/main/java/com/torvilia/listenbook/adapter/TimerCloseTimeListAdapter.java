/*
 * Lists timed-close options held as comma-separated strings. Each row shows the text before the
 * first comma in one fixed color, and an OK icon marks the row whose full string equals the
 * selected one.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.util.BusinessUtil;

import java.util.List;

/**
 * 选择关闭时间段列表Adapter
 */
public class TimerCloseTimeListAdapter extends BaseListAdapter<String> {
	
	class MyViewHolder extends ViewHolder {
		private TextView tvTitle;
		private ImageView ivOk;
	}
	
	/**
	 * Compared against whole item strings, including any text after the comma.
	 */
	private String mSelectedTime;

	public TimerCloseTimeListAdapter(List<String> items, Context context, String selectedTime) {
		super(items, context);
		setSelectedTime(selectedTime);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		// Shares its row layout with the chapter list, but here only the title and OK icon are
		// looked up.
		return R.layout.item_timer_close_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.ivOk = (ImageView) convertView.findViewById(R.id.ivOk);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		
		// The text before the first comma is shown: "A,B" displays "A", and an item with no comma
		// displays as it is.
		viewHolder.tvTitle.setText(mItems.get(position).split(",")[0]);
		// Every row gets the same color whatever its selection state.
		viewHolder.tvTitle.setTextColor(BusinessUtil.getColor(8));// 统一颜色
		
		// Equality covers the whole item string, so two items with the same label but different
		// text after the comma are told apart.
		if(getSelectedTime() != null && getSelectedTime().equals(mItems.get(position))) {
			viewHolder.ivOk.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivOk.setVisibility(View.INVISIBLE);
		}
	}

	public String getSelectedTime() {
		return mSelectedTime;
	}

	/**
	 * Changing the selection updates only rows bound afterwards.
	 */
	public void setSelectedTime(String mSelectedTime) {
		this.mSelectedTime = mSelectedTime;
	}
	
}
