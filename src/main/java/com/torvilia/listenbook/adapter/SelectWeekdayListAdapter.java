/*
 * Lists weekday labels, each with a checkbox that is ticked when the row's position is in the
 * checked list. The checked list is passed in once and read on every bind.
 */
package com.torvilia.listenbook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvilia.listenbook.R;

import java.util.List;

public class SelectWeekdayListAdapter extends BaseListAdapter<String> {
	
	class MyViewHolder extends ViewHolder {
		TextView tvWeekdayName;
		CheckBox cbChooseState;
	}
	
	/**
	 * Holds row positions written as decimal strings, such as "0" or "3", not the weekday labels
	 * themselves.
	 */
	private List<String> mCheckedDays;

	public SelectWeekdayListAdapter(List<String> items, Context context, List<String> checkedDays) {
		super(items, context);
		
		// The caller's list is kept by reference, so later changes to it appear the next time a
		// row is bound.
		mCheckedDays = checkedDays;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.select_week_day_list_item;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvWeekdayName = (TextView) convertView.findViewById(R.id.tvWeekdayName);
		viewHolder.cbChooseState = (CheckBox) convertView.findViewById(R.id.cbChooseState);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvWeekdayName.setText(mItems.get(position));
		// The position is turned into a string before lookup: at position 3 the adapter searches
		// for "3", and a list holding ["1","3"] ticks that row.
		if(mCheckedDays.contains("" + position)) {
			viewHolder.cbChooseState.setChecked(true);
		} else {
			viewHolder.cbChooseState.setChecked(false);
		}
	}
}
